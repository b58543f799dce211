/*
 * Narrows lists of domestic (LocalFlight) and international (InternationalFlight) flight results
 * using the criteria in a shared Filter: the cancelable and direct flags, a selected price range,
 * wanted time-of-day ranges, unwanted airports and unwanted airlines. Every filter method copies
 * its input, walks the original list and removes rejected flights from the copy, so the list
 * passed in is never modified and results can be fed from one method into the next. The
 * constructor also fetches the result ListView's adapter, choosing one of four adapter types from
 * the static FlightResultsActivity.ticket_info.
 */
package com.zaldavan.helper;

import android.util.Log;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.zaldavan.ucakbiletcomapp.FlightResultsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FilterList {

	/**
	 * GetListAdapter assigns only the one adapter that matches the current search's domestic flag
	 * and flight type; the other three stay null unless set through their setters.
	 */
	private LocalFlightOWAdapter LocalOWAdapter;
	private LocalFlightRTAdapter LocalRTAdapter;
	private InterFlightOWAdapter IntOWAdapter;
	private InterFlightRTAdapter IntRTAdapter;
	private ListView listview;

	/**
	 * Every filter method reads its criteria from this object at call time, so replacing it
	 * through setFilter changes the outcome of later calls. Its sub-objects (getFilterFlight,
	 * getFilterPrice, getFilterTimeRange and the airport and airline lists) must be non-null for
	 * the methods that use them.
	 */
	private Filter filter;

	public FilterList(ListView listview, Filter filter) {
		this.listview = listview;
		this.filter = filter;

		// This runs inside the constructor, so the ListView must already have its adapter and
		// FlightResultsActivity.ticket_info must already be set; a null ticket_info throws
		// NullPointerException here.
		GetListAdapter();
	}

	public Filter getFilter() {
		return filter;
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	public LocalFlightOWAdapter getLocalOWAdapter() {
		return LocalOWAdapter;
	}

	public void setLocalOWAdapter(LocalFlightOWAdapter localOWAdapter) {
		LocalOWAdapter = localOWAdapter;
	}

	public LocalFlightRTAdapter getLocalRTAdapter() {
		return LocalRTAdapter;
	}

	public void setLocalRTAdapter(LocalFlightRTAdapter localRTAdapter) {
		LocalRTAdapter = localRTAdapter;
	}

	public InterFlightOWAdapter getIntOWAdapter() {
		return IntOWAdapter;
	}

	public void setIntOWAdapter(InterFlightOWAdapter intOWAdapter) {
		IntOWAdapter = intOWAdapter;
	}

	public InterFlightRTAdapter getIntRTAdapter() {
		return IntRTAdapter;
	}

	public void setIntRTAdapter(InterFlightRTAdapter intRTAdapter) {
		IntRTAdapter = intRTAdapter;
	}

	public ListView getListview() {
		return listview;
	}

	public void setListview(ListView listview) {
		this.listview = listview;
	}

	// Local

	public List<LocalFlight> LocFilterFlight(List<LocalFlight> localFlightList) {

		// This is the working copy. Flights are removed from it while the loop walks the untouched
		// input, which avoids the ConcurrentModificationException that removing from the list
		// being iterated would raise.
		List<LocalFlight> filteredFlight = new ArrayList<LocalFlight>(
				localFlightList);

		try {

			for (LocalFlight lFlight : localFlightList) {

				// Both checks run for every flight. If a flight fails both, the second remove
				// finds nothing and returns false, so a flight rejected by several criteria is
				// still dropped only once.
				if (lFlight.isPromotion()
						&& this.filter.getFilterFlight().isCancelable()) {
					filteredFlight.remove(lFlight);
				}

				if (!lFlight.isDirect()
						&& this.filter.getFilterFlight().isOnlyDirects()) {
					filteredFlight.remove(lFlight);
				}

			}
		} catch (Exception e) {
			// Any exception ends the loop early, and the copy is returned with only the removals
			// made so far.
			e.getStackTrace();
		}

		return filteredFlight;

	}

	// International

	public List<InternationalFlight> FilterIntOWFlight(
			List<InternationalFlight> interFlightList) {

		List<InternationalFlight> filteredFlightList = new ArrayList<InternationalFlight>(
				interFlightList);

		// For an OW international result, only the departure leg's promotion and direct flags are
		// checked.
		for (InternationalFlight iFlight : interFlightList) {

			if (iFlight.getDepartureFlight().isPromotion()
					&& this.filter.getFilterFlight().isCancelable()) {
				filteredFlightList.remove(iFlight);
			}

			if (!iFlight.getDepartureFlight().isDirect()
					&& this.filter.getFilterFlight().isOnlyDirects()) {
				filteredFlightList.remove(iFlight);
			}

		}

		return filteredFlightList;
	}

	public List<InternationalFlight> FilterIntRTFlight(
			List<InternationalFlight> interFlightList) {

		List<InternationalFlight> filteredFlight = new ArrayList<InternationalFlight>(
				interFlightList);

		// A RT result is dropped if either leg is a promotion while cancelable is requested, or if
		// either leg is not direct while only directs are requested.
		for (InternationalFlight iFlight : interFlightList) {

			if (iFlight.getDepartureFlight().isPromotion()
					&& this.filter.getFilterFlight().isCancelable()) {
				filteredFlight.remove(iFlight);
			}

			if (iFlight.getReturnFlight().isPromotion()
					&& this.filter.getFilterFlight().isCancelable()) {
				filteredFlight.remove(iFlight);
			}

			if (!iFlight.getDepartureFlight().isDirect()
					&& this.filter.getFilterFlight().isOnlyDirects()) {
				filteredFlight.remove(iFlight);
			}

			if (!iFlight.getReturnFlight().isDirect()
					&& this.filter.getFilterFlight().isOnlyDirects()) {
				filteredFlight.remove(iFlight);
			}

		}

		return filteredFlight;
	}

	// price

	public List<LocalFlight> LocFilterPrice(List<LocalFlight> localFlightList) {

		List<LocalFlight> filteredFlightList = new ArrayList<LocalFlight>(
				localFlightList);

		for (LocalFlight lFlight : localFlightList) {

			// The price string is cut at its first '.', so "149.90" gives 149 and the fraction is
			// ignored. A price with no '.' makes indexOf return -1, so substring throws
			// StringIndexOutOfBoundsException. A non-numeric prefix throws NumberFormatException.
			// Neither exception is caught here.
			int price = Integer.parseInt(lFlight.getPrice().substring(0,
					lFlight.getPrice().indexOf(".")));

			// Both bounds are inclusive: with SelectedMin 100 and SelectedMax 300, prices 100 and
			// 300 stay, while 99 and 301 are removed. The empty branch is what keeps in-range
			// flights.
			if (price >= this.filter.getFilterPrice().getSelectedMin()
					&& price <= this.filter.getFilterPrice().getSelectedMax()) {

			} else {
				filteredFlightList.remove(lFlight);
			}

		}

		return filteredFlightList;
	}

	public List<InternationalFlight> IntFilterPrice(
			List<InternationalFlight> internationalFlightList) {

		List<InternationalFlight> filteredFlightList = new ArrayList<InternationalFlight>(
				internationalFlightList);

		for (InternationalFlight flight : internationalFlightList) {

			// This uses the same integer-part parsing and inclusive range as LocFilterPrice,
			// applied to the international result's price.
			int price = Integer.parseInt(flight.getPrice().substring(0,
					flight.getPrice().indexOf(".")));
			if (price >= this.filter.getFilterPrice().getSelectedMin()
					&& price <= this.filter.getFilterPrice().getSelectedMax()) {

			} else {
				filteredFlightList.remove(flight);
			}
		}

		return filteredFlightList;
	}

	// Time

	public List<LocalFlight> LocalFilterTime(List<LocalFlight> localFlightList) {
		List<LocalFlight> filteredFlightList = new ArrayList<LocalFlight>(
				localFlightList);

		for (LocalFlight lFlight : localFlightList) {

			// Only the first five characters are used, so the flight time must start with an HH:mm
			// value, and a shorter string throws. A string that fails to parse yields null, which
			// makes the comparisons below throw NullPointerException as soon as any range is
			// unwanted.
			Date fTime = ConvertStringToTime(lFlight.getFlightTime().substring(
					0, 5));

			// Night Filter boolean
			if (!this.filter.getFilterTimeRange().isNightWanted()) {
				// A flight is removed only when its range's flag is false. The test is inclusive
				// at both ends: with morning unwanted, 06:00 and 11:59 are removed, while 05:59
				// stays unless night is also unwanted. Both sides are parsed with the same
				// time-only pattern, so they fall on the same default day and only the time of day
				// decides.
				if ((fTime.equals(this.filter.getFilterTimeRange()
						.getNightStartTime()) || fTime.after(this.filter
						.getFilterTimeRange().getNightStartTime()))
						&& (fTime.equals(this.filter.getFilterTimeRange()
								.getNightEndTime()) || fTime.before(this.filter
								.getFilterTimeRange().getNightEndTime()))) {
					filteredFlightList.remove(lFlight);
				}
			}
			// Morning boolean
			if (!this.filter.getFilterTimeRange().isMorningWanted()) {
				if ((fTime.equals(this.filter.getFilterTimeRange()
						.getMorningStartTime()) || fTime.after(this.filter
						.getFilterTimeRange().getMorningStartTime()))
						&& (fTime.equals(this.filter.getFilterTimeRange()
								.getMorningEndTime()) || fTime.before(this.filter
								.getFilterTimeRange().getMorningEndTime()))) {
					filteredFlightList.remove(lFlight);
				}
			}

			// Afternoon boolean
			if (!this.filter.getFilterTimeRange().isAfternoonWanted()) {
				if ((fTime.equals(this.filter.getFilterTimeRange()
						.getAfternoonStartTime()) || fTime.after(this.filter
						.getFilterTimeRange().getAfternoonStartTime()))
						&& (fTime.equals(this.filter.getFilterTimeRange()
								.getAfternonEndTime()) || fTime.before(this.filter
								.getFilterTimeRange().getAfternonEndTime()))) {
					filteredFlightList.remove(lFlight);
				}
			}
			// Evening boolean
			if (!this.filter.getFilterTimeRange().isEveningWanted()) {
				if ((fTime.equals(this.filter.getFilterTimeRange()
						.getEveningStartTime()) || fTime.after(this.filter
						.getFilterTimeRange().getEveningStartTime()))
						&& (fTime.equals(this.filter.getFilterTimeRange()
								.getEveningEndTime()) || fTime.before(this.filter
								.getFilterTimeRange().getEveningEndTime()))) {
					filteredFlightList.remove(lFlight);
				}
			}

		}

		return filteredFlightList;
	}

	public List<InternationalFlight> IntFilterOWTime(
			List<InternationalFlight> internationalFlightList) {
		List<InternationalFlight> filteredFlightList = new ArrayList<InternationalFlight>(
				internationalFlightList);

		for (InternationalFlight iFlight : internationalFlightList) {

			// OW international results are classified by the departure leg's time only.
			Date fTime = ConvertStringToTime(iFlight.getDepartureFlight()
					.getFlightTime().substring(0, 5));

			// Night Filter boolean
			if (!this.filter.getFilterTimeRange().isNightWanted()) {
				if ((fTime.equals(this.filter.getFilterTimeRange()
						.getNightStartTime()) || fTime.after(this.filter
						.getFilterTimeRange().getNightStartTime()))
						&& (fTime.equals(this.filter.getFilterTimeRange()
								.getNightEndTime()) || fTime.before(this.filter
								.getFilterTimeRange().getNightEndTime()))) {
					filteredFlightList.remove(iFlight);
				}
			}
			// Morning boolean
			if (!this.filter.getFilterTimeRange().isMorningWanted()) {
				if ((fTime.equals(this.filter.getFilterTimeRange()
						.getMorningStartTime()) || fTime.after(this.filter
						.getFilterTimeRange().getMorningStartTime()))
						&& (fTime.equals(this.filter.getFilterTimeRange()
								.getMorningEndTime()) || fTime.before(this.filter
								.getFilterTimeRange().getMorningEndTime()))) {
					filteredFlightList.remove(iFlight);
				}
			}

			// Afternoon boolean
			if (!this.filter.getFilterTimeRange().isAfternoonWanted()) {
				if ((fTime.equals(this.filter.getFilterTimeRange()
						.getAfternoonStartTime()) || fTime.after(this.filter
						.getFilterTimeRange().getAfternoonStartTime()))
						&& (fTime.equals(this.filter.getFilterTimeRange()
								.getAfternonEndTime()) || fTime.before(this.filter
								.getFilterTimeRange().getAfternonEndTime()))) {
					filteredFlightList.remove(iFlight);
				}
			}
			// Evening boolean
			if (!this.filter.getFilterTimeRange().isEveningWanted()) {
				if ((fTime.equals(this.filter.getFilterTimeRange()
						.getEveningStartTime()) || fTime.after(this.filter
						.getFilterTimeRange().getEveningStartTime()))
						&& (fTime.equals(this.filter.getFilterTimeRange()
								.getEveningEndTime()) || fTime.before(this.filter
								.getFilterTimeRange().getEveningEndTime()))) {
					filteredFlightList.remove(iFlight);
				}
			}

		}

		return filteredFlightList;
	}

	/**
	 * This method takes and returns ArrayList rather than List. Only the departure leg's time
	 * selects the range; the return leg's time is not read.
	 */
	public ArrayList<InternationalFlight> IntFilterRTTime(
			ArrayList<InternationalFlight> internationalFlightList) {
		ArrayList<InternationalFlight> filteredFlightList = new ArrayList<InternationalFlight>(
				internationalFlightList);

		// Any exception, such as one raised by a null parsed time, is logged below and ends the
		// loop. The copy is then returned with only the removals made before the exception.
		try {
			for (InternationalFlight iFlight : internationalFlightList) {

				Date fTime = ConvertStringToTime(iFlight.getDepartureFlight()
						.getFlightTime().substring(0, 5));

				// Night Filter boolean
				if (!this.filter.getFilterTimeRange().isNightWanted()) {
					if ((fTime.equals(this.filter.getFilterTimeRange()
							.getNightStartTime()) || fTime.after(this.filter
							.getFilterTimeRange().getNightStartTime()))
							&& (fTime.equals(this.filter.getFilterTimeRange()
									.getNightEndTime()) || fTime.before(this.filter
									.getFilterTimeRange().getNightEndTime()))) {
						filteredFlightList.remove(iFlight);
					}
				}
				// Morning boolean
				if (!this.filter.getFilterTimeRange().isMorningWanted()) {
					if ((fTime.equals(this.filter.getFilterTimeRange()
							.getMorningStartTime()) || fTime.after(this.filter
							.getFilterTimeRange().getMorningStartTime()))
							&& (fTime.equals(this.filter.getFilterTimeRange()
									.getMorningEndTime()) || fTime.before(this.filter
									.getFilterTimeRange().getMorningEndTime()))) {
						filteredFlightList.remove(iFlight);
					}
				}

				// Afternoon boolean
				if (!this.filter.getFilterTimeRange().isAfternoonWanted()) {
					if ((fTime.equals(this.filter.getFilterTimeRange()
							.getAfternoonStartTime()) || fTime.after(this.filter
							.getFilterTimeRange().getAfternoonStartTime()))
							&& (fTime.equals(this.filter.getFilterTimeRange()
									.getAfternonEndTime()) || fTime.before(this.filter
									.getFilterTimeRange().getAfternonEndTime()))) {
						filteredFlightList.remove(iFlight);
					}
				}
				// Evening boolean
				if (!this.filter.getFilterTimeRange().isEveningWanted()) {
					if ((fTime.equals(this.filter.getFilterTimeRange()
							.getEveningStartTime()) || fTime.after(this.filter
							.getFilterTimeRange().getEveningStartTime()))
							&& (fTime.equals(this.filter.getFilterTimeRange()
									.getEveningEndTime()) || fTime.before(this.filter
									.getFilterTimeRange().getEveningEndTime()))) {
						filteredFlightList.remove(iFlight);
					}
				}
			}

		} catch (Exception e) {
			Log.v("budur", "" + e);
		}

		return filteredFlightList;
	}

	// Airport

	public List<LocalFlight> FilterLocAirport(
			List<LocalFlight> localFlightList) {
		List<LocalFlight> filteredFlightList = new ArrayList<LocalFlight>(
				localFlightList);

		// For each unwanted airport, every segment is checked as both origin and destination. A
		// flight is therefore removed if the airport appears anywhere on its route, including at a
		// connection: with IST unwanted, SAW→IST→ADB is removed because the first segment's
		// destination matches.
		for (LocalFlight lFlight : localFlightList) {

			// Departure Airports
			for (int i = 0; i < filter.getDepFilterAirportList().size(); i++) {

				FilterAirport airport = filter.getDepFilterAirportList().get(i);

				if (!airport.isWanted()) {

					for (int j = 0; j < lFlight.getSegments().size(); j++) {

						String origin = lFlight.getSegments().get(j)
								.getOriginCode();
						String destination = lFlight.getSegments().get(j)
								.getDestinationCode();

						if (origin.equals(airport.getAirportCode())
								|| destination.equals(airport.getAirportCode())) {

							filteredFlightList.remove(lFlight);

						}

					}

				}

			}

			// Arrival Airports
			for (int i = 0; i < filter.getArrFilterAirportList().size(); i++) {

				// The arrival list uses the same origin-or-destination test as the departure list,
				// so which of the two lists holds an airport does not change the result.
				FilterAirport airport = filter.getArrFilterAirportList().get(i);

				if (!airport.isWanted()) {

					for (int j = 0; j < lFlight.getSegments().size(); j++) {

						String origin = lFlight.getSegments().get(j)
								.getOriginCode();
						String destination = lFlight.getSegments().get(j)
								.getDestinationCode();

						if (origin.equals(airport.getAirportCode())
								|| destination.equals(airport.getAirportCode())) {

							filteredFlightList.remove(lFlight);

						}

					}

				}

			}

		}

		return filteredFlightList;
	}

	/**
	 * Only the departure leg's segments are checked, against the departure airport list. The
	 * comparison uses the international segment's departure and arrival airport codes.
	 */
	public List<InternationalFlight> FilterIntOWAirport(
			List<InternationalFlight> interFlightList) {
		List<InternationalFlight> filteredFlightList = new ArrayList<InternationalFlight>(
				interFlightList);

		for (InternationalFlight iFlight : interFlightList) {

			// Departure Airport
			for (int i = 0; i < filter.getDepFilterAirportList().size(); i++) {

				FilterAirport airport = filter.getDepFilterAirportList().get(i);

				if (!airport.isWanted()) {

					for (int j = 0; j < iFlight.getDepartureFlight()
							.getSegments().size(); j++) {

						String origin = iFlight.getDepartureFlight()
								.getSegments().get(j).getDepartureAirportCode();
						String destination = iFlight.getDepartureFlight()
								.getSegments().get(j).getArrivalAirportCode();

						if (origin.equals(airport.getAirportCode())
								|| destination.equals(airport.getAirportCode())) {

							filteredFlightList.remove(iFlight);

						}

					}

				}

			}

		}

		return filteredFlightList;
	}

	/**
	 * A match on any scanned segment removes the whole result.
	 */
	public List<InternationalFlight> FilterIntRTAirport(
			List<InternationalFlight> interFlightList) {
		List<InternationalFlight> filteredFlightList = new ArrayList<InternationalFlight>(
				interFlightList);

		for (InternationalFlight iFlight : interFlightList) {

			// Departure flight segments
			for (int i = 0; i < filter.getDepFilterAirportList().size(); i++) {

				FilterAirport airport = filter.getDepFilterAirportList().get(i);

				if (!airport.isWanted()) {

					for (int j = 0; j < iFlight.getDepartureFlight()
							.getSegments().size(); j++) {

						String origin = iFlight.getDepartureFlight()
								.getSegments().get(j).getDepartureAirportCode();
						String destination = iFlight.getDepartureFlight()
								.getSegments().get(j).getArrivalAirportCode();

						if (origin.equals(airport.getAirportCode())
								|| destination.equals(airport.getAirportCode())) {

							filteredFlightList.remove(iFlight);

						}

					}

				}

			}

			// Return flight segments
			for (int i = 0; i < filter.getDepFilterAirportList().size(); i++) {

				FilterAirport airport = filter.getDepFilterAirportList().get(i);

				if (!airport.isWanted()) {

					for (int j = 0; j < iFlight.getReturnFlight().getSegments()
							.size(); j++) {

						String origin = iFlight.getReturnFlight().getSegments()
								.get(j).getDepartureAirportCode();
						String destination = iFlight.getReturnFlight()
								.getSegments().get(j).getArrivalAirportCode();

						if (origin.equals(airport.getAirportCode())
								|| destination.equals(airport.getAirportCode())) {

							filteredFlightList.remove(iFlight);

						}

					}

				}

			}

		}

		return filteredFlightList;
	}

	// Airline

	public List<LocalFlight> FilterLocAirline(
			List<LocalFlight> localFlightList) {
		List<LocalFlight> filteredFlightList = new ArrayList<LocalFlight>(
				localFlightList);

		for (LocalFlight lFlight : localFlightList) {

			// A flight is removed if any of its segments matches an airline marked unwanted. The
			// match compares the segment's logo value with the airway code, so the two must share
			// the same code format.
			List<Segment> sList = lFlight.getSegments();

			for (int i = 0; i < filter.getFilterAirwayList().size(); i++) {

				FilterAirway airline = filter.getFilterAirwayList().get(i);

				if (!airline.isWanted()) {

					for (int j = 0; j < sList.size(); j++) {

						if (sList.get(j).getLogo()
								.equals(airline.getAirwayCode())) {

							filteredFlightList.remove(lFlight);

						}

					}

				}

			}

		}

		return filteredFlightList;

	}

	public List<InternationalFlight> FilterIntOWAirline(
			List<InternationalFlight> interFlightList) {
		List<InternationalFlight> filteredFlightList = new ArrayList<InternationalFlight>(
				interFlightList);

		for (InternationalFlight iFlight : interFlightList) {

			// Only departure-leg segments are compared with the unwanted airlines.
			List<IntSegment> sList = iFlight.getDepartureFlight().getSegments();

			for (int i = 0; i < filter.getFilterAirwayList().size(); i++) {

				FilterAirway airline = filter.getFilterAirwayList().get(i);

				if (!airline.isWanted()) {

					for (int j = 0; j < sList.size(); j++) {

						if (sList.get(j).getAirlineCode()
								.equals(airline.getAirwayCode())) {
							filteredFlightList.remove(iFlight);
						}

					}

				}

			}

		}

		return filteredFlightList;
	}

	public List<InternationalFlight> FilterIntRTAirline(
			List<InternationalFlight> interFlightList) {
		List<InternationalFlight> filteredFlightList = new ArrayList<InternationalFlight>(
				interFlightList);

		for (InternationalFlight iFlight : interFlightList) {

			List<IntSegment> sList = iFlight.getDepartureFlight().getSegments();
			// Both legs are scanned for each unwanted airline, so a RT result is removed if either
			// leg uses that airline on any segment.
			List<IntSegment> sListR = iFlight.getReturnFlight().getSegments();

			for (int i = 0; i < filter.getFilterAirwayList().size(); i++) {

				FilterAirway airline = filter.getFilterAirwayList().get(i);

				if (!airline.isWanted()) {

					// Departure
					// Segments
					for (int j = 0; j < sList.size(); j++) {

						if (sList.get(j).getAirlineCode()
								.equals(airline.getAirwayCode())) {
							filteredFlightList.remove(iFlight);
						}

					}
					// Return Segments
					for (int j = 0; j < sListR.size(); j++) {

						if (sListR.get(j).getAirlineCode()
								.equals(airline.getAirwayCode())) {
							filteredFlightList.remove(iFlight);
						}

					}

				}

			}

		}

		return filteredFlightList;
	}

	// Supporting Function
	private Date ConvertStringToTime(String time) {

		// The pattern "kk:mm" has no date fields, so parsed values land on the same default date
		// and compare purely by time of day. Parse failures are swallowed and null is returned,
		// leaving each caller to cope with the null.
		SimpleDateFormat format = new SimpleDateFormat("kk:mm");

		Date date = null;
		try {
			date = format.parse(time);
		} catch (Exception e) {

		}

		return date;
	}

	private void GetListAdapter() {
		// The search criteria come from a static field of FlightResultsActivity, so that activity
		// must have set it for the current search.
		TicketCriterias info = FlightResultsActivity.ticket_info;

		if (info.isDomestic()) {

			// Any flight type other than the exact string "OW" takes the RT branch.
			if (info.getFlightType().equals("OW")) {
				LocalOWAdapter = (LocalFlightOWAdapter) listview.getAdapter();
			} else {
				LocalRTAdapter = getLocalRTAdap();
			}

		} else {

			if (info.getFlightType().equals("OW")) {
				IntOWAdapter = (InterFlightOWAdapter) listview.getAdapter();
			} else {
				IntRTAdapter = (InterFlightRTAdapter) listview.getAdapter();
			}

		}
	}

	private LocalFlightRTAdapter getLocalRTAdap() {

		LocalFlightRTAdapter localRTAdapter;
		// A ListView wraps its adapter in a HeaderViewListAdapter when header or footer views are
		// added, so in that case the real adapter is taken from getWrappedAdapter. This unwrapping
		// happens only in the domestic RT case.
		if (listview.getAdapter() instanceof HeaderViewListAdapter) {

			localRTAdapter = (LocalFlightRTAdapter) ((HeaderViewListAdapter) listview
					.getAdapter()).getWrappedAdapter();

		} else {

			localRTAdapter = (LocalFlightRTAdapter) listview.getAdapter();

		}
		return localRTAdapter;

	}

}

/*
 * Sorts the flight list behind a ListView by price, departure time, landing date and time, or
 * transfer count, in either direction. Each public method reads the adapter from the stored list
 * view when it is called, sorts the list returned by the adapter's GetList with an anonymous
 * comparator, and hands back that adapter so the caller can refresh the view. The comparators
 * share three private helpers: GetPriceToCompare turns a price string into an int,
 * ConvertStringToTime parses a clock-only time, and ConvertStringToLongDate parses a date joined
 * to a time. Local sorters cast list elements to LocalFlight. International sorters cast them to
 * InternationalFlight and mostly read its departure flight.
 */
package com.zaldavan.helper;

import android.util.Log;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Each method sorts the list held by the adapter currently set on the list view and returns that
 * adapter, or null when none is set. The methods reorder the adapter's list in place and, except
 * for IntRTSortArcPrice, do not call notifyDataSetChanged themselves. Collections.sort is
 * stable, so flights with equal keys keep their previous relative order.
 */
public class SortTicketList {
	/**
	 * The list view whose current adapter every sort method looks up at call time, so replacing it
	 * through setListview redirects later sorts without rebuilding this object.
	 */
	private ListView listview;
	
	public SortTicketList(ListView lv){
		listview = lv;
	}
	public ListView getListview() {
		return listview;
	}
	public void setListview(ListView listview) {
		this.listview = listview;
	}
	
	public LocalFlightOWAdapter LocSortOWArcPrice(){
		LocalFlightOWAdapter listadapter;
		// ListView wraps the adapter in a HeaderViewListAdapter once headers or footers are added,
		// so the inner adapter is taken from the wrapper. Either way the cast throws
		// ClassCastException if the adapter is not the expected type.
		if (listview.getAdapter() instanceof HeaderViewListAdapter)
			listadapter = (LocalFlightOWAdapter) ((HeaderViewListAdapter)listview.getAdapter()).getWrappedAdapter(); 
		else
			listadapter = (LocalFlightOWAdapter) listview.getAdapter();
		if(listadapter!=null){
		// The raw Comparator casts each element to LocalFlight, so the list must hold only
		// LocalFlight objects or the sort throws ClassCastException.
		Collections.sort(listadapter.GetList(),new Comparator(){
									     
									      public int compare(Object o1, Object o2) {
									         // Only the integer part of the price is compared. For
									         // example, "149.90" and "149.10" both become 149 and
									         // compare equal, so they keep their previous relative
									         // order.
									         Integer x1 = GetPriceToCompare(((LocalFlight) o1).getPrice());
									         Integer x2 = GetPriceToCompare(((LocalFlight) o2).getPrice());
									         // x1 before x2 gives ascending price: prices "300",
									         // "99.5" and "120" end up ordered 99.5, 120, 300.
									         return x1.compareTo(x2);
									      }});
		}
		return listadapter;
		}

	public LocalFlightOWAdapter LocSortOWDecPrice(){
		LocalFlightOWAdapter listadapter;
		if (listview.getAdapter() instanceof HeaderViewListAdapter)
			listadapter = (LocalFlightOWAdapter) ((HeaderViewListAdapter)listview.getAdapter()).getWrappedAdapter(); 
		else
			listadapter = (LocalFlightOWAdapter) listview.getAdapter();

		if(listadapter!=null){
		Collections.sort(listadapter.GetList(),new Comparator(){
									     
									      public int compare(Object o1, Object o2) {
									         Integer x1 = GetPriceToCompare(((LocalFlight) o1).getPrice());
									         Integer x2 = GetPriceToCompare(((LocalFlight) o2).getPrice());
									         // Swapping the operands reverses the order, so the
									         // highest integer price comes first.
									         return x2.compareTo(x1);
									      }});
		}
		
		return listadapter;
		}
	
	public LocalFlightRTAdapter LocSortRTArcPrice(){
		LocalFlightRTAdapter listadapter;
		if (listview.getAdapter() instanceof HeaderViewListAdapter)
			listadapter = (LocalFlightRTAdapter) ((HeaderViewListAdapter)listview.getAdapter()).getWrappedAdapter(); 
		else
			listadapter = (LocalFlightRTAdapter) listview.getAdapter();

		if(listadapter!=null){
		Collections.sort(listadapter.GetList(),new Comparator(){
									     
									      public int compare(Object o1, Object o2) {
									         Integer x1 = GetPriceToCompare(((LocalFlight) o1).getPrice());
									         Integer x2 = GetPriceToCompare(((LocalFlight) o2).getPrice());
									         return x1.compareTo(x2);
									      }});
		}
		return listadapter;
		}

	public LocalFlightRTAdapter LocSortRTDecPrice(){
		LocalFlightRTAdapter listadapter;
		if (listview.getAdapter() instanceof HeaderViewListAdapter)
			listadapter = (LocalFlightRTAdapter) ((HeaderViewListAdapter)listview.getAdapter()).getWrappedAdapter(); 
		else
			listadapter = (LocalFlightRTAdapter) listview.getAdapter();

		if(listadapter!=null){
		Collections.sort(listadapter.GetList(),new Comparator(){
									     
									      public int compare(Object o1, Object o2) {
									         Integer x1 = GetPriceToCompare(((LocalFlight) o1).getPrice());
									         Integer x2 = GetPriceToCompare(((LocalFlight) o2).getPrice());
									         return x2.compareTo(x1);
									      }});
		}
		return listadapter;
		}
	public LocalFlightRTAdapter LocFlightTimeRTDecSort(){
		LocalFlightRTAdapter listadapter;
		if (listview.getAdapter() instanceof HeaderViewListAdapter)
			listadapter = (LocalFlightRTAdapter) ((HeaderViewListAdapter)listview.getAdapter()).getWrappedAdapter(); 
		else
			listadapter = (LocalFlightRTAdapter) listview.getAdapter();

		if(listadapter!=null){
		Collections.sort(listadapter.GetList(),new Comparator(){
									     
									      public int compare(Object o1, Object o2) {
									    	// Only the clock time is parsed, so two flights on
									    	// different days with the same departure time compare
									    	// equal and keep their existing order.
									    	Date date1 = ConvertStringToTime(((LocalFlight)o1).getFlightTime());
									        Date date2 = ConvertStringToTime(((LocalFlight)o2).getFlightTime());
									        // Comparing date2 to date1 puts the latest departure
									        // time of day first.
									        return date2.compareTo(date1);
									      }});
		}
		return listadapter;
		}
	public LocalFlightOWAdapter LocFlightTimeOWDecSort(){
		LocalFlightOWAdapter listadapter;
		if (listview.getAdapter() instanceof HeaderViewListAdapter)
			listadapter = (LocalFlightOWAdapter) ((HeaderViewListAdapter)listview.getAdapter()).getWrappedAdapter(); 
		else
			listadapter = (LocalFlightOWAdapter) listview.getAdapter();
	
		if(listadapter!=null){
		Collections.sort(listadapter.GetList(),new Comparator(){
									     
									      public int compare(Object o1, Object o2) {
									    	Date date1 = ConvertStringToTime(((LocalFlight)o1).getFlightTime());
									        Date date2 = ConvertStringToTime(((LocalFlight)o2).getFlightTime());
									        return date2.compareTo(date1);
									      }});
		}
		return listadapter;
		}
	public LocalFlightOWAdapter LocFlightTimeOWArcSort(){
		LocalFlightOWAdapter listadapter;
		if (listview.getAdapter() instanceof HeaderViewListAdapter)
			listadapter = (LocalFlightOWAdapter) ((HeaderViewListAdapter)listview.getAdapter()).getWrappedAdapter(); 
		else
			listadapter = (LocalFlightOWAdapter) listview.getAdapter();

		if(listadapter!=null){
		Collections.sort(listadapter.GetList(),new Comparator(){
									     
									      public int compare(Object o1, Object o2) {
									    	Date date1 = ConvertStringToTime(((LocalFlight)o1).getFlightTime());
									        Date date2 = ConvertStringToTime(((LocalFlight)o2).getFlightTime());
									        return date1.compareTo(date2);
									      }});
		}
		return listadapter;
		}
	public LocalFlightRTAdapter LocFlightTimeRTArcSort(){
		LocalFlightRTAdapter listadapter;
		if (listview.getAdapter() instanceof HeaderViewListAdapter)
			listadapter = (LocalFlightRTAdapter) ((HeaderViewListAdapter)listview.getAdapter()).getWrappedAdapter(); 
		else
			listadapter = (LocalFlightRTAdapter) listview.getAdapter();

		if(listadapter!=null){
		Collections.sort(listadapter.GetList(),new Comparator(){
									     
									      public int compare(Object o1, Object o2) {
									    	Date date1 = ConvertStringToTime(((LocalFlight)o1).getFlightTime());
									        Date date2 = ConvertStringToTime(((LocalFlight)o2).getFlightTime());
									        return date1.compareTo(date2);
									      }});
		}
		return listadapter;
		}
	public InterFlightOWAdapter IntFlightTimeOWDecSort(){
		InterFlightOWAdapter listadapter;
		if (listview.getAdapter() instanceof HeaderViewListAdapter)
			listadapter = (InterFlightOWAdapter) ((HeaderViewListAdapter)listview.getAdapter()).getWrappedAdapter(); 
		else
			listadapter = (InterFlightOWAdapter) listview.getAdapter();

		if(listadapter!=null){
		Collections.sort(listadapter.GetList(),new Comparator(){
									     
									      public int compare(Object o1, Object o2) {
									    	// For international flights the key is the departure
									    	// flight's time, so the return leg never affects the
									    	// order.
									    	Date date1 = ConvertStringToTime(((InternationalFlight)o1).getDepartureFlight().getFlightTime());
									        Date date2 = ConvertStringToTime(((InternationalFlight)o2).getDepartureFlight().getFlightTime());
									        return date2.compareTo(date1);
									      }});
		}
		return listadapter;
	}
	public InterFlightOWAdapter IntFlightTimeOWArcSort(){
		InterFlightOWAdapter listadapter;
		// Expects the list view's adapter itself to be an InterFlightOWAdapter, because no
		// HeaderViewListAdapter unwrapping is done here.
		listadapter = (InterFlightOWAdapter) listview.getAdapter();

		if(listadapter!=null){
		// The typed comparator needs no casts. Ascending order places the earliest departure time
		// of day first.
		Collections.sort(listadapter.GetList(),new Comparator<InternationalFlight>(){
									     
									    
									public int compare(InternationalFlight o1, InternationalFlight o2) {
									 		Date date1 = ConvertStringToTime(o1.getDepartureFlight().getFlightTime());
									        Date date2 = ConvertStringToTime(o2.getDepartureFlight().getFlightTime());
									        return date1.compareTo(date2);
										}});
		}
		return listadapter;
		}
	public LocalFlightRTAdapter LocLandingTimeRTArcSort(){
		LocalFlightRTAdapter listadapter;
		if (listview.getAdapter() instanceof HeaderViewListAdapter)
			listadapter = (LocalFlightRTAdapter) ((HeaderViewListAdapter)listview.getAdapter()).getWrappedAdapter(); 
		else
			listadapter = (LocalFlightRTAdapter) listview.getAdapter();

		if(listadapter!=null){
		Collections.sort(listadapter.GetList(),new Comparator<LocalFlight>(){
									     
									      public int compare(LocalFlight o1, LocalFlight o2) {
									    	// The first 10 characters of the landing date (the
									    	// yyyy-MM-dd part) are joined to the landing time. A
									    	// flight landing just after midnight on the next day
									    	// therefore sorts after late-evening landings, which a
									    	// clock-only comparison would not do. substring throws
									    	// StringIndexOutOfBoundsException if the date is
									    	// shorter than 10 characters.
									    	Date date1 = ConvertStringToLongDate(o1.getLandingTime(), o1.getLandingDate().substring(0, 10));
									        Date date2 = ConvertStringToLongDate(o2.getLandingTime(), o2.getLandingDate().substring(0, 10));
									        return date1.compareTo(date2);
									      }});
		}
		return listadapter;
		}
	public LocalFlightRTAdapter LocLandingTimeRTDecSort(){
		LocalFlightRTAdapter listadapter;
		if (listview.getAdapter() instanceof HeaderViewListAdapter)
			listadapter = (LocalFlightRTAdapter) ((HeaderViewListAdapter)listview.getAdapter()).getWrappedAdapter(); 
		else
			listadapter = (LocalFlightRTAdapter) listview.getAdapter();

		if(listadapter!=null){
		Collections.sort(listadapter.GetList(),new Comparator(){
									     
									      public int compare(Object o1, Object o2) {
									    	// This is the same full date-time key as the ascending
									    	// version, with the operands swapped so the latest
									    	// landing comes first.
									    	Date date1 = ConvertStringToLongDate(((LocalFlight)o1).getLandingTime(), ((LocalFlight)o1).getLandingDate().substring(0, 10));
									        Date date2 = ConvertStringToLongDate(((LocalFlight)o2).getLandingTime(), ((LocalFlight)o2).getLandingDate().substring(0, 10));
									        return date2.compareTo(date1);
									      }});
		}
		return listadapter;
		}
	public LocalFlightOWAdapter LocLandingTimeOWArcSort(){
		LocalFlightOWAdapter listadapter;
		if (listview.getAdapter() instanceof HeaderViewListAdapter)
			listadapter = (LocalFlightOWAdapter) ((HeaderViewListAdapter)listview.getAdapter()).getWrappedAdapter(); 
		else
			listadapter = (LocalFlightOWAdapter) listview.getAdapter();

		if(listadapter!=null){
		Collections.sort(listadapter.GetList(),new Comparator(){
									     
									      public int compare(Object o1, Object o2) {
									    	Date date1 = ConvertStringToLongDate(((LocalFlight)o1).getLandingTime(), ((LocalFlight)o1).getLandingDate().substring(0, 10));
									        Date date2 = ConvertStringToLongDate(((LocalFlight)o2).getLandingTime(), ((LocalFlight)o2).getLandingDate().substring(0, 10));
									        return date1.compareTo(date2);
									      }});
		}
		return listadapter;
		}
	public LocalFlightOWAdapter LocLandingTimeOWDecSort(){
		LocalFlightOWAdapter listadapter;
		if (listview.getAdapter() instanceof HeaderViewListAdapter)
			listadapter = (LocalFlightOWAdapter) ((HeaderViewListAdapter)listview.getAdapter()).getWrappedAdapter(); 
		else
			listadapter = (LocalFlightOWAdapter) listview.getAdapter();

		if(listadapter!=null){
		Collections.sort(listadapter.GetList(),new Comparator(){
									     
									      public int compare(Object o1, Object o2) {
									    	Date date1 = ConvertStringToLongDate(((LocalFlight)o1).getLandingTime(), ((LocalFlight)o1).getLandingDate().substring(0, 10));
									        Date date2 = ConvertStringToLongDate(((LocalFlight)o2).getLandingTime(), ((LocalFlight)o2).getLandingDate().substring(0, 10));
									        return date2.compareTo(date1);
									      }});
		}
		return listadapter;
		}
	public InterFlightOWAdapter IntLandingTimeOWArcSort(){
		InterFlightOWAdapter listadapter;
		if (listview.getAdapter() instanceof HeaderViewListAdapter)
			listadapter = (InterFlightOWAdapter) ((HeaderViewListAdapter)listview.getAdapter()).getWrappedAdapter(); 
		else
			listadapter = (InterFlightOWAdapter) listview.getAdapter();

		if(listadapter!=null){
		Collections.sort(listadapter.GetList(),new Comparator(){
									     
									      public int compare(Object o1, Object o2) {
									    	// The landing moment is built from the departure
									    	// flight's own arrival date and landing time, so the
									    	// key is the end of the outbound leg.
									    	Date date1 = ConvertStringToLongDate(((InternationalFlight)o1).getDepartureFlight().getLandingTime(),((InternationalFlight)o1).getDepartureFlight().getArrivalDate().substring(0, 10));
									        Date date2 = ConvertStringToLongDate(((InternationalFlight)o2).getDepartureFlight().getLandingTime(),((InternationalFlight)o2).getDepartureFlight().getArrivalDate().substring(0, 10));
									        return date1.compareTo(date2);
									      }});
		}
		return listadapter;
		}
	public InterFlightOWAdapter IntLandingTimeOWDecSort(){
		InterFlightOWAdapter listadapter;
		if (listview.getAdapter() instanceof HeaderViewListAdapter)
			listadapter = (InterFlightOWAdapter) ((HeaderViewListAdapter)listview.getAdapter()).getWrappedAdapter(); 
		else
			listadapter = (InterFlightOWAdapter) listview.getAdapter();

		if(listadapter!=null){
		Collections.sort(listadapter.GetList(),new Comparator(){
									     
									      public int compare(Object o1, Object o2) {
									    	Date date1 = ConvertStringToLongDate(((InternationalFlight)o1).getDepartureFlight().getLandingTime(),((InternationalFlight)o1).getDepartureFlight().getArrivalDate().substring(0, 10));
									        Date date2 = ConvertStringToLongDate(((InternationalFlight)o2).getDepartureFlight().getLandingTime(),((InternationalFlight)o2).getDepartureFlight().getArrivalDate().substring(0, 10));
									        return date2.compareTo(date1);
									      }});
		}
		return listadapter;
		}
	/**
	 * Parses "kk:mm", where the hour runs 1–24. The result is a Date on the epoch day at that
	 * time, for example "08:30" gives 08:30 on the epoch day in local time. A string that fails to
	 * parse is logged at verbose level and null is returned.
	 */
	private Date ConvertStringToTime(String dateString) {
		Date dateTime = null;	
		try {
			dateTime = new SimpleDateFormat("kk:mm").parse(dateString);
		} catch (Exception e) {
			Log.v("Date Convert Exception", e.toString());
		}
		
		return dateTime;
	}
	/**
	 * dateString is the time and sub is the date. They are joined as "sub dateString" and parsed
	 * with pattern "yyyy-MM-dd kk:mm:ss", so the time must include seconds. A parse failure is
	 * logged and yields null.
	 */
	private Date ConvertStringToLongDate(String dateString, String sub) {
		Date dateTime = null;	
		try {
			dateTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(sub+" "+dateString);
		} catch (Exception e) {
			Log.v("Date Convert Exception", e.toString());
		}
		
		return dateTime;
	}
	
	public InterFlightRTAdapter IntRTSortDecPrice(){
		// Expects the adapter to be set directly on the list view, with no HeaderViewListAdapter
		// unwrapping.
		InterFlightRTAdapter listadapter = (InterFlightRTAdapter) listview.getAdapter();
		if(listadapter!=null){
		Collections.sort(listadapter.GetList(),new Comparator(){
									     
									      public int compare(Object o1, Object o2) {
									         Integer x1 = GetPriceToCompare(((InternationalFlight) o1).getPrice());
									         Integer x2 = GetPriceToCompare(((InternationalFlight) o2).getPrice());
									         return x2.compareTo(x1);
									      }});
		}
		return listadapter;
		
		}
	public InterFlightRTAdapter IntRTSortArcPrice(){
		InterFlightRTAdapter listadapter = (InterFlightRTAdapter) listview.getAdapter();
		if(listadapter!=null){
			// Sorts the list the adapter shows, in place like the other sorters.
			List<InternationalFlight> flights = listadapter.GetList();
		
		Collections.sort(flights,new Comparator(){					      
									      public int compare(Object o1, Object o2) {
									         Integer x1 = GetPriceToCompare(((InternationalFlight) o1).getPrice());
									         Integer x2 = GetPriceToCompare(((InternationalFlight) o2).getPrice());
									         return x1.compareTo(x2);
									      }});
		// Passing the sorted list back through setList and then calling notifyDataSetChanged makes
		// the list view redraw in the new order without further action from the caller.
		listadapter.setList(flights);
		listadapter.notifyDataSetChanged();
		}
		return listadapter;
		
		}
	public InterFlightOWAdapter IntOWSortDecPrice(){
		InterFlightOWAdapter listadapter = (InterFlightOWAdapter) listview.getAdapter();
		if(listadapter!=null){
		// Elements are cast to InternationalFlight and compared on the whole trip's price rather
		// than a single leg's.
		Collections.sort(listadapter.GetList(),new Comparator(){
									     
									      public int compare(Object o1, Object o2) {
									         Integer x1 = GetPriceToCompare(((InternationalFlight) o1).getPrice());
									         Integer x2 = GetPriceToCompare(((InternationalFlight) o2).getPrice());
									         return x2.compareTo(x1);
									      }});
		}
		return listadapter;
		
		}
	/**
	 * Returns the digits before the first '.' as an int, or the whole string when it has no '.'.
	 * For example, "250.75" gives 250 and "250" gives 250. Integer.parseInt throws
	 * NumberFormatException for an empty integer part such as ".5", and for any other non-numeric
	 * text, including thousands separators.
	 */
	private int GetPriceToCompare(String p) {
		int x;
		if(p.contains(".")){
			// indexOf returns the first '.', so "1.250.00" gives 1.
			x = Integer.parseInt(p.substring(0,p.indexOf(".")));
		}else{
			x = Integer.parseInt(p);
		}
		return x;
	}
	public InterFlightOWAdapter IntOWSortArcPrice(){
		InterFlightOWAdapter listadapter = (InterFlightOWAdapter) listview.getAdapter();
		if(listadapter!=null){
		Collections.sort(listadapter.GetList(),new Comparator(){
									     
									      public int compare(Object o1, Object o2) {
									         Integer x1 = GetPriceToCompare(((InternationalFlight) o1).getPrice());
									         Integer x2 = GetPriceToCompare(((InternationalFlight) o2).getPrice());
									         return x1.compareTo(x2);
									      }});
		}
		return listadapter;
		
		}
	/**
	 * Sorts so flights with fewer transfers on the outbound leg come first. Flights with an equal
	 * transfer count keep their current order.
	 */
	public InterFlightOWAdapter IntOWSortArcTransfer(){
		InterFlightOWAdapter listadapter = (InterFlightOWAdapter) listview.getAdapter();
		if(listadapter!=null){
		Collections.sort(listadapter.GetList(),new Comparator(){
									     
									      public int compare(Object o1, Object o2) {
									         // The transfer count is the number of departure
									         // segments minus one. For example, a direct flight
									         // with one segment scores 0, and a route through one
									         // connecting airport, with two segments, scores 1.
									         Integer x1 = ((InternationalFlight) o1).getDepartureFlight().getSegments().size()-1;
									         Integer x2 = ((InternationalFlight) o2).getDepartureFlight().getSegments().size()-1;
									         return x1.compareTo(x2);
									      }});
		}
		return listadapter;
		
		}

	}

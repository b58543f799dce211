/*
 * Shows one-way flight search results as list rows and handles picking one of them. getView binds
 * each LocalFlight into a recycled row and wires two buttons: the transfer link opens a
 * MenuAnimation panel over global listing one row per segment, and the choose buttons call
 * ticketSelected. ticketSelected stores the flight in FlightResultsActivity.selected_tickets and
 * sets FlightId before starting the GoToAllocate task, because CreateJsonForDetails reads both
 * from the background thread. The task posts that JSON to the GetDetails endpoint and keeps the
 * reply in DetailJsonReponse. onPostExecute then parses it, fills static fields on other
 * activities and starts TicketDetailActivity.
 */
package com.zaldavan.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavan.ucakbiletcomapp.FlightResultsActivity;
import com.zaldavan.ucakbiletcomapp.PassInfoActivity;
import com.zaldavan.ucakbiletcomapp.R;
import com.zaldavan.ucakbiletcomapp.SplashActivity;
import com.zaldavan.ucakbiletcomapp.TicketDetailActivity;

import io.fabric.sdk.android.Fabric;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passed in is cast to FlightResultsActivity in several methods, so it must be that
 * activity type.
 */
public class LocalFlightOWAdapter extends ArrayAdapter<LocalFlight> {
	/**
	 * The same list is handed to the ArrayAdapter superclass and returned by GetList.
	 */
	private List<LocalFlight> flight;
	/**
	 * The root layout that the transfer panel is added to and whose whole subtree is disabled
	 * while the panel is open. Panel views such as aktarma_lay, aktarma_choose and price_tax_lay
	 * are also looked up through it.
	 */
	private RelativeLayout global;
	private Activity activity;
	/**
	 * Written by doInBackground on the worker thread and read again in onPostExecute on the UI
	 * thread.
	 */
	private String DetailJsonReponse = "";
	private TicketCriterias ticket_info;
	/**
	 * Set by ticketSelected just before the task starts, and read by CreateJsonForDetails inside
	 * doInBackground.
	 */
	private String FlightId;

	public LocalFlightOWAdapter(Activity activity, List<LocalFlight> flight, RelativeLayout global, TicketCriterias ticket_info) {
		super(activity, 0, flight);
		this.flight = flight;
		this.global = global;
		this.ticket_info = ticket_info;
		this.activity = activity;
	}

	/**
	 * Listeners are attached again on every bind because recycled rows would otherwise keep
	 * closures over an earlier row's flight.
	 */
	public View getView(int position, View convertView, final ViewGroup parent) {
		final LocalFlight row = getItem(position);
		// A final copy of position so the anonymous listener below can capture it.
		final int pos = position;
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.flight_search_row, parent, false);

			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		} else
			holder = (ViewHolder) convertView.getTag();

		holder.ticket_choose.setTag("" + position);
		holder.ticket_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel built here is never opened on this path. It is created only so
				// ticketSelected can run the same DoClose teardown as the detail page's choose
				// button.
				MenuAnimation animation = new MenuAnimation(global, R.anim.up_to_bottom, R.anim.bottom_to_up, R.layout.aktarma_detay, activity);
				LinearLayout transparent = animation.getView().findViewById(R.id.transparent_area);
				LinearLayout aktarma_lay = global.findViewById(R.id.aktarma_lay);
				ticketSelected(transparent, animation, aktarma_lay, row);
			}
		});
		holder.airway_icon.setImageResource(TicketViewHelper.getImageName(row.getLogo(), getContext()));
		holder.airway_name.setText(row.getAirwayName());
		holder.flight_code.setText(row.getFlightCode());
		holder.from_airport.setText(row.getFromAirPortName());
		// Keeps the text before " (", so "Ankara (ESB)" becomes "Ankara". If the marker is
		// missing, indexOf returns -1 and substring throws.
		holder.from_city_name.setText(row.getFromCity().substring(0, getIndexOfPharanthesis(row.getFromCity())));
		holder.from_airport_code.setText(row.getFromAirportCode());
		// Keeps the first five characters, so a time like "14:35:00" shows as "14:35". Shorter
		// strings throw.
		holder.flight_time.setText(row.getFlightTime().substring(0, 5));

		if (row.isPromotion())
			holder.promotion.setVisibility(View.VISIBLE);
		else
			holder.promotion.setVisibility(View.INVISIBLE);
		if (row.isDirect())
			holder.aktarmali.setText("Direkt");
		else
			holder.aktarmali.setText("Aktarmalı");
		// The transfer detail link appears only for flights that are not direct.
		holder.aktarmali_text.setVisibility(row.isDirect() ? View.GONE : View.VISIBLE);

		// The journey runs from the first segment's departure to the last segment's arrival, so
		// getSegments must not be empty. Each timestamp is the first ten characters of the date
		// field, a space, then the time.
		Segment first_segment = row.getSegments().get(0);
		Segment last_segment = row.getSegments().get(row.getSegments().size() - 1);
		String departure = first_segment.getDepartureDate().substring(0, 10) + " " + first_segment.getDepartureTime();
		String arrival = last_segment.getArrivalDate().substring(0, 10) + " " + last_segment.getArrivalTime();

		// The computed difference and the segment count are passed to the helper that fills the
		// duration text.
		String flight_time = TicketViewHelper.giveTimeDifference(departure, arrival);
		TicketViewHelper.fromObjectToTotalTime(holder.stopTime, flight_time, row.getSegments().size());

		// Opens the transfer detail panel in this order: start the open animation, disable
		// everything under global, attach the panel, size it and mark it open. The segment rows
		// are filled when the animation starts.
		holder.aktarmali_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MenuAnimation aktarma_detay_animation = new MenuAnimation(global, R.anim.up_to_bottom, R.anim.bottom_to_up, R.layout.aktarma_detay, activity);
				LinearLayout transparent = aktarma_detay_animation.getView().findViewById(R.id.transparent_area);
				aktarma_detay_animation.AddOpenAnimation();
				DisableAndEnableBackgroud(global, false);
				aktarma_detay_animation.AddViewToLayout();

				LinearLayout menu_global = aktarma_detay_animation.getView().findViewById(R.id.menu_global);

				// The panel is made at least as tall as global, and the transparent strip at least
				// four tenths of it. For example, a 1000 px global gives a minimum of 400 px.
				menu_global.setMinimumHeight(global.getHeight());
				transparent.setMinimumHeight(global.getHeight() * 4 / 10);
				((FlightResultsActivity) activity).isBottomMenuOpen = true;
				// This relies on AddOpenAnimation having already attached an animation to the
				// panel view; the listener is registered on that animation.
				Animation open_animation = aktarma_detay_animation.getView().getAnimation();
				open_animation.setAnimationListener(new Animation.AnimationListener() {

					@Override public void onAnimationStart(Animation animation) {
						// Runs after AddViewToLayout, so the global.findViewById lookups in
						// SetAktarma can find the panel's views.
						SetAktarma(row, parent, pos, transparent, aktarma_detay_animation);

					}

					@Override public void onAnimationRepeat(Animation animation) {
					}

					@Override public void onAnimationEnd(Animation animation) {
						// The backdrop colour is applied and the action bar disabled only after
						// the opening animation finishes. clearAnimation detaches the finished
						// animation from the view.
						transparent.setBackgroundColor(Color.parseColor("#CC1F294E"));
						aktarma_detay_animation.getView().clearAnimation();
						SetActionBarEnabled(false);
					}
				});

			}
		});
		holder.to_airport.setText(row.getToAirPortName());
		holder.to_city_name.setText(row.getToCity().substring(0, getIndexOfPharanthesis(row.getToCity())));
		holder.to_airport_code.setText(row.getToAirportCode());
		holder.landing_time.setText(row.getLandingTime().substring(0, 5));
		// Drops everything from the first dot, so "1249.90" shows as "1249". A price without a dot
		// makes substring throw.
		holder.price.setText(row.getPrice().substring(0, getIndexOfDot(row.getPrice())));
		holder.money_type.setText(SetMoneType(row.getMoneyType()));

		// Even and odd positions get different backgrounds on both halves. Both branches set a
		// colour because a recycled row keeps whatever colour it had before.
		if (position % 2 == 0) {
			holder.left_lay.setBackgroundColor(Color.parseColor("#D1D1D1"));
			holder.right_lay.setBackgroundColor(Color.parseColor("#D1D1D1"));
		} else {
			holder.left_lay.setBackgroundColor(Color.parseColor("#EBEBEB"));
			holder.right_lay.setBackgroundColor(Color.parseColor("#EBEBEB"));
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	static class ViewHolder {
		RelativeLayout left_lay, right_lay;
		ImageView airway_icon;
		TextView airway_name, flight_code, from_airport, aktarmali, aktarmali_text, from_city_name, promotion, stopTime, to_airport, to_city_name, landing_time, price,
				money_type, from_airport_code, flight_time, to_airport_code;
		Button ticket_choose;

		/**
		 * Every id looked up here must exist in flight_search_row, because getView uses each field
		 * without a null check.
		 */
		public ViewHolder(View v) {
			left_lay = v.findViewById(R.id.local_left_lay);
			right_lay = v.findViewById(R.id.local_right_lay);
			airway_icon = v.findViewById(R.id.airway_image);
			airway_name = v.findViewById(R.id.text_airway_name);
			flight_code = v.findViewById(R.id.text_flight_code);
			from_airport = v.findViewById(R.id.ticket_result_row_from_airway_text);
			from_city_name = v.findViewById(R.id.ticket_result_row_from_airway_city_text);
			from_airport_code = v.findViewById(R.id.ticket_result_row_from_airport_code_text);
			flight_time = v.findViewById(R.id.row_local_from_flight_time);
			aktarmali = v.findViewById(R.id.aktarmali_text_text);
			aktarmali_text = v.findViewById(R.id.ic_tek_transfer_detay);
			promotion = v.findViewById(R.id.promosyonlu_text);
			stopTime = v.findViewById(R.id.ticket_detail_time);
			to_airport = v.findViewById(R.id.ticket_result_row_to_airway_text);
			to_city_name = v.findViewById(R.id.ticket_result_row_to_airway_city_text);
			to_airport_code = v.findViewById(R.id.row_to_airport_code_text);
			landing_time = v.findViewById(R.id.local_row_landing_time);
			price = v.findViewById(R.id.local_ticket_price);
			money_type = v.findViewById(R.id.local_money_type);
			ticket_choose = v.findViewById(R.id.ticket_choose_but);
		}
	}

	/**
	 * Returns the list stored in the field, which is the one given to the constructor.
	 */
	public List<LocalFlight> GetList() {
		return this.flight;
	}

	/**
	 * Toggles the back icon, filter icon and filter text in the action bar's custom view. The
	 * support action bar must have a custom view containing those ids.
	 */
	private void SetActionBarEnabled(boolean flag) {
		ActionBar ab = ((FlightResultsActivity) activity).getSupportActionBar();
		ImageView back = ab.getCustomView().findViewById(R.id.rightmenupage_back);
		ImageView filter_icon = ab.getCustomView().findViewById(R.id.filter_icon);
		TextView filter_text = ab.getCustomView().findViewById(R.id.filter_text);
		filter_text.setEnabled(flag);
		back.setEnabled(flag);
		filter_icon.setEnabled(flag);
	}

	/**
	 * Recurses through nested groups. Each recursive call first sets the enabled flag on the group
	 * itself, so every group and leaf under layout gets the same flag.
	 */
	private static void DisableAndEnableBackgroud(ViewGroup layout, boolean flag) {
		layout.setEnabled(flag);
		for (int i = 0; i < layout.getChildCount(); i++) {

			View v = layout.getChildAt(i);
			if (v instanceof ViewGroup) {
				DisableAndEnableBackgroud((ViewGroup) v, flag);
			} else
				v.setEnabled(flag);
		}
	}

	/**
	 * Attaches close handling to the transfer_detail_back image inside the panel. It runs DoClose,
	 * then re-enables the action bar; any exception is only logged.
	 */
	private void SetTransparantAreaListener(final LinearLayout transparent, final MenuAnimation aktarma_detay_animation, final LinearLayout aktarma_lay) {
		ImageView transparent_area = aktarma_detay_animation.getView().findViewById(R.id.transfer_detail_back);
		transparent_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					DoClose(transparent, aktarma_detay_animation, aktarma_lay);
					SetActionBarEnabled(true);
				} catch (Exception e) {
					Log.v("Transparent Listener", "" + e);
				}
			}
		});
	}

	/**
	 * Starts the GoToAllocate task; its single argument becomes params[0] in doInBackground.
	 */
	private void GoToAllocate() {
		try {
			new GoToAllocate().execute("");
		} catch (Exception e) {
			Log.v("GoToAllocate Hata", "" + e);
		}
	}

	/**
	 * Attaches the same close handling to the transparent strip, so tapping outside the panel also
	 * closes it.
	 */
	private void SetTransferDetailBackListener(final LinearLayout transparent, final MenuAnimation aktarma_detay_animation, final LinearLayout aktarma_lay) {
		transparent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					DoClose(transparent, aktarma_detay_animation, aktarma_lay);
					SetActionBarEnabled(true);
				} catch (Exception e) {
					Log.v("Transparent Listener", "" + e);
				}

			}
		});
		;
	}

	/**
	 * Clears the backdrop colour, runs the close animation, removes the panel and re-enables
	 * global. It then drops the segment rows SetAktarma added and clears the activity's open flag.
	 */
	private void DoClose(LinearLayout transparent, MenuAnimation aktarma_detay_animation, LinearLayout aktarma_lay) {
		transparent.setBackgroundColor(Color.TRANSPARENT);
		aktarma_detay_animation.AddCloseAnimation();
		aktarma_detay_animation.RemoveViewFromLayout();
		DisableAndEnableBackgroud(global, true);
		if (aktarma_lay != null)
			aktarma_lay.removeAllViews();
		((FlightResultsActivity) activity).isBottomMenuOpen = false;
	}

	/**
	 * Inflates one aktarma_row per segment, using parent for layout parameters without attaching
	 * it there, and appends it to aktarma_lay. It then wires the choose button and both close
	 * handlers and shows the flight's baggage text.
	 */
	private void SetAktarma(LocalFlight row, ViewGroup parent, int pos, LinearLayout transparent, MenuAnimation aktarma_detay_animation) {
		LinearLayout aktarma_lay = global.findViewById(R.id.aktarma_lay);
		Button bt = global.findViewById(R.id.aktarma_choose);
		int aktarma_sayisi = row.getSegments().size();
		for (int i = 0; i < aktarma_sayisi; i++) {

			LinearLayout aktarma_row = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.aktarma_row, parent, false);
			aktarma_lay.addView(aktarma_row);
			Segment s = row.getSegments().get(i);
			SetAktarmaRow(aktarma_row, s, pos, row, i);

		}
		ClickChooseOnTransferDetailPage(bt, row, transparent, aktarma_detay_animation, aktarma_lay);
		SetTransparantAreaListener(transparent, aktarma_detay_animation, aktarma_lay);
		SetTransferDetailBackListener(transparent, aktarma_detay_animation, aktarma_lay);

		TextView baggage = global.findViewById(R.id.ticket_detail_baggage);
		baggage.setText(row.getBaggage());
	}

	/**
	 * The parameter global shadows the field. Row views come from the inflated row, while
	 * price_tax_lay is looked up through this.global on the panel.
	 */
	private void SetAktarmaRow(LinearLayout global, Segment s, int position, LocalFlight lf, int aktarma_number) {
		// The price area lives in the detail page, not in the row
		RelativeLayout price_tax_lay = this.global.findViewById(R.id.price_tax_lay);
		ImageView airway_image = global.findViewById(R.id.airway_image);
		TextView text_airway_name = global.findViewById(R.id.text_airway_name);
		TextView text_flight_code = global.findViewById(R.id.text_flight_code);
		TextView ticket_result_row_from_airway_text = global.findViewById(R.id.ticket_result_row_from_airway_text);
		TextView ticket_result_row_from_airway_city_text = global.findViewById(R.id.ticket_result_row_from_airway_city_text);
		TextView ticket_result_row_from_airport_code_text = global.findViewById(R.id.ticket_result_row_from_airport_code_text);
		TextView row_local_from_flight_time = global.findViewById(R.id.row_local_from_flight_time);
		TextView aktarmali_text = global.findViewById(R.id.aktarmali_text_text);
		TextView promosyonlu_text = global.findViewById(R.id.promosyonlu_text);
		TextView ticket_result_row_to_airway_text = global.findViewById(R.id.ticket_result_row_to_airway_text);
		TextView ticket_result_row_to_airway_city_text = global.findViewById(R.id.ticket_result_row_to_airway_city_text);
		TextView row_to_airport_code_text = global.findViewById(R.id.row_to_airport_code_text);
		TextView local_row_landing_time = global.findViewById(R.id.local_row_landing_time);
		TextView aktarma_price_text = price_tax_lay.findViewById(R.id.aktarma_price_text);
		TextView aktarma_money_type_text = price_tax_lay.findViewById(R.id.aktarma_money_type_text);

		airway_image.setImageResource(TicketViewHelper.getImageName(s.getLogo(), getContext()));
		text_airway_name.setText(s.getAirwayName());
		text_flight_code.setText(s.getFlightNumber());
		ticket_result_row_from_airway_text.setText(s.getOriginName() + " Havalimanı");
		ticket_result_row_from_airway_city_text.setText(s.getFromCityName().substring(0, getIndexOfPharanthesis(s.getFromCityName())));
		ticket_result_row_from_airport_code_text.setText(s.getOriginCode());
		row_local_from_flight_time.setText(s.getDepartureTime().substring(0, 5));

		// Only ever made visible here; a freshly inflated row keeps the layout's default for
		// non-promo segments.
		if (s.isPromo())
			promosyonlu_text.setVisibility(View.VISIBLE);
		aktarmali_text.setVisibility(View.GONE);
		ticket_result_row_to_airway_text.setText(s.getDestinationName() + " Havalimanı");
		ticket_result_row_to_airway_city_text.setText(s.getToCityName().substring(0, getIndexOfPharanthesis(s.getToCityName())));
		row_to_airport_code_text.setText(s.getDestinationCode());
		local_row_landing_time.setText(s.getArrivalTime().substring(0, 5));
		// Every segment row writes the same flight-level price and currency into the shared
		// price_tax_lay, so repeated writes give the same result.
		aktarma_price_text.setText(lf.getPrice().substring(0, getIndexOfDot(lf.getPrice())));
		aktarma_money_type_text.setText(SetMoneType(lf.getMoneyType()));

		// Chooses between wait time and total time. With two segments, row 0 gets its wait time
		// and row 1 gets the total. A single segment gets the total. With three segments only row
		// 1 gets the total, and rows 0 and 2 get neither.
		if (aktarma_number == 0 && lf.getSegments().size() == 2) {
			TextView stop_time = global.findViewById(R.id.ticket_detail_stop_time);
			TicketViewHelper.fromObjectToWaitTime(stop_time, s.getStopTimeHours(), s.getStopTimeMinutes());
		} else if (aktarma_number == 1 || lf.getSegments().size() == 1) {
			TextView time = global.findViewById(R.id.ticket_detail_time);
			Segment first_segment = lf.getSegments().get(0);
			Segment last_segment = lf.getSegments().get(lf.getSegments().size() - 1);

			String departure = first_segment.getDepartureDate().substring(0, 10) + " " + first_segment.getDepartureTime();
			String arrival = last_segment.getArrivalDate().substring(0, 10) + " " + last_segment.getArrivalTime();

			String flight_time = TicketViewHelper.giveTimeDifference(departure, arrival);
			TicketViewHelper.fromObjectToTotalTime(time, flight_time, lf.getSegments().size());
		}
	}

	/**
	 * The choose button on the detail page runs the same selection path as the choose button in
	 * the list row.
	 */
	private void ClickChooseOnTransferDetailPage(Button bt, final LocalFlight row, final LinearLayout transparent, final MenuAnimation aktarma_detay_animation,
			final LinearLayout aktarma_lay) {
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ticketSelected(transparent, aktarma_detay_animation, aktarma_lay, row);
			}
		});
	}

	/**
	 * Converts "TRY" to "TL" and passes any other code through unchanged. A null code throws on
	 * equals.
	 */
	private String SetMoneType(String money_type) {
		return money_type.equals("TRY") ? "TL" : money_type;
	}

	/**
	 * Returns -1 when there is no dot, which makes the callers' substring throw.
	 */
	private int getIndexOfDot(String s) {
		return s.indexOf(".");
	}

	/**
	 * Returns -1 when " (" is absent, with the same effect on callers.
	 */
	private int getIndexOfPharanthesis(String s) {
		return s.indexOf(" (");
	}

	/**
	 * Proceeds only when SplashActivity reports a connection; otherwise it shows a toast. It
	 * closes the panel, restores input, records the chosen flight and clears any return flight.
	 * FlightId is assigned before the task starts because the request builder reads it.
	 */
	private void ticketSelected(final LinearLayout transparent, final MenuAnimation aktarma_detay_animation, final LinearLayout aktarma_lay, final LocalFlight row) {
		if (SplashActivity.IsConnectted(activity.getApplicationContext())) {

			DoClose(transparent, aktarma_detay_animation, aktarma_lay);
			DisableAndEnableBackgroud(global, true);
			SetActionBarEnabled(true);
			FlightResultsActivity.selected_tickets.setFlight(row);
			FlightResultsActivity.selected_tickets.setReturnFlight(null);
			((FlightResultsActivity) activity).jumpListViewToTop();

			FlightId = row.getFlightId();
			GoToAllocate();
		} else
			Toast.makeText(activity.getApplicationContext(), "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_LONG).show();
	}

	/**
	 * Builds the details request from the search criteria and the flight in selected_tickets. If a
	 * put throws, the error is logged and the partly filled object is still stored in
	 * TicketDetailActivity.second_redeem_obeject and returned.
	 */
	private JSONObject CreateJsonForDetails() {

		JSONObject data = new JSONObject();
		ApiRoot ar = new ApiRoot();
		try {
			data.put("SessionToken", this.ticket_info.getSessionToken());
			data.put("SessionId", this.ticket_info.getSessionId());
			// When FlightId equals this fixed constant, only the product id is sent as GidisID.
			// Otherwise GidisID carries the flight id and IntProductID the product id.
			if (FlightId.equals("00000000-0000-0000-0000-000000000000")) {
				data.put("GidisID", FlightResultsActivity.selected_tickets.getFlight().getProductId());
			} else {
				data.put("GidisID", FlightId);
				data.put("IntProductID", FlightResultsActivity.selected_tickets.getFlight().getProductId());
			}

			data.put("DonusID", "");
			data.put("From", this.ticket_info.getFromAirportCode());
			data.put("To", this.ticket_info.getToAirportCode());
			data.put("FromCountry", this.ticket_info.getFromCountryCode());
			data.put("ToCountry", this.ticket_info.getToCountryCode());
			data.put("FromDate", this.ticket_info.getFromDate());
			data.put("ToDate", this.ticket_info.getToDate());
			data.put("Adt", this.ticket_info.getAdult());
			data.put("Chd", this.ticket_info.getChild());
			data.put("Inf", this.ticket_info.getBaby());
			data.put("Src", this.ticket_info.getAged());
			data.put("Std", this.ticket_info.getStudent());
			data.put("Mil", 0);
			data.put("Cls", this.ticket_info.getTicketClass());
			data.put("DirectFlights", this.ticket_info.getDirectFlight());
			data.put("FlightType", this.ticket_info.getFlightType());
			// Concatenation sends the flag as the string "true" or "false" rather than a JSON
			// boolean.
			data.put("IsDomestic", this.ticket_info.isDomestic() + "");
			data.put("DepartureFlightFee", FlightResultsActivity.selected_tickets.getFlight().getPrice());
			data.put("ArrivalFlightFee", "");
			data.put("IsSameAirline", false);
			data.put("DepartureFlightServiceFee", FlightResultsActivity.selected_tickets.getFlight().getServiceFee());
			// The operating airline and booking class come from the first segment only, even for
			// multi-segment flights.
			data.put("DepartureOperatingAirline", FlightResultsActivity.selected_tickets.getFlight().getSegments().get(0).getOperatingAirline());
			data.put("ArrivalOperatingAirline", "");
			data.put("DepartureBookingClass", FlightResultsActivity.selected_tickets.getFlight().getSegments().get(0).getBookingClass());
			data.put("ArrivalBookingClass", "");
			data.put("DepartureBookingClassType", FlightResultsActivity.selected_tickets.getFlight().getClassType());
			data.put("ArrivalBookingClassType", "");
			data.put("OperationSystem", ar.getOperationSystem());
			data.put("DeviceType", ar.getDeviceType());
			data.put("IsUpdate", true);

		} catch (Exception e) {

			Log.v("CreateJsonForDetails", "" + e, e);
		}
		TicketDetailActivity.second_redeem_obeject = data;
		return data;
	}

	/**
	 * onPreExecute shows a dialog that cannot be cancelled. doInBackground builds the request and
	 * calls the service off the UI thread, and onPostExecute handles the reply on the UI thread.
	 */
	class GoToAllocate extends AsyncTask<String, String, String> {
		String URL;
		ProgressDialog search_dialog;

		public GoToAllocate() {
			URL = new ApiRoot().getApiRoot() + "GetDetails/GetDetails";
		}

		@Override
		protected void onPreExecute() {
			search_dialog = new ProgressDialog(activity);
			search_dialog.setMessage("Bilet detaylarına yönlendiriliyorsunuz.\nLütfen bekleyiniz...");
			search_dialog.setCancelable(false);
			search_dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			// CreateJsonForDetails runs here on the worker thread, reading FlightId and the static
			// selected_tickets.
			ServiceConnection sc = new ServiceConnection(CreateJsonForDetails(), URL, "Ucakbileti " + ticket_info.getHeader());
			// If GetServiceResponse throws, the field keeps params[0], and onPostExecute parses
			// that value instead of a reply.
			DetailJsonReponse = params[0];

			try {
				DetailJsonReponse = sc.GetServiceResponse();
			} catch (Exception e) {
				Log.v("JsonException", "" + e);
				Fabric.getLogger().e("Json", "" + e, e);
			}
			return DetailJsonReponse;
		}

		protected void onPostExecute(final String s) {
			// The dialog is dismissed only while the activity is not finishing.
			if (!activity.isFinishing())
				search_dialog.dismiss();
			// Passed to checkAndShowErrorOrRun together with the parsed reply. When it runs, it
			// stores AllocateResponse statically on PassInfoActivity and updates fees and baggage
			// before starting TicketDetailActivity with the service fee and HesCodeRequired flag.
			Runnable runsuccess = new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject child = new JSONObject(DetailJsonReponse);
						Intent intent = new Intent(activity, TicketDetailActivity.class);
						Bundle extras = new Bundle();
						extras.putInt("code", 1);
						extras.putBoolean("ShowRedeem", true);
						double service_fee = child.getDouble("ServiceFee");

						JSONObject allocate_response = child.getJSONObject("AllocateResponse");
						PassInfoActivity.AllocateResponse = allocate_response;

						GetTextBaseFee(allocate_response);
						getBaggageInfo(allocate_response);
						extras.putDouble("ServiceFee", service_fee);
						extras.putBoolean("HesCodeRequired", child.getBoolean("HesCodeRequired"));
						intent.putExtras(extras);
						activity.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Log.v("Service Fee Error", e.getMessage(), e);

					}

				}
			};
			// If the reply cannot be parsed as JSON, the error is logged, a toast is shown and the
			// hosting activity is finished.
			try {
				JSONObject obj = new JSONObject(DetailJsonReponse);
				TicketViewHelper.checkAndShowErrorOrRun(obj, runsuccess, activity);
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("Service Fee Error", e.getMessage(), e);
				Fabric.getLogger().e("Json", "" + e, e);
				Toast.makeText(activity, "Lütfen tekrar arama yapınız.", Toast.LENGTH_SHORT).show();
				activity.finish();
			}
		}
	}

	private void TicketTicketSelected(ViewGroup parent, LocalFlight row, Context context, RelativeLayout global, int position) {
	}

	/**
	 * Sums BaseFare and Taxes across all AirBookings. For example, bookings of 100 and 150 base
	 * with 20 and 30 tax give 250 and 50. On a JSONException nothing is stored, so earlier values
	 * remain.
	 */
	private void GetTextBaseFee(JSONObject allocate_response) {
		double taxfee = 0.0, basefee = 0.0;
		try {
			JSONObject shoppingfile = allocate_response.getJSONObject("ShoppingFile");
			JSONArray airbookings = shoppingfile.getJSONArray("AirBookings");

			for (int i = 0; i < airbookings.length(); i++) {
				JSONObject jo = airbookings.getJSONObject(i);
				basefee += jo.getDouble("BaseFare");
				taxfee += jo.getDouble("Taxes");

			}

			FlightResultsActivity.selected_tickets.setTaxes(taxfee);
			FlightResultsActivity.selected_tickets.setBaseFare(basefee);
		} catch (JSONException e) {
			Log.v("Jsondfsw", "" + e);
		}
	}

	/**
	 * Reads Baggage from the first booking item of the first air booking. "0 kg", matched
	 * case-insensitively, is replaced with a fixed message. Any failure is logged and the flight's
	 * baggage is left unchanged.
	 */
	private void getBaggageInfo(JSONObject allocate_response) {
		try {
			JSONObject shoppingfile = allocate_response.getJSONObject("ShoppingFile");
			JSONArray airbookings = shoppingfile.getJSONArray("AirBookings");
			JSONObject airbookings0 = airbookings.getJSONObject(0);

			JSONArray bookingitems = airbookings0.getJSONArray("BookingItems");
			JSONObject firstbookingitem0 = bookingitems.getJSONObject(0);
			String baggage = firstbookingitem0.getString("Baggage");

			if ("0 kg".equalsIgnoreCase(baggage))
				FlightResultsActivity.selected_tickets.getFlight().setBaggage(
						"Bagaj Hakkınız yoktur. El Bagajınız ile uçabilirsiniz. Havalimanında bagaj satın alabilirsiniz.");
			else
				FlightResultsActivity.selected_tickets.getFlight().setBaggage(baggage);

		} catch (Exception e) {

			Log.v("getBaggageInfo", "" + e, e);
		}

	}
}

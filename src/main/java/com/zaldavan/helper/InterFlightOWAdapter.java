/*
 * Renders one-way international flight offers as list rows and handles the path from picking an
 * offer to opening the ticket detail screen. getView binds each offer's departure leg to a
 * recycled row and wires two actions. The first is a transfer link that slides a panel into the
 * global layout, fills it through SetAktarma and SetAktarmaRow, and swaps the action bar into a
 * detail mode. The second is a choose button; the panel's own choose button also ends in
 * TicketChoose, which stores the offer in the static selected_flight and starts GoToAllocate. That
 * task posts a request built from selected_flight and ticket_info, copies fees and baggage back
 * into selected_flight, and opens TicketDetailActivity. The Activity passed in is cast to
 * FlightResultsActivity throughout, so it must be one.
 */
package com.zaldavan.helper;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.zaldavan.ucakbiletcomapp.GlobalApplication;
import com.zaldavan.ucakbiletcomapp.PassInfoActivity;
import com.zaldavan.ucakbiletcomapp.R;
import com.zaldavan.ucakbiletcomapp.SplashActivity;
import com.zaldavan.ucakbiletcomapp.TicketDetailActivity;

import io.fabric.sdk.android.Fabric;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterFlightOWAdapter  extends ArrayAdapter<InternationalFlight> {
	private List<InternationalFlight> inter_flight;
	/**
	 * Static, so it is shared by every instance of this adapter. TicketChoose writes the chosen
	 * offer here before GoToAllocate runs. CreateJsonForDetails reads it, and GetTextBaseFee and
	 * getBaggageInfo write the server's fees and baggage back into it.
	 */
	public static IntSelectedTicket selected_flight= new IntSelectedTicket(null,0,0);
    private TicketCriterias ticket_info;
    private Activity activity;
    private LinearLayout aktarma_menu;
    /**
     * Refreshed on every getView call. SetOldActionBar puts it back when the transfer panel's
     * close icon is tapped.
     */
    private String action_bar_old_title ="";
    /**
     * Replaced on every getView call. The click listeners read this field at click time, so they
     * use the instance from the most recent bind, not the one created for their own row.
     */
    private MenuAnimation aktarma_detay_animation;
    private RelativeLayout global;
    /**
     * Written on the background thread in doInBackground and read on the UI thread in
     * onPostExecute and its Runnable.
     */
    private String detailJsonReponse="";

	public InterFlightOWAdapter(Activity context, List<InternationalFlight> inter_flight, TicketCriterias ticket_info, RelativeLayout global) {
        // Resource id 0 is passed because getView inflates its own layout and never uses the
        // ArrayAdapter's default one. The same list backs getItem and GetList.
        super(context, 0,inter_flight);
        this.inter_flight=inter_flight;
        this.ticket_info=ticket_info;
        this.activity=context;
        this.global=global;
	}
	public List<InternationalFlight> GetList()
	{
		return inter_flight;
	}
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final InternationalFlight row = getItem(position);
	    // Inflate only when the list has no recycled row to reuse. Every field below is set again
	    // on each call, so nothing from the previous row carries over.
	    if (convertView == null) {
	        	convertView = LayoutInflater.from(getContext()).inflate(R.layout.int_ow_flight_row, parent, false);
	    }
	    final View rowView=convertView;
	    final TextView text_airway_name,tekua_text,text_flight_code,ticket_result_row_from_airway_text,ticket_result_row_from_airway_city_text,
	                   ticket_result_row_from_airport_code_text,ticket_detail_time,row_local_from_flight_time,aktarmali_text,
		               int_tek_transfer_detay,ticket_result_row_to_airway_text,ticket_result_row_to_airway_city_text,
	                   row_to_airport_code_text,local_row_landing_time,promosyonlu_text,direkt;

	    RelativeLayout content_wrapper,content_wrapper2;
	    
	    content_wrapper=rowView.findViewById(R.id.local_right_lay);
	    content_wrapper2=rowView.findViewById(R.id.local_left_lay);

	    final ImageView airway_image = content_wrapper2.findViewById(R.id.airway_image);
	    final Button choose_ticket = content_wrapper.findViewById(R.id.ticket_choose_but);
	   
	    
		text_airway_name = content_wrapper2.findViewById(R.id.text_airway_name);
	    text_flight_code = content_wrapper2.findViewById(R.id.text_flight_code);
	    
	    ticket_result_row_from_airway_text =  rowView.findViewById(R.id.ticket_result_row_from_airway_text);
	    ticket_result_row_from_airway_city_text = rowView.findViewById(R.id.ticket_result_row_from_airway_city_text);
	    ticket_result_row_from_airport_code_text = rowView.findViewById(R.id.ticket_result_row_from_airport_code_text);
	    row_local_from_flight_time = rowView.findViewById(R.id.row_local_from_flight_time);
	    aktarmali_text = rowView.findViewById(R.id.aktarmali_text_text);
	    int_tek_transfer_detay = rowView.findViewById(R.id.int_tek_transfer_detay);
	    direkt = rowView.findViewById(R.id.direkt);
	    promosyonlu_text = rowView.findViewById(R.id.promosyonlu_text);
	    
	    ticket_result_row_to_airway_text = rowView.findViewById(R.id.ticket_result_row_to_airway_text);
	    ticket_result_row_to_airway_city_text = rowView.findViewById(R.id.ticket_result_row_to_airway_city_text);
	    row_to_airport_code_text = rowView.findViewById(R.id.row_to_airport_code_text);
	    local_row_landing_time = rowView.findViewById(R.id.local_row_landing_time);

	    
		tekua_text =content_wrapper.findViewById(R.id.local_ticket_price);
		ticket_detail_time =rowView.findViewById(R.id.ticket_detail_time);

		
		
		// The tag holds the row position as a string, e.g. "7".
		choose_ticket.setTag(""+position);

		// If the logo lookup fails, the exception is only printed, so the rest of the row still
		// binds.
		try
		{
			airway_image.setImageResource(TicketViewHelper.getImageName(row.getDepartureFlight().getLogo(),getContext()));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		text_airway_name.setText(row.getDepartureFlight().getAirwayName());
		text_flight_code.setText(row.getDepartureFlight().getFlightCode());
		
		ticket_result_row_from_airway_text.setText(row.getDepartureFlight().getFromAirPortName());
		ticket_result_row_from_airway_city_text.setText(row.getDepartureFlight().getFromCity());
		ticket_result_row_from_airport_code_text.setText(row.getDepartureFlight().getFromAirportCode());
		// Keeps the first five characters, e.g. "14:35:00" becomes "14:35". The value must be at
		// least five characters long.
		row_local_from_flight_time.setText(row.getDepartureFlight().getFlightTime().substring(0, 5));
		
		
		// Transfer count is segments minus one, e.g. three segments give "2 Aktarma".
		aktarmali_text.setText(row.getDepartureFlight().getSegments().size()-1 + " Aktarma");

		promosyonlu_text.setVisibility(row.getDepartureFlight().isPromotion() ? View.VISIBLE : View.INVISIBLE);

        if(row.getDepartureFlight().isDirect())//if it is a direct flight,don't show link that will show transfer details.
        {
            aktarmali_text.setVisibility(View.GONE);
            int_tek_transfer_detay.setVisibility(View.GONE);
            direkt.setVisibility(View.VISIBLE);
        }
        else//in this case,it is a flight that includes transfers,so links that will show tranfer details will be seen.
        {
            aktarmali_text.setVisibility(View.VISIBLE);
            int_tek_transfer_detay.setVisibility(View.VISIBLE);
            direkt.setVisibility(View.GONE);
        }
		// The duration is split on ":" and both parts are parsed as integers, e.g. "05:40" gives
		// getTimeAsSentence(0, 5, 40). Both parts must be numeric.
		String[] time_string = row.getDepartureFlight().getFlightDuration().split(":");
		//set total flight time.
		
		
		
		TicketViewHelper.fromObjectToTotalTime(ticket_detail_time,
				TicketViewHelper.getTimeAsSentence(0, Integer.parseInt(time_string[0]), Integer.parseInt(time_string[1])),
				row.getDepartureFlight().getSegments().size());
		
		// Read at bind time, so it holds whatever the action bar showed when this row was last
		// drawn.
		action_bar_old_title = GetActionBarOldTitle();

		aktarma_detay_animation =  new MenuAnimation(global,R.anim.up_to_bottom,R.anim.bottom_to_up,R.layout.int_aktarma_dialog,activity);
		
		int_tek_transfer_detay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The order matters. The view is sized to cover global and the background is
				// disabled before the panel is added, so the panel itself stays enabled.
				// aktarma_menu must be found before the animation starts, because onAnimationStart
				// passes it to SetAktarma.
				aktarma_detay_animation.AddOpenAnimation();//add animation after click on transfer view
				aktarma_detay_animation.getView().setMinimumWidth(global.getWidth());
				aktarma_detay_animation.getView().setMinimumHeight(global.getHeight());
				DisableAndEnableBackgroud(global,false);
				aktarma_detay_animation.AddViewToLayout();//add dialog layout to layout
				aktarma_menu = global.findViewById(R.id.int_aktarma_lay);//get transfer detail page linear layout.
				((FlightResultsActivity)activity).isBottomMenuOpen=true;
				aktarma_detay_animation.getView().getAnimation().setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						//when animation starts,Append transfer details
						SetAktarma(row,parent,position,aktarma_detay_animation,aktarma_menu);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The panel only takes over the action bar once the slide has finished.
						aktarma_detay_animation.getView().clearAnimation();
						SetActionBarForTransferDetails(aktarma_detay_animation,aktarma_menu,action_bar_old_title);
					}
				});
			}
		});
		
		
		choose_ticket.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks connectivity before choosing; TicketChoose checks again before starting
				// the request.
				if(SplashActivity.IsConnectted(activity.getApplicationContext()))
					TicketChoose(aktarma_detay_animation,row);
				else
				{
					Toast.makeText(activity.getApplicationContext(), "İnternet bağlantınızı kontrol ediniz",Toast.LENGTH_LONG).show();
				}			
			}
		});

	    ticket_result_row_to_airway_text.setText(row.getDepartureFlight().getToAirPortName());
	    ticket_result_row_to_airway_city_text.setText(row.getDepartureFlight().getToCity());
	    row_to_airport_code_text.setText(row.getDepartureFlight().getToAirportCode());
	    local_row_landing_time.setText(row.getDepartureFlight().getLandingTime().substring(0, 5));
	    
	    // The price is cut at its first dot, e.g. "1234.50" becomes "1234". The string must
	    // contain a dot: indexOf returns -1 otherwise, and substring(0, -1) throws.
	    String price = row.getDepartureFlight().getPrice().substring(0,getIndexOfDot(row.getDepartureFlight().getPrice()));
	    tekua_text.setText(price);
	    SetPriceSize(price,tekua_text);
	
		// Alternating row shading: even positions get the darker grey, odd ones the lighter.
		if(position%2==0)
		{
			content_wrapper2.setBackgroundColor(Color.parseColor("#D1D1D1"));
			content_wrapper.setBackgroundColor(Color.parseColor("#D1D1D1"));
		}
		else
		{
			content_wrapper2.setBackgroundColor(Color.parseColor("#EBEBEB"));
			content_wrapper.setBackgroundColor(Color.parseColor("#EBEBEB"));
		}
  
	    return rowView;
   }

	/**
	 * Reverses the opening steps: plays the close animation, removes the panel, re-enables
	 * global's children and clears the activity's panel flag.
	 */
	private void DoClose(MenuAnimation aktarma_detay_animation) {
		aktarma_detay_animation.AddCloseAnimation();
		aktarma_detay_animation.RemoveViewFromLayout();
		DisableAndEnableBackgroud(global, true);
		((FlightResultsActivity)activity).isBottomMenuOpen = false;
	}

	/**
	 * Prices longer than 4 characters, e.g. "12345", are drawn at 14sp. Shorter prices get the
	 * layouts' 18sp back, since a recycled view may still have 14sp.
	 */
	private void SetPriceSize(String price, TextView tekua_text ) {
		if(price.length()>4)
		{
			tekua_text.setTextSize(14);
		}
		else
			tekua_text.setTextSize(18);
	}

	private String GetActionBarOldTitle() {
		// Reads the current title from the activity's custom action bar view.
		TextView actionbar_title = ((FlightResultsActivity)activity).getSupportActionBar().getCustomView()
				.findViewById(R.id.actionbar_title);
		return actionbar_title.getText().toString(); 
	}

	/**
	 * The rows of an earlier opening are dropped, then one international_aktarma row is inflated
	 * and appended per segment. The total here comes
	 * from the whole offer's price, not the departure leg's price shown in the list row.
	 */
	private void SetAktarma(InternationalFlight row,ViewGroup parent,int position,MenuAnimation aktarma_detay_animation,
			LinearLayout aktarma_menu) {
		// Looked up in global rather than the row, because AddViewToLayout attaches the panel
		// there.
		TextView total_price_text =global.findViewById(R.id.int_aktarma_total_price);
		Button int_aktarma_choose =global.findViewById(R.id.int_aktarma_choose);
		
		int segment_size = row.getDepartureFlight().getSegments().size();
		
		// Needed because the same panel layout is reused on each opening, so old segment rows
		// would otherwise pile up.
		aktarma_menu.removeAllViews();
		for(int searcher=0;searcher<row.getDepartureFlight().getSegments().size();searcher++)
		{	
			IntSegment segment = row.getDepartureFlight().getSegments().get(searcher);
			final LinearLayout segment_elements = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.international_aktarma, parent, false);
			aktarma_menu.addView(segment_elements);
			SetAktarmaRow(segment_elements,segment,row,searcher,segment_size);
		}
		// Example: an offer price of "2450.00" shows as "2450" and, being four characters, keeps
		// the 18sp size.
		String price = row.getPrice().substring(0,getIndexOfDot(row.getPrice()));
		total_price_text.setText(price);
		SetPriceSize(price,total_price_text);
		ClickChooseOnTransferDetailPage(int_aktarma_choose,row,aktarma_detay_animation);
	}

	/**
	 * The listener is set only if the device is online when the panel opens. Otherwise a toast is
	 * shown and the button keeps whatever listener it had before, if any.
	 */
	private void ClickChooseOnTransferDetailPage(Button int_aktarma_choose,
			final InternationalFlight row, final MenuAnimation aktarma_detay_animation) {
		if(SplashActivity.IsConnectted(activity.getApplicationContext()))
			int_aktarma_choose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(SplashActivity.IsConnectted(activity.getApplicationContext()))
				{
					// The close icon puts back the title, back arrow and filter that the panel hid.
					((FlightResultsActivity)activity).getSupportActionBar().getCustomView().findViewById(R.id.filter_close_icon).performClick();
					TicketChoose(aktarma_detay_animation,row);
				}
				else
				{
					Toast.makeText(activity.getApplicationContext(), "İnternet bağlantınızı kontrol ediniz",Toast.LENGTH_LONG).show();
				}			
			}
		});
		else
		{
			Toast.makeText(activity.getApplicationContext(), "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * selected_flight must be set before GoToAllocate, because CreateJsonForDetails reads it from
	 * the background thread. Closing the panel first also re-enables the list behind it.
	 */
	private void TicketChoose(final MenuAnimation aktarma_detay_animation, final InternationalFlight row) {
		if(SplashActivity.IsConnectted(activity.getApplicationContext()))
		{
			DoClose(aktarma_detay_animation);
			DisableAndEnableBackgroud(global, true);
			selected_flight.setFlight(row);
			((FlightResultsActivity)activity).jumpListViewToTop();
			GoToAllocate();
		}
		else
		{
			Toast.makeText(activity.getApplicationContext(), "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_LONG).show();
		}	
	}

	/**
	 * Fills one inflated segment row. searcher is the segment's index and segment_size the
	 * departure leg's segment count, which together decide the header and the total-duration
	 * footer.
	 */
	private void SetAktarmaRow(LinearLayout segment_elements, IntSegment segment,InternationalFlight row, int searcher,int segment_size) {
		RelativeLayout int_aktarma_row_inner_header,int_aktarma_total_flight_duration_lay;
        int_aktarma_row_inner_header = segment_elements.findViewById(R.id.int_aktarma_row_inner_header);
		int_aktarma_total_flight_duration_lay = segment_elements.findViewById(R.id.int_aktarma_total_flight_duration_lay);

		TextView int_aktarma_row_header,int_aktarma_flight_airway,int_aktarma_flight_code,int_aktarma_departure_airport,
		         int_aktarma_arrival_airport_name,int_aktarma_flight_time,int_aktarma_landing_time_text,
		         int_aktarma_total_flight_text;
		ImageView int_aktarma_flight_icon;

	    int_aktarma_flight_icon = segment_elements.findViewById(R.id.int_aktarma_flight_icon);
	    int_aktarma_flight_airway = segment_elements.findViewById(R.id.int_aktarma_flight_airway);
	    int_aktarma_flight_code = segment_elements.findViewById(R.id.int_aktarma_flight_code);
	    
	    int_aktarma_row_header = segment_elements.findViewById(R.id.int_aktarma_row_header);
	    int_aktarma_departure_airport = segment_elements.findViewById(R.id.int_aktarma_departure_airport);
	    int_aktarma_arrival_airport_name = segment_elements.findViewById(R.id.int_aktarma_arrival_airport_name);
	    int_aktarma_flight_time = segment_elements.findViewById(R.id.int_aktarma_flight_time);
	    int_aktarma_landing_time_text = segment_elements.findViewById(R.id.int_aktarma_landing_time_text);
	    int_aktarma_total_flight_text = segment_elements.findViewById(R.id.int_aktarma_total_flight_text);
	    
	    
	    int_aktarma_flight_icon.setImageResource(TicketViewHelper.getImageName(segment.getAirlineCode(), getContext()));
	    int_aktarma_flight_airway.setText(segment.getAirlineName());
	    int_aktarma_flight_code.setText(segment.getFlightNumber());
	    // Drops the last character and appends " Havalimanı)". A value ending in ")" therefore
	    // gets the word inside the parenthesis, e.g. "X (Y)" becomes "X (Y Havalimanı)".
	    int_aktarma_departure_airport.setText(segment.getAktarma_Departure_Airport_City().substring(0,
	    		segment.getAktarma_Departure_Airport_City().length()-1)+" Havalimanı)");
	    int_aktarma_arrival_airport_name.setText(segment.getAktarma_Arrival_Airport_City().substring(0, 
	    		segment.getAktarma_Arrival_Airport_City().length()-1)+" Havalimanı)");
	    String flight_time = segment.getDepartureTime().substring(0, 5);
	    String landing_time = segment.getArrivalTime().substring(0, 5);
	    int_aktarma_flight_time.setText(flight_time);
	    int_aktarma_landing_time_text.setText(landing_time);
	
		
	    // The first segment's header shows the search's departure date. Each later segment shows
	    // the layover: the time from the previous segment's arrival to this segment's departure.
	    if(searcher==0)
	    {
	    	int_aktarma_row_header.setText("Gidiş "+ticket_info.getFromDisplayDate());
	    }
	    else
	    {
	    	// Dates use their first 10 characters and times their first 5, joined by a space,
	    	// before being passed to giveTimeDifference.
	    	String arrive_date = row.getDepartureFlight().getSegments().get(searcher-1).getArrivalDate().substring(0, 10);
	    	String arrive_flight = row.getDepartureFlight().getSegments().get(searcher-1).getArrivalTime().substring(0, 5);
	    	
	    	String depature_date =  row.getDepartureFlight().getSegments().get(searcher).getDepartureDate().substring(0, 10);
	    	
	    	int_aktarma_row_inner_header.setBackgroundColor(Color.WHITE);
	        String diff_date = TicketViewHelper.giveTimeDifference(arrive_date+" "+arrive_flight, depature_date+" "+flight_time);
	        int_aktarma_row_header.setText("Aktarma süresi: "+diff_date);
	        // The total-duration footer appears only on the last segment, and only when there is
	        // more than one segment, since this check sits in the else branch. "05:40" renders as
	        // "Toplam uçuş süresi: 05 saat 40 dakika".
	        if(searcher==segment_size-1)
	        {
		        String flight_time_text = row.getDepartureFlight().getFlightDuration();
		        int_aktarma_total_flight_duration_lay.setVisibility(View.VISIBLE);
		        int_aktarma_total_flight_text.setText("Toplam uçuş süresi: "+flight_time_text.substring(0, 2)+" saat "+flight_time_text.substring(3, flight_time_text.length())+" dakika");
	        	
	        }
	    }
	}
	
	/**
	 * Puts the action bar into transfer-detail mode: new title, back arrow and filter hidden,
	 * close icon shown. The close icon's listener is replaced on each opening so it captures this
	 * opening's animation and title.
	 */
	private void SetActionBarForTransferDetails(final MenuAnimation aktarma_detay_animation, final LinearLayout aktarma_menu,
			final String old_title) {
		ActionBar action_bar = ((FlightResultsActivity)activity).getSupportActionBar();
	
		final TextView actionbar_title = action_bar.getCustomView()
				.findViewById(R.id.actionbar_title);
		final ImageView rightmenupage_back = action_bar.getCustomView()
				.findViewById(R.id.rightmenupage_back);
		actionbar_title.setText("Aktarma Detayları");
		
		rightmenupage_back.setVisibility(View.GONE);
		
		final ImageView filter_close_icon = action_bar.getCustomView()
				.findViewById(R.id.filter_close_icon);
		
		final ImageView filter_icon = action_bar.getCustomView()
				.findViewById(R.id.filter_icon);
		
		final TextView filter_text = action_bar.getCustomView()
				.findViewById(R.id.filter_text);
		
		filter_icon.setVisibility(View.GONE);
		filter_text.setVisibility(View.GONE);
		filter_close_icon.setVisibility(View.VISIBLE);
		
		filter_close_icon.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				SetOldActionBar(old_title,aktarma_detay_animation,actionbar_title,  
						 filter_close_icon,rightmenupage_back, filter_icon,filter_text);
			}
		});
	}
	
	/**
	 * Undoes SetActionBarForTransferDetails and closes the panel through DoClose. The panel's own
	 * choose button reaches this by performing a click on the close icon.
	 */
	private void SetOldActionBar(String old_title,MenuAnimation aktarma_detay_animation,  TextView actionbar_title, ImageView filter_close_icon,
			ImageView rightmenupage_back, ImageView filter_icon, TextView filter_text) {

		actionbar_title.setText(old_title);
		DoClose(aktarma_detay_animation);
		filter_close_icon.setVisibility(View.GONE);
		rightmenupage_back.setVisibility(View.VISIBLE);
		filter_icon.setVisibility(View.VISIBLE);
		filter_text.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Recurses into nested groups. Each nested group is switched by its own call's first line, and
	 * leaf views are switched directly.
	 */
	private static void DisableAndEnableBackgroud(ViewGroup layout,boolean isEnabled)
	{
	    layout.setEnabled(isEnabled);
	    for (int idx = 0; idx < layout.getChildCount(); idx++)
	    {
	        View child = layout.getChildAt(idx);
	        if (child instanceof ViewGroup) {
	            DisableAndEnableBackgroud((ViewGroup) child,isEnabled);
	        }
	        else {
	            child.setEnabled(isEnabled);
	        }
	    }
	}
	
	private int getIndexOfDot(String price)
	{
	  return price.indexOf(".");
	}
	
	private void GoToAllocate()
    {
        // The empty string becomes params[0] in doInBackground.
        new GoToAllocate().execute("");
    }

    /**
     * Shows a blocking progress dialog, posts the detail request off the UI thread, then on the UI
     * thread parses the reply and either opens TicketDetailActivity or finishes the activity.
     */
    private class GoToAllocate extends AsyncTask<String, String, String>
    {
        ProgressDialog search_dialog;
        /**
         * The endpoint URL is built when the task is created, from ApiRoot's root and a fixed
         * path.
         */
        String URL =new ApiRoot().getApiRoot()+"GetDetails/GetDetails";
        @Override
        protected void onPreExecute() {
            search_dialog = new ProgressDialog(activity);
            search_dialog.setMessage("Bilet detaylarına yönlendiriliyorsunuz.\nLütfen bekleyiniz...");
            // Not cancelable, so the user cannot leave the results screen while the request is
            // running.
            search_dialog.setCancelable(false);
            search_dialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            // CreateJsonForDetails runs here on the background thread, so selected_flight must
            // already hold the chosen offer.
            ServiceConnection reponse_service =new ServiceConnection(CreateJsonForDetails(),URL,
                    "Ucakbileti "+ticket_info.getHeader());
            // Starts as the passed argument. That value is kept and later parsed in onPostExecute
            // if the service call throws.
            detailJsonReponse=params[0];
            try
            {
                detailJsonReponse=reponse_service.GetServiceResponse();
            }
            catch(Exception e)
            {
                Log.v("Json", ""+e);
            }
            return detailJsonReponse;
        }

        @Override
        protected void onPostExecute(String result)
        {
            search_dialog.dismiss();
            Log.v("Json", detailJsonReponse);
            // Runs only after the response is parsed. Its steps fill
            // PassInfoActivity.AllocateResponse and selected_flight's fees and baggage before the
            // detail activity starts, so that activity finds them ready. Bundle code 3 and
            // ShowRedeem true are passed along with the server's ServiceFee and HesCodeRequired.
            Runnable G2Details =new Runnable() {

                @Override
                public void run() {
                    try
                    {

                        JSONObject obeject = new JSONObject(detailJsonReponse);
                        Intent passengerinfo=new Intent(activity, TicketDetailActivity.class);
                        Bundle bdl=new Bundle();
                        bdl.putInt("code", 3);
                        bdl.putBoolean("ShowRedeem",true);
                        double serviceFee=obeject.getDouble("ServiceFee");
                        JSONObject allocateObj =obeject.getJSONObject("AllocateResponse");
                        PassInfoActivity.AllocateResponse=allocateObj;
                        GetTextBaseFee(allocateObj);
                        getBaggageInfo(allocateObj);
                        bdl.putDouble("ServiceFee",serviceFee);
                        bdl.putBoolean("HesCodeRequired",obeject.getBoolean("HesCodeRequired"));
                        passengerinfo.putExtras(bdl);
                        activity.startActivity(passengerinfo);


                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                        Log.v("InterOWGoAllo",""+e,e);
                    }
                }
            };
            // Any failure here, including a reply that is not JSON, shows a toast and finishes the
            // activity. A JSONException inside the Runnable is only logged, and nothing is opened.
            try
            {
                JSONObject obj =new JSONObject(detailJsonReponse);
                TicketViewHelper.checkAndShowErrorOrRun(obj, G2Details, activity);
            }
            catch (Exception e) {
                e.printStackTrace();
                Log.v("InterOWGoAllo",""+e,e);
                Fabric.getLogger().e("Json", ""+e, e);
                Toast.makeText(activity, "Lütfen tekrar arama yapınız.",Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }
    }

    /**
     * Builds the one-way detail request. Every return-leg field is sent empty, and the airline
     * fields come from the first segment of the departure leg. If a put throws, the object filled
     * so far is still stored and returned.
     */
    private JSONObject CreateJsonForDetails()
    {
        JSONObject obje = new JSONObject();
        ApiRoot root = new ApiRoot();

        try
        {
        	obje.put("DeviceId", ((GlobalApplication)getContext().getApplicationContext()).getDevice().getDeviceId());
            obje.put("SessionToken", ticket_info.getSessionToken());
            obje.put("SessionId", ticket_info.getSessionId());
            obje.put("GidisID", selected_flight.getFlight().getDepartureFlight().getFlightId());
            obje.put("DonusID","");
            obje.put("From", ticket_info.getFromAirportCode());
            obje.put("To", ticket_info.getToAirportCode());
            obje.put("FromCountry", ticket_info.getFromCountryCode());
            obje.put("ToCountry",ticket_info.getToCountryCode());
            obje.put("FromDate", ticket_info.getFromDate());
            obje.put("ToDate", ticket_info.getToDate());
            obje.put("Adt", ticket_info.getAdult());
            obje.put("Chd", ticket_info.getChild());
            obje.put("Inf", ticket_info.getBaby());
            obje.put("Src", ticket_info.getAged());
            obje.put("Std", ticket_info.getStudent());
            // Mil and IsDomestic are sent as fixed zeros here.
            obje.put("Mil", 0);
            obje.put("Cls",ConvertTicketClassToEnglish(ticket_info.getTicketClass()));
            obje.put("DirectFlights", ticket_info.getDirectFlight());
            obje.put("FlightType",ticket_info.getFlightType());
            obje.put("IsDomestic", 0);//0 means international
            obje.put("IntProductID", selected_flight.getFlight().getProductId());
            obje.put("DepartureFlightFee", selected_flight.getFlight().getPrice());
            obje.put("ArrivalFlightFee", "");
            obje.put("IsSameAirline", "");
            obje.put("MarketingAirline",selected_flight.getFlight().getDepartureFlight().getSegments().get(0).getMarketingAirline());
            obje.put("DepartureFlightServiceFee", "");
            obje.put("DepartureOperatingAirline", selected_flight.getFlight().getDepartureFlight().getSegments().get(0).getAirlineCode());
            obje.put("ArrivalOperatingAirline", "");
            obje.put("DepartureBookingClass",selected_flight.getFlight().getDepartureBookingClass());
            obje.put("ArrivalBookingClass", "");
            obje.put("DepartureBookingClassType", selected_flight.getFlight().getClassType());
            obje.put("ArrivalBookingClassType", "");
            obje.put("Redeem", "");
            obje.put("OperationSystem", root.getOperationSystem());
            obje.put("DeviceType", root.getDeviceType());
            // The fields above depend on the shown code only through selected_flight and
            // ticket_info, so calling this before TicketChoose would send a different offer.
            obje.put("IsUpdate",true);
        }
        catch (Exception e)
        {
            Log.v("CreateJsonForDetails", ""+e,e);
        }
       TicketDetailActivity.second_redeem_obeject=obje;//keep this request for the redeem service.
        return obje;
    }
    
    
    /**
     * Only "Ekonomi" is mapped; any other class name is sent unchanged.
     */
    private String ConvertTicketClassToEnglish(String ticket_classs)
    {
    	
    	if(ticket_classs.equals("Ekonomi"))
    		ticket_classs="Economy";
    	
		return ticket_classs;	
    }
    
    /**
     * Sums BaseFare and Taxes over every air booking, e.g. bookings with 100 and 150 base fare
     * give 250. Both totals are stored only after the loop finishes, so a JSONException part way
     * leaves the stored values unchanged.
     */
    private void GetTextBaseFee(JSONObject obje)
    {
    	double BaseFee=0,Taxes=0;
    	try
    	{
    		JSONObject shopping =obje.getJSONObject("ShoppingFile");
            JSONArray airBookings = shopping.getJSONArray("AirBookings");
            for(int searcher=0; searcher<airBookings.length();searcher++)
            {
                JSONObject bookings = airBookings.getJSONObject(searcher);
                BaseFee+=bookings.getDouble("BaseFare");
                Taxes+=bookings.getDouble("Taxes");
            }
            
            selected_flight.setTaxes(Taxes);
            selected_flight.setBaseFare(BaseFee);
           
    		
    	}
    	catch(JSONException e)
    	{
    		Log.v("Jsondfsw",""+e);
    	}
    }
    
    /**
     * Takes the baggage text from the first item of the first booking only. Any failure, such as
     * an empty array, is logged and leaves the leg's baggage unchanged.
     */
    private void getBaggageInfo(JSONObject allocateObj)
    {
    	 try
    	 {
    		 JSONObject shoppingFile=allocateObj.getJSONObject("ShoppingFile");
    		 String baggage=shoppingFile.getJSONArray("AirBookings").getJSONObject(0).getJSONArray("BookingItems").getJSONObject(0).getString("Baggage");
    		 //0 kg means there is no baggage allowance.
    		 if("0 kg".equalsIgnoreCase(baggage)||"0 kg / 0 kg".equalsIgnoreCase(baggage))
             {
                 baggage="Bagaj Hakkınız yoktur. El Bagajınız ile uçabilirsiniz. Havalimanında bagaj satın alabilirsiniz.";
             }
    		 
    		 selected_flight.getFlight().getDepartureFlight().setBaggage(baggage);
    	 }
    	 catch(Exception e)
    	 {
    		 Log.e("getBaggageInfo",""+e,e);
    	 }
    }

}

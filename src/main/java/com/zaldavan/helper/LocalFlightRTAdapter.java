/*
 * Renders the round-trip flight search results and drives choosing the outbound flight, then the
 * return flight, in one ListView. Each row shows a flight with its times, price and transfer flag,
 * and can open a bottom sheet listing its segments. Choosing an outbound row fills the
 * selected-ticket panel and the list header, moves the date and passenger bars into the ticket
 * bar, and swaps the list's adapter for a new instance over the return flights that fit. Choosing
 * a return row stores it, and once both legs are held in selected_tickets a background task posts
 * the pair and opens the ticket detail screen with the response. Adapter instances share the
 * selection, the bars, the header view held by FlightResultsActivity and its static
 * which_list_setted marker.
 */
package com.zaldavan.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavan.ucakbiletcomapp.FlightResultsActivity;
import com.zaldavan.ucakbiletcomapp.PassInfoActivity;
import com.zaldavan.ucakbiletcomapp.R;
import com.zaldavan.ucakbiletcomapp.TicketDetailActivity;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every adapter built here gets the same views, selection holder and original lists, so swapping
 * adapters keeps all shared state. The host activity must be a FlightResultsActivity, because many
 * handlers cast activity to it and would throw ClassCastException otherwise.
 */
public class LocalFlightRTAdapter extends ArrayAdapter<LocalFlight> {
    /**
     * Rows of this adapter: outbound flights when built by SetFlightList, the filtered return
     * flights when built by SetReturnList.
     */
    private List<LocalFlight> flight;
    /**
     * Panel that shows the chosen outbound flight. FlightTicketSelected fills it and
     * UnSelectTicket hides it.
     */
    private RelativeLayout layout;
    /**
     * blue_bar and gray_bar move between global_bar (outbound list showing) and ticket_bar_lay
     * (return list showing). global is the root searched for the empty-list layout and the
     * transfer sheet's views.
     */
    private RelativeLayout blue_bar, gray_bar, global;
    private LinearLayout global_bar, ticket_bar_lay;
    private Activity activity;
    /**
     * Flights of the other leg: the return candidates while outbound rows are shown, and the
     * outbound list when SetReturnList builds the return adapter.
     */
    private List<LocalFlight> to_list_flight;
    private ListView list;
    /**
     * Shared selection: FlightTicketSelected sets the outbound leg, MakeRowSelected sets the
     * return leg, and UnSelectTicket clears both.
     */
    private SelectedLocalTickets selected_tickets;
    private TicketCriterias ticket_info;
    /**
     * Parent passed to the latest getView call, reused when the transfer sheet's choose button
     * selects a row outside getView.
     */
    private ViewGroup view_group;
    /**
     * Written by the background task and read again in onPostExecute, so the response crosses from
     * the worker to the UI thread through this field.
     */
    private String DetailJsonReponse = "";
    /**
     * Unfiltered outbound and return lists, passed to every new adapter so that undoing a choice
     * can rebuild the full outbound list.
     */
    private List<LocalFlight> original_return_list, original_flight_list;

    public LocalFlightRTAdapter(Activity context, List<LocalFlight> flight, RelativeLayout layout, RelativeLayout blue_bar,
                                RelativeLayout gray_bar, LinearLayout global_bar, LinearLayout ticket_bar_lay, RelativeLayout global,
                                List<LocalFlight> to_list_flight, ListView list, SelectedLocalTickets selected_tickets, TicketCriterias ticket_info,
                                List<LocalFlight> original_return_list, List<LocalFlight> original_flight_list) {
        // Resource id 0 is passed because getView inflates flight_search_row itself and never uses
        // the base class's default row layout.
        super(context, 0, flight);
        this.flight = flight;
        this.layout = layout;
        this.blue_bar = blue_bar;
        this.gray_bar = gray_bar;
        this.global_bar = global_bar;
        this.ticket_bar_lay = ticket_bar_lay;
        activity = context;
        this.global = global;
        this.to_list_flight = to_list_flight;
        this.list = list;
        this.selected_tickets = selected_tickets;
        this.ticket_info = ticket_info;
        this.original_return_list = original_return_list;
        this.original_flight_list = original_flight_list;
    }

    @NonNull
    @Override
    public View getView(final int position, View view, @NonNull final ViewGroup parent) {
        view_group = parent;
        final LocalFlight row = getItem(position);

        View row_view = view;

        // Inflates only when no recycled view is passed in; every field below is set again, so
        // stale data from a reused row is overwritten.
        if (row_view == null)
            row_view = LayoutInflater.from(getContext()).inflate(R.layout.flight_search_row, parent, false);

        final RelativeLayout left_lay = row_view.findViewById(R.id.local_left_lay);
        RelativeLayout right_lay = row_view.findViewById(R.id.local_right_lay);

        final ImageView future_image = left_lay.findViewById(R.id.airway_image);
        final TextView text_future_airway_name = left_lay.findViewById(R.id.text_airway_name);
        final TextView text_future_flight_code = left_lay.findViewById(R.id.text_flight_code);

        final TextView local_from_airway = row_view.findViewById(R.id.ticket_result_row_from_airway_text);
        final TextView local_from_airway_city = row_view.findViewById(R.id.ticket_result_row_from_airway_city_text);
        final TextView local_from_airport_name = row_view.findViewById(R.id.ticket_result_row_from_airport_code_text);
        TextView local_from_flight_time = row_view.findViewById(R.id.row_local_from_flight_time);
        final TextView aktarmali_text = row_view.findViewById(R.id.aktarmali_text_text);
        final TextView aktarma_detay = row_view.findViewById(R.id.ic_tek_transfer_detay);
        final TextView promosyon_text = row_view.findViewById(R.id.promosyonlu_text);
        final TextView ticket_time = row_view.findViewById(R.id.ticket_detail_time);

        final TextView local_to_airway = row_view.findViewById(R.id.ticket_result_row_to_airway_text);
        final TextView local_to_airway_city = row_view.findViewById(R.id.ticket_result_row_to_airway_city_text);
        final TextView local_to_airport_name = row_view.findViewById(R.id.row_to_airport_code_text);
        TextView local_landing_time = row_view.findViewById(R.id.local_row_landing_time);

        final TextView local_price = right_lay.findViewById(R.id.local_ticket_price);
        Button choose_ticket = right_lay.findViewById(R.id.ticket_choose_but);
        // The position is kept as a string tag on the button. The click handler below uses the
        // captured row and position, not this tag.
        choose_ticket.setTag(position + "");
        choose_ticket.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no active network a toast is shown and the row stays unselected, so no
                // selection state changes offline.
                if (IsConnectted(activity.getApplicationContext())) {
                    MakeRowSelected(parent, row, getContext(), layout, position);
                    // FlightId is set after MakeRowSelected. GoToAllocate then does nothing on an
                    // outbound choice, because FlightTicketSelected resets the return leg to null,
                    // and only posts once a return row is chosen.
                    FlightId = row.getFlightId();
                    GoToAllocate();
                } else {
                    Toast.makeText(activity.getApplicationContext(), "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_LONG).show();
                }
            }
        });
        int resource = TicketViewHelper.getImageName(row.getLogo(), getContext());
        future_image.setImageResource(resource);
        text_future_airway_name.setText(row.getAirwayName());
        text_future_flight_code.setText(row.getFlightCode());

        local_from_airway.setText(row.getFromAirPortName());
        // Keeps the text before the first " (", so "Ankara (ESB)" becomes "Ankara". The city must
        // contain " (", since indexOf gives -1 otherwise and substring(0, -1) throws.
        local_from_airway_city.setText(row.getFromCity().substring(0, getIndexOfPharanthesis(row.getFromCity())));
        local_from_airport_name.setText(row.getFromAirportCode());
        // Keeps the "HH:mm" prefix, so "14:30:00" shows as "14:30". The time string needs at least
        // five characters.
        local_from_flight_time.setText(row.getFlightTime().substring(0, 5));

        promosyon_text.setVisibility(row.isPromotion() ? View.VISIBLE : View.INVISIBLE);
        if (row.isDirect())
            aktarmali_text.setText("Direkt");
        else aktarmali_text.setText("Aktarmalı");
        // The transfer-detail link is shown only for connecting flights, so direct rows cannot
        // open the segment sheet from here.
        aktarma_detay.setVisibility(row.isDirect() ? View.GONE : View.VISIBLE);
        // Total travel time runs from the first segment's departure to the last segment's arrival,
        // with dates cut to their first ten characters ("yyyy-MM-dd"). A row with no segments
        // throws on get(0).
        final Segment fisrt_segment = row.getSegments().get(0);
        Segment second_segment = row.getSegments().get(row.getSegments().size() - 1);
        TicketViewHelper.fromObjectToTotalTime(ticket_time
                , TicketViewHelper.giveTimeDifference(fisrt_segment.getDepartureDate().substring(0, 10) + " " + fisrt_segment.getDepartureTime()
                        , second_segment.getArrivalDate().substring(0, 10) + " " + second_segment.getArrivalTime()), row.getSegments().size());

        // A new sheet wrapper is built on each bind, inflated from aktarma_detay into global, with
        // enter and exit animations.
        final MenuAnimation aktarma_detay_animation = new MenuAnimation(global, R.anim.up_to_bottom, R.anim.bottom_to_up
                , R.layout.aktarma_detay, activity);
        final LinearLayout transparent = aktarma_detay_animation.getView().findViewById(R.id.transparent_area);

        aktarma_detay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation is prepared before the view is added, and the background is
                // disabled first, so rows under the sheet cannot be tapped while it is open.
                aktarma_detay_animation.AddOpenAnimation();
                DisableAndEnableBackgroud(global, false);
                aktarma_detay_animation.AddViewToLayout();
                LinearLayout menu_global = aktarma_detay_animation.getView().findViewById(R.id.menu_global);
                // The sheet is stretched to the root's height, and its tappable transparent top
                // band takes 4/10 of it. A 1000 px root gives a 400 px band.
                menu_global.setMinimumHeight(global.getHeight());
                transparent.setMinimumHeight(global.getHeight() * 4 / 10);
                ((FlightResultsActivity) activity).isBottomMenuOpen = true;
                aktarma_detay_animation.getView().getAnimation().setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Segment rows are filled as the animation starts, so they are in place
                        // while the sheet slides in.
                        SetAktarma(row, view_group, position, transparent, aktarma_detay_animation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The band is tinted only after the slide ends, then the animation is
                        // cleared and the action bar is disabled until one of the close handlers
                        // enables it again.
                        transparent.setBackgroundColor(Color.parseColor("#CC1F294E"));
                        aktarma_detay_animation.getView().clearAnimation();
                        SetActionBarEnabled(false);
                    }
                });
            }
        });

        local_to_airway.setText(row.getToAirPortName());
        local_to_airway_city.setText(row.getToCity().substring(0, getIndexOfPharanthesis(row.getToCity())));
        local_to_airport_name.setText(row.getToAirportCode());
        local_landing_time.setText(row.getLandingTime().substring(0, 5));

        // Shows the price up to its dot, so "1250.00" becomes "1250". A price without a dot makes
        // indexOf give -1 and substring throw.
        local_price.setText(row.getPrice().substring(0, getIndexOfDot(row.getPrice())));

        // Even positions get one shade and odd positions the other, giving striped rows. Both
        // halves of the row take the same color.
        if (position % 2 == 0) {
            left_lay.setBackgroundColor(Color.parseColor("#D1D1D1"));
            right_lay.setBackgroundColor(Color.parseColor("#D1D1D1"));
        } else {
            left_lay.setBackgroundColor(Color.parseColor("#EBEBEB"));
            right_lay.setBackgroundColor(Color.parseColor("#EBEBEB"));
        }
        return row_view;
    }

    public List<LocalFlight> GetOriginalReturnList() {
        return original_return_list;
    }

    public List<LocalFlight> GetOriginalFlightList() {
        return original_flight_list;
    }

    /**
     * Parses a "yyyy-MM-dd" string. It returns null and only logs when parsing fails, so callers
     * must cope with null.
     */
    private Date ConvertStringToDate(String date) {
        Date returnDate = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            returnDate = df.parse(date);
        } catch (Exception e) {
            Log.v("Date Convert Exception", "" + e);
        }
        return returnDate;
    }

    /**
     * Gives the parent recorded by the most recent getView call, or null before any row is bound.
     */
    public ViewGroup GetViewGroup() {
        return view_group;
    }

    /**
     * Checks the current active network only; a null network info, as in airplane mode, counts as
     * offline.
     */
    public static boolean IsConnectted(Context context) {

        ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network_info = conman.getActiveNetworkInfo();

        if (network_info != null)
            return network_info.isConnectedOrConnecting();

        return false;
    }

    /**
     * Enables or disables the back icon, filter icon and filter text in the custom action bar
     * view; the open transfer sheet uses it to block navigation.
     */
    private void SetActionBarEnabled(boolean enabled) {
        ActionBar actionBar = ((FlightResultsActivity) activity).getSupportActionBar();
        ImageView img_back = actionBar.getCustomView().findViewById(R.id.rightmenupage_back);
        ImageView filter_icon = actionBar.getCustomView().findViewById(R.id.filter_icon);
        TextView filter_text = actionBar.getCustomView().findViewById(R.id.filter_text);
        filter_text.setEnabled(enabled);
        img_back.setEnabled(enabled);
        filter_icon.setEnabled(enabled);
    }

    /**
     * An outbound ("OUT") choice builds the header, fills the selected panel, swaps in the return
     * list, resets the filter and fills the header, in that order. Any other ticket way records
     * the return flight and recomputes the same-airline flag.
     */
    private void MakeRowSelected(ViewGroup parent, LocalFlight row, Context context, RelativeLayout left_lay, int position) {
        if (row.getTicketWay().equals("OUT")) {
            // A fresh header is inflated on every outbound choice and handed to the activity, but
            // it is attached to the list only when the list has no header yet.
            View headerView = LayoutInflater.from(context).inflate(R.layout.listview_header, parent, false);
            ((FlightResultsActivity) activity).setHeaderView((RelativeLayout) headerView);
            // The adapter is detached and set back around addHeaderView because older platform
            // versions reject adding a header to a ListView that already has an adapter.
            if (list.getHeaderViewsCount() == 0) {
                ListAdapter adapter = list.getAdapter();
                if (adapter != null)
                    list.setAdapter(null);
                list.addHeaderView(headerView);
                list.setAdapter(adapter);
            }

            // FlightTicketSelected must run before SetReturnList, since the return filter reads
            // the outbound flight it stores in selected_tickets.
            FlightTicketSelected(parent, row, context, left_lay);
            SetReturnList(row);
            ((FlightResultsActivity) activity).InitializeFilter();
            AddFlightHeader(parent, row, context, (RelativeLayout) headerView);
        } else {
            // Any earlier return choice is overwritten, so the last return row chosen is the one
            // sent.
            selected_tickets.setReturnFlight(row);
            selected_tickets.setIsSameAirline(IsSameAirline());
        }
    }

    /**
     * True only when both legs have positive booking provider ids that match. For ids 3 and 3 it
     * is true, for 3 and 0 it is false. Any exception, such as a missing leg, also gives false.
     */
    private boolean IsSameAirline() {
        boolean isSame = false;
        try {
            int departureBookingProviderId = selected_tickets.getFlight().getBookingProviderId();
            int returnBookingProviderId = selected_tickets.getReturnFlight().getBookingProviderId();
            if (departureBookingProviderId > 0 && returnBookingProviderId > 0) {
                if (departureBookingProviderId == returnBookingProviderId) isSame = true;
            }
        } catch (Exception e) {

        }
        return isSame;
    }

    /**
     * Fills the selected-ticket panel from the outbound row, moves the bars into the ticket bar
     * and records the outbound leg. Its tick area, when tapped, undoes the choice.
     */
    public void FlightTicketSelected(ViewGroup parent, final LocalFlight row, Context context, final RelativeLayout layout) {
        final ImageView future_image = layout.findViewById(R.id.airway_image);
        final TextView text_future_airway_name = layout.findViewById(R.id.text_airway_name);
        final TextView text_future_flight_code = layout.findViewById(R.id.text_flight_code);

        final TextView local_from_airway = layout.findViewById(R.id.ticket_result_row_from_airway_text);
        final TextView local_from_airway_city = layout.findViewById(R.id.ticket_result_row_from_airway_city_text);
        final TextView local_from_airport_name = layout.findViewById(R.id.ticket_result_row_from_airport_code_text);
        final TextView local_from_flight_time = layout.findViewById(R.id.row_local_from_flight_time);
        final TextView aktarmali_text = layout.findViewById(R.id.aktarmali_text_text);
        final TextView promosyon_text = layout.findViewById(R.id.promosyonlu_text);

        final TextView local_to_airway = layout.findViewById(R.id.ticket_result_row_to_airway_text);
        final TextView local_to_airway_city = layout.findViewById(R.id.ticket_result_row_to_airway_city_text);
        final TextView local_to_airport_name = layout.findViewById(R.id.row_to_airport_code_text);
        final TextView local_landing_time = layout.findViewById(R.id.local_row_landing_time);

        final TextView local_price = layout.findViewById(R.id.local_ticket_price);

        RelativeLayout left_lay = layout.findViewById(R.id.green_tick_lay);

        // Tapping the tick undoes the outbound choice, resets the filter and drops the list header
        // the activity holds, so the outbound list shows without it.
        left_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnSelectTicket(row, layout);
                ((FlightResultsActivity) activity).InitializeFilter();

                RelativeLayout headerLayout = ((FlightResultsActivity) activity).getHeaderView();
                if (headerLayout != null) {
                    headerLayout.removeAllViews();
                    list.removeHeaderView(headerLayout);
                    ((FlightResultsActivity) activity).setHeaderView(null);
                    notifyDataSetChanged();
                }
            }
        });

        final TextView date = layout.findViewById(R.id.green_bar_date);
        final TextView passenger_count = layout.findViewById(R.id.green_bar_yolcu_sayisi);
        final TextView ticket_class = layout.findViewById(R.id.green_bar_ticket_class);

        final TextView display_date_on_blue_bar = blue_bar.findViewById(R.id.ticket_list_bar_date);


        final TextView total_pass_num = gray_bar.findViewById(R.id.total_pass_num);
        final TextView class_of_trip = gray_bar.findViewById(R.id.ticket_class_bar);

        date.setText(ticket_info.getFromDisplayDate());
        // Passenger count and class are copied from the gray bar's current text, not rebuilt from
        // ticket_info.
        passenger_count.setText(total_pass_num.getText().toString());
        ticket_class.setText(class_of_trip.getText().toString());

        int resource = TicketViewHelper.getImageName(row.getLogo(), getContext());
        future_image.setImageResource(resource);
        text_future_airway_name.setText(row.getAirwayName());
        text_future_flight_code.setText(row.getFlightCode());

        local_from_airway.setText(row.getFromAirPortName());
        // Unlike the list rows, the panel shows the full city text, including any part in
        // parentheses.
        local_from_airway_city.setText(row.getFromCity());
        local_from_airport_name.setText(row.getFromAirportCode());
        local_from_flight_time.setText(row.getFlightTime().substring(0, 5));

        aktarmali_text.setVisibility(View.VISIBLE);
        if (row.isDirect())
            aktarmali_text.setText("Direkt");
        else aktarmali_text.setText("Aktarmalı");

        if (!row.isPromotion())
            promosyon_text.setVisibility(View.INVISIBLE);
        else promosyon_text.setVisibility(View.VISIBLE);

        local_to_airway.setText(row.getToAirPortName());
        local_to_airway_city.setText(row.getToCity());
        local_to_airport_name.setText(row.getToAirportCode());
        local_landing_time.setText(row.getLandingTime().substring(0, 5));

        local_price.setText(row.getPrice().substring(0, getIndexOfDot(row.getPrice())));

        // Each bar is removed from its old parent before being added to the new one, since a view
        // with a parent throws on addView.
        global_bar.removeView(blue_bar);
        global_bar.removeView(gray_bar);
        ticket_bar_lay.addView(blue_bar);
        ticket_bar_lay.addView(gray_bar);

        // Choosing an outbound flight always drops any return flight chosen before, so an earlier
        // return choice never pairs with a new outbound leg.
        selected_tickets.setFlight(row);
        selected_tickets.setReturnFlight(null);
        display_date_on_blue_bar.setText(ticket_info.getToDisplayDate());
        // The blue bar now shows the return date and the action bar asks for the return ticket.
        ChangeActionBarTitleToReturn(row, context, layout);
    }

    /**
     * Fills the list header with the chosen outbound flight, much as FlightTicketSelected fills
     * the panel, and also shows or hides the baggage line.
     */
    private void AddFlightHeader(ViewGroup parent, final LocalFlight row, Context context, final RelativeLayout layout) {
        final ImageView future_image = layout.findViewById(R.id.airway_image);
        final TextView text_future_airway_name = layout.findViewById(R.id.text_airway_name);
        final TextView text_future_flight_code = layout.findViewById(R.id.text_flight_code);

        final TextView local_from_airway = layout.findViewById(R.id.ticket_result_row_from_airway_text);
        final TextView local_from_airway_city = layout.findViewById(R.id.ticket_result_row_from_airway_city_text);
        final TextView local_from_airport_name = layout.findViewById(R.id.ticket_result_row_from_airport_code_text);
        final TextView local_from_flight_time = layout.findViewById(R.id.row_local_from_flight_time);
        final TextView aktarmali_text = layout.findViewById(R.id.aktarmali_text_text);
        final TextView promosyon_text = layout.findViewById(R.id.promosyonlu_text);

        final TextView local_to_airway = layout.findViewById(R.id.ticket_result_row_to_airway_text);
        final TextView local_to_airway_city = layout.findViewById(R.id.ticket_result_row_to_airway_city_text);
        final TextView local_to_airport_name = layout.findViewById(R.id.row_to_airport_code_text);
        final TextView local_landing_time = layout.findViewById(R.id.local_row_landing_time);

        final TextView local_price = layout.findViewById(R.id.local_ticket_price);

        RelativeLayout left_lay = layout.findViewById(R.id.green_tick_lay);

        // Tapping the header's tick simulates a click on the action bar's selected-back icon, so
        // it reuses the handler set in ChangeActionBarTitleToReturn.
        left_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
                ImageView back = actionBar.getCustomView().findViewById(R.id.flight_result_selected_back);
                back.performClick();
            }
        });

        final TextView date = layout.findViewById(R.id.green_bar_date);
        final TextView passenger_count = layout.findViewById(R.id.green_bar_yolcu_sayisi);
        final TextView ticket_class = layout.findViewById(R.id.green_bar_ticket_class);


        // Passenger count and class come from views found under global, not from the gray_bar
        // field.
        final TextView total_pass_num = global.findViewById(R.id.total_pass_num);
        final TextView class_of_trip = global.findViewById(R.id.ticket_class_bar);

        TextView tvLocalBaggage = layout.findViewById(R.id.textViewLocalBaggage);
        // With no baggage text (null or empty) the whole parent of the baggage label is hidden,
        // not only the label.
        if (row.getBaggage() != null && !"".equalsIgnoreCase(row.getBaggage())) {
            tvLocalBaggage.setText(row.getBaggage());
        } else {
            View parentLayout = (View) tvLocalBaggage.getParent();
            parentLayout.setVisibility(View.GONE);
        }

        date.setText(ticket_info.getFromDisplayDate());
        passenger_count.setText(total_pass_num.getText().toString());
        ticket_class.setText(class_of_trip.getText().toString());

        int resource = TicketViewHelper.getImageName(row.getLogo(), getContext());
        future_image.setImageResource(resource);
        text_future_airway_name.setText(row.getAirwayName());
        text_future_flight_code.setText(row.getFlightCode());

        local_from_airway.setText(row.getFromAirPortName());
        local_from_airway_city.setText(row.getFromCity());
        local_from_airport_name.setText(row.getFromAirportCode());
        local_from_flight_time.setText(row.getFlightTime().substring(0, 5));

        aktarmali_text.setVisibility(View.VISIBLE);
        if (row.isDirect())
            aktarmali_text.setText("Direkt");
        else aktarmali_text.setText("Aktarmalı");

        if (!row.isPromotion())
            promosyon_text.setVisibility(View.INVISIBLE);
        else promosyon_text.setVisibility(View.VISIBLE);

        aktarmali_text.setVisibility(View.VISIBLE);
        if (row.isDirect())
            aktarmali_text.setText("Direkt");
        else aktarmali_text.setText("Aktarmalı");

        local_to_airway.setText(row.getToAirPortName());
        local_to_airway_city.setText(row.getToCity());
        local_to_airport_name.setText(row.getToAirportCode());
        local_landing_time.setText(row.getLandingTime().substring(0, 5));

        local_price.setText(row.getPrice().substring(0, getIndexOfDot(row.getPrice())));

        // The date label is searched inside the header layout, and it shows the return date.
        final TextView display_date_on_blue_bar = layout.findViewById(R.id.ticket_list_bar_date);
        display_date_on_blue_bar.setText(ticket_info.getToDisplayDate());
    }

    /**
     * Rebuilds the outbound list from the originals, with the original return list as the other
     * leg, and sets the marker to "G". When there are no outbound flights it hides the list and
     * shows the empty layout.
     */
    private void SetFlightList() {

        if (original_flight_list.size() > 0) {
            list.setAdapter(new LocalFlightRTAdapter
                    (activity, original_flight_list, layout, blue_bar, gray_bar, global_bar,
                            ticket_bar_lay, global, original_return_list, list, selected_tickets, ticket_info, original_return_list, original_flight_list));

            // Static marker on the activity: "G" while the outbound list is shown, "D" while the
            // return list is.
            FlightResultsActivity.which_list_setted = "G";
        } else {
            RelativeLayout empty_lay = global.findViewById(R.id.empty_list_lay);
            list.setVisibility(View.GONE);
            empty_lay.setVisibility(View.VISIBLE);
        }
    }

    public List<LocalFlight> GetList() {

        return flight;
    }

    /**
     * Filters the return flights only when the chosen outbound date equals the requested return
     * date; otherwise, or with no outbound chosen, it returns the given list unchanged. A same-day
     * result with no fitting flight hides the list and shows the empty layout.
     */
    private List<LocalFlight> FilteredReturnList(List<LocalFlight> return_list) {
        final RelativeLayout empty_lay = global.findViewById(R.id.empty_list_lay);
        List<LocalFlight> permitted_list = new ArrayList<>();

        if (selected_tickets.getFlight() != null) {
            // Only the "yyyy-MM-dd" parts are compared, so the times of both values are ignored.
            boolean isReturnListSameDate = selected_tickets.getFlight().getFlightDate().substring(0, 10)
                    .equals(ticket_info.getToDate().substring(0, 10));

            if (isReturnListSameDate) {
                for (int i = 0; i < return_list.size(); i++) {
                    LocalFlight returnFlight = return_list.get(i);
                    // Each return flight is kept only if its "HH:mm" departure passes
                    // IsReachableFlight against the outbound landing time.
                    if (IsReachableFlight(selected_tickets.getFlight().getLandingTime().substring(0, 5),
                            return_list.get(i).getFlightTime().substring(0, 5), returnFlight)) {
                        permitted_list.add(return_list.get(i));
                    }
                }
                if (permitted_list.size() < 1) {
                    list.setVisibility(View.GONE);
                    empty_lay.setVisibility(View.VISIBLE);
                }
            } else return return_list;
        } else return return_list;

        return permitted_list;
    }

    /**
     * Returns true when the departure is at least one hour after landing, on a clock-time basis,
     * and the outbound flight lands on the day it departs. Parse failures and a null date give
     * false.
     */
    private boolean IsReachableFlight(String landing_time, String departure_time, LocalFlight local_flight) {
        // With "kk" hours run 1 to 24. Both times parse onto the same epoch day, so only their
        // clock times are compared.
        SimpleDateFormat timeFormat = new SimpleDateFormat("kk:mm");
        Date landingDate;
        int hours, remainMinutes;
        boolean isDepartureTimeGreater;
        try {
            landingDate = timeFormat.parse(landing_time);
            timeFormat.parse("00:00");
            // at least one hour is needed between landing and the next departure
            landingDate.setHours(landingDate.getHours() + 1);

            // Landing "14:30" becomes 15:30 after the added hour. A 16:00 departure gives
            // +1,800,000 ms (30 minutes, true), and a 15:00 departure gives -30 minutes (false).
            long difference = timeFormat.parse(departure_time).getTime() - landingDate.getTime();
            // Subtracts whole days from the gap, truncating toward zero, so a negative gap stays
            // negative and later fails the non-negative check.
            long mod = difference - (((int) (difference / (1000 * 60 * 60 * 24))) * 24 * 60 * 60 * 1000);
            int diffHours = (int) (mod / (1000 * 60 * 60));
            int minutes = (int) (mod - (1000 * 60 * 60 * diffHours)) / (1000 * 60);

            // Borrows an hour when minutes come out negative while hours are positive, so the pair
            // stays a valid positive hours-and-minutes split.
            if (minutes < 0 && diffHours > 0) {
                diffHours = diffHours - 1;
                minutes = 60 - (-minutes);
            }

            Date gidis_tarihi = ConvertStringToDate(selected_tickets.getFlight().getFlightDate().substring(0, 10));
            Date donus_varis_tarihi =
                    ConvertStringToDate(selected_tickets.getFlight().getLandingDate().substring(0, 10));

            // The dates here belong to the outbound flight: if it lands on a later date than it
            // departs, a same-day return cannot fit, so false is returned.
            isDepartureTimeGreater = donus_varis_tarihi.after(gidis_tarihi);

            hours = diffHours;
            remainMinutes = minutes;
        } catch (Exception e) {
            Log.i("giveTimeDifference", "" + e);
            return false;
        }

        if (isDepartureTimeGreater)
            return false;

        // Both parts must be non-negative; 0 hours 0 minutes counts as reachable, meaning exactly
        // one hour between landing and departure.
        if (hours >= 0 && remainMinutes >= 0) {
            return true;
        }

        return false;
    }

    /**
     * Filters to_list_flight and sets the marker to "D" before checking the result. A non-empty
     * result becomes a new adapter, while an empty one shows the empty layout and a dialog.
     */
    private void SetReturnList(final LocalFlight row) {
        List<LocalFlight> return_list = FilteredReturnList(to_list_flight);
        FlightResultsActivity.which_list_setted = "D";
        if (return_list.size() > 0) {
            // The new adapter's other leg is this adapter's current rows, so the two lists swap
            // roles for the return step.
            list.setAdapter(new LocalFlightRTAdapter
                    (activity, return_list, layout, blue_bar, gray_bar, global_bar,
                            ticket_bar_lay, global, flight, list, selected_tickets, ticket_info, original_return_list, original_flight_list));

        } else {
            RelativeLayout empty_lay = global.findViewById(R.id.empty_list_lay);
            list.setVisibility(View.GONE);
            empty_lay.setVisibility(View.VISIBLE);
            // The negative button only closes the dialog. The neutral button also undoes the
            // outbound choice and resets the filter, restoring the outbound list.
            AlertDialog alert_ticket_back = new AlertDialog.Builder(activity).create();
            alert_ticket_back.setMessage("Seçtiğiniz gidiş uçuşuna uygun dönüş uçuşu bulunamadı. Lütfen farklı bir gidiş uçuşu seçiniz");
            alert_ticket_back.setButton(AlertDialog.BUTTON_NEGATIVE, "Tamam", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });

            alert_ticket_back.setButton(AlertDialog.BUTTON_NEUTRAL, "Yeniden Seç", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    UnSelectTicket(row, layout);
                    ((FlightResultsActivity) activity).InitializeFilter();
                }
            });
            alert_ticket_back.show();
        }
    }

    private boolean isCurrentListHasItem() {
        return ((LocalFlightRTAdapter) list.getAdapter()).GetList().size() < 1;
    }

    /**
     * Appends one inflated row per segment to the sheet's transfer layout. DoClose empties it
     * again, so opening the sheet twice doesn't repeat rows. Then it wires the sheet's choose and
     * close controls and sets the baggage text.
     */
    private void SetAktarma(LocalFlight row, ViewGroup parent, int position, LinearLayout transparent, MenuAnimation aktarma_detay_animation) {

        LinearLayout aktarma_lay = global.findViewById(R.id.aktarma_lay);
        Button choose = global.findViewById(R.id.aktarma_choose);
        for (int i = 0; i < row.getSegments().size(); i++) {
            Segment segment = row.getSegments().get(i);
            LinearLayout aktarma_row = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.aktarma_row, parent, false);
            aktarma_lay.addView(aktarma_row);
            SetAktarmaRow(aktarma_row, segment, position, row, i);
        }
        // Handlers are bound each time the sheet opens, replacing the earlier ones on the same
        // views.
        ClickChooseOnTransferDetailPage(choose, row, position, transparent, aktarma_detay_animation, aktarma_lay);
        SetTransparantAreaListener(transparent, aktarma_detay_animation, aktarma_lay);
        SetTransferDetailBackListener(transparent, aktarma_detay_animation, aktarma_lay);

        TextView textViewBaggage = global.findViewById(R.id.ticket_detail_baggage);
        textViewBaggage.setText(row.getBaggage());
    }

    /**
     * Clears the tint, runs the exit animation, removes the sheet, enables the background again
     * and empties the segment rows, then clears the activity's open-sheet flag.
     */
    private void DoClose(LinearLayout transparent, MenuAnimation aktarma_detay_animation, LinearLayout aktarma_lay) {
        transparent.setBackgroundColor(Color.TRANSPARENT);
        aktarma_detay_animation.AddCloseAnimation();
        aktarma_detay_animation.RemoveViewFromLayout();
        DisableAndEnableBackgroud(global, true);
        aktarma_lay.removeAllViews();
        ((FlightResultsActivity) activity).isBottomMenuOpen = false;
    }

    /**
     * Starts the details request only when both legs are chosen; otherwise it does nothing.
     * Exceptions while starting the task are only logged.
     */
    private void GoToAllocate() {
        if (selected_tickets.getFlight() != null && selected_tickets.getReturnFlight() != null)
            try {
                LocalFlightRTAdapter.GoToAllocate goToAllocate = new LocalFlightRTAdapter.GoToAllocate();
                goToAllocate.execute("");
            } catch (Exception e) {
                Log.v("Hata", "" + e);
            }
    }

    /**
     * Despite its name, this method binds the transparent band; tapping it closes the sheet and
     * enables the action bar again.
     */
    private void SetTransferDetailBackListener(final LinearLayout transparent, final MenuAnimation aktarma_detay_animation
            , final LinearLayout aktarma_lay) {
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
    }

    /**
     * Despite its name, this method binds the sheet's back image; it closes the sheet the same way
     * the band does.
     */
    private void SetTransparantAreaListener(final LinearLayout transparent, final MenuAnimation aktarma_detay_animation
            , final LinearLayout aktarma_lay) {
        final ImageView ok_background = aktarma_detay_animation.getView().findViewById(R.id.transfer_detail_back);
        ok_background.setOnClickListener(new View.OnClickListener() {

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
     * Closes the sheet, then selects the row the same way the row's choose button does.
     */
    private void ClickChooseOnTransferDetailPage(Button choose, final LocalFlight row, final int position
            , final LinearLayout transparent, final MenuAnimation aktarma_detay_animation, final LinearLayout aktarma_lay) {
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoClose(transparent, aktarma_detay_animation, aktarma_lay);
                DisableAndEnableBackgroud(global, true);
                SetActionBarEnabled(true);
                // view_group is the parent from the latest getView call, used here because the
                // choose button runs outside getView.
                MakeRowSelected(view_group, row, getContext(), layout, position);
                FlightId = row.getFlightId();
                GoToAllocate();
            }
        });
    }

    /**
     * Fills one segment row and writes the whole flight's price into the shared price area, so
     * each segment writes the same value there.
     */
    private void SetAktarmaRow(LinearLayout aktarma_row, Segment segment, int position, LocalFlight row, int i) {
        RelativeLayout price_tax_lay = global.findViewById(R.id.price_tax_lay);
        final ImageView future_image = aktarma_row.findViewById(R.id.airway_image);
        final TextView text_future_airway_name = aktarma_row.findViewById(R.id.text_airway_name);
        final TextView text_future_flight_code = aktarma_row.findViewById(R.id.text_flight_code);

        final TextView local_from_airway = aktarma_row.findViewById(R.id.ticket_result_row_from_airway_text);
        final TextView local_from_airway_city = aktarma_row.findViewById(R.id.ticket_result_row_from_airway_city_text);
        final TextView local_from_airport_name = aktarma_row.findViewById(R.id.ticket_result_row_from_airport_code_text);
        final TextView local_from_flight_time = aktarma_row.findViewById(R.id.row_local_from_flight_time);
        final TextView aktarmali_text = aktarma_row.findViewById(R.id.aktarmali_text_text);
        final TextView promosyon_text = aktarma_row.findViewById(R.id.promosyonlu_text);

        final TextView local_to_airway = aktarma_row.findViewById(R.id.ticket_result_row_to_airway_text);
        final TextView local_to_airway_city = aktarma_row.findViewById(R.id.ticket_result_row_to_airway_city_text);
        final TextView local_to_airport_name = aktarma_row.findViewById(R.id.row_to_airport_code_text);
        final TextView local_landing_time = aktarma_row.findViewById(R.id.local_row_landing_time);

        final TextView aktarma_price = price_tax_lay.findViewById(R.id.aktarma_price_text);
        final TextView aktarma_money_type_text = price_tax_lay.findViewById(R.id.aktarma_money_type_text);

        int resource = TicketViewHelper.getImageName(segment.getLogo(), getContext());
        future_image.setImageResource(resource);
        text_future_airway_name.setText(segment.getAirwayName());
        text_future_flight_code.setText(segment.getFlightNumber());

        // A fixed Turkish word meaning "airport" is appended after the airport names.
        local_from_airway.setText(segment.getOriginName() + " Havalimanı");
        local_from_airway_city.setText(segment.getFromCityName().substring(0, getIndexOfPharanthesis(segment.getFromCityName())));
        local_from_airport_name.setText(segment.getOriginCode());
        local_from_flight_time.setText(segment.getDepartureTime().substring(0, 5));

        if (!segment.isPromo())
            promosyon_text.setVisibility(View.INVISIBLE);
        else promosyon_text.setVisibility(View.VISIBLE);

        aktarmali_text.setVisibility(View.GONE);

        local_to_airway.setText(segment.getDestinationName() + " Havalimanı");
        local_to_airway_city.setText(segment.getToCityName().substring(0, getIndexOfPharanthesis(segment.getToCityName())));
        local_to_airport_name.setText(segment.getDestinationCode());
        local_landing_time.setText(segment.getArrivalTime().substring(0, 5));

        // The price shown is the whole flight's price, cut at its dot, not a price per segment.
        aktarma_price.setText(row.getPrice().substring(0, getIndexOfDot(row.getPrice())));

        // Two segments: row 0 shows the layover wait and row 1 the total time. One segment: row 0
        // shows the total. With three segments only row 1 shows the total and the others show
        // neither.
        if (i == 0 && row.getSegments().size() == 2) {
            TextView aktarma_bekleme_time = aktarma_row.findViewById(R.id.ticket_detail_stop_time);
            TicketViewHelper.fromObjectToWaitTime(aktarma_bekleme_time, segment.getStopTimeHours(), segment.getStopTimeMinutes());
        } else if (i == 1 || row.getSegments().size() == 1) {
            TextView ticket_time = aktarma_row.findViewById(R.id.ticket_detail_time);
            final Segment fisrt_segment = row.getSegments().get(0);
            Segment second_segment = row.getSegments().get(row.getSegments().size() - 1);
            TicketViewHelper.fromObjectToTotalTime(ticket_time, TicketViewHelper.giveTimeDifference(fisrt_segment.getDepartureDate().substring(0, 10) + " " +
                    fisrt_segment.getDepartureTime(), second_segment.getArrivalDate().substring(0, 10) + " " + second_segment.getArrivalTime()), row.getSegments().size());
        }
    }

    /**
     * Gives the index of " (" or -1 when absent; callers use it as the end of a substring.
     */
    private int getIndexOfPharanthesis(String arg) {
        return arg.indexOf(" (");
    }

    /**
     * Switches the action bar to return-selection mode: it sets the title, swaps which back icon
     * is visible and binds the selected-back icon to undo the outbound choice.
     */
    private void ChangeActionBarTitleToReturn(final LocalFlight row, Context context, final RelativeLayout layout) {
        ActionBar mActionbar;
        mActionbar = ((FlightResultsActivity) context).getSupportActionBar();
        TextView title = mActionbar.getCustomView().findViewById(R.id.actionbar_title);
        title.setText("Dönüş Biletinizi Seçiniz");
        ImageView back = mActionbar.getCustomView().findViewById(R.id.flight_result_selected_back);
        ImageView back_select = mActionbar.getCustomView().findViewById(R.id.rightmenupage_back);
        back_select.setVisibility(View.GONE);
        back.setVisibility(View.VISIBLE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnSelectTicket(row, layout);
                ((FlightResultsActivity) activity).InitializeFilter();
                RelativeLayout headerLayout = ((FlightResultsActivity) activity).getHeaderView();
                // The header is removed only when it is still attached, so a repeat tap does not
                // try to remove a header that is gone.
                if (headerLayout != null && list.getHeaderViewsCount() > 0) {
                    headerLayout.removeAllViews();
                    list.removeHeaderView(headerLayout);
                    ((FlightResultsActivity) activity).setHeaderView(null);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Restores the action bar for choosing the outbound leg by showing the normal back icon and
     * hiding the selected-back icon.
     */
    private void ChangeActionBarTitleToFlight() {
        ActionBar mActionbar;
        mActionbar = ((FlightResultsActivity) activity).getSupportActionBar();
        TextView title = mActionbar.getCustomView().findViewById(R.id.actionbar_title);
        title.setText("Gidiş Biletinizi Seçiniz");
        ImageView back = mActionbar.getCustomView().findViewById(R.id.flight_result_selected_back);
        ImageView back_select = mActionbar.getCustomView().findViewById(R.id.rightmenupage_back);
        back_select.setVisibility(View.VISIBLE);
        back.setVisibility(View.GONE);
    }

    /**
     * Sets enabled on the group and then walks its children; nested groups recurse and set their
     * own flag first, so every level of the tree changes.
     */
    private static void DisableAndEnableBackgroud(ViewGroup viewGroup, boolean enabled) {
        viewGroup.setEnabled(enabled);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                DisableAndEnableBackgroud((ViewGroup) child, enabled);
                continue;
            }
            child.setEnabled(enabled);
        }
    }

    /**
     * Undoes an outbound choice: it rebuilds the outbound list, hides the panel, moves the bars
     * back into global_bar, clears both legs and resets the title, date and marker. Rows of any
     * other ticket way are ignored.
     */
    public void UnSelectTicket(LocalFlight row, RelativeLayout layout) {
        if (row.getTicketWay().equals("OUT")) {
            SetFlightList();
            layout.setVisibility(View.GONE);
            // The reverse of FlightTicketSelected's move; each bar is detached before being added
            // back so neither has two parents.
            ticket_bar_lay.removeView(blue_bar);
            ticket_bar_lay.removeView(gray_bar);
            global_bar.addView(blue_bar);
            global_bar.addView(gray_bar);
            ticket_bar_lay.setVisibility(View.GONE);
            global_bar.setVisibility(View.VISIBLE);
            selected_tickets.setFlight(null);
            selected_tickets.setReturnFlight(null);
            ChangeActionBarTitleToFlight();
            TextView display_date_on_blue_bar = blue_bar.findViewById(R.id.ticket_list_bar_date);
            display_date_on_blue_bar.setText(ticket_info.getFromDisplayDate());
            FlightResultsActivity.which_list_setted = "G";
            list.setVisibility(View.VISIBLE);
            RelativeLayout headerLayout = ((FlightResultsActivity) activity).getHeaderView();
            if (headerLayout != null) {
                headerLayout.removeAllViews();
                list.removeHeaderView(headerLayout);
                ((FlightResultsActivity) activity).setHeaderView(null);
                // The header is detached and the activity's reference cleared, so the next
                // outbound choice attaches a fresh header.
                notifyDataSetChanged();
            }
            RelativeLayout empty_lay = global.findViewById(R.id.empty_list_lay);
            empty_lay.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the index of the first dot, or -1 when there is none.
     */
    private int getIndexOfDot(String arg) {
        return arg.indexOf(".");
    }

    /**
     * Id of the row chosen last, set just before GoToAllocate. Since posting needs both legs, it
     * is the return row's id when the request is built.
     */
    private String FlightId;

    /**
     * Builds the details request from the search criteria and both chosen legs. Exceptions are
     * only logged, so a partly filled object is still returned, and it is also stored statically
     * on TicketDetailActivity.
     */
    private JSONObject CreateJsonForDetails() {
        JSONObject toAll = new JSONObject();
        ApiRoot root = new ApiRoot();
        try {
            toAll.put("SessionToken", ticket_info.getSessionToken());
            toAll.put("SessionId", ticket_info.getSessionId());
            // Compared with a fixed id: on a match, GidisID carries the outbound product id;
            // otherwise GidisID carries FlightId and IntProductID carries the outbound product id.
            if (FlightId.equals("00000000-0000-0000-0000-000000000000")) {
                toAll.put("GidisID", selected_tickets.getFlight().getProductId());
            } else {
                toAll.put("GidisID", FlightId);
                toAll.put("IntProductID", selected_tickets.getFlight().getProductId());
            }
            toAll.put("DonusID", selected_tickets.getReturnFlight().getProductId());
            toAll.put("From", ticket_info.getFromAirportCode());
            toAll.put("To", ticket_info.getToAirportCode());
            toAll.put("FromCountry", ticket_info.getFromCountryCode());
            toAll.put("ToCountry", ticket_info.getToCountryCode());
            toAll.put("FromDate", ticket_info.getFromDate());
            toAll.put("ToDate", ticket_info.getToDate());
            toAll.put("Adt", ticket_info.getAdult());
            toAll.put("Chd", ticket_info.getChild());
            toAll.put("Inf", ticket_info.getBaby());
            toAll.put("Src", ticket_info.getAged());
            toAll.put("Std", ticket_info.getStudent());
            toAll.put("Mil", 0);
            toAll.put("Cls", ticket_info.getTicketClass());
            toAll.put("DirectFlights", ticket_info.getDirectFlight());
            toAll.put("FlightType", ticket_info.getFlightType());
            toAll.put("IsDomestic", "" + ticket_info.isDomestic());
            toAll.put("DepartureFlightFee", selected_tickets.getFlight().getPrice());
            toAll.put("ArrivalFlightFee", selected_tickets.getReturnFlight().getPrice());
            toAll.put("IsSameAirline", IsSameAirline());
            toAll.put("DepartureFlightServiceFee", selected_tickets.getFlight().getServiceFee());
            // Airline and booking class come from each leg's first segment only, so each leg needs
            // at least one segment.
            toAll.put("DepartureOperatingAirline", selected_tickets.getFlight().getSegments().get(0).getOperatingAirline());
            toAll.put("ArrivalOperatingAirline", selected_tickets.getReturnFlight().getSegments().get(0).getOperatingAirline());
            toAll.put("DepartureBookingClass", selected_tickets.getFlight().getSegments().get(0).getBookingClass());
            toAll.put("ArrivalBookingClass", selected_tickets.getReturnFlight().getSegments().get(0).getBookingClass());
            toAll.put("DepartureBookingClassType", selected_tickets.getFlight().getClassType());
            toAll.put("ArrivalBookingClassType", selected_tickets.getReturnFlight().getClassType());
            toAll.put("OperationSystem", root.getOperationSystem());
            toAll.put("DeviceType", root.getDeviceType());
            toAll.put("IsUpdate", true);

        } catch (Exception e) {
            Log.v("CreateJsonForDetails", "" + e, e);
        }
        // Stored even when building failed partway, so the detail screen sees whatever fields were
        // set.
        TicketDetailActivity.second_redeem_obeject = toAll;
        return toAll;
    }

    /**
     * Sums base fare and taxes over every entry in ShoppingFile.AirBookings and stores both totals
     * in selected_tickets. A JSON error before the setters leaves the earlier values in place.
     */
    private void GetTextBaseFee(JSONObject object) {
        try {
            double baseFare = 0;
            double taxes = 0;
            JSONArray airbookings = object.getJSONObject("ShoppingFile").getJSONArray("AirBookings");
            for (int i = 0; i < airbookings.length(); i++) {
                JSONObject item = airbookings.getJSONObject(i);
                // Two bookings with base fares 100 and 80 and taxes 20 and 15 give a base fare of
                // 180 and taxes of 35.
                baseFare += item.getDouble("BaseFare");
                taxes += item.getDouble("Taxes");
            }
            selected_tickets.setTaxes(taxes);
            selected_tickets.setBaseFare(baseFare);
        } catch (JSONException e) {
            Log.v("Jsondfsw", "" + e);
        }

    }

    /**
     * Sets both legs to the Turkish no-baggage message, then overrides each leg that has a non-"0
     * kg" allowance. Any exception keeps whatever was set before it.
     */
    private void getBaggage(JSONObject allocateObject) {
        try {
            selected_tickets.getFlight().setBaggage("Bagaj Hakkınız yoktur. El Bagajınız ile uçabilirsiniz. Havalimanında bagaj satın alabilirsiniz.");
            selected_tickets.getReturnFlight().setBaggage("Bagaj Hakkınız yoktur. El Bagajınız ile uçabilirsiniz. Havalimanında bagaj satın alabilirsiniz.");

            JSONObject shoppingFile = allocateObject.getJSONObject("ShoppingFile");
            JSONArray airbookings = shoppingFile.getJSONArray("AirBookings");

            // Reads the first item of the first booking; a combined value can hold both legs.
            String baggage = airbookings.getJSONObject(0).getJSONArray("BookingItems").getJSONObject(0).getString("Baggage");
            // "20 kg / 15 kg" splits into "20 kg" for departure and "15 kg" for return. A value
            // split into any count other than two stays whole and is used for departure.
            if (baggage.contains("/")) {
                String[] arr = baggage.split("/");
                if (arr.length == 2) {
                    String departureBaggage = arr[0].trim();
                    String returnBaggage = arr[1].trim();
                    if (!"0 kg".equalsIgnoreCase(returnBaggage)) {
                        selected_tickets.getReturnFlight().setBaggage(returnBaggage);
                    }
                    baggage = departureBaggage;
                }
            }

            if (!"0 kg".equalsIgnoreCase(baggage)) {
                selected_tickets.getFlight().setBaggage(baggage);
            }

            // With a second booking, the return allowance is reset and then taken from that
            // booking instead, replacing any value from the split above.
            if (airbookings.length() > 1) {
                selected_tickets.getReturnFlight().setBaggage("Bagaj Hakkınız yoktur. El Bagajınız ile uçabilirsiniz. Havalimanında bagaj satın alabilirsiniz.");
                String returnBaggage = airbookings.getJSONObject(1).getJSONArray("BookingItems").getJSONObject(0).getString("Baggage");
                if (!"0 kg".equalsIgnoreCase(returnBaggage)) {
                    selected_tickets.getReturnFlight().setBaggage(returnBaggage);
                }
            }

        } catch (Exception e) {
            Log.e("getBaggageInfo", "" + e, e);
        }
    }

    /**
     * The details request runs off the UI thread. A blocking dialog is shown first, then the
     * response is parsed on the UI thread to open the detail screen or show an error.
     */
    private class GoToAllocate extends AsyncTask<String, String, String> {

        ProgressDialog search_dialog;
        /**
         * Endpoint built from the API root, with "GetDetails/GetDetails" appended.
         */
        String URL = new ApiRoot().getApiRoot() + "GetDetails/GetDetails";

        public GoToAllocate() {
            super();
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            search_dialog = new ProgressDialog(activity);
            search_dialog.setMessage("Bilet detaylarına yönlendiriliyorsunuz.\nLütfen bekleyiniz...");
            search_dialog.setCancelable(false);
            search_dialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            // The request JSON is built on the worker thread, so CreateJsonForDetails reads the
            // selection as it stands when the task runs.
            ServiceConnection connect = new ServiceConnection(CreateJsonForDetails(), URL, "Ucakbileti " + ticket_info.getHeader());
            // Starts from the passed value, the empty string from execute(""), so a failed call
            // leaves that in place and later parsing falls to the error path.
            DetailJsonReponse = params[0];
            try {
                DetailJsonReponse = connect.GetServiceResponse();
            } catch (Exception e) {
                Log.v("Json", "" + e);
            }

            return DetailJsonReponse;
        }

        @Override
        protected void onPostExecute(String data) {
            // The dialog is dismissed only while the activity is still alive.
            if (search_dialog != null && !activity.isFinishing()) {
                search_dialog.dismiss();
            }

            // Success path: it stores the allocation response statically, fills fees and baggage
            // into the selection and passes the service fee and HES-code flag to
            // TicketDetailActivity with code 2.
            Runnable serviceFeeSuccess = () -> {
                try {
                    JSONObject json_object = new JSONObject(DetailJsonReponse);
                    Intent intent = new Intent(activity, TicketDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("code", 2);
                    b.putBoolean("ShowRedeem", true);
                    double service_fee = json_object.getDouble("ServiceFee");
                    JSONObject allocateResponse = json_object.getJSONObject("AllocateResponse");
                    PassInfoActivity.AllocateResponse = allocateResponse;
                    // Fees and baggage are written into selected_tickets before the detail
                    // activity starts, so that screen reads them from there.
                    GetTextBaseFee(allocateResponse);
                    getBaggage(allocateResponse);
                    b.putDouble("ServiceFee", service_fee);
                    b.putBoolean("HesCodeRequired", json_object.getBoolean("HesCodeRequired"));

                    intent.putExtras(b);
                    // The results list scrolls back to the top after the detail screen is
                    // launched.
                    activity.startActivity(intent);
                    ((FlightResultsActivity) activity).jumpListViewToTop();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Log.v("Service Fee Error", e1.getMessage(), e1);
                }
            };

            try {
                // The response is parsed once here and checked by TicketViewHelper, with the
                // success runnable handed over to it.
                JSONObject response_object = new JSONObject(DetailJsonReponse);
                TicketViewHelper.checkAndShowErrorOrRun(response_object, serviceFeeSuccess, activity);
            } catch (Exception e) {
                e.printStackTrace();
                Log.v("Service Fee Error", e.getMessage(), e);
                Fabric.getLogger().e("Json", "" + e, e);
                // A response that cannot be parsed, such as an empty string, shows a toast asking
                // the user to search again and closes the results screen.
                Toast.makeText(activity, "Lütfen tekrar arama yapınız.", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }
    }

}

/*
 * Shows round-trip international flight results as list rows, opens a transfer-detail overlay for
 * a chosen row, and sends the chosen flight to a details request. getView fills each row with both
 * legs, the price and the durations, and sets up two buttons. The transfer button slides a
 * MenuAnimation overlay over `global`, fills it with one row per segment, and swaps the action bar
 * to a close icon; closing reverses those steps. Choosing a ticket stores the flight in the static
 * intSelectedTicket and runs the GoToAllocate task. That task posts the request, copies fees and
 * baggage into intSelectedTicket, and starts TicketDetailActivity. The fields
 * aktarma_detay_animation and aktarma_menu are written when a row is bound or the overlay opens,
 * and read later by the overlay and choose handlers.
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

/**
 * Items are round-trip pairs with a departure and a return leg. Several methods cast `activity` to
 * FlightResultsActivity, so the adapter must be hosted by that activity.
 */
public class InterFlightRTAdapter extends ArrayAdapter<InternationalFlight> {

    /**
     * Search criteria: supplies the header dates in transfer rows and most fields of the details
     * request body.
     */
    private TicketCriterias ticket_info;
    private Activity activity;
    /**
     * Action bar title read on each bind before the overlay replaces it; the close icon restores
     * it.
     */
    private String action_bar_old_title = "";
    /**
     * Replaced on every getView call. The click handlers read this field when tapped, so they use
     * the instance built by the most recent bind.
     */
    private MenuAnimation aktarma_detay_animation;
    /**
     * Segment container inside the overlay. It stays null until an overlay has been added to
     * `global` and looked up; segment rows are appended here and cleared when the close animation
     * ends.
     */
    private LinearLayout aktarma_menu;
    /**
     * Root layout that hosts the overlay. Its size sets the overlay's minimum size, and its whole
     * view tree is disabled while the overlay is open.
     */
    private RelativeLayout global;
    /**
     * Static holder for the chosen flight. Taxes and base fare are added after the details
     * response. CreateJsonForDetails reads the flight from here, so setFlight must run before
     * GoToAllocate starts.
     */
    public static IntSelectedTicket intSelectedTicket = new IntSelectedTicket(null, 0, 0);
    /**
     * Written on the background thread by doInBackground, then parsed on the UI thread in
     * onPostExecute and in its runnable.
     */
    private String DetailJsonReponse = "";
    /**
     * Holds the same list handed to ArrayAdapter. setList reassigns only this field, while getItem
     * keeps reading the list given to the constructor.
     */
    private List<InternationalFlight> inter_flights;
    //this is to filter
    private List<InternationalFlight> original_list;

    /**
     * Passes 0 as the layout resource because getView inflates its own row layout. filter_list is
     * kept apart for GetOriginalList.
     */
    public InterFlightRTAdapter(Activity context, List<InternationalFlight> inter_Flights, TicketCriterias ticket_info, RelativeLayout global, List<InternationalFlight> filter_list) {
        super(context, 0, inter_Flights);
        this.inter_flights = inter_Flights;
        this.ticket_info = ticket_info;
        this.activity = context;
        this.global = global;
        this.original_list = filter_list;
    }

    /**
     * Reuses convertView when one is given, otherwise inflates international_row. Every binding
     * and both click listeners are set again on each call, so a recycled row points at this
     * position's flight.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        InternationalFlight currentTicket = getItem(position);

        View listItemView = convertView;
        if (listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.international_row, parent, false);
        }

        // The left half holds both legs' details; the right half holds the price and the choose
        // button.
        LinearLayout left_lay_outer = listItemView
                .findViewById(R.id.int_left_lay);

        LinearLayout right_lay = listItemView
                .findViewById(R.id.int_right_Lay);

        TextView transfer_detail = listItemView
                .findViewById(R.id.int_two_way_transfer_detail);

        ImageView departure_icon = left_lay_outer
                .findViewById(R.id.int_flight_icon);

        TextView departure_airway_code = left_lay_outer
                .findViewById(R.id.int_flight_airway);

        TextView departure_airway_name = left_lay_outer
                .findViewById(R.id.departure_flight_code);

        TextView departure_airport_name = listItemView
                .findViewById(R.id.int_flight_airport_text);

        TextView departure_city = listItemView
                .findViewById(R.id.int_flight_city_text);

        TextView departure_airport_code = listItemView
                .findViewById(R.id.int_flight_airport_code_text);

        TextView departure_time = listItemView
                .findViewById(R.id.int_flight_flight_time_text);

        TextView departure_aktarma_text = listItemView
                .findViewById(R.id.int_flight_aktarmali_text);

        TextView departure_direkt = listItemView
                .findViewById(R.id.departure_direkt);

        TextView departure_promotion = listItemView
                .findViewById(R.id.int_flight_promotion_text);

        TextView departure_dest_airport_name = listItemView
                .findViewById(R.id.int_flight_dest_airport_name_text);

        TextView departure_dest_city = listItemView
                .findViewById(R.id.int_flight_dest_city_name_text);

        TextView departure_dest_airport_code = listItemView
                .findViewById(R.id.int_flight_dest_airport_code_text);

        TextView departure_dest_time = listItemView
                .findViewById(R.id.int_flight_landing_time_text);

        TextView time_text = listItemView
                .findViewById(R.id.ticket_detail_time_departure);

        ImageView return_icon = left_lay_outer
                .findViewById(R.id.int_flight_return_icon);

        TextView return_airway = left_lay_outer
                .findViewById(R.id.int_flight_return_airway_name);

        TextView return_airway_code = left_lay_outer
                .findViewById(R.id.int_flight_return_flight_code);

        TextView return_airport_name = listItemView
                .findViewById(R.id.int_return_first_airport_name_text);

        TextView return_airport_city = listItemView
                .findViewById(R.id.int_return_first_city_name_text);

        TextView return_airport_code = listItemView
                .findViewById(R.id.int_return_first_airport_code);

        TextView return_departure_time = listItemView
                .findViewById(R.id.int_return_flying_time);

        TextView return_aktarma_text = listItemView
                .findViewById(R.id.int_return_aktarmali);

        TextView return_direkt = listItemView
                .findViewById(R.id.int_return_direkt);

        TextView return_promotion = listItemView
                .findViewById(R.id.int_return_promosyonlu);

        TextView time_return_text = listItemView
                .findViewById(R.id.ticket_detail_time_return);

        TextView return_landing_airport = listItemView
                .findViewById(R.id.int_return_second_airport_name);

        TextView return_landing_airport_city_name = listItemView
                .findViewById(R.id.int_return_second_city_name);

        TextView return_landing_airport_code = listItemView
                .findViewById(R.id.int_return_landing_airport_code);

        TextView return_landing_time = listItemView
                .findViewById(R.id.int_return_landing_time);

        TextView total_amount_int = right_lay
                .findViewById(R.id.int_two_way_price);

        Button ticket_choose_button = right_lay
                .findViewById(R.id.int_two_way_ticket_choose);

        // Connectivity is checked at tap time, not at bind time. The lambda captures
        // currentTicket, so the tap selects this row's flight.
        ticket_choose_button.setOnClickListener((View v) -> {
            if (SplashActivity.IsConnectted(activity.getApplicationContext())) {
                TicketChoose(aktarma_detay_animation, currentTicket);
            } else {
                Toast.makeText(
                        activity.getApplicationContext(),
                        "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_LONG)
                        .show();
            }
        });

        //Set Departure Flight Information
        departure_icon.setImageResource(TicketViewHelper.getImageName(currentTicket.getDepartureFlight().getLogo(), getContext()));
        departure_airway_code.setText(currentTicket.getDepartureFlight()
                .getAirwayName());
        departure_airway_name.setText(currentTicket.getDepartureFlight().getFlightCode());
        departure_airport_name.setText(currentTicket.getDepartureFlight()
                .getFromAirPortName());
        departure_city.setText(currentTicket.getDepartureFlight().getFromCity());
        departure_airport_code.setText(currentTicket.getDepartureFlight()
                .getFromAirportCode());
        // Keeps the first five characters as the hour and minute, e.g. "08:30:00" → "08:30". A
        // value shorter than five characters makes substring throw.
        departure_time.setText(currentTicket.getDepartureFlight()
                .getFlightTime().substring(0, 5));
        // Transfer count is segments minus one, e.g. three segments → "2 Aktarma".
        departure_aktarma_text.setText((currentTicket.getDepartureFlight().getSegments().size() - 1) + " Aktarma");
        departure_dest_airport_name.setText(currentTicket.getDepartureFlight()
                .getToAirPortName());
        departure_dest_city.setText(currentTicket.getDepartureFlight().getToCity());
        departure_dest_airport_code.setText(currentTicket.getDepartureFlight()
                .getToAirportCode());
        departure_dest_time.setText(currentTicket.getDepartureFlight()
                .getLandingTime().substring(0, 5));
        //Set Return Flight Information
        return_icon.setImageResource(TicketViewHelper.getImageName(currentTicket.getReturnFlight().getLogo(), getContext()));
        return_airway.setText(currentTicket.getReturnFlight().getAirwayName());
        return_airway_code.setText(currentTicket.getReturnFlight().getFlightCode());
        return_airport_name.setText(currentTicket.getReturnFlight()
                .getFromAirPortName());
        return_airport_city.setText(currentTicket.getReturnFlight()
                .getFromCity());
        return_airport_code.setText(currentTicket.getReturnFlight()
                .getFromAirportCode());
        return_departure_time.setText(currentTicket.getReturnFlight()
                .getFlightTime().substring(0, 5));
        return_aktarma_text.setText((currentTicket.getReturnFlight().getSegments().size() - 1) + " Aktarma");
        return_landing_airport.setText(currentTicket.getReturnFlight()
                .getToAirPortName());
        return_landing_airport_city_name.setText(currentTicket.getReturnFlight().getToCity());
        return_landing_airport_code.setText(currentTicket.getReturnFlight()
                .getToAirportCode());
        return_landing_time.setText(currentTicket.getReturnFlight()
                .getLandingTime().substring(0, 5));
        //Promosyon
        departure_promotion.setVisibility(currentTicket.getDepartureFlight().isPromotion() ? View.VISIBLE : View.INVISIBLE);
        //Segment chooser
        if (currentTicket.getDepartureFlight().isDirect()) {
            // A direct departure shows the "direct" label and hides both the transfer count and
            // the transfer-detail button.
            departure_aktarma_text.setVisibility(View.GONE);
            departure_direkt.setVisibility(View.VISIBLE);
            // The return-leg branch below can show this button again, so it appears when either
            // leg has transfers.
            transfer_detail.setVisibility(View.GONE);
        } else {
            transfer_detail.setVisibility(View.VISIBLE);
            departure_aktarma_text.setVisibility(View.VISIBLE);
            departure_direkt.setVisibility(View.GONE);
        }
        //Promosyon
        return_promotion.setVisibility(currentTicket.getReturnFlight().isPromotion() ? View.VISIBLE : View.INVISIBLE);
        //Segment chooser
        if (currentTicket.getReturnFlight().isDirect()) {
            // A direct return leaves transfer_detail as the departure branch set it.
            return_aktarma_text.setVisibility(View.GONE);
            return_direkt.setVisibility(View.VISIBLE);
        } else {
            return_aktarma_text.setVisibility(View.VISIBLE);
            return_direkt.setVisibility(View.GONE);
            // Shown whenever the return leg has transfers, even if the departure leg is direct.
            transfer_detail.setVisibility(View.VISIBLE);
        }

        // Captured before the overlay changes the title, so the close icon can put this text back.
        action_bar_old_title = GetActionBarOldTitle();
        // Built with the slide-down and slide-up animations and the int_aktarma_dialog layout. It
        // is replaced on each bind, and the handlers below read the field, not a local copy.
        aktarma_detay_animation = new MenuAnimation(global, R.anim.up_to_bottom, R.anim.bottom_to_up, R.layout.int_aktarma_dialog, activity);

        transfer_detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Minimum sizes make the overlay cover `global`. The background is disabled before
                // AddViewToLayout, so the overlay added afterwards is left out of the recursive
                // disable.
                aktarma_detay_animation.AddOpenAnimation();
                aktarma_detay_animation.getView().setMinimumWidth(global.getWidth());
                aktarma_detay_animation.getView().setMinimumHeight(global.getHeight());
                DisableAndEnableBackgroud(global, false);
                aktarma_detay_animation.AddViewToLayout();
                // Looked up only after the overlay layout has been added, since SetAktarma appends
                // segment rows to it.
                aktarma_menu = global.findViewById(R.id.int_aktarma_lay);
                ((FlightResultsActivity) activity).isBottomMenuOpen = true;
                // Segment rows are filled when the animation starts, so the overlay slides in
                // already populated. The action bar is switched when the animation ends.
                aktarma_detay_animation.getView().getAnimation().setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // position is passed on as row_id. parent is used only as the
                        // layout-params parent when segment rows are inflated.
                        SetAktarma(currentTicket, parent, position);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removes the finished open animation from the overlay view.
                        aktarma_detay_animation.getView().clearAnimation();
                        SetActionBarForTransferDetails(aktarma_detay_animation, aktarma_menu, action_bar_old_title);

                    }
                });
            }
        });

        // Cuts the price at the first dot, e.g. "1234.50" → "1234". A price with no dot gives an
        // end index of -1, and substring throws.
        String price_value = currentTicket.getDepartureFlight().getPrice()
                .substring(
                        0,
                        getIndexOfDot(currentTicket.getDepartureFlight()
                                .getPrice()));

        total_amount_int.setText(price_value);

        // Shrinks the text to 14sp for more than 4 characters, e.g. "12345", else sets 18sp.
        SetPriceSize(price_value, total_amount_int);
        // Row backgrounds alternate by position: even rows use #D1D1D1 and odd rows #EBEBEB.
        switch (position % 2) {
            case 0:
                left_lay_outer.setBackgroundColor(Color.parseColor("#D1D1D1"));
                right_lay.setBackgroundColor(Color.parseColor("#D1D1D1"));
                break;
            case 1:
                left_lay_outer.setBackgroundColor(Color.parseColor("#EBEBEB"));
                right_lay.setBackgroundColor(Color.parseColor("#EBEBEB"));
                break;
        }

        // Expects "H:M" text, e.g. "05:40" → hour 5, minute 40, passed to getTimeAsSentence with a
        // leading 0. Any other shape skips the update and leaves time_text as a recycled view had
        // it. A non-numeric part makes parseInt throw.
        String flight_duration = currentTicket.getDepartureFlight()
                .getFlightDuration();
        String[] hourAndMinutes = flight_duration.split(":");

        if (hourAndMinutes.length == 2) {
            int hour = Integer.parseInt(hourAndMinutes[0]);
            int minute = Integer.parseInt(hourAndMinutes[1]);
            String sentence = TicketViewHelper.getTimeAsSentence(0, hour, minute);
            TicketViewHelper.fromObjectToTotalTime(time_text, sentence,
                    currentTicket.getDepartureFlight().getSegments().size());
        }
        // Same parsing as the departure duration, written to the return time view together with
        // the return leg's segment count.
        String return_flight_duration = currentTicket.getReturnFlight().getFlightDuration();

        String[] return_hourAndMinutes = return_flight_duration.split(":");
        if (return_hourAndMinutes.length == 2) {
            int hour = Integer.parseInt(return_hourAndMinutes[0]);
            int minute = Integer.parseInt(return_hourAndMinutes[1]);
            String sentence = TicketViewHelper.getTimeAsSentence(0, hour, minute);
            TicketViewHelper.fromObjectToTotalTime(time_return_text, sentence,
                    currentTicket.getReturnFlight().getSegments().size());
        }


        return listItemView;
    }

    /**
     * Hides the back arrow, filter icon and filter text, titles the bar "Aktarma Detayları", and
     * shows the close icon. The close handler captures old_title and the overlay's views so it can
     * undo these changes.
     */
    private void SetActionBarForTransferDetails(final MenuAnimation animation, final LinearLayout aktarma_row_lay, String old_title) {
        ActionBar action = ((FlightResultsActivity) activity).getSupportActionBar();
        final TextView title = action.getCustomView().findViewById(
                R.id.actionbar_title);

        final ImageView back = action.getCustomView().findViewById(
                R.id.rightmenupage_back);

        final ImageView filter = action.getCustomView().findViewById(
                R.id.filter_icon);

        title.setText("Aktarma Detayları");
        final TextView filter_text = action.getCustomView().findViewById(
                R.id.filter_text);

        back.setVisibility(View.GONE);
        filter.setVisibility(View.GONE);
        filter_text.setVisibility(View.GONE);

        final ImageView close = action.getCustomView().findViewById(
                R.id.filter_close_icon);
        close.setVisibility(View.VISIBLE);

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing closes the overlay and restores the bar in one step.
                // ClickChooseOnTransferDetailPage triggers this same handler through performClick.
                SetOldActionBar(old_title, animation, title, aktarma_row_lay, close, back, filter, filter_text);
            }
        });
    }

    /**
     * Reverses SetActionBarForTransferDetails after starting the overlay close.
     */
    private void SetOldActionBar(String old_title, MenuAnimation animation, TextView title,
                                 LinearLayout aktarma_row_lay, ImageView close, ImageView back,
                                 ImageView filter, TextView filter_text) {
        DoClose(animation, aktarma_row_lay);
        title.setText(old_title);
        close.setVisibility(View.GONE);

        back.setVisibility(View.VISIBLE);
        filter.setVisibility(View.VISIBLE);
        filter_text.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the close animation and removes the overlay. The rows are cleared only when the
     * animation ends, so they stay visible while sliding out. The background is enabled again and
     * the open flag cleared right away, without waiting for the animation.
     */
    private void DoClose(MenuAnimation animation, final LinearLayout aktarma_lay) {

        animation.AddCloseAnimation();
        animation.RemoveViewFromLayout();

        animation.getView().getAnimation().setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // aktarma_lay is null when a ticket is chosen from a row before any overlay has
                // been opened, because TicketChoose passes the aktarma_menu field.
                if (aktarma_lay != null)
                    aktarma_lay.removeAllViews();
            }
        });

        // Enables `global` and every nested child again, undoing the disable done on open.
        DisableAndEnableBackgroud(global, true);
        ((FlightResultsActivity) activity).isBottomMenuOpen = false;
    }

    /**
     * Reads the current text of the custom action bar's actionbar_title view. Requires the custom
     * view to be set on the FlightResultsActivity action bar.
     */
    private String GetActionBarOldTitle() {
        ActionBar action = ((FlightResultsActivity) activity).getSupportActionBar();
        TextView title = action.getCustomView().findViewById(
                R.id.actionbar_title);
        return title.getText().toString();
    }

    /**
     * setTextSize takes the value in sp, so these are 14sp and 18sp.
     */
    private void SetPriceSize(String digits, TextView amout_view) {
        if (digits.length() > 4) {
            amout_view.setTextSize(14);
        } else {
            amout_view.setTextSize(18);
        }
    }

    /**
     * A nonzero `exist` loads the departure leg's airline logo. Zero uses the ucak_tek_yon
     * drawable.
     */
    private void SetImageIfExist(int exist, ImageView img, InternationalFlight flight) {
        if (exist != 0) {
            img.setImageResource(TicketViewHelper.getImageName(flight.getDepartureFlight().getLogo(), getContext()));
        } else {
            img.setImageResource(R.drawable.ucak_tek_yon);
        }
    }

    /**
     * Returns the filter_list reference given to the constructor, separate from the displayed
     * list.
     */
    public List<InternationalFlight> GetOriginalList() {
        return original_list;
    }

    /**
     * Departure rows are added before return rows, so the overlay lists the outbound segments
     * first. Price and choose button are looked up in `global` because they belong to the overlay,
     * not to the row.
     */
    private void SetAktarma(InternationalFlight flight, ViewGroup parent, int row_id) {

        TextView price_text = global.findViewById(R.id.int_aktarma_total_price);
        Button choose_button = global.findViewById(R.id.int_aktarma_choose);

        //Gidis
        SetDepartureTransfers(flight, parent, row_id, flight.getDepartureFlight().getSegments().size());
        //Donus
        SetArrivalTransfers(flight, parent, row_id, flight.getReturnFlight().getSegments().size());
        //Fill price
        String total_price = flight.getPrice().substring(0, getIndexOfDot(flight.getPrice()));
        // The total uses flight.getPrice(), whereas the list row uses the departure leg's price.
        // It is cut at the first dot the same way.
        price_text.setText(
                total_price);
        SetPriceSize(total_price, price_text);
        //Aktarma secim si
        ClickChooseOnTransferDetailPage(choose_button, flight);
    }

    /**
     * Only this half checks connectivity. When offline it shows a toast and adds no departure
     * rows, but SetAktarma still calls SetArrivalTransfers afterwards.
     */
    private void SetDepartureTransfers(InternationalFlight flight, ViewGroup parent, int row_id, int total_size) {
        if (SplashActivity.IsConnectted(activity.getApplicationContext())) {
            for (int i = 0; i < flight.getDepartureFlight().getSegments().size(); i++) {
                IntSegment segment = flight.getDepartureFlight().getSegments().get(i);
                // Inflated against parent only for layout params (attach false), then added to
                // aktarma_menu by hand.
                LinearLayout aktarma_row = (LinearLayout) LayoutInflater.from(activity).inflate(
                        R.layout.international_aktarma, parent, false);
                aktarma_menu.addView(aktarma_row);
                // Passes the segment index and the leg's segment count so SetAktarmaRow can tell
                // the first and the last row apart.
                SetAktarmaRow(aktarma_row, segment, row_id, flight, i, total_size, "Gidiş");
            }
        } else {
            Toast.makeText(
                    activity.getApplicationContext(),
                    "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Mirror of SetDepartureTransfers for the return leg, without the connectivity check. Rows are
     * labelled "Dönüş".
     */
    private void SetArrivalTransfers(InternationalFlight flight, ViewGroup parent, int row_id, int total_size) {
        for (int i = 0; i < flight.getReturnFlight().getSegments().size(); i++) {
            IntSegment segment = flight.getReturnFlight().getSegments().get(i);
            LinearLayout aktarma_row = (LinearLayout) LayoutInflater.from(activity).inflate(
                    R.layout.international_aktarma, parent, false);
            aktarma_menu.addView(aktarma_row);
            SetAktarmaRow(aktarma_row, segment, row_id, flight, i, total_size, "Dönüş");
        }
    }

    private void ClickChooseOnTransferDetailPage(Button choose, InternationalFlight flight) {
        // The choose button inside the overlay closes the overlay and action bar state before
        // selecting the flight captured when the overlay was filled.
        choose.setOnClickListener((View v) -> {
            if (SplashActivity.IsConnectted(activity.getApplicationContext())) {
                // The close icon puts back the title, back arrow and filter that the overlay hid.
                ((FlightResultsActivity) activity).getSupportActionBar().getCustomView().findViewById(R.id.filter_close_icon).performClick();
                // TicketChoose calls DoClose again on the same overlay after the close icon's
                // handler has run.
                TicketChoose(aktarma_detay_animation, flight);
            } else {
                Toast.makeText(
                        activity.getApplicationContext(),
                        "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_LONG)
                        .show();
            }
        });
    }

    /**
     * count is the segment's index within its leg and max is that leg's segment count. The label
     * "Gidiş" or anything else selects the departure or return leg for dates and durations.
     */
    private void SetAktarmaRow(LinearLayout aktarma_row, IntSegment segment, int row_id, InternationalFlight flight,
                               int count,
                               final int max,
                               String gidis_dönüş) {

        RelativeLayout price_layout = global.findViewById(R.id.int_aktarma_price_lay);

        RelativeLayout aktarma_row_inner_header = aktarma_row.findViewById(R.id.int_aktarma_row_inner_header);

        RelativeLayout total_flight_duration_layout = aktarma_row.findViewById(R.id.int_aktarma_total_flight_duration_lay);

        ImageView aktarma_flight_icon = aktarma_row.findViewById(R.id.int_aktarma_flight_icon);

        TextView aktarma_flight_airway = aktarma_row.findViewById(R.id.int_aktarma_flight_airway);

        TextView aktarma_flight_code = aktarma_row.findViewById(R.id.int_aktarma_flight_code);

        TextView aktarma_row_header = aktarma_row.findViewById(R.id.int_aktarma_row_header);

        TextView aktarma_departure_airport_name = aktarma_row.findViewById(R.id.int_aktarma_departure_airport);

        TextView aktarma_arrival_airport = aktarma_row.findViewById(R.id.int_aktarma_arrival_airport_name);

        TextView aktarma_departure_time = aktarma_row.findViewById(R.id.int_aktarma_flight_time);

        TextView aktarma_arrival_time = aktarma_row.findViewById(R.id.int_aktarma_landing_time_text);

        TextView aktarma_total_flight_text = aktarma_row.findViewById(R.id.int_aktarma_total_flight_text);

        // The airline code picks the logo through TicketViewHelper.getImageName.
        aktarma_flight_icon.setImageResource(TicketViewHelper.getImageName(segment.getAirlineCode(), getContext()));
        aktarma_flight_airway.setText(segment.getAirlineName());
        aktarma_flight_code.setText(segment.getFlightNumber());
        // Drops the final character and appends " Havalimanı)", e.g. "X (Y)" → "X (Y Havalimanı)".
        // An empty value makes substring throw.
        aktarma_departure_airport_name.setText(
                segment.getAktarma_Departure_Airport_City().substring(0, segment.getAktarma_Departure_Airport_City().length() - 1) + " Havalimanı)");
        aktarma_arrival_airport.setText(
                segment.getAktarma_Arrival_Airport_City().substring(0, segment.getAktarma_Arrival_Airport_City().length() - 1) + " Havalimanı)");
        // First five characters, as elsewhere. The departure value is reused below as the next
        // segment's start time when the layover is computed.
        String aktarma_departure_date = segment.getDepartureTime().substring(0, 5);
        String aktarma_arrival_date = segment.getArrivalTime().substring(0, 5);
        aktarma_departure_time.setText(aktarma_departure_date);
        aktarma_arrival_time.setText(aktarma_arrival_date);

        // The first segment of a leg is headed with the leg name and the search's display date for
        // that direction.
        if (count == 0) {
            if (gidis_dönüş.equals("Gidiş"))
                aktarma_row_header.setText(gidis_dönüş +
                        " " + ticket_info.getFromDisplayDate());
            else
                aktarma_row_header.setText(gidis_dönüş +
                        " " + ticket_info.getToDisplayDate());

        } else {
            // Later segments show the layover: from the previous segment's arrival date and time
            // to this segment's departure date and time.
            String prev_segment_date;
            String prev_segment_time;
            String next_segment_date;
            if (gidis_dönüş.equals("Gidiş")) {

                // Dates keep their first ten characters and times their first five, then are
                // joined as "date time" for giveTimeDifference.
                prev_segment_date = flight.getDepartureFlight()
                        .getSegments().get(count - 1)
                        .getArrivalDate().substring(0, 10);

                prev_segment_time = flight.getDepartureFlight()
                        .getSegments().get(count - 1)
                        .getArrivalTime().substring(0, 5);

                next_segment_date = flight.getDepartureFlight()
                        .getSegments().get(count).getDepartureDate()
                        .substring(0, 10);

            } else {

                prev_segment_date = flight.getReturnFlight()
                        .getSegments().get(count - 1)
                        .getArrivalDate().substring(0, 10);

                prev_segment_time = flight.getReturnFlight()
                        .getSegments().get(count - 1)
                        .getArrivalTime().substring(0, 5);

                next_segment_date = flight.getReturnFlight()
                        .getSegments().get(count).getDepartureDate()
                        .substring(0, 10);

            }

            // Layover headers get a white background, which sets them apart from the first
            // segment's header.
            aktarma_row_inner_header.setBackgroundColor(Color.WHITE);
            String result = TicketViewHelper.giveTimeDifference(prev_segment_date + " " + prev_segment_time, next_segment_date + " " + aktarma_departure_date);
            aktarma_row_header.setText("Aktarma süresi: " + result);
        }
        // Only the last segment of a leg shows the total duration. Rows are freshly inflated, so
        // earlier rows keep the layout's default visibility.
        if (count == max - 1) {
            String result = "";
            if (gidis_dönüş.equals("Gidiş"))
                result = flight.getDepartureFlight()
                        .getFlightDuration();
            else
                result = flight.getReturnFlight()
                        .getFlightDuration();
            total_flight_duration_layout.setVisibility(View.VISIBLE);
            // Slices fixed positions: hours are characters 0–1 and minutes start at index 3, e.g.
            // "05:40" → "05 saat 40 dakika". Shorter values make substring throw.
            aktarma_total_flight_text.setText("Toplam uçuş süresi: " + result.substring(0, 2) + " saat " + result.substring(3, result.length()) + " dakika");
        }
    }


    /**
     * Used by both the row button and the overlay button. When online it closes the overlay,
     * stores the flight and starts the request. When offline it only shows a toast, and nothing is
     * stored.
     */
    private void TicketChoose(MenuAnimation animation, InternationalFlight saved_ticket) {
        if (SplashActivity.IsConnectted(activity.getApplicationContext())) {
            // The animation passed in is the field from the latest bind, and aktarma_menu may
            // still be null if no overlay was opened.
            DoClose(animation, aktarma_menu);
            DisableAndEnableBackgroud(global, true);
            // Must run before GoToAllocate, because CreateJsonForDetails reads the flight back
            // from intSelectedTicket.
            intSelectedTicket.setFlight(saved_ticket);
            GoToAllocate();
        } else {
            Toast.makeText(
                    activity.getApplicationContext(),
                    "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Converts dp to pixels by the display density and truncates, e.g. 10dp at density 2.625 → 26.
     */
    private int GiveDpValue(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    /**
     * Sets the group's own enabled state, then recurses into child groups and sets plain children
     * directly, so every view in the tree gets the same state.
     */
    private static void DisableAndEnableBackgroud(ViewGroup layout,
                                                  boolean status) {
        layout.setEnabled(status);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ViewGroup) {
                DisableAndEnableBackgroud((ViewGroup) child, status);
            } else {
                child.setEnabled(status);
            }
        }
    }

    /**
     * Returns -1 when the price has no dot.
     */
    private int getIndexOfDot(String price) {
        return price.indexOf(".");
    }

    public List<InternationalFlight> GetList() {
        return inter_flights;
    }

    /**
     * Replaces only the field returned by GetList; the adapter's displayed items are unchanged.
     */
    public void setList(List<InternationalFlight> list) {
        this.inter_flights = list;
    }

    private void GoToAllocate() {
        try {
            // The empty string becomes params[0], which seeds DetailJsonReponse before the network
            // call.
            new GoToAllocate().execute("");
        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }

    /**
     * Builds the GetDetails request from the search criteria and intSelectedTicket. All puts share
     * one try, so an exception part way leaves the later keys out, yet the partial object is still
     * stored and returned.
     */
    private JSONObject CreateJsonForDetails() {
        JSONObject get_details = new JSONObject();
        ApiRoot root = new ApiRoot();
        try {
            // The device id comes from GlobalApplication, so the application context must be that
            // class.
            get_details.put("DeviceId", ((GlobalApplication) getContext().getApplicationContext()).getDevice().getDeviceId());
            get_details.put("SessionToken", ticket_info.getSessionToken());
            get_details.put("SessionId", ticket_info.getSessionId());
            // Both leg ids are read from intSelectedTicket, so a flight must have been set there
            // first.
            get_details.put("GidisID", intSelectedTicket.getFlight().getDepartureFlight().getFlightId());
            get_details.put("DonusID", intSelectedTicket.getFlight().getReturnFlight().getFlightId());
            get_details.put("From", ticket_info.getFromAirportCode());
            get_details.put("To", ticket_info.getToAirportCode());
            get_details.put("FromCountry", ticket_info.getFromCountryCode());
            get_details.put("ToCountry", ticket_info.getToCountryCode());
            get_details.put("FromDate", ticket_info.getFromDate());
            get_details.put("ToDate", ticket_info.getToDate());
            get_details.put("Adt", ticket_info.getAdult());
            get_details.put("Chd", ticket_info.getChild());
            get_details.put("Inf", ticket_info.getBaby());
            get_details.put("Src", ticket_info.getAged());
            get_details.put("Std", ticket_info.getStudent());
            // Mil and IsDomestic are sent as the constant 0 for this international round-trip
            // flow.
            get_details.put("Mil", 0);
            get_details.put("Cls", ConvertTicketClassToEnglish(ticket_info.getTicketClass()));
            get_details.put("DirectFlights", ticket_info.getDirectFlight());
            get_details.put("FlightType", ticket_info.getFlightType());
            get_details.put("IsDomestic", 0);
            get_details.put("IntProductID", intSelectedTicket.getFlight().getProductId());
            // The whole ticket price is sent as the departure fee, and the arrival fee is left
            // empty.
            get_details.put("DepartureFlightFee", intSelectedTicket.getFlight().getPrice());
            get_details.put("ArrivalFlightFee", "");
            get_details.put("IsSameAirline", "");
            // Taken from the departure leg's first segment. An empty segment list throws here, and
            // the remaining keys are skipped.
            IntSegment first_segment = intSelectedTicket.getFlight().getDepartureFlight().getSegments().get(0);
            get_details.put("MarketingAirline", first_segment.getMarketingAirline());
            get_details.put("DepartureFlightServiceFee", "");
            get_details.put("DepartureOperatingAirline", first_segment.getAirlineCode());
            // The return leg's operating airline is taken from its first segment as well.
            get_details.put("ArrivalOperatingAirline", intSelectedTicket.getFlight().getReturnFlight().getSegments().get(0).getAirlineCode());
            get_details.put("DepartureBookingClass", intSelectedTicket.getFlight().getDepartureBookingClass());
            get_details.put("ArrivalBookingClass", intSelectedTicket.getFlight().getArrivalBookingClass());
            get_details.put("DepartureBookingClassType", intSelectedTicket.getFlight().getClassType());
            // Both booking class types use the same getClassType value.
            get_details.put("ArrivalBookingClassType", intSelectedTicket.getFlight().getClassType());
            get_details.put("Redeem", "");
            get_details.put("OperationSystem", root.getOperationSystem());
            get_details.put("DeviceType", root.getDeviceType());
            // IsUpdate is always sent as true.
            get_details.put("IsUpdate", true);
        } catch (Exception ex) {
            // Failures are only logged; the request proceeds with whatever keys were added.
            Log.v("CreateJsonForDetails", "" + ex, ex);
        }
        // Stored statically before returning, so TicketDetailActivity can reuse the same request
        // body.
        TicketDetailActivity.second_redeem_obeject = get_details;
        return get_details;

    }

    /**
     * Only the exact string "Ekonomi" is translated; every other class name passes through
     * unchanged.
     */
    private String ConvertTicketClassToEnglish(String ticketClass) {
        if (ticketClass.equals("Ekonomi"))
            return "Economy";
        else
            return ticketClass;
    }

    /**
     * Shows a blocking dialog on the UI thread, posts the request on a worker thread, and then
     * parses the result and navigates back on the UI thread.
     */
    private class GoToAllocate extends AsyncTask<String, String, String> {
        ProgressDialog search_dialog;
        /**
         * The endpoint is built from ApiRoot when the task object is created.
         */
        String URL = new ApiRoot().getApiRoot() + "GetDetails/GetDetails";

        @Override
        protected void onPreExecute() {
            search_dialog = new ProgressDialog(activity);
            search_dialog.setMessage("Bilet detaylarına yönlendiriliyorsunuz.\nLütfen bekleyiniz...");
            // Not cancelable, so the user cannot dismiss the dialog while the request runs.
            search_dialog.setCancelable(false);
            search_dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The request body is built here on the worker thread, which also stores it in
            // TicketDetailActivity.
            ServiceConnection connection = new ServiceConnection(CreateJsonForDetails(), URL, "Ucakbileti " + ticket_info.getHeader());
            // Seeding with params[0] ("") means a failed call leaves an empty string behind.
            // Parsing it later throws and takes the error path in onPostExecute.
            DetailJsonReponse = params[0];
            try {
                DetailJsonReponse = connection.GetServiceResponse();
            } catch (Exception ex) {
                Log.v("Json", "" + ex);
            }
            return DetailJsonReponse;

        }

        @Override
        protected void onPostExecute(String result) {
            search_dialog.dismiss();
            // Holds the success steps. It is handed to TicketViewHelper.checkAndShowErrorOrRun
            // together with the parsed response.
            Runnable next_page = new Runnable() {

                @Override
                public void run() {

                    try {
                        JSONObject get_details_response = new JSONObject(
                                DetailJsonReponse);
                        Intent go_to_details = new Intent(activity, TicketDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // Extras read by TicketDetailActivity: code 4, ShowRedeem true, the
                        // service fee and the HesCodeRequired flag.
                        bundle.putInt("code", 4);
                        bundle.putBoolean("ShowRedeem", true);

                        // A missing ServiceFee, AllocateResponse or HesCodeRequired key throws
                        // JSONException. The handler only logs it, and no screen is started.
                        double serviceFee = get_details_response
                                .getDouble("ServiceFee");
                        // going to Pass Info
                        JSONObject api_response_obeject = get_details_response
                                .getJSONObject("AllocateResponse");
                        // Static hand-off of the allocate response to PassInfoActivity.
                        PassInfoActivity.AllocateResponse = api_response_obeject;

                        // Fees and baggage are written into intSelectedTicket before
                        // startActivity, so the next screen reads them already filled.
                        GetTextBaseFee(api_response_obeject);

                        // Baggage

                        getBaggageInfo(api_response_obeject);

                        bundle.putDouble("ServiceFee", serviceFee);
                        bundle.putBoolean("HesCodeRequired", get_details_response
                                .getBoolean("HesCodeRequired"));
                        go_to_details.putExtras(bundle);
                        activity.startActivity(go_to_details);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.v("Change Activity error", "" + e, e);
                    }
                }
            };
            // The response is parsed a second time for the error check. Any failure here shows a
            // toast, logs to Fabric, and finishes the activity.
            try {
                JSONObject json = new JSONObject(
                        DetailJsonReponse);
                TicketViewHelper.checkAndShowErrorOrRun(json, next_page, activity);
            } catch (Exception e) {
                e.printStackTrace();
                Log.v("Change Activity error", "" + e, e);
                Fabric.getLogger().e("Json", "" + e, e);
                Toast.makeText(activity, "Lütfen tekrar arama yapınız.", Toast.LENGTH_SHORT).show();
                activity.finish();
            }

        }

    }

    /**
     * Sums BaseFare and Taxes over every AirBookings entry, e.g. bases 100 and 80 with taxes 20
     * and 15 → 180 and 35. A missing key skips both setters, so values from an earlier selection
     * stay.
     */
    private void GetTextBaseFee(JSONObject api_response_obeject) {
        try {
            JSONArray jsonarray = api_response_obeject
                    .getJSONObject("ShoppingFile").getJSONArray(
                            "AirBookings");
            double total_tax = 0;
            double total_base_fare = 0;
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                double base_fare = jsonobject.getDouble("BaseFare");
                total_base_fare += base_fare;
                double tax = jsonobject.getDouble("Taxes");
                total_tax += tax;

            }
            intSelectedTicket.setTaxes(total_tax);
            intSelectedTicket.setBaseFare(total_base_fare);
        } catch (JSONException ex) {
            Log.v("Jsondfsw", ex + "");
        }


    }

    /**
     * Both legs are first set to the no-baggage message. Values are then taken from the first item
     * of the booking entries. A "0 kg" value, matched without regard to case, keeps that message.
     * Any exception leaves whatever was set before it.
     */
    private void getBaggageInfo(JSONObject api_response_obeject) {
        try {
            intSelectedTicket.getFlight().getDepartureFlight().setBaggage("Bagaj Hakkınız yoktur. El Bagajınız ile uçabilirsiniz. Havalimanında bagaj satın alabilirsiniz.");
            intSelectedTicket.getFlight().getReturnFlight().setBaggage("Bagaj Hakkınız yoktur. El Bagajınız ile uçabilirsiniz. Havalimanında bagaj satın alabilirsiniz.");
            String gidis_baggage;
            String donus_baggage;

            JSONArray jsonarray = api_response_obeject
                    .getJSONObject("ShoppingFile").getJSONArray("AirBookings");

            // Reads the first booking's first booking item, which may hold both legs as "out /
            // back".
            gidis_baggage = jsonarray
                    .getJSONObject(0)
                    .getJSONArray("BookingItems")
                    .getJSONObject(0)
                    .getString("Baggage");

            // A single slash splits into two legs, e.g. "20 kg / 30 kg" → departure "20 kg",
            // return "30 kg". With more than one slash the full string stays as the departure
            // value.
            if (gidis_baggage.contains("/")) {
                String[] gidis_donus = gidis_baggage.split("/");
                if (gidis_donus.length == 2) {
                    gidis_baggage = gidis_donus[0].trim();
                    donus_baggage = gidis_donus[1].trim();
                    if (!"0 kg".equalsIgnoreCase(donus_baggage)) {
                        intSelectedTicket.getFlight().getReturnFlight().setBaggage(donus_baggage);
                    }
                }
            }

            if (!"0 kg".equalsIgnoreCase(gidis_baggage)) {
                intSelectedTicket.getFlight().getDepartureFlight().setBaggage(gidis_baggage);
            }

            // A second booking entry supplies the return baggage instead. The return leg is reset
            // to the default first, which discards any value taken from the split above.
            if (jsonarray.length() > 1) {
                intSelectedTicket.getFlight().getReturnFlight().setBaggage("Bagaj Hakkınız yoktur. El Bagajınız ile uçabilirsiniz. Havalimanında bagaj satın alabilirsiniz.");
                donus_baggage = jsonarray
                        .getJSONObject(1)
                        .getJSONArray("BookingItems")
                        .getJSONObject(0).getString("Baggage");
                if (!"0 kg".equalsIgnoreCase(donus_baggage)) {
                    intSelectedTicket.getFlight().getReturnFlight().setBaggage(donus_baggage);
                }

            }


        } catch (Exception ex) {
            // Logged only, and the baggage texts keep whatever was set before the failure.
            Log.e("getBaggageInfo", "" + ex, ex);
        }

    }
}

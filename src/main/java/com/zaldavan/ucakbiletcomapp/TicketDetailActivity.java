package com.zaldavan.ucakbiletcomapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zaldavan.helper.ApiRoot;
import com.zaldavan.helper.Flight;
import com.zaldavan.helper.IntSegment;
import com.zaldavan.helper.IntSelectedTicket;
import com.zaldavan.helper.InterFlightOWAdapter;
import com.zaldavan.helper.InterFlightRTAdapter;
import com.zaldavan.helper.InternationalFlight;
import com.zaldavan.helper.LocalFlight;
import com.zaldavan.helper.MenuAnimation;
import com.zaldavan.helper.Segment;
import com.zaldavan.helper.SelectedLocalTickets;
import com.zaldavan.helper.ServiceConnection;
import com.zaldavan.helper.SoldTickets;
import com.zaldavan.helper.TicketCriterias;
import com.zaldavan.helper.TicketViewHelper;

import io.fabric.sdk.android.Fabric;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps its state in instance fields that the helper methods and the inner AsyncTasks share.
 * Several fields are copied from other screens' static fields when the activity is constructed, so
 * they hold the values present at that moment, before onCreate runs.
 */
public class TicketDetailActivity extends AppCompatActivity {

    /**
     * Search criteria from FlightResultsActivity. When it is null, onCreate finishes at once and
     * none of the other setup runs, so the helper methods can assume it is set.
     */
    private TicketCriterias ticket_info;
    /**
     * Layout selector read from the intent in GetExtras: 1 builds the local one-way view, 2 local
     * round trip, 3 international one-way and 4 international round trip. Any other value leaves
     * the flight and price areas empty.
     */
    private int code;
    /**
     * Built by SendDataToPreviousActivity and started only by FlightSearch after a fresh search
     * succeeds.
     */
    private Intent FlightResultIntent;
    /**
     * Becomes true only when the redeem panel's open animation ends and false only when its close
     * animation ends, so AddRomoveRedeemLay picks its branch from the last finished animation.
     */
    private boolean isredem_open = false;
    /**
     * Local selection used for codes 1 and 2. It and selected_tickets further down are both read
     * from the same static field at construction.
     */
    private SelectedLocalTickets selected_ticket = FlightResultsActivity.selected_tickets;
    /**
     * Service fee from the intent. It feeds the price row, caps the shown discount, and is sent
     * with the redeem request and on to PassInfoActivity.
     */
    private double ServiceFee = 0;
    /**
     * Read from the intent and only passed through to PassInfoActivity.
     */
    private boolean HesCodeRequired = false;
    /**
     * Baby count, subtracted from total_pass to give NumberOfPerson in the redeem request.
     */
    int total_baby;
    /**
     * Sum of the Adult, Aged, Child, Baby and Student counts parsed from ticket_info. It is shown
     * in the price row.
     */
    int total_pass;

    /**
     * International selections left by the two adapters. onCreate reads them again, so the values
     * are current when the layout is built.
     */
    private IntSelectedTicket inter_rt_flight = InterFlightRTAdapter.intSelectedTicket;
    private IntSelectedTicket inter_ow_flight = InterFlightOWAdapter.selected_flight;

    /**
     * Builds the whole screen once. The order of the calls matters because the later steps read
     * fields that the earlier ones set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ticket_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        inter_rt_flight = InterFlightRTAdapter.intSelectedTicket;
        inter_ow_flight = InterFlightOWAdapter.selected_flight;
        SetActionBar();
        ticket_info = FlightResultsActivity.ticket_info;
        // These preferences belong to this activity alone. Clearing them here means a new instance
        // never sees a timestamp left by an earlier one.
        waiting_time_container = getPreferences(MODE_PRIVATE);
        waiting_time_container.edit().clear().apply();
        sold_tickets = new SoldTickets();
        // Missing criteria mean the results screen's state is gone. The user is asked to search
        // again and the screen closes.
        if (ticket_info == null) {
            Toast.makeText(this, "Lütfen tekrar arama yapınız.", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // The counts arrive as strings. A non-numeric value throws NumberFormatException here
            // and stops onCreate.
            total_baby = Integer.parseInt(ticket_info.getBaby());
            total_pass = Integer.parseInt(ticket_info.getAdult()) + Integer.parseInt(ticket_info.getAged()) + Integer.parseInt(ticket_info.getChild()) + Integer.parseInt(ticket_info.getBaby()) + Integer.parseInt(ticket_info.getStudent());

            ShowHideRedeemBar();
            // GetExtras must run before SetTicketDetail, because AddNumOfPriceLay reads ServiceFee
            // and discount to compute the total and to decide whether the discount row appears.
            GetExtras();
            SetTicketDetail();
            GoToPassInfoActivityListener();

            // Google Analytics screen view
            Tracker t = GlobalApplication.tracker();
            t.setScreenName("Android - Ticket Detail");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }

    }

    /**
     * The system back key takes the same path as the toolbar back control.
     */
    @Override
    public void onBackPressed() {

        back();
    }

    /**
     * Returns to the results screen, either directly or through a fresh search. It first sets
     * FlightResultsActivity's is_first_coming_from_detail to true and which_list_setted to "D".
     */
    private void back() {
        FlightResultsActivity.is_first_coming_from_detail = true;
        // Decided before anything else changes, from the RequestTime copied when this activity was
        // constructed.
        boolean isLessThan5Dakika = IsLessThanFiveMin();
        FlightResultsActivity.which_list_setted = "D";
        // Builds FlightResultIntent now. FlightSearch builds it again before starting it.
        SendDataToPreviousActivity();
        // Under five minutes the earlier results still count, so the selection is handed back and
        // this screen just finishes, revealing the screen below it.
        if (isLessThan5Dakika) {
            FlightResultsActivity.selected_tickets = selected_tickets;

            finish();
        }
        else {
            // Older results are dropped together with the selection, and CreateTicketJson reruns
            // the search. This screen stays open until FlightSearch finishes, and stays for good
            // if there is no connection or the search fails.
            FlightResultsActivity.selected_tickets = null;
            CreateTicketJson(URL);
        }
    }

    /**
     * IsEmpty false tells onResume that StartSleep now holds a real value worth reading.
     */
    private void SaveSleepingTime() {
        SharedPreferences.Editor editor = waiting_time_container.edit();
        editor.putLong("StartSleep", System.currentTimeMillis());
        editor.putBoolean("IsEmpty", false);
        editor.apply();
    }

    /**
     * Written by SaveSleepingTime, read by onResume, and cleared in onCreate and onDestroy.
     */
    private SharedPreferences waiting_time_container;

    @Override
    public void onResume() {
        super.onResume();

        // The default of true covers the first resume after onCreate, when nothing has been stored
        // yet.
        boolean isempty = waiting_time_container.getBoolean("IsEmpty", true);
        if (!isempty) {
            // Data exists
            long starttime = waiting_time_container.getLong("StartSleep", 0);
            long timeNow = System.currentTimeMillis();

            // 20 * 60 * 1000 is 1,200,000 ms, so this branch runs once 20 minutes have passed
            // since the stored stop or resume time.
            if (timeNow - starttime >= 20 * 60 * 1000) {
                final AlertDialog ad = new AlertDialog.Builder(this).create();
                ad.setMessage("Uygulama uzun süre kapalı kaldığından yeni uçuş araması yapmanız gerekmektedir.");
                // The dialog cannot be cancelled, so the only way on is the button that restarts
                // from MainActivity.
                ad.setCancelable(false);
                ad.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam", (dialog, button) -> {
                    dialog.dismiss();
                    Intent MainIntent = new Intent(this, MainActivity.class);
                    // The bundle is empty, so MainActivity starts without any search data.
                    Bundle booking_data = new Bundle();
                    // CLEAR_TOP closes the activities above an existing MainActivity in the task,
                    // and finish() below closes this one in any case.
                    MainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MainIntent.putExtras(booking_data);
                    startActivity(MainIntent);
                    finish();
                });
                ad.show();
            }
            else {
                // Within 20 minutes the timestamp is refreshed, so the window restarts from this
                // resume until the next onStop overwrites it.
                SaveSleepingTime();
            }
        }
    }

    /**
     * Every stop records the time that onResume later measures against.
     */
    @Override
    public void onStop() {
        super.onStop();
        SaveSleepingTime();
    }

    @Override
    protected void onDestroy() {
        // Clears the stored time so the next instance starts without one. onCreate clears it as
        // well.
        waiting_time_container.edit().clear().apply();
        super.onDestroy();
    }

    /**
     * Hides the whole redeem area unless the caller passes ShowRedeem true. A missing key reads as
     * false, so the area is hidden then too.
     */
    private void ShowHideRedeemBar() {
        Bundle extra = getIntent().getExtras();
        if (!extra.getBoolean("ShowRedeem"))
            findViewById(R.id.redeem_global).setVisibility(View.GONE);
    }

    /**
     * Splits the time elapsed since RequestTime into days, hours and minutes. It reports true only
     * when days and hours are both 0 and minutes is under 5. Example: 4 minutes 30 seconds is
     * 270,000 ms, which gives 0, 0 and 4, so true. 1 hour 2 minutes gives hours 1, so false.
     */
    private boolean IsLessThanFiveMin() {

        Calendar now = Calendar.getInstance();

        int days = 0, hours = 0, minutes = 0;

        try {

            // If RequestTime is null, the exception is logged, all three parts stay 0 and the
            // method returns true.
            long difference = now.getTime().getTime() - RequestTime.getTime();

            days = (int) (difference / (1000 * 60 * 60 * 24));

            difference -= (days * 1000 * 60 * 60 * 24);

            hours = (int) (difference / (1000 * 60 * 60));

            difference -= (hours * 1000 * 60 * 60);

            minutes = (int) (difference / (1000 * 60));

            if (minutes < 0 && hours > 0) {

                hours -= 1;

                minutes += 60;

            }


        } catch (Exception e) {

            Log.i("giveTimeDifference", "" + e);

        }

        return days == 0 && hours == 0 && minutes < 5;
    }

    /**
     * Copies the current search criteria into a bundle for FlightResultsActivity. ToDate is
     * blanked for OW so the results screen receives a one-way search.
     */
    private void SendDataToPreviousActivity() {

        FlightResultIntent = new Intent(TicketDetailActivity.this, FlightResultsActivity.class);
        Bundle booking_data = new Bundle();
        booking_data.putString("FromAirCode", ticket_info.getFromAirportCode());
        booking_data.putString("ToAirCode", ticket_info.getToAirportCode());
        booking_data.putString("FromDate", ticket_info.getFromDate());
        if (ticket_info.getFlightType().equals("OW"))
            booking_data.putString("ToDate", "");
        else
            booking_data.putString("ToDate", ticket_info.getToDate());
        booking_data.putString("FromCountryCode", ticket_info.getFromCountryCode());
        booking_data.putString("ToCountryCode", ticket_info.getToCountryCode());
        booking_data.putString("Class", ticket_info.getTicketClass());
        booking_data.putString("Adult", ticket_info.getAdult());
        booking_data.putString("Child", ticket_info.getChild());
        booking_data.putString("Baby", ticket_info.getBaby());
        booking_data.putString("Student", ticket_info.getStudent());
        booking_data.putString("Aged", ticket_info.getAged());
        booking_data.putString("DirectFlights", ticket_info.getDirectFlight());
        // DeviceId and IP come from the application's device object, not from ticket_info.
        booking_data.putString("DeviceId", (((GlobalApplication) getApplication()).getDevice().getDeviceId()));
        booking_data.putString("IP", (((GlobalApplication) getApplication()).getDevice().getDeviceIp()));
        booking_data.putString("FlightType", ticket_info.getFlightType());
        booking_data.putString("Header", ticket_info.getHeader());
        booking_data.putString("FromDisplayDate", ticket_info.getFromDisplayDate());
        booking_data.putString("ToDisplayDate", ticket_info.getToDisplayDate());
        booking_data.putString("FromCity", ticket_info.getFromCity());
        booking_data.putString("ToCity", ticket_info.getToCity());
        booking_data.putInt("ComingFrom", 1);
        FlightResultIntent.putExtras(booking_data);
    }

    /**
     * Reads the intent extras. getInt and getDouble return 0 for absent keys, so a missing code
     * builds no layout and a missing discount shows no discount row. The code is also stored in
     * ticket_info.
     */
    private void GetExtras() {

        Bundle extra = getIntent().getExtras();

        code = extra.getInt("code");
        ticket_info.setTicketCode(code);
        ServiceFee = extra.getDouble("ServiceFee");
        discount = extra.getDouble("discount");
        HesCodeRequired = extra.getBoolean("HesCodeRequired");
    }

    /**
     * Each case adds the price row first, then the flight views, then the alerts, and finally the
     * header text. Only the round-trip cases check for airport mismatches, and each case reads
     * taxes and base fare from its own selection object.
     */
    private void SetTicketDetail() {

        TextView ticket_detail_ticket_header = findViewById(R.id.ticket_detail_ticket_header);
        switch (code) {
            case 4:
                AddNumOfPriceLay(inter_rt_flight.getTaxes(), inter_rt_flight.getBaseFare());
                SetInternationalRT_OW("RT", inter_rt_flight.getFlight());
                ShowInterAirportAlert();
                isIntRTTimeDelays();
                ticket_detail_ticket_header.setText("Seçilen Gidiş Dönüş Uçuşları");
                break;
            case 3:
                AddNumOfPriceLay(inter_ow_flight.getTaxes(), inter_ow_flight.getBaseFare());
                SetInternationalRT_OW("OW", inter_ow_flight.getFlight());
                isIntOWTimeDelays();
                ticket_detail_ticket_header.setText("Seçilen Gidiş Uçuşu");
                break;
            case 2:
                AddNumOfPriceLay(selected_ticket.getTaxes(), selected_ticket.getBaseFare());
                SetLocalFlightDetails("RT");
                ShowLocalAirportAlert();
                isLocRTTimeDelays();
                ticket_detail_ticket_header.setText("Seçilen Gidiş Dönüş Uçuşları");
                break;
            case 1:
                AddNumOfPriceLay(selected_ticket.getTaxes(), selected_ticket.getBaseFare());
                SetLocalFlightDetails("OW");
                LocOWFlightDelaysNextDay();
                ticket_detail_ticket_header.setText("Seçilen Gidiş Uçuşu");
                break;
        }
    }

    /**
     * Compares airport codes across the two legs. Example: with outbound IST to ESB and return ESB
     * to SAW, ESB equals ESB so the first alert stays hidden, but IST differs from SAW so the
     * second alert shows. It reads the return flight, so it relies on code 2 having one.
     */
    private void ShowLocalAirportAlert() {

        if (!selected_ticket.getFlight().getToAirportCode().equals(selected_ticket.getReturnFlight().getFromAirportCode()))
            findViewById(R.id.airport_alert_lay_varis_kalkis).setVisibility(View.VISIBLE);

        if (!selected_ticket.getFlight().getFromAirportCode().equals(selected_ticket.getReturnFlight().getToAirportCode()))
            findViewById(R.id.airport_alert_lay_kalkis_varis).setVisibility(View.VISIBLE);

    }

    /**
     * Runs the same two checks as the local version, on the departure and return legs of the
     * international round trip.
     */
    private void ShowInterAirportAlert() {
        if (!inter_rt_flight.getFlight().getDepartureFlight().getToAirportCode().equals(inter_rt_flight.getFlight().getReturnFlight().getFromAirportCode()))
            findViewById(R.id.airport_alert_lay_varis_kalkis).setVisibility(View.VISIBLE);

        if (!inter_rt_flight.getFlight().getDepartureFlight().getFromAirportCode().equals(inter_rt_flight.getFlight().getReturnFlight().getToAirportCode()))
            findViewById(R.id.airport_alert_lay_kalkis_varis).setVisibility(View.VISIBLE);

    }

    /**
     * Replaces the title with a custom view whose back control runs the same back() as the system
     * back key. Any exception, such as a missing support action bar, is only logged and leaves the
     * default bar.
     */
    private void SetActionBar() {

        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);

            actionBar.setHomeButtonEnabled(false);

            actionBar.setCustomView(R.layout.rightmenu_action);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText("Bilet Detayları");

            actionBar.getCustomView().findViewById(R.id.rightmenupage_back).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    back();
                }
            });
        }
        catch (Exception e) {
            Log.v("Action Bar:", "" + e);
        }
    }

    /**
     * The text is set even when the layout is hidden; only its visibility depends on the check.
     */
    private void LocOWFlightDelaysNextDay() {

        LinearLayout time_alert_lay_ertesi_gun = findViewById(R.id.time_alert_lay_ertesi_gun);
        TextView alert_text = findViewById(R.id.time_alert_text_ertesi_gun);

        boolean is_time_delays = isOWTimeDelays();

        if (is_time_delays)
            time_alert_lay_ertesi_gun.setVisibility(View.VISIBLE);
        else
            time_alert_lay_ertesi_gun.setVisibility(View.GONE);

        alert_text.setText(R.string.time_alert_gidis_ertesi_gun);
    }

    /**
     * Compares the flight and landing dates as plain strings, so any textual difference, not only
     * a later calendar day, counts as landing on another day.
     */
    private boolean isOWTimeDelays() {

        boolean is_time_delays = false;

        String flight_date = selected_ticket.getFlight().getFlightDate();
        String landing_time = selected_ticket.getFlight().getLandingDate();

        if (!flight_date.equals(landing_time)) {

            is_time_delays = true;
        }

        return is_time_delays;
    }

    /**
     * Checks both legs first so that one message can cover both. When neither leg lands on another
     * date, this method leaves the layout's visibility untouched.
     */
    private void isLocRTTimeDelays() {

        LinearLayout time_alert_lay_ertesi_gun = findViewById(R.id.time_alert_lay_ertesi_gun);
        TextView alert_text = findViewById(R.id.time_alert_text_ertesi_gun);

        String gidis_deparature_date = selected_ticket.getFlight().getFlightDate();
        String gidis_arrival_date = selected_ticket.getFlight().getLandingDate();
        String donus_deparature_date = selected_ticket.getReturnFlight().getFlightDate();
        String donus_arrival_date = selected_ticket.getReturnFlight().getLandingDate();

        if (!gidis_deparature_date.equals(gidis_arrival_date) && !donus_deparature_date.equals(donus_arrival_date)) {

            time_alert_lay_ertesi_gun.setVisibility(View.VISIBLE);
            alert_text.setText(R.string.time_alert_gidis_donus_ertesi_gun);
        }
        else if (!gidis_deparature_date.equals(gidis_arrival_date)) {

            time_alert_lay_ertesi_gun.setVisibility(View.VISIBLE);
            alert_text.setText(R.string.time_alert_gidis_ertesi_gun);
        }
        else if (!donus_deparature_date.equals(donus_arrival_date)) {

            time_alert_lay_ertesi_gun.setVisibility(View.VISIBLE);
            alert_text.setText(R.string.time_alert_donus_ertesi_gun);
        }
    }

    /**
     * International legs use getArrivalDate rather than getLandingDate, and only the outbound leg
     * is checked.
     */
    private void isIntOWTimeDelays() {

        TextView alert_text = findViewById(R.id.time_alert_text_ertesi_gun);
        LinearLayout time_alert_lay_ertesi_gun = findViewById(R.id.time_alert_lay_ertesi_gun);

        String gidis_deparature_date = inter_ow_flight.getFlight().getDepartureFlight().getFlightDate();
        String gidis_arrival_date = inter_ow_flight.getFlight().getDepartureFlight().getArrivalDate();

        if (!gidis_deparature_date.equals(gidis_arrival_date)) {

            time_alert_lay_ertesi_gun.setVisibility(View.VISIBLE);
            alert_text.setText(R.string.time_alert_gidis_ertesi_gun);
        }
    }

    /**
     * Makes the same three-way choice as isLocRTTimeDelays, for the departure and return legs of
     * the international selection.
     */
    private void isIntRTTimeDelays() {

        LinearLayout time_alert_lay_ertesi_gun = findViewById(R.id.time_alert_lay_ertesi_gun);
        TextView alert_text = findViewById(R.id.time_alert_text_ertesi_gun);

        String departure_flight_date = inter_rt_flight.getFlight().getDepartureFlight().getFlightDate();
        String dep_arrival_date = inter_rt_flight.getFlight().getDepartureFlight().getArrivalDate();
        String return_deparature_date = inter_rt_flight.getFlight().getReturnFlight().getFlightDate();
        String return_arrival_date = inter_rt_flight.getFlight().getReturnFlight().getArrivalDate();

        if (!departure_flight_date.equals(dep_arrival_date) && !return_deparature_date.equals(return_arrival_date)) {

            time_alert_lay_ertesi_gun.setVisibility(View.VISIBLE);
            alert_text.setText(R.string.time_alert_gidis_donus_ertesi_gun);
        }
        else if (!departure_flight_date.equals(dep_arrival_date)) {

            time_alert_lay_ertesi_gun.setVisibility(View.VISIBLE);
            alert_text.setText(R.string.time_alert_gidis_ertesi_gun);
        }
        else if (!return_deparature_date.equals(return_arrival_date)) {

            time_alert_lay_ertesi_gun.setVisibility(View.VISIBLE);
            alert_text.setText(R.string.time_alert_donus_ertesi_gun);
        }
    }

    /**
     * Toggles the redeem panel and makes a new MenuAnimation on every call. Opening adds the view
     * that MenuAnimation builds from dynamic_redeem_lay and wires its button. Closing removes the
     * children of the animation's group and finishes the state change in the close animation's
     * listener.
     */
    public void AddRomoveRedeemLay(View view) {
        try {

            RelativeLayout redeem_hidden_area = findViewById(R.id.redeem_hidden_area);
            RelativeLayout redeem_bar = findViewById(R.id.redeem_bar);
            ImageView click_icon = findViewById(R.id.redeem_up_down);

            final MenuAnimation animation = new MenuAnimation(redeem_hidden_area, R.anim.redeem_up, R.anim.redeem_down, R.layout.dynamic_redeem_lay, this);
            View close = null;

            if (!isredem_open) {
                // The icon switches at once, but isredem_open flips only when the animation ends.
                click_icon.setImageResource(R.drawable.yukari_icon);
                animation.AddOpenAnimation();
                animation.AddViewToLayout();

                redeem_hidden_area.setVisibility(View.VISIBLE);

                Button redeem_button = redeem_hidden_area.findViewById(R.id.redeem_button);
                // Each opening sets a new listener, since the button belongs to the view that was
                // just added.
                redeem_button.setOnClickListener(v -> {

                    EditText redeem_code_edit = redeem_hidden_area.findViewById(R.id.redeem_code_edit);
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(redeem_code_edit.getWindowToken(), 0);

                    String code = redeem_code_edit.getText().toString();
                    // A code needs at least two characters: "A" gets the toast, while "AB" is
                    // sent. GetRedeem receives "" as its single argument.
                    if (code.length() > 1)
                        new GetRedeem(this, code, redeem_bar, redeem_hidden_area).execute("");
                    else
                        Toast.makeText(TicketDetailActivity.this, "Lütfen bir indirim kodu giriniz.", Toast.LENGTH_LONG).show();
                });

                // The icon is disabled for the length of the open animation, so a second tap
                // cannot start a close before isredem_open is true.
                animation.getView().getAnimation().setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                        click_icon.setEnabled(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The bar colour set here is switched back by the close listener.
                        redeem_bar.setBackgroundColor(Color.parseColor("#95BF31"));
                        isredem_open = true;
                        click_icon.setEnabled(true);
                    }
                });
            } else {
                // Closing works on the group returned by getGlobal. The listener goes on the last
                // view the loop removed.
                ViewGroup group = animation.getGlobal();
                for (int i = 0; i < group.getChildCount(); i++) {
                    close = group.getChildAt(i);
                    close.setAnimation(animation.getClose_anim());
                    group.removeView(close);
                }
                close.getAnimation().setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // State resets only when the close animation ends, matching the open
                        // branch.
                        click_icon.setImageResource(R.drawable.asagi_icon);
                        redeem_bar.setBackgroundColor(Color.parseColor("#1F294E"));
                        redeem_hidden_area.setVisibility(View.GONE);
                        isredem_open = false;
                    }
                });
            }
        }
        catch (Exception e) {
            // Any failure is printed and is not reported to the user.
            e.printStackTrace();
        }
    }

    /**
     * Inflates two cards from the same layout and always fills the outbound one into
     * ticket_detail_flight_lay. The return card is shown and filled only for RT with a return
     * flight, so a one-way selection leaves return_lay as the layout defines it.
     */
    private void SetLocalFlightDetails(String type) {

        View gidis = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ticket_detail_local_selected, null);
        View donus = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ticket_detail_local_selected, null);

        LinearLayout flight_lay = findViewById(R.id.ticket_detail_flight_lay);
        LinearLayout return_lay = findViewById(R.id.ticket_detail_return_lay);

        // set gidis object
        SetLocalFlights(gidis, selected_ticket.getFlight().getSegments(), flight_lay, selected_ticket.getFlight(), "Gidiş", ticket_info.getFromDisplayDate(), type);

        LocalFlight return_flight = selected_ticket.getReturnFlight();

        // set donus object
        if (type.equals("RT") && return_flight != null) {
            return_lay.setVisibility(View.VISIBLE);
            SetLocalFlights(donus, return_flight.getSegments(), return_lay, return_flight, "Dönüş", ticket_info.getToDisplayDate(), type);
        }

    }

    /**
     * Fills one leg's card: the header bar, the promotion notice, a row per segment and the
     * baggage line. An exception is only logged, and the card keeps whatever was filled before the
     * failure, including its place in lay if that step was reached.
     */
    private void SetLocalFlights(View main_row, List<Segment> segment_list, LinearLayout lay, LocalFlight flight, String way, String date, String type) {

        try {

            TextView ticket_detail_promotion = main_row.findViewById(R.id.ticket_detail_promotion);

            TextView green_bar_date = main_row.findViewById(R.id.green_bar_date);
            TextView green_bar_way = main_row.findViewById(R.id.green_bar_way);
            TextView green_bar_yolcu_sayisi = main_row.findViewById(R.id.green_bar_yolcu_sayisi);
            TextView green_bar_ticket_class = main_row.findViewById(R.id.green_bar_ticket_class);

            // Recomputed here from the same five counts, so it equals the total_pass field.
            int total_pass = Integer.parseInt(ticket_info.getAdult()) + Integer.parseInt(ticket_info.getChild()) + Integer.parseInt(ticket_info.getStudent()) + Integer.parseInt(ticket_info.getAged()) + Integer.parseInt(ticket_info.getBaby());

            green_bar_date.setText(date);
            green_bar_way.setText(way);
            green_bar_yolcu_sayisi.setText("" + total_pass);
            green_bar_ticket_class.setText(ticket_info.getTicketClass());

            // For a round trip the notice is set on the return card only, with one sentence
            // covering both legs. The outbound card's notice stays as inflated.
            if (type.equals("RT") && way.equals("Dönüş")) {

                // Uses the stored selection rather than the flight parameter, because the return
                // card also needs the outbound leg's flag.
                if (selected_tickets.getFlight().isPromotion() && selected_tickets.getReturnFlight().isPromotion()) {
                    ticket_detail_promotion.setText("*Gidiş ve dönüş biletleriniz promosyonludur. İptal/iade edilemez");
                    ticket_detail_promotion.setVisibility(View.VISIBLE);
                }
                else if (selected_tickets.getFlight().isPromotion()) {
                    ticket_detail_promotion.setText("*Gidiş biletiniz promosyonludur. İptal/iade edilemez");
                    ticket_detail_promotion.setVisibility(View.VISIBLE);
                }
                else if (selected_tickets.getReturnFlight().isPromotion()) {
                    ticket_detail_promotion.setText("*Dönüş biletiniz promosyonludur. İptal/iade edilemez");
                    ticket_detail_promotion.setVisibility(View.VISIBLE);
                }
            }
            else if (type.equals("OW")) {

                if (flight.isPromotion()) {
                    ticket_detail_promotion.setText("*Gidiş biletiniz promosyonludur. İptal/iade edilemez");
                    ticket_detail_promotion.setVisibility(View.VISIBLE);
                }
            }

            LinearLayout class_lay = main_row.findViewById(R.id.ticket_detail_add_here);
            class_lay.setOrientation(LinearLayout.VERTICAL);

            // The card is attached before its rows are added. The rows then appear inside
            // ticket_detail_add_here in segment order.
            lay.addView(main_row);

            for (int i = 0; i < segment_list.size(); i++) {


                Segment segment = segment_list.get(i);

                View row_detail = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ticket_detail_local_selected_row, null);

                SetTicketDetailRow(flight, segment, row_detail, i);

                class_lay.addView(row_detail);
            }

            // The baggage text shows only when it is non-null and non-empty; otherwise its parent
            // keeps the layout's visibility.
            if (flight.getBaggage() != null && !"".equals(flight.getBaggage())) {
                ((TextView) main_row.findViewById(R.id.ticket_detail_baggage)).setText(flight.getBaggage());
                main_row.findViewById(R.id.ticket_detail_baggage_parent).setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            Log.e("View ekle Hata", "" + ex, ex);
        }
    }

    /**
     * Fills one segment row and adds either the stop time or the total travel time. Row 0 of a
     * two-segment flight shows the stop time. Row 1, or the only row of a one-segment flight,
     * shows the time from the first departure to the last arrival. With three or more segments
     * only row 1 shows the total and no row shows a stop time.
     */
    private void SetTicketDetailRow(LocalFlight localFlight, Segment segment, View row, int row_count) {

        ImageView airway_image = row.findViewById(R.id.airway_image);
        TextView text_flight_code = row.findViewById(R.id.text_flight_code);
        TextView text_airway_name = row.findViewById(R.id.text_airway_name);

        TextView from_airway_text = row.findViewById(R.id.ticket_result_row_from_airway_text);
        TextView from_airway_city_text = row.findViewById(R.id.ticket_result_row_from_airway_city_text);
        TextView kalkis_airport_text = row.findViewById(R.id.ticket_result_row_from_airport_code_text);
        TextView flight_time_kalkis = row.findViewById(R.id.row_local_from_flight_time);
        TextView from_airway_text_inis = row.findViewById(R.id.ticket_result_row_to_airway_text);
        TextView from_airway_city_text_inis = row.findViewById(R.id.ticket_result_row_to_airway_city_text);
        TextView inis_airport_text = row.findViewById(R.id.row_to_airport_code_text);
        TextView flight_time_inis = row.findViewById(R.id.local_row_landing_time);

        // Keeps the text before the first '(' as the city, so "Ankara (ESB)" gives "Ankara " with
        // its trailing space. A name without '(' is kept whole.
        String[] from_city = segment.getFromCityName().split("\\(");

        airway_image.setImageResource(TicketViewHelper.getImageName(segment.getLogo(), this));
        text_flight_code.setText(segment.getFlightNumber());
        text_airway_name.setText(segment.getAirwayName());
        from_airway_text.setText(segment.getOriginName() + " Havalimanı");
        from_airway_city_text.setText(from_city[0]);
        kalkis_airport_text.setText(segment.getOriginCode());
        // Times are cut to HH:mm, so "14:35:00" gives "14:35". A string shorter than five
        // characters throws, and SetLocalFlights catches the exception.
        flight_time_kalkis.setText(segment.getDepartureTime().substring(0, 5));

        String[] to_city = segment.getToCityName().split("\\(");
        from_airway_text_inis.setText(segment.getDestinationName() + " Havalimanı");
        from_airway_city_text_inis.setText(to_city[0]);
        inis_airport_text.setText(segment.getDestinationCode());
        flight_time_inis.setText(segment.getArrivalTime().substring(0, 5));

        if (row_count == 0 && localFlight.getSegments().size() == 2)
            TicketViewHelper.fromObjectToWaitTime(row.findViewById(R.id.ticket_detail_stop_time), segment.getStopTimeHours(), segment.getStopTimeMinutes());
        else if (row_count == 1 || localFlight.getSegments().size() == 1) {

            TextView time = row.findViewById(R.id.ticket_detail_time);
            Segment first_segment = localFlight.getSegments().get(0);
            Segment second_segment = localFlight.getSegments().get(localFlight.getSegments().size() - 1);
            // Dates are cut to their first 10 characters and joined with the time to form the two
            // strings passed to TicketViewHelper.giveTimeDifference. The segment count is passed
            // on as well.
            TicketViewHelper.fromObjectToTotalTime(time, TicketViewHelper.giveTimeDifference((first_segment.getDepartureDate().substring(0, 10) + " " + first_segment.getDepartureTime()), ((second_segment.getArrivalDate().substring(0, 10)) + " " + (second_segment.getArrivalTime()))), localFlight.getSegments().size());
        }
    }


    /**
     * Builds one container for the whole international selection. For RT, both legs' rows go into
     * the same int_aktarma_lay, outbound first. Any exception is logged to Fabric, shows a toast
     * and finishes the activity, whereas the local path only logs.
     */
    private void SetInternationalRT_OW(String type, InternationalFlight flight) {

        try {
            View main_sub_row = LayoutInflater.from(getApplicationContext()).inflate(R.layout.aktarma_detail_int_dialog, null);

            LinearLayout main_flight_lay = findViewById(R.id.ticket_detail_flight_lay);
            LinearLayout text_lay = findViewById(R.id.int_promotion_text_lay);

            // main lay ekleme
            main_flight_lay.addView(main_sub_row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // For OW, the promotion layout is shown with whatever text the layout already holds;
            // only the RT branch sets the text.
            if (type.equals("OW")) {

                SetIntRow(main_sub_row, flight, flight.getDepartureFlight(), "Gidiş");

                if (flight.getDepartureFlight().isPromotion()) {
                    text_lay.setVisibility(View.VISIBLE);
                }
            }
            else {

                SetIntRow(main_sub_row, flight, flight.getDepartureFlight(), "Gidiş");
                SetIntRow(main_sub_row, flight, flight.getReturnFlight(), "Dönüş");

                if (flight.getDepartureFlight().isPromotion() && flight.getReturnFlight().isPromotion()) {
                    ((TextView) findViewById(R.id.ticket_detail_promotion)).setText("*Gidiş ve dönüş biletleriniz promosyonludur. İptal/iade edilemez");
                    text_lay.setVisibility(View.VISIBLE);
                }
                else if (flight.getDepartureFlight().isPromotion()) {
                    ((TextView) findViewById(R.id.ticket_detail_promotion)).setText("*Gidiş biletiniz promosyonludur. İptal/iade edilemez");
                    text_lay.setVisibility(View.VISIBLE);
                }
                else if (flight.getReturnFlight().isPromotion()) {
                    ((TextView) findViewById(R.id.ticket_detail_promotion)).setText("*Dönüş biletiniz promosyonludur. İptal/iade edilemez");
                    text_lay.setVisibility(View.VISIBLE);
                }
            }

            // The whole baggage block depends on the departure leg having non-empty baggage text,
            // so return baggage on its own is not shown.
            if (flight.getDepartureFlight().getBaggage() != null && !"".equals(flight.getDepartureFlight().getBaggage())) {
                TextView tvBaggage = findViewById(R.id.ticket_detail_baggage);
                TextView tvBaggageLabel = findViewById(R.id.ticket_detail_baggage_label);
                TextView tvBaggageReturn = findViewById(R.id.ticket_detail_baggage_return);

                if (flight.getDepartureFlight() != null && flight.getDepartureFlight().getBaggage() != null) {
                    tvBaggage.setText(flight.getDepartureFlight().getBaggage());
                    ((View) tvBaggage.getParent()).setVisibility(View.VISIBLE);
                }

                if (flight.getReturnFlight() != null && flight.getReturnFlight().getBaggage() != null) {
                    tvBaggageReturn.setText(flight.getReturnFlight().getBaggage());
                    ((View) tvBaggageReturn.getParent()).setVisibility(View.VISIBLE);

                    // When a second baggage line is present, the first label is changed to name
                    // the outbound leg.
                    tvBaggageLabel.setText("*Gidiş bagaj hakkınız: ");
                }
            }
        } catch (Exception e) {
            Fabric.getLogger().e("TicketDetailActivity", "Exception in SetInternationalRT_OW", e);
            e.printStackTrace();

            Toast.makeText(this, "Üzgünüz, bilet detayı alınırken hata oluştu.", Toast.LENGTH_SHORT).show();

            finish();
        }
    }

    /**
     * Adds one row, 130 dp high, for each segment of the given leg. SetRowComponents fills it
     * using the segment's index and the leg's segment count, which decide the header and the
     * total-duration line.
     */
    private void SetIntRow(View main_row, InternationalFlight int_flight, Flight flight, String way) {

        LinearLayout aktarma_lay = main_row.findViewById(R.id.int_aktarma_lay);
        int int_size = flight.getSegments().size();
        for (int i = 0; i < int_size; i++) {

            IntSegment segment = flight.getSegments().get(i);
            View row = LayoutInflater.from(getApplicationContext()).inflate(R.layout.international_detail_row, null);
            aktarma_lay.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, GiveDpValue(130)));
            SetRowComponents(row, segment, int_flight, i, flight.getSegments().size(), way);
        }
    }

    /**
     * Converts dp to pixels by the screen density and truncates: 130 dp at density 2.75 is 357.5,
     * returned as 357.
     */
    private int GiveDpValue(int value) {
        float scale = getApplicationContext().getResources().getDisplayMetrics().density;

        return (int) (value * scale);
    }

    /**
     * Discount from the intent. GetRedeem replaces it with the server's DiscountAmount, and it
     * goes back to 0 when the follow-up request fails. GoToSecondAllocate keeps its own copy in a
     * field of the same name.
     */
    double discount;
    /**
     * Adds the price breakdown row to price_info_lay, stores the total in TotalPrice, then shows
     * the discount row through setRedeem. It reads total_pass, ServiceFee and discount, so
     * onCreate must set them first. Failures are only logged and leave TotalPrice as it was.
     */
    private void AddNumOfPriceLay(double taxes, double base_fare) {
        try {

            LinearLayout price_lay = findViewById(R.id.price_info_lay);
            price_lay.setOrientation(LinearLayout.VERTICAL);

            View bottom_lay = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pass_price_row, null);
            TextView total_pass_text = bottom_lay.findViewById(R.id.ticket_detail_total_pass);
            TextView total_masraf_hizmet = bottom_lay.findViewById(R.id.masraf_hizmet);
            TextView total_vergi = bottom_lay.findViewById(R.id.ticket_detail_vergi_yakit);
            TextView total_tax_fee = bottom_lay.findViewById(R.id.ticket_detail_base_fee);
            TextView total_lira = bottom_lay.findViewById(R.id.ticket_detail_green_sum);

            // Every amount is written as GiveShortPrice text followed by " TL". GoToSecondAllocate
            // later reads these texts back by dropping the last three characters.
            total_vergi.setText(GiveShortPrice(taxes) + " TL");
            total_tax_fee.setText(GiveShortPrice(base_fare) + " TL");
            total_pass_text.setText(total_pass + " Yolcu");
            total_masraf_hizmet.setText(GiveShortPrice(ServiceFee) + " TL");

            // Total = service fee + base fare + taxes - discount, e.g. 25 + 200 + 75.5 - 0 =
            // 300.5, shown as "300.5 TL"; the discount is capped at the service fee, as setRedeem
            // shows it. TotalPrice keeps the same string without " TL"; it is later sent as
            // SumPrice and passed on to the next screen.
            double total_fee = ServiceFee + base_fare + taxes - Math.min(discount, ServiceFee);

            Log.v("vivi total fee", "total fee " + total_fee);

            TotalPrice = GiveShortPrice(total_fee);
            total_lira.setText(TotalPrice + " TL");

            price_lay.addView(bottom_lay);

            setRedeem();

        } catch (Exception e) {
            Log.v("Ticket Detail Page", "" + e);
        }
    }

    /**
     * Fills one international segment row. Row 0 of a leg shows the leg name and its display date.
     * Each later row shows the connection time since the previous segment's arrival, and the last
     * of them also shows the leg's total flight duration, so a one-segment leg has no duration
     * line.
     */
    private void SetRowComponents(View main_row, IntSegment segment, InternationalFlight interFlight, int count, int size, String way) {

        LinearLayout row_main_line_lay = main_row.findViewById(R.id.ticket_detail_introw_global);

        RelativeLayout int_aktarma_row_inner_header = row_main_line_lay.findViewById(R.id.int_aktarma_row_inner_header);
        RelativeLayout int_aktarma_total_flight_duration_lay = row_main_line_lay.findViewById(R.id.int_aktarma_total_flight_duration_lay);
        ImageView airline_logo = row_main_line_lay.findViewById(R.id.int_aktarma_flight_icon);
        TextView airway_name = row_main_line_lay.findViewById(R.id.int_aktarma_flight_airway);
        TextView flight_number = row_main_line_lay.findViewById(R.id.int_aktarma_flight_code);
        TextView row_header = row_main_line_lay.findViewById(R.id.int_aktarma_row_header);
        TextView deparature_airport_text = row_main_line_lay.findViewById(R.id.int_aktarma_departure_airport);
        TextView arrival_airport_text = row_main_line_lay.findViewById(R.id.int_aktarma_arrival_airport_name);
        TextView deparature_time_text = row_main_line_lay.findViewById(R.id.int_aktarma_flight_time);
        TextView arrival_time_text = row_main_line_lay.findViewById(R.id.int_aktarma_landing_time_text);

        // total time

        TextView total_flight_duration_text = row_main_line_lay.findViewById(R.id.int_aktarma_total_flight_text);

        airline_logo.setImageResource(TicketViewHelper.getImageName(segment.getAirlineCode(), this));
        airway_name.setText(segment.getAirlineName());
        flight_number.setText(segment.getFlightNumber());

        // Drops the last character and appends " Havalimanı)", which assumes the text ends with
        // ')'. For example, "Paris (Orly)" becomes "Paris (Orly Havalimanı)".
        deparature_airport_text.setText(segment.getAktarma_Departure_Airport_City().substring(0, segment.getAktarma_Departure_Airport_City().length() - 1) + " Havalimanı)");
        arrival_airport_text.setText(segment.getAktarma_Arrival_Airport_City().substring(0, segment.getAktarma_Arrival_Airport_City().length() - 1) + " Havalimanı)");

        String dep_time = segment.getDepartureTime().substring(0, 5);
        String arr_time = segment.getArrivalTime().substring(0, 5);

        deparature_time_text.setText(dep_time);
        arrival_time_text.setText(arr_time);

        if (count == 0) {
            if (way.equals("Gidiş"))
                row_header.setText(way + " " + ticket_info.getFromDisplayDate());
            else
                row_header.setText(way + " " + ticket_info.getToDisplayDate());
        }
        else {

            // The previous arrival and this departure are read from the leg chosen by way, not
            // from segment, so count must index that leg's segment list.
            String prev_arr_date, prev_arr_time, this_dep_date;

            if (way.equals("Gidiş")) {
                prev_arr_date = interFlight.getDepartureFlight().getSegments().get(count - 1).getArrivalDate().substring(0, 10);
                prev_arr_time = interFlight.getDepartureFlight().getSegments().get(count - 1).getArrivalTime().substring(0, 5);

                this_dep_date = interFlight.getDepartureFlight().getSegments().get(count).getDepartureDate().substring(0, 10);
            }
            else {
                prev_arr_date = interFlight.getReturnFlight().getSegments().get(count - 1).getArrivalDate().substring(0, 10);
                prev_arr_time = interFlight.getReturnFlight().getSegments().get(count - 1).getArrivalTime().substring(0, 5);

                this_dep_date = interFlight.getReturnFlight().getSegments().get(count).getDepartureDate().substring(0, 10);
            }

            int_aktarma_row_inner_header.setBackgroundColor(Color.WHITE);
            // The connection time runs from the previous row's arrival to this row's departure
            // time cut to HH:mm, each prefixed with a 10-character date.
            row_header.setText("Aktarma süresi: " + TicketViewHelper.giveTimeDifference((prev_arr_date + " " + prev_arr_time), (this_dep_date + " " + dep_time)));

            if (count == size - 1) {
                String total_flight_duration;
                if (way.equals("Gidiş"))
                    total_flight_duration = interFlight.getDepartureFlight().getFlightDuration();
                else
                    total_flight_duration = interFlight.getReturnFlight().getFlightDuration();

                int_aktarma_total_flight_duration_lay.setVisibility(View.VISIBLE);
                // Expects the duration as HH:mm or longer: "05:40" gives "05 saat 40 dakika".
                // Characters 0 and 1 are the hours, and everything from index 3 on is the minutes.
                total_flight_duration_text.setText("Toplam uçuş süresi: " + total_flight_duration.substring(0, 2) + " saat " + total_flight_duration.substring(3, total_flight_duration.length()) + " dakika");
            }
        }

    }

    /**
     * Rounds to the nearest kuruş and leaves shorter decimals as they are. 4518.639999 gives
     * "4518.64", 12.5 gives "12.5" and 100.0 gives "100.0". Relies on the double's string form
     * containing a dot.
     */
    private String GiveShortPrice(double price) {
        String p = Math.round(price * 100) / 100.0 + "";
        String[] p_parts = p.split("\\.");


        if (p_parts[1].length() > 2)
            p = p_parts[0] + "." + p_parts[1].substring(0, 2);
        else
            p = p_parts[0] + "." + p_parts[1];

        return p;
    }

    /**
     * The click handler reads TotalPrice, discount and isRedeemShowable when clicked, so a redeem
     * applied after onCreate reaches PassInfoActivity. ShowRedeem is false once GoToSecondAllocate
     * has succeeded.
     */
    private void GoToPassInfoActivityListener() {

        Button pass_info_button = findViewById(R.id.button_go_to_pass_info);
        pass_info_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent pass_info_intent;

                pass_info_intent = new Intent(TicketDetailActivity.this, PassInfoActivity.class);

                Bundle booking_data = new Bundle();

                if (TotalPrice.contains(","))
                    TotalPrice.replace(",", ".");

                booking_data.putString("TotalPrice", TotalPrice);
                Log.v("vivi serviceFee", "" + ServiceFee);
                booking_data.putDouble("ServiceFee", ServiceFee);
                booking_data.putBoolean("ShowRedeem", isRedeemShowable);
                booking_data.putBoolean("HesCodeRequired", HesCodeRequired);
                // The discount is sent uncapped. The ServiceFee cap applies only in the computed
                // totals.
                booking_data.putDouble("discount", discount);

                pass_info_intent.putExtras(booking_data);
                startActivity(pass_info_intent);
            }

        });

    }

    /**
     * Total as plain text with a dot decimal and no currency. AddNumOfPriceLay sets it,
     * GoToSecondAllocate replaces it, and it is sent as SumPrice in the redeem request.
     */
    private String TotalPrice = "";
    /**
     * Search endpoint. CreateTicketJson passes it to FlightSearch, whose doInBackground reads this
     * field directly.
     */
    private String URL = new ApiRoot().getApiRoot() + "Search/Search";
    /**
     * Request body built by CreateTicketJson and read by FlightSearch on its background thread.
     */
    private JSONObject tickets_json;
    /**
     * Time of the last search, copied when this activity is constructed. FlightSearch updates
     * MainActivity.RequestTime but not this copy.
     */
    private Date RequestTime = MainActivity.RequestTime;
    SoldTickets sold_tickets;
    /**
     * Becomes false after a successful second allocation and is sent to PassInfoActivity as
     * ShowRedeem.
     */
    private boolean isRedeemShowable = true;
    private SelectedLocalTickets selected_tickets = FlightResultsActivity.selected_tickets;
    /**
     * Rebuilds the search request from ticket_info and starts FlightSearch, or shows a connection
     * toast when SplashActivity reports no connection. Unlike the intent for the results screen,
     * ToDate is sent as stored, even for OW. Promo and Err go out as the string "false", not as
     * booleans.
     */
    private void CreateTicketJson(String url) {

        ApiRoot root = new ApiRoot();

        if (SplashActivity.IsConnectted(getApplicationContext())) {

            try {

                tickets_json = new JSONObject();
                tickets_json.put("DeviceID", (((GlobalApplication) getApplication()).getDevice().getDeviceId()));
                tickets_json.put("From", ticket_info.getFromAirportCode());
                tickets_json.put("To", ticket_info.getToAirportCode());
                tickets_json.put("FromCountry", ticket_info.getFromCountryCode());
                tickets_json.put("ToCountry", ticket_info.getToCountryCode());
                tickets_json.put("FromDate", ticket_info.getFromDate());
                tickets_json.put("ToDate", ticket_info.getToDate());
                tickets_json.put("Adt", ticket_info.getAdult());
                tickets_json.put("Chd", ticket_info.getChild());
                tickets_json.put("Inf", ticket_info.getBaby());
                tickets_json.put("Std", ticket_info.getStudent());
                tickets_json.put("Src", ticket_info.getAged());
                tickets_json.put("Promo", "false");
                tickets_json.put("DirectFlights", ticket_info.getDirectFlight());
                tickets_json.put("Cls", GiveEnglishClassName(ticket_info.getTicketClass()));
                tickets_json.put("FlightType", ticket_info.getFlightType());
                tickets_json.put("Ip", (((GlobalApplication) getApplication()).getDevice().getDeviceIp()));
                tickets_json.put("OperationSystem", root.getOperationSystem());
                tickets_json.put("DeviceType", root.getDeviceType());
                tickets_json.put("Err", "false");

                new FlightSearch(this).execute(url);

            } catch (Exception e) {
                // A JSON error is logged and no search starts, so the screen stays open.
                Log.v("results json ", "" + e, e);
            }
        } else {
            Toast.makeText(getApplicationContext(), "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Encodes the device id as UTF-8 bytes and then Base64, for the value that follows the fixed
     * prefix in the third ServiceConnection argument. Base64.DEFAULT inserts line breaks,
     * including one at the end, and they stay in the returned string.
     */
    private String ConvertToBase64(String DeviceId) {

        // Starts empty so that the finally block, which always runs, still has bytes to encode
        // when getBytes throws.
        byte[] data = new byte[0];

        try {
            data = DeviceId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            // any other failure encodes an empty value
        } finally {
            DeviceId = Base64.encodeToString(data, Base64.DEFAULT);
        }

        return DeviceId;
    }

    /**
     * Only "Ekonomi" is mapped to "Economy"; any other class name is sent unchanged.
     */
    private String GiveEnglishClassName(String ticket_class) {

        String return_class = "";
        if (ticket_class.equals("Ekonomi"))
            return_class = "Economy";
        else
            return_class = ticket_class;

        return return_class;
    }

    /**
     * Writes the new taxes into the selection the screen was built from: the local one for
     * domestic searches, otherwise the international OW or RT one by flight type. It replaces the
     * value rather than adding to it, so the caller passes the already increased sum.
     */
    private void setNewTaxFeeToSeLectedTicket(double newFee){
        if(ticket_info.isDomestic()){
            selected_ticket.setTaxes(newFee);
        }else{
            if(ticket_info.getFlightType().equals("OW")){
                inter_ow_flight.setTaxes(newFee);
            }else{
                inter_rt_flight.setTaxes(newFee);
            }
        }
    }

    /**
     * Promotion flag for the redeem request. Domestic searches look only at the outbound leg's
     * flag, while international ones use isPromo of the whole InternationalFlight.
     */
    private boolean GetIsPromo(){
        if(ticket_info.isDomestic()){
            return selected_ticket.getFlight().isPromotion();
        }else{
            if(ticket_info.getFlightType().equals("OW")){
                return inter_ow_flight.getFlight().isPromo();
            }
            return inter_rt_flight.getFlight().isPromo();

        }
    }

    /**
     * Builds the redeem request. NumberOfPerson leaves out babies: 2 adults, 1 child and 1 baby
     * give total_pass 4 and total_baby 1, so 3. SumPrice is the TotalPrice text at the time of the
     * click. A JSON error is printed and the keys added so far are returned.
     */
    private JSONObject GetRedeemJson(String RedeemCode) {

        JSONObject new_json = new JSONObject();

        ApiRoot root = new ApiRoot();

        try {
            new_json.put("From", ticket_info.getFromAirportCode());
            new_json.put("To", ticket_info.getToAirportCode());
            new_json.put("From", ticket_info.getFromAirportCode());
            new_json.put("IsPromo", GetIsPromo());
            new_json.put("Code", RedeemCode);
            new_json.put("Type", 1);
            new_json.put("Ip", (((GlobalApplication) getApplication()).getDevice().getDeviceIp()));
            new_json.put("DeviceID", (((GlobalApplication) getApplication()).getDevice().getDeviceId()));
            new_json.put("OperationSystem", root.getOperationSystem());
            new_json.put("DeviceType", root.getDeviceType());
            new_json.put("ServiceFee", this.ServiceFee);
            new_json.put("NumberOfPerson", this.total_pass - this.total_baby);
            new_json.put("SessionId", ticket_info.getSessionId());
            new_json.put("SumPrice", TotalPrice);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return new_json;
    }

    /**
     * Shared request body for GoToSecondAllocate, to which GetRedeem adds Redeem and IsUpdate.
     * Nothing in this class assigns it, so it must already hold a JSONObject when a redeem
     * succeeds; otherwise the put throws and the user sees the generic error toast.
     */
    public static JSONObject second_redeem_obeject;
    /**
     * Sends the code to Redeem/UseRedeemCode on a background thread and, on success, stores the
     * discount and chains GoToSecondAllocate. As an inner class, it writes the activity's discount
     * field directly.
     */
    class GetRedeem extends AsyncTask<String, String, String> {

        private TicketDetailActivity context;
        String JsonString, code;
        ProgressDialog redeem_dialog;
        RelativeLayout redeembar, hidden_area;

        public GetRedeem(TicketDetailActivity context, String RedeemCode, RelativeLayout redeembar, RelativeLayout hidden_area) {

            this.context = context;
            this.code = RedeemCode;
            this.redeembar = redeembar;
            this.hidden_area = hidden_area;
        }

        @Override
        protected void onPreExecute() {

            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            redeem_dialog = new ProgressDialog(context);
            redeem_dialog.setMessage("Promosyon kodunuz uygulanıyor\nLütfen Bekleyiniz...");
            redeem_dialog.setCancelable(false);
            redeem_dialog.show();
            WindowManager.LayoutParams lp = redeem_dialog.getWindow().getAttributes();
            // Sets how strongly the screen behind the dialog is dimmed, on a scale from 0 to 1.
            lp.dimAmount = 0.7f;
            redeem_dialog.getWindow().setAttributes(lp);
        }

        @Override
        protected String doInBackground(String... urls) {
            try {

                String URL = new ApiRoot().getApiRoot() + "Redeem/UseRedeemCode";
                Log.v("Redeem URL", URL);
                // The request body is built here, on the background thread, from the activity's
                // current fields.
                ServiceConnection service = new ServiceConnection(GetRedeemJson(this.code), URL, "Ucakbileti " + ConvertToBase64(((GlobalApplication) getApplication()).getDevice().getDeviceId()));
                JsonString = urls[0];
                // If the request throws, JsonString stays as urls[0], the empty string passed by
                // the caller. The JSON parse in onPostExecute then fails and leads to the error
                // toast.
                JsonString = service.GetServiceResponse();

            } catch (Exception e) {
                Log.v("GetRedeem", e.getMessage(), e);
            }
            return JsonString;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed first so the dialog goes away even if parsing fails.
            redeem_dialog.dismiss();
            try {
                // Parses the field rather than the parameter s; both hold the value returned by
                // doInBackground.
                JSONObject json = new JSONObject(JsonString);

                boolean isError = json.getBoolean("Error");
                Log.v("Redeem", json.toString());
                if (!isError) {

                    JSONObject Redeem = json.getJSONObject("Redeem");
                    // Overwrites the activity's discount before the second request. If that
                    // request fails, GoToSecondAllocate sets it back to 0.
                    discount = Redeem.getDouble("DiscountAmount");


                    second_redeem_obeject.put("Redeem", Redeem);
                    second_redeem_obeject.put("IsUpdate", true);

                    new GoToSecondAllocate(redeembar, hidden_area, discount, redeem_dialog).execute("");

                }
                else {
                    // The server's ErrorMessage is shown unchanged, and discount and the price
                    // rows stay as they were.
                    String ErrorText = json.getString("ErrorMessage");
                    Toast.makeText(context, ErrorText, Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                Log.v("Redeem", "Çatladı " + e.getMessage(), e);

                Toast.makeText(context, "Hatalı istek. Daha sonra tekrar deneyiniz.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts second_redeem_obeject to GetDetails/GetDetails. On success it stores AllocateResponse
     * for PassInfoActivity, adds ExtraServiceFee to the taxes, applies the discount to the shown
     * total and hides the redeem controls.
     */
    class GoToSecondAllocate extends AsyncTask<String, String, String> {

        String URL = new ApiRoot().getApiRoot() + "GetDetails/GetDetails";
        public String DetailJsonReponse = "";
        /**
         * Shadows the activity's discount, so inside this class discount means the value passed to
         * the constructor.
         */
        double discount;
        RelativeLayout redeembar, hidden_area;
        ProgressDialog redeem_dialog;

        public GoToSecondAllocate(RelativeLayout redeembar, RelativeLayout hidden_area, double discount, ProgressDialog redeem_dialog) {
            this.redeembar = redeembar;
            this.hidden_area = hidden_area;
            this.discount = discount;
            this.redeem_dialog = redeem_dialog;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... urls) {

            // The header value here is ticket_info's Header, not the encoded device id that the
            // other two requests use.
            ServiceConnection service = new ServiceConnection(second_redeem_obeject, URL, "Ucakbileti " + ticket_info.getHeader());
            String JsonString = urls[0];
            // Seeded with urls[0], so a failed request leaves the empty string, which then fails
            // to parse in onPostExecute.
            DetailJsonReponse = JsonString;
            try {

                JsonString = service.GetServiceResponse();
                DetailJsonReponse = JsonString;
            } catch (Exception exception) {
                Log.v("Json", "" + exception);
            }
            return JsonString;
        }

        @Override
        protected void onPostExecute(String result) {

            try {

                JSONObject jsonObject = new JSONObject(DetailJsonReponse);
                boolean isError = jsonObject.getBoolean("Error");
                // On an error response or a failure nothing is updated and the redeem bar stays
                // visible; the screen's discount goes back to 0 and the user is told.
                if (!isError) {

                    PassInfoActivity.AllocateResponse = jsonObject.getJSONObject("AllocateResponse");
                    double new_fee = jsonObject.getDouble("ExtraServiceFee");

                    LinearLayout price_info_lay = findViewById(R.id.price_info_lay);

                    RelativeLayout discount_label_lay, discount_text_lay;

                    discount_label_lay = price_info_lay.findViewById(R.id.discount_label_lay);
                    discount_text_lay = price_info_lay.findViewById(R.id.discount_text_lay);
                    TextView discount_text = price_info_lay.findViewById(R.id.redeem_discount_text);


                    TextView taxes_text = price_info_lay.findViewById(R.id.ticket_detail_vergi_yakit);
                    String taxes_txt = taxes_text.getText().toString();

                    // Amounts are read back from the shown text by dropping the three-character "
                    // TL" suffix, so "75.5 TL" gives 75.5. This relies on AddNumOfPriceLay having
                    // written them with a dot.
                    double taxes_double = Double.parseDouble(taxes_txt.substring(0, taxes_txt.length() - 3));
                    TextView total_lira_text = price_info_lay.findViewById(R.id.ticket_detail_green_sum);

                    String total_price_text = total_lira_text.getText().toString();
                    double total_price_double = Double.parseDouble(total_price_text.substring(0, total_price_text.length() - 3));

                    // ExtraServiceFee is added to the taxes here and to the total below, so both
                    // lines rise by the same amount.
                    taxes_double += new_fee;

                    taxes_text.setText(GiveShortPrice(taxes_double) + " TL");
                    setNewTaxFeeToSeLectedTicket(taxes_double);

                    // The discount is capped at the service fee. Example: total 300.5, ServiceFee
                    // 25 and new_fee 5 give 300.5 - 25 + 5 = 280.50 for a discount of 40, and
                    // 300.5 - 10 + 5 = 295.50 for a discount of 10.
                    if (ServiceFee < discount) {

                        // String.format uses the default locale, which may write a comma decimal
                        // such as "280,50". It is turned into a dot so the text can be parsed and
                        // sent again.
                        String new_string = String.format("%.2f", total_price_double - ServiceFee + new_fee);

                        if (new_string.contains(","))
                            new_string = new_string.replace(",", ".");
                        // The double is printed as Java text, so 25 shows as "-25.0 TL", not with
                        // two decimals.
                        discount_text.setText("-" + ServiceFee + " TL");
                        total_lira_text.setText(new_string + " TL");

                        TotalPrice = new_string;
                    }
                    else {

                        discount_text.setText("-" + discount + " TL");
                        double newprice = total_price_double - discount + new_fee;

                        String new_string = String.format("%.2f", newprice);

                        if (new_string.contains(","))
                            new_string = new_string.replace(",", ".");

                        TotalPrice = String.format("%.2f", newprice);
                        total_lira_text.setText(new_string + " TL");
                        TotalPrice = new_string;

                    }

                    discount_label_lay.setVisibility(View.VISIBLE);
                    discount_text_lay.setVisibility(View.VISIBLE);
                    hidden_area.setVisibility(View.GONE);
                    redeembar.setVisibility(View.GONE);

                    redeem_dialog.dismiss();

                    // From here on, PassInfoActivity is told not to show the redeem bar.
                    isRedeemShowable = false;
                } else {
                    // On an error response the server message is shown and the discount goes back
                    // to 0. Taxes and totals stay as they were.
                    TicketDetailActivity.this.discount = 0;
                    Toast.makeText(TicketDetailActivity.this, jsonObject.getString("ErrorMessage"), Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                Log.v("Second Allocate error", "" + e);
                TicketDetailActivity.this.discount = 0;
                Toast.makeText(TicketDetailActivity.this, "Hatalı istek. Daha sonra tekrar deneyiniz.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows a discount that was applied before this screen. A positive discount shows the discount
     * line, capped at ServiceFee, and hides the redeem entry. Example: a discount of 40 with
     * ServiceFee 25 shows "-25.0 TL", and a discount of 10 shows "-10.0 TL". isRedeemShowable is
     * left unchanged here.
     */
    private void setRedeem() {

        Log.v("vivi discount", "discount: " + discount + " serviceFee: " + ServiceFee);

        if (discount > 0) {

            RelativeLayout hidden_area = findViewById(R.id.redeem_hidden_area);
            RelativeLayout redeembar = findViewById(R.id.redeem_bar);
            LinearLayout price_info_lay = findViewById(R.id.price_info_lay);

            RelativeLayout discount_label_lay, discount_text_lay;

            discount_label_lay = price_info_lay.findViewById(R.id.discount_label_lay);
            discount_text_lay = price_info_lay.findViewById(R.id.discount_text_lay);
            TextView discount_text = price_info_lay.findViewById(R.id.redeem_discount_text);

            if(ServiceFee < discount) {

                discount_text.setText("-" + ServiceFee + " TL");
            }
            else {

                discount_text.setText("-" + discount + " TL");
            }

            discount_label_lay.setVisibility(View.VISIBLE);
            discount_text_lay.setVisibility(View.VISIBLE);
            hidden_area.setVisibility(View.GONE);
            redeembar.setVisibility(View.GONE);
        }
    }

    /**
     * Reruns the flight search from tickets_json. On success it publishes the raw response through
     * MainActivity.JsonString, stamps MainActivity.RequestTime, and reopens the results screen
     * with NEW_TASK and CLEAR_TOP before finishing this one.
     */
    class FlightSearch extends AsyncTask<String, String, String> {

        private TicketDetailActivity context;

        ProgressDialog search_dialog;

        public FlightSearch(TicketDetailActivity context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Uses the activity as the dialog context, and the dialog cannot be dismissed with
            // back while the search runs.
            search_dialog = new ProgressDialog(context);
            search_dialog.setMessage("Sizin için en uygun uçak biletlerini arıyoruz\nLütfen Bekleyiniz...");
            search_dialog.setCancelable(false);
            search_dialog.show();
            WindowManager.LayoutParams lp = search_dialog.getWindow().getAttributes();
            lp.dimAmount = 0.7f;
            search_dialog.getWindow().setAttributes(lp);
        }

        String JsonString;

        @Override
        protected String doInBackground(String... urls) {

            // URL here is the activity's search endpoint field. JsonString is seeded with
            // urls[0]; null is returned if the request throws.
            ServiceConnection service = new ServiceConnection(tickets_json, URL, "Ucakbileti " + ConvertToBase64(((GlobalApplication) getApplication()).getDevice().getDeviceId()));
            JsonString = urls[0];
            try {
                Log.v("Json Fiyat FARKI", "" + tickets_json);
                JsonString = service.GetServiceResponse();

                // Published on the background thread, before onPostExecute runs.
                MainActivity.JsonString = JsonString;
            } catch (Exception e) {
                Log.v("Json", "" + e);
                Fabric.getLogger().e("Json", "" + e, e);
                JsonString = null;
            }
            return JsonString;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                search_dialog.dismiss();

                // A failed search keeps this screen open, as without a connection.
                if (s == null) {
                    Toast.makeText(getApplicationContext(), "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_LONG).show();
                    return;
                }

                // The new timestamp means a detail screen created after this measures its five
                // minutes from this search.
                MainActivity.RequestTime = Calendar.getInstance().getTime();

                // Rebuilt from ticket_info so that the intent carries the current criteria.
                SendDataToPreviousActivity();

                FlightResultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FlightResultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(FlightResultIntent);

                finish();
            } catch (Exception e) {
                // Any failure here is only printed, and the screen stays open.
                e.printStackTrace();
            }
        }

    }
}

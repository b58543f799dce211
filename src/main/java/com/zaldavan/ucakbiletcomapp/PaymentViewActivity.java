/*
 * Shows the result screen after a ticket purchase. onCreate pulls the search criteria, the chosen
 * local or international flights and the passenger list from static fields of earlier screens, and
 * reads the PNR list from the static finalize response. It then fills in the flight cards, one row
 * per passenger, and either the PNR codes or an error panel. SetTicketDetail picks one of four
 * render paths from the ticket code; each path also stores the sold ticket locally and shows
 * airport-change and next-day-arrival alerts. A successful finalize status also sends the sale to
 * Google Analytics ecommerce and Adjust.
 */
package com.zaldavan.ucakbiletcomapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.zaldavan.helper.Flight;
import com.zaldavan.helper.IntSegment;
import com.zaldavan.helper.InterFlightOWAdapter;
import com.zaldavan.helper.InterFlightRTAdapter;
import com.zaldavan.helper.InternationalFlight;
import com.zaldavan.helper.LocalFlight;
import com.zaldavan.helper.PersonDetails;
import com.zaldavan.helper.Segment;
import com.zaldavan.helper.SelectedLocalTickets;
import com.zaldavan.helper.SoldTicketObj;
import com.zaldavan.helper.SoldTickets;
import com.zaldavan.helper.TicketCriterias;
import com.zaldavan.helper.TicketViewHelper;

import io.fabric.sdk.android.Fabric;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentViewActivity extends AppCompatActivity {

    /**
     * Holds the finalize response. onCreate reads its PnrList and SetPNROrEttention reads its
     * FinalizeShoppingStatus. Nothing in this class assigns it, so it must already hold the
     * response when this activity is created.
     */
    public static JSONObject finalize_response;
    private SelectedLocalTickets selected_ticket = FlightResultsActivity.selected_tickets;
    /**
     * These initializers run when the activity is constructed, before onCreate. They call
     * getFlight on both adapter selections, so both static selections must be non-null even for a
     * local booking, or construction throws.
     */
    private InternationalFlight inter_rt_flight = InterFlightRTAdapter.intSelectedTicket.getFlight(),
            inter_ow_flight = InterFlightOWAdapter.selected_flight.getFlight();
    private TicketCriterias ticket_info = FlightResultsActivity.ticket_info;
    private List<PersonDetails> per_details = PassInfoActivity.passenger_list;
    /**
     * Created fresh in onCreate and used only to append the new sale to the stored sold-ticket
     * list and persist it.
     */
    SoldTickets sold_tickets;
    /**
     * PNR codes from the finalize response. Index 0 is shown as the outbound code and index 1,
     * when present, as the return code.
     */
    JSONArray pnr_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finalize_thanks_page);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Re-reads the same static sources the field initializers used, so every method below sees
        // their values as of onCreate.
        this.ticket_info = FlightResultsActivity.ticket_info;
        this.per_details = PassInfoActivity.passenger_list;
        this.selected_ticket = FlightResultsActivity.selected_tickets;
        this.inter_rt_flight = InterFlightRTAdapter.intSelectedTicket.getFlight();
        this.inter_ow_flight = InterFlightOWAdapter.selected_flight.getFlight();

        // Every later step reads ticket_info. Without this early return, a null here would crash
        // the first call below; instead the user gets a toast asking them to search again and the
        // screen closes.
        if (this.ticket_info == null) {
            Toast.makeText(this, "Lütfen tekrar arama yapınız.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        SetActionBar();

        sold_tickets = new SoldTickets();
        try {
            // If finalize_response is null or lacks PnrList, the exception is swallowed and
            // pnr_list stays null. The later PNR display and sold-ticket saving then fail inside
            // their own try blocks and change nothing.
            pnr_list = finalize_response.getJSONArray("PnrList");
        } catch (Exception e) {
            e.getStackTrace();
        }

        // Order matters. SetTicketDetail saves the sold ticket using pnr_list, so the list must be
        // read first. ErrorOrSuccess runs after the detail and passenger rows and may replace the
        // thanks area with an error layout.
        SetTicketDetail();
        SetPassInfo();
        ErrorOrSuccess();
        // The return value is not used here. The call logs the passenger count, and it throws
        // NumberFormatException if any count string is not an integer.
        GetQuantitiy();

    }

    @Override
    public void onBackPressed() {
        // Skips the default finish so that leaving this screen always goes through the
        // confirmation dialog.
        GoToMainActivity();
    }

    private void GoToMainActivity() {
        // The negative button only dismisses the dialog and keeps the user here. The positive
        // button finishes this activity and opens MainActivity.
        AlertDialog alert = new AlertDialog.Builder(PaymentViewActivity.this).create();
        alert.setMessage("Anasayfaya yönlendiriliyorsunuz.\nAldığınız bileti   Menü>Alınan Biletlerim   aracılığı ile takip edebilirsiniz");
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Sayfada Kal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alert.setButton(AlertDialog.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                Intent intent = new Intent(PaymentViewActivity.this, MainActivity.class);
                Bundle mBundle = new Bundle();
                // setFlags replaces all flags, so it must come before addFlags. In the opposite
                // order, FLAG_ACTIVITY_CLEAR_TOP would be overwritten and the stack above
                // MainActivity would not be cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Passes splash=false as an extra for MainActivity to read on arrival.
                mBundle.putBoolean("splash", false);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });
        alert.show();
    }


    /**
     * Replaces the title with a custom view holding a title and a back icon. Any exception here,
     * including a null support action bar, is logged and ignored, and the default bar is left as
     * is.
     */
    private void SetActionBar() {
        try {
            ActionBar mActionBar = getSupportActionBar();

            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setHomeButtonEnabled(false);
            mActionBar.setCustomView(R.layout.rightmenu_action);

            TextView mActinBarTitle = mActionBar.getCustomView().findViewById(R.id.actionbar_title);
            mActinBarTitle.setText("Teşekkürler");

            ImageView back = mActionBar.getCustomView().findViewById(R.id.rightmenupage_back);
            // The custom back icon gets the same confirmation dialog as the hardware back button.
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GoToMainActivity();
                }
            });

        } catch (Exception ex) {
            Log.v("Action Bar:", "" + ex);
        }
    }

    /**
     * Maps FinalizeShoppingStatus to a panel using the status codes listed below. Statuses 2 and 3
     * show the reservation error, 1 shows the PNRs and records the sale, and 0 shows the
     * authorization problem page. Any other value changes nothing, so the default thanks layout
     * stays.
     */
    private void SetPNROrEttention() {
        try {
            int shoppingStatus = finalize_response.getInt("FinalizeShoppingStatus");

            switch (shoppingStatus) {
                case 3:
                    SetReservationShoppingError();
                    break;
                case 2:
                    SetReservationShoppingError();
                    break;
                case 1:
                    // TotalPrice arrives as a String and is parsed, while ServiceFee is read as a
                    // double, which is 0.0 if absent. A missing TotalPrice makes parseDouble throw
                    // NullPointerException before SetPNR. The catch below then skips the PNR
                    // display and both tracking calls.
                    double attributed_fee = Double.parseDouble( getIntent().getExtras().getString("TotalPrice") );
                    double revanue = getIntent().getExtras().getDouble("ServiceFee");
                    SetPNR();
                    // Google Analytics receives the total price as the product price, while Adjust
                    // receives the service fee as revenue.
                    SetSaleAnalytics(attributed_fee);
                    AdjustRevenue(revanue);
                    break;
                case 0:
                    SetOtorization();
                    break;
            }
        } catch (Exception ex) {
            Log.v("status", "" + ex);
        }
    }

    private void ErrorOrSuccess() {
        // getInt returns 0 when the "error" extra is absent, so a missing flag takes the status
        // path. A value of 1 shows the authorization problem page without looking at the response.
        // Any other value shows no panel and records nothing.
        int error = getIntent().getExtras().getInt("error");

        switch (error) {
            case 1:
                SetOtorization();
                break;
            case 0:
                SetPNROrEttention();
                break;
        }
    }

    /**
     * Shows the outbound PNR, plus the return PNR when there are two or more codes. With a single
     * code, the return row and the outbound label are hidden. With an empty list, getString(0)
     * throws before the views are hidden, so the layout keeps its defaults and the error is only
     * logged.
     */
    private void SetPNR() {

        try {

            TextView pnr_gidis = findViewById(R.id.pnr_gidis);
            TextView pnr_donus = findViewById(R.id.pnr_donus);

            if (pnr_list.length() > 1) {
                pnr_gidis.setText(pnr_list.getString(0));
                pnr_donus.setText(pnr_list.getString(1));
            } else {

                LinearLayout donus_pnr_lay = findViewById(R.id.donus_pnr_lay);
                TextView gidis_pnr_label = findViewById(R.id.gidis_pnr_label);
                pnr_gidis.setText(pnr_list.getString(0));

                donus_pnr_lay.setVisibility(View.GONE);
                gidis_pnr_label.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Log.v("SetPNR", "" + e);
        }

    }

    private void AdjustRevenue(double revanue) {
        // The event token string is used exactly as given. Revenue is reported in Turkish lira
        // ("TRY").
        AdjustEvent adjustEvent = new AdjustEvent("ADJUST_EVENT_TOKEN");
        adjustEvent.setRevenue( revanue, "TRY");
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Builds one purchase hit. The product id is the session id, and the name is the route, for
     * example "IST-ADB". The category is the Turkish domestic or international label, the price is
     * the total price, and the quantity comes from GetQuantitiy. The transaction id is the session
     * id with "_and" appended. The hit is sent as a screen view on the shared tracker.
     */
    private void SetSaleAnalytics(double attributed_fee) {

        Product e_product = new Product()
                .setId( ticket_info.getSessionId()+"" )
                .setName( ticket_info.getFromAirportCode()+"-"+ticket_info.getToAirportCode() )
                .setCategory( GetTicketCategory() )
                .setBrand( "Skyfare.example Android" )
                .setPrice( attributed_fee )
                .setQuantity( GetQuantitiy( ) );

        ProductAction e_action = new ProductAction( ProductAction.ACTION_PURCHASE )
                .setTransactionId( ticket_info.getSessionId() + "_and" )
                .setTransactionAffiliation( "Skyfare.example Android")
                .setTransactionRevenue( getIntent().getExtras().getDouble("ServiceFee") );

        HitBuilders.ScreenViewBuilder screenView = new HitBuilders.ScreenViewBuilder()
                .addProduct( e_product )
                .setProductAction( e_action );

        Tracker t = GlobalApplication.tracker();
        t.setScreenName("Android - Payment View");
        t.send( screenView.build() );
    }

    /**
     * Adds the adult, student, aged and child counts and leaves out babies. For example, 2 adults,
     * 0 students, 1 aged and 1 child gives 4. The count strings are parsed with Integer.parseInt,
     * so an empty or non-numeric value throws.
     */
    private int GetQuantitiy() {
        int i = Integer.parseInt( ticket_info.getAdult() );
        i += Integer.parseInt( ticket_info.getStudent() );
        i += Integer.parseInt( ticket_info.getAged() );
        i += Integer.parseInt( ticket_info.getChild() );
        Log.v("Quantity", ""+i);
        return i;
    }

    private String GetTicketCategory() {
        // Returns the Turkish label for domestic or international. It is used only as the
        // analytics product category.
        if( ticket_info.isDomestic() ) {
            return "Yurtiçi";
        }else {
            return "Yurtdışı";
        }
    }

    /*
            Status Codes
        0 = Authorization Error
        1 = Success
        2 = PNR Error
        3 = PNR Error
     */

    private void SetOtorization() {

        LinearLayout thanks_area = findViewById(R.id.thanks_area);
        LinearLayout thanks_Lay = findViewById(R.id.thanks_lay);

        // Clears whatever the thanks area held before adding the authorization problem layout, so
        // that only the problem page remains visible.
        thanks_area.removeAllViews();

        View thanks_area_child = LayoutInflater.from(getApplicationContext()).inflate(R.layout.finalize_problem_page, null);

        thanks_area.addView(thanks_area_child);
    }

    private void SetReservationShoppingError() {
        LinearLayout thanks_area = findViewById(R.id.thanks_area);
        LinearLayout thanks_Lay = findViewById(R.id.thanks_lay);
        // Same replacement as SetOtorization, but the thanks area gets the reservation error
        // layout instead.
        thanks_area.removeAllViews();

        View thanks_area_child = LayoutInflater.from(getApplicationContext()).inflate(R.layout.reservation_shopping_error,null);
        thanks_area.addView(thanks_area_child);
    }

    private void SetPassInfo() {

        LinearLayout pass_info_lay = findViewById(R.id.thanks_passgenger_lay);

        // Adds one row per passenger, in list order, showing type, "first last" name and birth
        // date. An empty list adds no rows, and a null list throws.
        for (int j = 0; j < per_details.size(); j++) {

            View pas_info_row = LayoutInflater.from(getApplicationContext()).inflate(R.layout.thank_page_pass_info_row, null);

            TextView pass_row_passtype = pas_info_row.findViewById(R.id.thanks_pass_row_passtype);
            TextView pass_row_name = pas_info_row.findViewById(R.id.thanks_pass_row_name);
            TextView pass_row_birthdate = pas_info_row.findViewById(R.id.thanks_pass_row_birthdate);

            pass_row_passtype.setText(per_details.get(j).getPassengerType());
            pass_row_name.setText(per_details.get(j).getFirstName() + " " + per_details.get(j).getLastName());
            pass_row_birthdate.setText(per_details.get(j).getBirthDate());

            pass_info_lay.addView(pas_info_row);
        }
    }

    private void SetTicketDetail() {

        // Code 1 is local one-way, 2 local round-trip, 3 international one-way and 4 international
        // round-trip, judging by the methods each case calls. Any other code renders no flight,
        // saves no ticket and shows no alerts.
        switch ( ticket_info.getTicketCode() ) {
            case 1:
                SetLocalFlightDetails("OW");
                SaveOWSoldTicket();
                LocOWFlightDelaysNextDay();
                break;
            case 2:
                SetLocalFlightDetails("RT");
                SaveRTSoldTicket();
                ShowLocalAirportAlert();
                isLocRTTimeDelays();
                break;
            case 3:
                SetInternationalRT_OW("OW", inter_ow_flight);
                SaveOWSoldTicket();
                isIntOWTimeDelays();
                break;
            case 4:
                SetInternationalRT_OW("RT", inter_rt_flight);
                SaveRTSoldTicket();
                ShowInterAirportAlert();
                isIntRTTimeDelays();
                break;
        }
    }

    private void SaveOWSoldTicket() {
        try {
            // Saves a one-way record built from the first PNR, the first passenger's full name and
            // the outbound date. The return date is null and the type is 1. Reading the stored
            // list and saving it again persists the list with the new record. If pnr_list is null
            // or the passenger list is empty, the exception is printed and nothing is saved.
            sold_tickets.addSoldTickets(PaymentViewActivity.this, new SoldTicketObj(pnr_list.getString(0), per_details.get(0).getFirstName() + " " + per_details.get(0).getLastName(), ticket_info.getFromDate(), null, 1));
            sold_tickets.saveSoldTickets(PaymentViewActivity.this, sold_tickets.getSoldTickets(PaymentViewActivity.this));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void SaveRTSoldTicket() {
        try {
            // Same as the one-way save, but it stores the return date and type 2. Only the first
            // PNR is stored, even when the response holds a return PNR too.
            sold_tickets.addSoldTickets(PaymentViewActivity.this, new SoldTicketObj(pnr_list.getString(0), per_details.get(0).getFirstName() + " " + per_details.get(0).getLastName(), ticket_info.getFromDate(), ticket_info.getToDate(), 2));
            sold_tickets.saveSoldTickets(PaymentViewActivity.this, sold_tickets.getSoldTickets(PaymentViewActivity.this));


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Always inflates two cards, but the return card is filled and added only for "RT". The
     * outbound card is labelled "Gidiş" with the outbound display date. The return card goes into
     * the return layout, which is made visible first, and uses the return display date.
     */
    private void SetLocalFlightDetails(String flightType) {

        View flightRow = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ticket_detail_local_selected, null);
        View returnRow = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ticket_detail_local_selected, null);

        LinearLayout flight_lay = findViewById(R.id.ticket_detail_flight_lay);
        LinearLayout return_lay = findViewById(R.id.ticket_detail_return_lay);

        SetLocalFlights(flightRow, selected_ticket.getFlight().getSegments(), flight_lay, selected_ticket.getFlight(), "Gidiş", ticket_info.getFromDisplayDate(), flightType);

        if (flightType.equals("RT")) {
            return_lay.setVisibility(View.VISIBLE);
            SetLocalFlights(returnRow, selected_ticket.getReturnFlight().getSegments(), return_lay, selected_ticket.getReturnFlight(), "Dönüş", ticket_info.getToDisplayDate(), flightType);
        }
    }

    /**
     * Fills one flight card, attaches it to parent_lay, then appends one row per segment into the
     * card's inner vertical layout. Any exception is logged locally and to the Fabric logger,
     * which can leave a partly filled card on screen.
     */
    private void SetLocalFlights(View child_view, List<Segment> segments, LinearLayout parent_lay, LocalFlight localFlight, String ticket_status, String flight_date, String flightType) {
        try {

            /* Find the all needable Id of ticket_detail page */
            TextView promotion = child_view.findViewById(R.id.ticket_detail_promotion);
            TextView total_time = child_view.findViewById(R.id.ticket_detail_time);
            TextView flight_Date = child_view.findViewById(R.id.green_bar_date);
            TextView ticket_way = child_view.findViewById(R.id.green_bar_way);
            TextView ticket_person_count = child_view.findViewById(R.id.green_bar_yolcu_sayisi);
            TextView ticket_class = child_view.findViewById(R.id.green_bar_ticket_class);

            /* Pass count */
            int passCount = Integer.parseInt(ticket_info.getAdult()) +
                    Integer.parseInt(ticket_info.getChild()) +
                    Integer.parseInt(ticket_info.getStudent()) +
                    Integer.parseInt(ticket_info.getAged()) +
                    Integer.parseInt(ticket_info.getBaby());

            // Unlike GetQuantitiy, this passenger count includes babies. For example, 2 adults, 1
            // child and 1 baby shows 4 here but counts as 3 in analytics.
            flight_Date.setText(flight_date);
            ticket_way.setText(ticket_status);
            ticket_person_count.setText(passCount + "");
            ticket_class.setText(ticket_info.getTicketClass());

            // For a round trip, the promotion note is chosen from both legs. If both legs are
            // promotional, the combined text shows on the outbound card only. If only the outbound
            // leg is promotional, its text shows on the outbound card. If only the return leg is,
            // its text shows on the return card.
            if (flightType.equals("RT")) {
                if (selected_ticket.getFlight().isPromotion() && selected_ticket.getReturnFlight().isPromotion()) {
                    promotion.setText("*Gidiş ve dönüş biletleriniz promosyonludur. İptal/iade edilemez");
                    if (!ticket_status.equals("Dönüş")) {
                        promotion.setVisibility(View.VISIBLE);
                    }
                } else if (selected_ticket.getFlight().isPromotion()) {
                    promotion.setText("*Gidiş biletiniz promosyonludur. İptal/iade edilemez");
                    if (!ticket_status.equals("Dönüş")) {
                        promotion.setVisibility(View.VISIBLE);
                    }
                } else if (selected_ticket.getReturnFlight().isPromotion()) {
                    promotion.setText("*Dönüş biletiniz promosyonludur. İptal/iade edilemez");
                    if (ticket_status.equals("Dönüş")) {
                        promotion.setVisibility(View.VISIBLE);
                    }
                }
            } else if (flightType.equals("OW")) {
                if (localFlight.isPromotion()) {
                    promotion.setText("*Gidiş biletiniz promosyonludur. İptal/iade edilemez");
                    promotion.setVisibility(View.VISIBLE);
                }
            }

            // Hides the note on any card whose own flight is not promotional, even if the branches
            // above set text for it.
            if (!localFlight.isPromotion()) {
                promotion.setVisibility(View.GONE);
            }

            LinearLayout layout = child_view.findViewById(R.id.ticket_detail_add_here);
            layout.setOrientation(LinearLayout.VERTICAL);
            // The card is attached before its segment rows are added. A failure inside the loop
            // therefore still leaves the card with whatever rows were added so far.
            parent_lay.addView(child_view);

            for (int i = 0; i < segments.size(); i++) {
                Segment segment = segments.get(i);
                View aktarmaLay = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ticket_detail_local_selected_row, null);

                SetTicketDetailRow(localFlight, segment, aktarmaLay, i);

                layout.addView(aktarmaLay);
            }

            // The baggage block is revealed only when the baggage text is non-null and non-empty.
            // Otherwise the block keeps its layout default.
            if (!(localFlight.getBaggage() == null || "".equals(localFlight.getBaggage()))) {
                TextView baggage_txt = child_view.findViewById(R.id.ticket_detail_baggage);
                baggage_txt.setText(localFlight.getBaggage());
                child_view.findViewById(R.id.ticket_detail_baggage_parent).setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            Log.v("View ekle Hata", "" + ex);
            Fabric.getLogger().e("View ekle Hata", "SetLocalFlights", ex);
        }
    }

    private void SetTicketDetailRow(LocalFlight flight, Segment segment, View aktarmaLay, int i) {

        ImageView airway_image = aktarmaLay.findViewById(R.id.airway_image);
        TextView text_flight_code = aktarmaLay.findViewById(R.id.text_flight_code);
        TextView text_airway_name = aktarmaLay.findViewById(R.id.text_airway_name);

        TextView ticket_row_from_airway_txt = aktarmaLay.findViewById(R.id.ticket_result_row_from_airway_text);
        TextView ticket_row_from_city_name = aktarmaLay.findViewById(R.id.ticket_result_row_from_airway_city_text);
        TextView ticket_row_from_airport_code_text = aktarmaLay.findViewById(R.id.ticket_result_row_from_airport_code_text);
        TextView row_local_from_flight_time = aktarmaLay.findViewById(R.id.row_local_from_flight_time);

        TextView ticket_row_airway_txt = aktarmaLay.findViewById(R.id.ticket_result_row_to_airway_text);
        TextView ticket_row_ariport_city_name = aktarmaLay.findViewById(R.id.ticket_result_row_to_airway_city_text);
        TextView row_airport_code_txt = aktarmaLay.findViewById(R.id.row_to_airport_code_text);
        TextView local_row_landing_time = aktarmaLay.findViewById(R.id.local_row_landing_time);

        // Keeps only the text before the first "(". For example, "Ankara (Esenboğa)" shows "Ankara
        // " with the trailing space. A name without "(" is shown whole.
        String[] splitFromCityName = segment.getFromCityName().split("\\(");
        airway_image.setImageResource(TicketViewHelper.getImageName(segment.getLogo(), this));
        text_flight_code.setText(segment.getFlightNumber());
        text_airway_name.setText(segment.getAirwayName());

        ticket_row_from_airway_txt.setText(segment.getOriginName() + " Havalimanı");
        ticket_row_from_city_name.setText(splitFromCityName[0]);
        ticket_row_from_airport_code_text.setText(segment.getOriginCode());
        // Takes the first five characters of the time, for example "14:35" from "14:35:00". A time
        // shorter than five characters throws StringIndexOutOfBoundsException.
        row_local_from_flight_time.setText(segment.getDepartureTime().substring(0, 5));

        String[] splitToCityName = segment.getToCityName().split("\\(");
        ticket_row_airway_txt.setText(segment.getDestinationName() + " Havalimanı");
        ticket_row_ariport_city_name.setText(splitToCityName[0]);
        row_airport_code_txt.setText(segment.getDestinationCode());
        local_row_landing_time.setText(segment.getArrivalTime().substring(0, 5));


        // With exactly two segments, the first row shows the stop time and the second shows the
        // total time. A single segment shows the total on its only row. With three or more
        // segments, only the row at index 1 gets the total and no row shows stop times.
        if (i == 0 && flight.getSegments().size() == 2) {
            TicketViewHelper.fromObjectToWaitTime(aktarmaLay.findViewById(R.id.ticket_detail_stop_time), segment.getStopTimeHours(), segment.getStopTimeMinutes());
        } else if (i == 1 || flight.getSegments().size() == 1) {


            TextView totalFlightTimeView = aktarmaLay.findViewById(R.id.ticket_detail_time);

            Segment firstSegment = flight.getSegments().get(0);
            Segment lastSegment = flight.getSegments().get(flight.getSegments().size() - 1);

            // The total time runs from the first segment's departure to the last segment's
            // arrival. Each side is built as the first ten characters of the date string, a space,
            // and the full time string, then passed to giveTimeDifference.
            String strDepartureTime = firstSegment.getDepartureDate().substring(0, 10) + " " + firstSegment.getDepartureTime();
            String strArrivalTime = lastSegment.getArrivalDate().substring(0, 10) + " " + lastSegment.getArrivalTime();

            String time = TicketViewHelper.giveTimeDifference(strDepartureTime, strArrivalTime);
            TicketViewHelper.fromObjectToTotalTime(totalFlightTimeView, time, flight.getSegments().size());
        }
    }


    /**
     * Adds one international detail layout to the flight area. The outbound segment rows go into
     * it first and, for "RT", the return rows follow in the same container.
     */
    private void SetInternationalRT_OW(String type, InternationalFlight intFlight) {
        try {

            View aktarma_dialog = LayoutInflater.from(getApplicationContext()).inflate(R.layout.aktarma_detail_int_dialog, null);

            LinearLayout ticket_detail_flight_lay = findViewById(R.id.ticket_detail_flight_lay);
            LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            ticket_detail_flight_lay.addView(aktarma_dialog, linear);

            SetIntRow(aktarma_dialog, intFlight, intFlight.getDepartureFlight(), "Gidiş", type);
            if (type.equals("RT")) {
                SetIntRow(aktarma_dialog, intFlight, intFlight.getReturnFlight(), "Dönüş", type);
            }
            // Shows baggage only when the outbound baggage is non-empty. If a return leg exists
            // and its baggage is non-null and different, both values are shown labelled "Gidiş"
            // and "Dönüş". Otherwise only the outbound value is shown, which covers one-way trips
            // where the return flight is null.
            if (!(intFlight.getDepartureFlight().getBaggage() == null || "".equals(intFlight.getDepartureFlight().getBaggage()))) {
                // findViewById searches the whole activity and returns the first matching view.
                // The baggage field used here is therefore the one inside the detail layout just
                // added.
                TextView baggage_txt = findViewById(R.id.ticket_detail_baggage);
                if ( intFlight.getReturnFlight() != null && intFlight.getReturnFlight().getBaggage() != null && ! intFlight.getDepartureFlight().getBaggage().equals(intFlight.getReturnFlight().getBaggage())) {
                    baggage_txt.setText(String.format("Gidiş:  %s\n\nDönüş:  %s", intFlight.getDepartureFlight().getBaggage(), intFlight.getReturnFlight().getBaggage()));
                } else {
                    baggage_txt.setText(intFlight.getDepartureFlight().getBaggage());
                }
                findViewById(R.id.ticket_detail_baggage_parent).setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void SetIntRow(View aktarma_dialog, InternationalFlight intFlight, Flight leg, String status, String type) {

        LinearLayout main_layout = aktarma_dialog.findViewById(R.id.int_aktarma_lay);

        // Each segment row is added with wrap-content width and a fixed height of 130 dp,
        // converted to pixels by GiveDpValue.
        for (int i = 0; i < leg.getSegments().size(); i++) {
            IntSegment inSegment = leg.getSegments().get(i);
            View row = LayoutInflater.from(getApplicationContext()).inflate(R.layout.international_detail_row, null);

            LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, GiveDpValue(130));
            main_layout.addView(row, linear);

            // The row index and the leg's segment count decide whether the row shows a date header
            // or a layover, and whether it shows the total duration.
            SetRowComponents(row, inSegment, intFlight, i, leg.getSegments().size(), status);
        }

        // This looks up one promotion view for the whole activity, not one per leg, so in a round
        // trip both calls write the same view; the hide check below runs on the outbound call
        // only, so the return-leg call keeps what the outbound call showed.
        TextView promotion = findViewById(R.id.ticket_detail_promotion);
        if (type.equals("RT")) {
            if (intFlight.getDepartureFlight().isPromotion() && intFlight.getReturnFlight().isPromotion()) {
                promotion.setText("*Gidiş ve dönüş biletleriniz promosyonludur. İptal/iade edilemez");
                if (!status.equals("Dönüş")) {
                    promotion.setVisibility(View.VISIBLE);
                }
            } else if (intFlight.getDepartureFlight().isPromotion()) {
                promotion.setText("*Gidiş biletiniz promosyonludur. İptal/iade edilemez");
                if (!status.equals("Dönüş")) {
                    promotion.setVisibility(View.VISIBLE);
                }
            } else if (intFlight.getReturnFlight().isPromotion()) {
                promotion.setText("*Dönüş biletiniz promosyonludur. İptal/iade edilemez");
                if (status.equals("Dönüş")) {
                    promotion.setVisibility(View.VISIBLE);
                }
            }
        } else if (type.equals("OW")) {
            if (leg.isPromotion()) {
                promotion.setText("*Gidiş biletiniz promosyonludur. İptal/iade edilemez");
                promotion.setVisibility(View.VISIBLE);
            }
        }

        if (!leg.isPromotion() && !status.equals("Dönüş")) {
            promotion.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one international segment row: airline logo, name and number, departure and arrival
     * airports, and times. The header and duration depend on the row's position within its leg.
     */
    private void SetRowComponents(View row, IntSegment inSegment, InternationalFlight intFlight, int i, int sizeOfSegments, String ticketStatus) {

        LinearLayout linearRow = row.findViewById(R.id.ticket_detail_introw_global);
        RelativeLayout aktarma_inner_header = linearRow.findViewById(R.id.int_aktarma_row_inner_header);
        RelativeLayout lay_total_duration = linearRow.findViewById(R.id.int_aktarma_total_flight_duration_lay);

        ImageView airwayImage = linearRow.findViewById(R.id.int_aktarma_flight_icon);
        TextView airway_name_txt = linearRow.findViewById(R.id.int_aktarma_flight_airway);
        TextView airway_code_txt = linearRow.findViewById(R.id.int_aktarma_flight_code);

        TextView header_txt = linearRow.findViewById(R.id.int_aktarma_row_header);
        TextView departure_airport_name_txt = linearRow.findViewById(R.id.int_aktarma_departure_airport);
        TextView destination_airport_name_txt = linearRow.findViewById(R.id.int_aktarma_arrival_airport_name);
        TextView departure_time_txt = linearRow.findViewById(R.id.int_aktarma_flight_time);

        TextView aktarma_time_txt = linearRow.findViewById(R.id.int_aktarma_landing_time_text);
        TextView total_flight_time_txt = linearRow.findViewById(R.id.int_aktarma_total_flight_text);

        airwayImage.setImageResource(TicketViewHelper.getImageName(inSegment.getAirlineCode(), this));
        airway_name_txt.setText(inSegment.getAirlineName());
        airway_code_txt.setText(inSegment.getFlightNumber());

        // Drops the last character of the airport string and appends " Havalimanı)". For example,
        // "Londra (Heathrow)" becomes "Londra (Heathrow Havalimanı)". An empty string throws,
        // because substring(0, -1) is invalid.
        String departureAirport = inSegment.getAktarma_Departure_Airport_City().substring(0, inSegment.getAktarma_Departure_Airport_City().length() - 1);
        departure_airport_name_txt.setText(departureAirport + " Havalimanı)");


        String arrivalAirport = inSegment.getAktarma_Arrival_Airport_City().substring(0, inSegment.getAktarma_Arrival_Airport_City().length() - 1);
        destination_airport_name_txt.setText(arrivalAirport + " Havalimanı)");
        String departureTime = inSegment.getDepartureTime().substring(0, 5);
        String landingTime = inSegment.getArrivalTime().substring(0, 5);

        departure_time_txt.setText(departureTime);
        aktarma_time_txt.setText(landingTime);

        // The first row of a leg gets a header with the leg label and the search date: the
        // outbound display date for "Gidiş", otherwise the return display date.
        if (i == 0) {
            if (ticketStatus.equals("Gidiş")) {
                header_txt.setText(ticketStatus + " " + ticket_info.getFromDisplayDate() );
            } else {
                header_txt.setText(ticketStatus + " " + ticket_info.getToDisplayDate());
            }

        } else {

            // On later rows, the header shows the layover, measured from the previous segment's
            // arrival to this segment's departure on the same leg.
            String previousArrivalDate, previousArrivalTime, departureDate;

            if(ticketStatus.equals("Gidiş")){
                previousArrivalDate = intFlight.getDepartureFlight().getSegments().get(i - 1).getArrivalDate().substring(0, 10);
                previousArrivalTime = intFlight.getDepartureFlight().getSegments().get(i - 1).getArrivalTime().substring(0, 5);
                departureDate = intFlight.getDepartureFlight().getSegments().get(i).getDepartureDate().substring(0, 10);
            }else{
                previousArrivalDate = intFlight.getReturnFlight().getSegments().get(i - 1).getArrivalDate().substring(0, 10);
                previousArrivalTime = intFlight.getReturnFlight().getSegments().get(i - 1).getArrivalTime().substring(0, 5);
                departureDate = intFlight.getReturnFlight().getSegments().get(i).getDepartureDate().substring(0, 10);
            }

            //setting background color
            aktarma_inner_header.setBackgroundColor(Color.WHITE);

            String previousArrival = previousArrivalDate + " " + previousArrivalTime;
            String firstDeparture = departureDate + " " + departureTime;

            header_txt.setText("Aktarma süresi: " + TicketViewHelper.giveTimeDifference(previousArrival, firstDeparture));
            // Only the last row of a multi-segment leg shows the total duration, so a
            // single-segment leg never shows it. The duration string is split into characters 0–1
            // as hours and from index 3 on as minutes, so "05:40" becomes "05 saat 40 dakika".
            if (i == sizeOfSegments - 1) {

                String flightDuration;
                if(ticketStatus.equals("Gidiş")){
                    flightDuration = intFlight.getDepartureFlight().getFlightDuration();
                }else{
                    flightDuration = intFlight.getReturnFlight().getFlightDuration();
                }
                lay_total_duration.setVisibility(View.VISIBLE);
                total_flight_time_txt.setText("Toplam uçuş süresi: " + flightDuration.substring(0, 2) + " saat " + flightDuration.substring(3, flightDuration.length()) + " dakika");
            }
        }
    }

    /**
     * Converts dp to pixels using the display density and truncates toward zero. For example, 130
     * dp at density 1.5 gives 195 and at 2.0 gives 260.
     */
    private int GiveDpValue(int value) {
        final float scale = getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (value * scale);
    }

    /**
     * Compares airport codes between the two local legs. If the return leaves from a different
     * airport than the outbound lands at, the varis/kalkis alert shows. If the return lands at a
     * different airport than the outbound left from, the kalkis/varis alert shows. For example,
     * IST→ADB then ADB→SAW shows only the second alert. Neither alert is ever hidden here.
     */
    private void ShowLocalAirportAlert() {
        boolean isDestinationOfDepartureEqualsOriginOfReturn = selected_ticket.getFlight().getToAirportCode().equals(selected_ticket.getReturnFlight().getFromAirportCode());
        boolean isOriginOfDepartureEqualsDestinationOfReturn = selected_ticket.getFlight().getFromAirportCode().equals(selected_ticket.getReturnFlight().getToAirportCode());

        if (!isDestinationOfDepartureEqualsOriginOfReturn) {
            LinearLayout airport_alert_lay_varis_kalkis = findViewById(R.id.airport_alert_lay_varis_kalkis);
            airport_alert_lay_varis_kalkis.setVisibility(View.VISIBLE);

        }
        if (!isOriginOfDepartureEqualsDestinationOfReturn) {
            LinearLayout airport_alert_lay_kalkis_varis = findViewById(R.id.airport_alert_lay_kalkis_varis);
            airport_alert_lay_kalkis_varis.setVisibility(View.VISIBLE);

        }


    }

    /**
     * Same two airport checks as the local version, using the departure and return legs of the
     * international round trip.
     */
    private void ShowInterAirportAlert() {
        boolean isDestinationOfDepartureEqualsOriginOfReturn = inter_rt_flight.getDepartureFlight().getToAirportCode().equals(inter_rt_flight.getReturnFlight().getFromAirportCode());
        boolean isOriginOfDepartureEqualsDestinationOfReturn = inter_rt_flight.getDepartureFlight().getFromAirportCode().equals(inter_rt_flight.getReturnFlight().getToAirportCode());

        if (!isDestinationOfDepartureEqualsOriginOfReturn) {
            LinearLayout airport_alert_lay_varis_kalkis = findViewById(R.id.airport_alert_lay_varis_kalkis);
            airport_alert_lay_varis_kalkis.setVisibility(View.VISIBLE);

        }
        if (!isOriginOfDepartureEqualsDestinationOfReturn) {
            LinearLayout airport_alert_lay_kalkis_varis = findViewById(R.id.airport_alert_lay_kalkis_varis);
            airport_alert_lay_kalkis_varis.setVisibility(View.VISIBLE);

        }


    }

    /**
     * Unlike the other next-day methods, this one sets visibility in both directions and always
     * sets the outbound text, even when the alert stays hidden.
     */
    private void LocOWFlightDelaysNextDay( ){
        LinearLayout time_alert_lay_ertesi_gun = findViewById(R.id.time_alert_lay_ertesi_gun);
        TextView time_alert_text_ertesi_gun = findViewById(R.id.time_alert_text_ertesi_gun);

        time_alert_lay_ertesi_gun.setVisibility( isOWTimeDelays() ? View.VISIBLE : View.GONE);
        time_alert_text_ertesi_gun.setText(R.string.time_alert_gidis_ertesi_gun);
    }

    private boolean isOWTimeDelays() {
        String departureDate = selected_ticket.getFlight().getFlightDate();
        String landingDate = selected_ticket.getFlight().getLandingDate();

        // Compares the flight date and landing date as plain strings, so any textual difference
        // counts as a next-day arrival.
        return !departureDate.equals(landingDate);
    }

    private void isLocRTTimeDelays( ) {
        LinearLayout time_alert_lay_ertesi_gun = findViewById(R.id.time_alert_lay_ertesi_gun);
        TextView time_alert_text_ertesi_gun = findViewById(R.id.time_alert_text_ertesi_gun);

        String departureDate = selected_ticket.getFlight().getFlightDate();
        String departureLandingDate = selected_ticket.getFlight().getLandingDate();

        String returnDate = selected_ticket.getReturnFlight().getFlightDate();
        String returnLandingDate = selected_ticket.getReturnFlight().getLandingDate();

        boolean departueBoolean = departureDate.equals(departureLandingDate);
        boolean returnBoolean = returnDate.equals(returnLandingDate);

        // If both legs land on a later date, the combined message is shown; otherwise the message
        // names whichever single leg does. When neither does, nothing changes and the alert keeps
        // its layout default.
        if (!departueBoolean && !returnBoolean) {
            time_alert_lay_ertesi_gun.setVisibility(View.VISIBLE);
            time_alert_text_ertesi_gun.setText(R.string.time_alert_gidis_donus_ertesi_gun);
        } else if (!departueBoolean) {
            time_alert_lay_ertesi_gun.setVisibility(View.VISIBLE);
            time_alert_text_ertesi_gun.setText(R.string.time_alert_gidis_ertesi_gun);
        } else if (!returnBoolean) {
            time_alert_lay_ertesi_gun.setVisibility(View.VISIBLE);
            time_alert_text_ertesi_gun.setText(R.string.time_alert_donus_ertesi_gun);
        }
    }

    private void isIntOWTimeDelays() {
        TextView aktarma_text_ertesi_gun = findViewById(R.id.time_alert_text_ertesi_gun);
        LinearLayout time_alert_lay_ertesi_gun = findViewById(R.id.time_alert_lay_ertesi_gun);

        String departureDate = inter_ow_flight.getDepartureFlight().getFlightDate();
        // The international legs compare the flight date with getArrivalDate rather than
        // getLandingDate. The alert is only ever shown here, never hidden.
        String departureLandingDate = inter_ow_flight.getDepartureFlight().getArrivalDate();

        boolean departueBoolean = departureDate.equals(departureLandingDate);

        if (!departueBoolean) {
            time_alert_lay_ertesi_gun.setVisibility(View.VISIBLE);
            aktarma_text_ertesi_gun.setText(R.string.time_alert_gidis_ertesi_gun);
        }

    }

    private void isIntRTTimeDelays() {
        LinearLayout aktarma_lay_ertesi_gun = findViewById(R.id.time_alert_lay_ertesi_gun);
        TextView aktarma_text_ertesi_gun = findViewById(R.id.time_alert_text_ertesi_gun);

        String departureDate = inter_rt_flight.getDepartureFlight().getFlightDate();
        String departureLandingDate = inter_rt_flight.getDepartureFlight().getArrivalDate();

        String returnDate = inter_rt_flight.getReturnFlight().getFlightDate();
        String returnLandingDate = inter_rt_flight.getReturnFlight().getArrivalDate();

        boolean departueBoolean = departureDate.equals(departureLandingDate);
        boolean returnBoolean = returnDate.equals(returnLandingDate);

        // Same three-way choice as the local round-trip check, using each international leg's
        // flight date and arrival date.
        if (!departueBoolean && !returnBoolean) {
            aktarma_lay_ertesi_gun.setVisibility(View.VISIBLE);
            aktarma_text_ertesi_gun.setText(R.string.time_alert_gidis_donus_ertesi_gun);
        } else if (!departueBoolean) {
            aktarma_lay_ertesi_gun.setVisibility(View.VISIBLE);
            aktarma_text_ertesi_gun.setText(R.string.time_alert_gidis_ertesi_gun);
        } else if (!returnBoolean) {
            aktarma_lay_ertesi_gun.setVisibility(View.VISIBLE);
            aktarma_text_ertesi_gun.setText(R.string.time_alert_donus_ertesi_gun);
        }
    }
}

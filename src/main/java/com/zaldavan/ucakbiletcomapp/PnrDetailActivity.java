/*
 * Shows one booking looked up by PNR: its flight groups with their legs, the total price and a
 * passenger list the user can tap. All of it is read from the static PnrResponse JSON, which must
 * be set before the activity is created because onCreate renders it at once. The rendering steps
 * find their views through global_lay, so init has to run before setGlobalTicketLay, setPrice and
 * setPassengers. A search field lets the user look up another PNR. The inner SearchPnr task
 * fetches it off the main thread and, on success, clears the old flight rows, replaces PnrResponse
 * and runs the same three rendering steps again. Each rendering step catches its own exceptions,
 * so one bad part does not stop the others.
 */
package com.zaldavan.ucakbiletcomapp;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zaldavan.helper.PnrDetailPassengerAdapter;
import com.zaldavan.helper.PnrDetailTicket;
import com.zaldavan.helper.ServiceConnection;
import com.zaldavan.helper.TicketViewHelper;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PnrDetailActivity extends AppCompatActivity {

    private LinearLayout global_lay;
    /**
     * Static, so another screen or this screen's search can write it, and this screen reads it. It
     * holds the whole response, whose "Data" member carries FlightList, TotalPrice and TicketList.
     * If it is null when the activity starts, setGlobalTicketLay shows the exception text in a
     * dialog, the price is blanked and the passenger list gets no adapter.
     */
    public static JSONObject PnrResponse;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pnr_detail);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SetActionBar();

        // init must come first because the three rendering calls below find their views through
        // global_lay.
        init();
        setGlobalTicketLay();
        setPrice();
        setPassengers();
        SearchPnr();

        // Sends one screen view to the analytics tracker under a fixed screen name each time the
        // activity is created.
        Tracker tracker = GlobalApplication.tracker();
        tracker.setScreenName("Android - PNR Detail");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    private void SetActionBar(){
        try{
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setCustomView(R.layout.rightmenu_action);
            TextView title = actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText("Bilet Detayları");

            ImageView image = actionBar.getCustomView().findViewById(R.id.rightmenupage_back);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the keyboard before finishing, because the PNR search field may still
                    // have it open.
                    closeKeyboard();
                    finish();
                }
            });
        }
        catch(Exception ex){
            // Any failure while setting up the custom bar is only logged, and the screen still
            // opens.
            Log.v("Action Bar:", ""+ex);
        }
    }

    private void closeKeyboard(){
        EditText search_pnr = findViewById(R.id.pnr_detail_search_edit);
        InputMethodManager imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search_pnr.getWindowToken(), 0);
    }

    private void init(){
        global_lay = findViewById(R.id.pnr_detail_global_lay);
    }

    private void SearchPnr(){
        final EditText search_pnr = findViewById(R.id.pnr_detail_search_edit);
        RelativeLayout icon = findViewById(R.id.pnr_detail_search_icon_lay);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pnr = search_pnr.getText().toString();
                // Only a six-character entry starts a network lookup. Any other entry gets the
                // invalid-PNR dialog and no request is made.
                if(isValidPnr(pnr)){
                    // A new task is created for each tap because an AsyncTask instance can only be
                    // executed once.
                    SearchPnr task = new SearchPnr(PnrDetailActivity.this,pnr);
                    task.execute();
                }
                else{
                    AlertDialog dialog = new AlertDialog.Builder(PnrDetailActivity.this).create();
                    dialog.setCancelable(true);
                    dialog.setMessage("Lütfen geçerli bir PNR giriniz.");
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Tamam",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }
    private boolean isValidPnr(String pnr){
        // Checks the length only. "AB12CD" and "123456" pass, "AB12C" fails, and the characters
        // themselves are never inspected.
        if(pnr != null && pnr.length() == 6)
            return true;
        else
            return false;
    }

    private void ClearTickets(){
        // Removes the flight group views that setGlobalTicketLay appended. Without this, a new
        // search would add its flights below the old ones.
        LinearLayout lay = global_lay.findViewById(R.id.pnr_detail_ticket_container);
        lay.removeAllViews();
    }
    private void setGlobalTicketLay(){
        try{
            LinearLayout pnr_lay = global_lay.findViewById(R.id.pnr_detail_ticket_container);
            // Expects Data.FlightList to be an array of groups, each with its own Pnr and an inner
            // FlightList of legs. A missing key or a null PnrResponse ends in the catch, which
            // shows the raw exception text.
            JSONObject root = PnrResponse.getJSONObject("Data");
            JSONArray flight_list = root.getJSONArray("FlightList");
            for(int i=0; i<flight_list.length(); i++) {
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pnr_detail_ticket_outlay, null);
                LinearLayout lay = view.findViewById(R.id.pnr_detail_row_lay);
                JSONObject detail = flight_list.getJSONObject(i);

                // The group view is attached before its text and legs are filled in. A failure
                // later in the loop therefore leaves the earlier groups, and this partly filled
                // one, on screen.
                pnr_lay.addView(view);

                TextView pnr = view.findViewById(R.id.pnr_detail_pnr);
                pnr.setText(detail.getString("Pnr"));

                JSONArray flight_list_inside = detail.getJSONArray("FlightList");
                // The legs go into this group's own row layout, not into the outer container.
                AddInnerTicketLay(lay, flight_list_inside);
            }
        }
        catch(Exception ex){
            AlertDialog dialog = new AlertDialog.Builder(PnrDetailActivity.this).create();
            dialog.setCancelable(true);
            dialog.setMessage(ex.toString());
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Tamam",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }
    /**
     * Each leg is read, inflated, attached and then filled. An entry that is not an object stops
     * the loop silently, and the legs already added stay on screen.
     */
    private void AddInnerTicketLay(LinearLayout lay, JSONArray arr){
        try{
            for(int i=0; i<arr.length(); i++){
                JSONObject object = arr.getJSONObject(i);
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pnr_ticket_detail_row, null);
                lay.addView(view);

                SetDataofInnerView(view, object);
            }
        }
        catch(Exception ec){

        }
    }
    private void SetDataofInnerView(View view, JSONObject item){
        TextView from = view.findViewById(R.id.pnr_ticket_row_from);
        TextView to = view.findViewById(R.id.pnr_ticket_row_to);
        TextView flight_number = view.findViewById(R.id.pnr_ticket_row_sefer);
        TextView date = view.findViewById(R.id.pnr_ticket_row_date);
        TextView going_hour = view.findViewById(R.id.pnr_ticket_row_flight);
        TextView arriving_hour = view.findViewById(R.id.pnr_ticket_row_arrive);
        TextView type = view.findViewById(R.id.pnr_ticket_row_class);
        TextView baggage = view.findViewById(R.id.pnr_ticket_row_baggage);
        ImageView airway_icon = view.findViewById(R.id.pnr_ticket_row_airway_icon);

        try {
            from.setText(item.getString("From"));
            to.setText(item.getString("To"));
            flight_number.setText(item.getString("Number"));
            date.setText(item.getString("Date"));
            // The times are cut to their first five characters, so "14:35:00" shows as "14:35". A
            // shorter value throws, and the catch below leaves every field after it unset.
            going_hour.setText(item.getString("FromTime").substring(0, 5));
            arriving_hour.setText(item.getString("ToTime").substring(0, 5));
            type.setText(item.getString("Type"));
            String baggage_value = item.getString("Baggage");
            // org.json returns a JSON null as the text "null", which is shown as a dash instead.
            if (baggage_value.equals("null"))
                baggage.setText("-");
            else
                baggage.setText(baggage_value);

            // TicketViewHelper turns the Logo value into an image resource id for this leg's
            // airline icon.
            airway_icon.setImageResource(TicketViewHelper.getImageName(item.getString("Logo"), this));
        }
        catch(Exception ex){

        }
    }
    private void setPrice(){
        try{
            JSONObject root = PnrResponse.getJSONObject("Data");
            TextView price = global_lay.findViewById(R.id.pnr_detail_total_price);
            // The price string is used exactly as sent, with the currency suffix joined to it:
            // "1250.50" becomes "1250.50TL". If Data or TotalPrice is missing, the catch blanks
            // the field, so a price from an earlier search does not stay visible.
            price.setText(root.getString("TotalPrice") + "TL");
        }
        catch(Exception ex){
            ((TextView) global_lay.findViewById(R.id.pnr_detail_total_price)).setText("");
        }
    }

    /**
     * Each TicketList entry needs all five string keys. One missing key aborts the whole list and
     * empties it.
     */
    private void setPassengers(){
        // The adapter is set only after the whole loop finishes. So the catch's null adapter also
        // clears a list left over from an earlier search.
        try{
            JSONObject data = PnrResponse.getJSONObject("Data");
            JSONArray ticket_list = data.getJSONArray("TicketList");
            ArrayList<PnrDetailTicket> pnrDetailTickets = new ArrayList<>();

            for(int i=0; i< ticket_list.length();i++){
                JSONObject detail = ticket_list.getJSONObject(i);
                PnrDetailTicket ticket = new PnrDetailTicket(detail.getString("TicketNumber"), detail.getString("InvoiceLink"), detail.getString("TicketLink"), detail.getString("PassengerName"), detail.getString("PassengerSurname"));
                pnrDetailTickets.add(ticket);
            }
            ListView list = global_lay.findViewById(R.id.pnr_detail_pass_list);
            PnrDetailPassengerAdapter adapter = new PnrDetailPassengerAdapter(this, pnrDetailTickets);
            list.setAdapter(adapter);
            // A tap opens EbiletActivty and passes the tapped passenger's ticket link as "URL"
            // plus the ticket number. The position indexes the same list the adapter was built
            // from.
            list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, EbiletActivty.class)
                    .putExtra("URL", pnrDetailTickets.get(position).getTicketLink()).putExtra("TicketNumber", pnrDetailTickets.get(position).getTicketNumber())));
            // Runs after setAdapter because the height is measured from the adapter's rows.
            SetListViewHeight(list);
        }
        catch(Exception ex){
            ((ListView) global_lay.findViewById(R.id.pnr_detail_pass_list)).setAdapter(null);
        }
    }

    /**** ListView Height size ****/
    private void SetListViewHeight(ListView lstlist) {
        // Gives the list a fixed height equal to the height of all its rows plus the dividers
        // between them, so every row is shown without the list scrolling. measure(0, 0) measures
        // each row with no size limit. For example, three rows of 120 px with a 2 px divider give
        // 360 + 2 × 2 = 364 px.
        ListAdapter listAdapter = lstlist.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, lstlist);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = lstlist.getLayoutParams();
        params.height = totalHeight + (lstlist.getDividerHeight() * (listAdapter.getCount() - 1));
        lstlist.setLayoutParams(params);
        lstlist.requestLayout();
    }

    /*** Search PNR Start ****/
    class SearchPnr extends AsyncTask<String, String, String>{

        /**
         * Looks up one PNR off the main thread. onPreExecute shows a blocking progress dialog,
         * doInBackground calls the booking display service, and onPostExecute either shows the
         * server's message or redraws this screen with the new booking.
         */
        ProgressDialog search_dialog;
        private PnrDetailActivity context;
        /**
         * The base address can be overridden with the bookingdisplay.url system property.
         * doInBackground appends the encoded PNR to it.
         */
        private String URL = System.getProperty("bookingdisplay.url", "https://booking.example/api/bookingdisplay?pnr=");
        private String JsonString = null;
        String Pnr;

        public SearchPnr(PnrDetailActivity context, String pnr){
            this.context = context;
            Pnr = pnr;
        }

        @Override
        protected void onPreExecute() {
            search_dialog = new ProgressDialog(context);
            // The dialog cannot be cancelled, so the user must wait for the result. onPostExecute
            // dismisses it as its first step.
            search_dialog.setCancelable(false);
            search_dialog.setMessage("Bilet detaylarınız oluşturuluyor..");
            search_dialog.show();
        }

        @Override
        protected String doInBackground(String... param) {
            try{
                // The PNR is URL-encoded before it is appended, so characters such as spaces or &
                // cannot break the query string.
                URL += URLEncoder.encode(Pnr, "UTF-8");
                ServiceConnection conn = new ServiceConnection(null,URL,null);
                JsonString = conn.GetPnrResponse();
            }
            catch(Exception e){
                e.printStackTrace();
            }
            // Stays null when the request throws. onPostExecute then fails to parse it and shows
            // the connection message.
            return JsonString;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // Dismissed before parsing, so the progress dialog does not stay up when parsing
                // fails.
                search_dialog.dismiss();

                // Parses the field rather than the parameter s. Both hold the value that
                // doInBackground returned.
                JSONObject response = new JSONObject(JsonString);
                boolean isSuccess = response.getBoolean("Status");
                JSONObject data = response.optJSONObject("Data");

                // A false Status, or a Data that is missing or not an object, shows the server's
                // Message. If Message itself is absent, getString throws and the catch shows the
                // invalid-PNR text.
                if (!isSuccess || data == null) {
                    AlertDialog dialog = new AlertDialog.Builder(context).create();
                    dialog.setCancelable(true);
                    dialog.setMessage(response.getString("Message"));
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Tamam",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    //It's OK, we have tickets.
                    ClearTickets();
                    // The old flight rows were cleared just before this. After PnrResponse is
                    // replaced, the three rendering steps run again in the same order as in
                    // onCreate, and each one rebuilds or overwrites its part of the screen.
                    PnrResponse = response;
                    setGlobalTicketLay();
                    setPrice();
                    setPassengers();
                }
            }
            catch(Exception ex){
                ex.printStackTrace();
                AlertDialog dialog = new AlertDialog.Builder(PnrDetailActivity.this).create();
                dialog.setCancelable(true);
                // Network failures get the connection message; empty replies and malformed JSON
                // end here with the same message as a mistyped PNR.
                dialog.setMessage(JsonString == null ? "İnternet bağlantınızı kontrol ediniz" : "Lütfen geçerli bir PNR giriniz.");
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Tamam",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }
    /*** Search PNR Stop ****/
}

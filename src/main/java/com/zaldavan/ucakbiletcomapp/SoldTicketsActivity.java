/*
 * Lists the tickets that getSoldTickets returns and lets the user reopen one of them or look up a
 * typed PNR. Both paths run the inner SearchPnr task, which fetches the booking off the main
 * thread. On success the task stores the response in the static PnrDetailActivity.PnrResponse and
 * then starts PnrDetailActivity, which renders that response in its onCreate. On failure it shows
 * the server's message or a fixed error message, and the user stays on this screen.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zaldavan.helper.ServiceConnection;
import com.zaldavan.helper.SoldTicketAdapter;
import com.zaldavan.helper.SoldTicketObj;
import com.zaldavan.helper.SoldTickets;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SoldTicketsActivity extends AppCompatActivity {

    SoldTickets sold_tickets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sold_tickets);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SetActionBar();

        // Must exist before SetSoldTicketAdapter runs, because that method reads the ticket list
        // from it.
        sold_tickets = new SoldTickets();
        SetSoldTicketAdapter();

        SearchPnr();

        Tracker tracker = GlobalApplication.tracker();
        tracker.setScreenName("Android - Sold Tickets");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void SetActionBar(){
        try{
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setCustomView(R.layout.only_right_actionbar);
            TextView title = actionBar.getCustomView().findViewById(R.id.right_activity_title);
            title.setText("Alınan Biletlerim");

            ImageView image = actionBar.getCustomView().findViewById(R.id.right_image_back);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeKeyboard();
                    finish();
                }
            });
        }
        catch(Exception ex){
            // Any failure while setting up the custom bar is only printed, and the screen still
            // opens.
            ex.printStackTrace();
        }
    }

    private void closeKeyboard(){
        // The PNR field's window token tells the input method manager which window's keyboard to
        // hide.
        EditText search_pnr = findViewById(R.id.sold_ticket_pnr_edittext);
        InputMethodManager imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search_pnr.getWindowToken(), 0);
    }
    private void SearchPnr(){
        final EditText search_pnr = findViewById(R.id.sold_ticket_pnr_edittext);
        RelativeLayout icon = findViewById(R.id.sold_ticket_pnr_search_icon_lay);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pnr = search_pnr.getText().toString();
                // Only a six-character entry starts a request. Any other entry gets the
                // invalid-PNR dialog and no request is made.
                if(isValidPnr(pnr)){
                    // A new task is created for each search because an AsyncTask instance can only
                    // be executed once.
                    SearchPnr task = new SearchPnr(SoldTicketsActivity.this,pnr);
                    task.execute();
                }
                else{
                    AlertDialog dialog = new AlertDialog.Builder(SoldTicketsActivity.this).create();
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
    /**
     * Rejects null and any length other than six. "ABC123" passes and "ABC12" does not. The
     * characters themselves are not checked.
     */
    private boolean isValidPnr(String pnr){
        if(pnr != null && pnr.length() == 6)
            return true;
        else
            return false;
    }

    private void SetSoldTicketAdapter(){
        ListView list = findViewById(R.id.ticket_sold_list);
        // The row data is read once, when the activity is created. Nothing on this screen
        // refreshes it later.
        SoldTicketAdapter adapter = new SoldTicketAdapter(this, sold_tickets.getSoldTickets(this));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item at the tapped position is cast to SoldTicketObj to get its PNR.
                SoldTicketObj soldTicketObj = (SoldTicketObj)parent.getAdapter().getItem(position);
                String pnr = soldTicketObj.getPNR();
                // A stored PNR skips isValidPnr. Only a null PNR is ignored, and no message is
                // shown for it.
                if(pnr != null){
                    SearchPnr task = new SearchPnr(SoldTicketsActivity.this,pnr);
                    task.execute();
                }
            }
        });
    }
    /*** Search PNR Start ****/
    class SearchPnr extends AsyncTask<String, String, String> {

        /**
         * Unlike the task on PnrDetailActivity, a successful lookup here opens a new
         * PnrDetailActivity instead of redrawing this screen. The request and the error handling
         * are otherwise the same.
         */
        ProgressDialog search_dialog;
        private SoldTicketsActivity context;
        /**
         * The base address can be overridden with the bookingdisplay.url system property. The
         * encoded PNR is appended to it in doInBackground.
         */
        private String URL = System.getProperty("bookingdisplay.url", "https://booking.example/api/bookingdisplay?pnr=");
        private String JsonString = null;
        String Pnr;

        public SearchPnr(SoldTicketsActivity context, String pnr){
            this.context = context;
            Pnr = pnr;
        }

        @Override
        protected void onPreExecute() {
            search_dialog = new ProgressDialog(context);
            search_dialog.setCancelable(false);
            // The dialog cannot be cancelled, so the user waits for the result. onPostExecute
            // dismisses it as its first step.
            search_dialog.setMessage("Bilet detaylarınız oluşturuluyor..");
            search_dialog.show();
        }

        @Override
        protected String doInBackground(String... param) {
            try{
                // The PNR is URL-encoded so characters such as spaces or & cannot break the query
                // string.
                URL += URLEncoder.encode(Pnr, "UTF-8");
                ServiceConnection conn = new ServiceConnection(null,URL,null);
                JsonString = conn.GetPnrResponse();
            }
            catch(Exception e){
                e.printStackTrace();
            }
            return JsonString;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // Dismissed before parsing, so the progress dialog does not stay up when parsing
                // fails.
                search_dialog.dismiss();

                JSONObject response = new JSONObject(JsonString);
                boolean isSuccess = response.getBoolean("Status");
                JSONObject data = response.optJSONObject("Data");

                // A false Status, or a Data that is missing or not an object, shows the server's
                // Message. If Message is absent, getString throws and the catch shows the
                // invalid-PNR text.
                if (!isSuccess || data == null) {
                    AlertDialog dialog = new AlertDialog.Builder(context).create();
                    dialog.setCancelable(true);
                    dialog.setMessage(response.getString("Message"));
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Tamam", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    //It's OK, we have tickets.
                    PnrDetailActivity.PnrResponse = response;
                    // PnrDetailActivity renders the static PnrResponse in its onCreate, so the
                    // response is stored just before that screen is started.
                    startActivity(new Intent(SoldTicketsActivity.this, PnrDetailActivity.class));
                }
            }
            catch(Exception ex){
                ex.printStackTrace();
                AlertDialog dialog = new AlertDialog.Builder(SoldTicketsActivity.this).create();
                dialog.setCancelable(true);
                // Network failures get the connection message; empty replies and malformed JSON
                // show the same message as a mistyped PNR.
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

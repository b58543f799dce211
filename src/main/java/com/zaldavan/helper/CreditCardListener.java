/*
 * Watches a card-number field: it groups typed digits in fours, clears the previous bank and
 * installment result on every edit, and once the field holds a full number it posts the digits to
 * the card-check endpoint in the background. The response is written into the activity's
 * find_my_bank and decides whether the installment label shows the single-payment text or the
 * number turns red.
 */
package com.zaldavan.helper;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavan.ucakbiletcomapp.CreditCardActivity;
import com.zaldavan.ucakbiletcomapp.FlightResultsActivity;

import org.json.JSONObject;

public class CreditCardListener implements TextWatcher {

    private EditText mEditText;
    private CreditCardActivity activity;
    private TextView ins_text;
    private TextView total_price;
    private String  price;
    private boolean mInside = false;
    private boolean mKeyListenerSet = false;
    private String CardNo = "";
    private String tek_cekim;

    public CreditCardListener (EditText mEditText, CreditCardActivity activity, TextView ins_text, TextView total_price, String price, Bank my_bank, boolean bankVisited, String OKAY, String tel_cekim_string)
    {
        this.mEditText = mEditText;
        this.activity = activity;
        this.ins_text = ins_text;
        this.total_price = total_price;
        this.price = price;
        tek_cekim = tel_cekim_string;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        // Installs a key listener only once; it returns false for every key, so key events still
        // reach the field's normal handling.
        if (!mKeyListenerSet) {
            mEditText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            mKeyListenerSet = true;
        }
    }

    @Override

    public void onTextChanged(CharSequence sequence, int start, int before, int count) {

        // mInside blocks re-entry while the reset below runs; it is cleared again before the
        // length check, so later edits are not blocked.
        if (mInside)
            return;
        mInside = true;

        // Every edit, including the spaces afterTextChanged inserts, discards the previous lookup
        // result and installment choice, so an earlier bank result does not stay attached to a
        // changed number.
        activity.find_my_bank = "";
        activity.OptionId = "";
        this.CardNo = "";

        ins_text.setText("Taksit Seçenekleri");
        ins_text.setTextColor(Color.parseColor("#bcbcbc"));
        total_price.setText(price + " TL");
        ins_text.setTag("0");
        mEditText.setTextColor(Color.BLACK);
        mInside = false;

        String card = sequence.toString();
        // 16 digits plus 3 group separators
        if (card.length() == 19) {

            if (IsConnectted(activity)) {
                // Removing the separators leaves the 16 digits, e.g. "1234 5678 9012 3456" becomes
                // "1234567890123456"; CardNo was emptied above, so digits never accumulate across
                // lookups.
                String parts[] = card.split(" ");
                for (int k=0; k<parts.length; k++)
                    CardNo += parts[k];

                new GetBankName(activity).execute("");
            }
            else {
                Toast.makeText(activity.getApplicationContext(), "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_LONG).show();
            }
        }
    }

    private boolean lock;
    // inserts a space after every group of four digits
    public void afterTextChanged(Editable s) {

        // lock stops recursion: each s.insert fires this watcher again, and that nested call must
        // return without inserting.
        if (!lock) {
            // Grouping runs only while the text is at most 16 chars; typing digit by digit reaches
            // "1234 5678 9012 3" at 16, so the last three digits are appended without spaces and
            // the full number is 19 chars.
            if (s.length() <= 16) {
                lock = true;
                // Separator slots are 4, 9 and 14, and s.length() is reread each pass so an insert
                // widens the range; for "12345" the char at 4 is '5', giving "1234 5".
                for (int i = 4; i < s.length(); i += 5)
                    if (s.toString().charAt(i) != ' ')
                        s.insert(i, " ");

                lock = false;
            }
        }
    }

    /**
     * True only when an active network exists and is connected or connecting; no active network
     * gives false.
     */
    public static boolean IsConnectted(Context context) {
        boolean check = false;
        ConnectivityManager conManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nf = conManager.getActiveNetworkInfo();
        if (nf != null && nf.isConnectedOrConnecting()) {
            check = true;
        }
        return check;
    }

    class GetBankName extends AsyncTask<String, String, String> {

        private String JsonString = "";
        private String URL = new ApiRoot().getApiRoot() + "common/checkcreditcard";
        private CreditCardActivity context;
        JSONObject card_json = new JSONObject();

        public GetBankName(CreditCardActivity context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            try {
                // Runs on the UI thread before doInBackground, so the request carries CardNo as it
                // stood at launch; a failed put is swallowed and leaves the body without the
                // number.
                card_json.put("kartNo", CardNo);
            }
            catch (Exception e) {}
        }

        protected String doInBackground(String... args) {

            ServiceConnection sc = new ServiceConnection(card_json, this.URL, "Ucakbileti " + FlightResultsActivity.ticket_info.getHeader());
            // The argument, an empty string from onTextChanged, becomes the result if the service
            // call throws, since that exception is swallowed.
            JsonString = args[0];
            try {
                JsonString = sc.GetServiceResponse();
            }
            catch(Exception e){}
            return JsonString;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // The raw response is stored whatever it contains; only text containing OK and not
                // ERR shows the single-payment label in black, and any other non-null text turns
                // the number red.
                context.find_my_bank = JsonString;

                if (JsonString != null) {
                    if (JsonString.contains("OK") && !JsonString.contains("ERR")) {
                        ins_text.setText(tek_cekim);
                        ins_text.setTextColor(Color.BLACK);

                    }
                    else {
                        mEditText.setTextColor(Color.RED);
                    }
                }
            }
            catch (Exception e) {
                Log.v("FindMyBank", e + "");
            }
        }
    }
}

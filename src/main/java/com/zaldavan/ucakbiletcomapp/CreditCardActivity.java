/*
 * Runs the card-payment step of a flight booking. It reads the checkout JSON, contact and allocate
 * response from the launching intent, and the search and flight selection kept in static fields of
 * other activities, then draws the price breakdown, baggage notes, flight segments and passenger
 * rows. The user enters card number, owner, expiry, CVC, an installment option and, optionally,
 * company billing; IsReadyForPayment gates the Payment task, which posts CreatePaymentJson and
 * opens the returned URL in an in-page WebView. When that WebView reaches a callback URL,
 * SendPurchaseLog reports the outcome, and an approved payment runs Finalize, which posts
 * FinalizeShoppingJson and opens PaymentViewActivity through GoToThanks. A timestamp written to
 * SharedPreferences in onStop and read in onStart sends the user back to MainActivity after 20
 * minutes away, unless the payment WebView is open.
 */
package com.zaldavan.ucakbiletcomapp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.zaldavan.helper.ApiRoot;
import com.zaldavan.helper.Bank;
import com.zaldavan.helper.Billing;
import com.zaldavan.helper.CreditCardListener;
import com.zaldavan.helper.Flight;
import com.zaldavan.helper.FlightDetails;
import com.zaldavan.helper.Installment;
import com.zaldavan.helper.IntSegment;
import com.zaldavan.helper.IntSelectedTicket;
import com.zaldavan.helper.InterFlightOWAdapter;
import com.zaldavan.helper.InterFlightRTAdapter;
import com.zaldavan.helper.InternationalFlight;
import com.zaldavan.helper.LocalFlight;
import com.zaldavan.helper.PersonContact;
import com.zaldavan.helper.PersonDetails;
import com.zaldavan.helper.SavedPassengers;
import com.zaldavan.helper.Segment;
import com.zaldavan.helper.SelectedLocalTickets;
import com.zaldavan.helper.ServiceConnection;
import com.zaldavan.helper.TicketViewHelper;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are shared between UI callbacks and the inner AsyncTasks. Everything runs on the main
 * thread except doInBackground, which reads contact, banks, checkout, AllocateResponse and
 * payment_cc through CreatePaymentJson and FinalizeShoppingJson.
 */
public class CreditCardActivity extends AppCompatActivity {


    //main objects
    private Billing Billing;
    /**
     * Set by SetInstallmentPicker to the bank whose name equals the second dash-separated part of
     * find_my_bank, or to null when none matches. CreateInstallmentDialog uses it for the dialog
     * title and to map picker value k to installment k-1.
     */
    Bank Selected_Bank;

    //logical params
    private String expire_year = "", expire_month = "";
    /**
     * Read only as text here: SetInstallmentPicker needs it to contain "OK" and not "ERR", and
     * splits it on "-" to take the bank name from index 1.
     */
    public String find_my_bank = "";
    /**
     * Picker value chosen last time, where 0 is the single-payment entry; CreateInstallmentDialog
     * restores it when the dialog reopens.
     */
    private int picked_installment_index = 0;
    /**
     * Option id of the chosen installment; it is empty for single payment and is copied into
     * contact.OptionId by SetPersonContact.
     */
    public String OptionId = "";
    /**
     * isInstallmentPicked starts true, so single payment counts as a valid choice without opening
     * the dialog. isBackAlertShowable is cleared when the payment WebView opens and set again when
     * Back closes it or a declined result returns; while it is false, onStart neither auto-scrolls
     * nor checks the timeout.
     */
    private boolean isInstallmentPicked = true, isBackAlertShowable = true;
    /**
     * The PaymentCc object from the payment response; its URL is loaded in the WebView, and the
     * whole object is sent again in the finalize request.
     */
    private JSONObject payment_cc;

    //UI params
    List<Bank> banks;
    /**
     * TotalPrice from the intent, kept as the preformatted string and shown with " TL" appended.
     */
    String price;
    /**
     * Holds the last validation error set by ConrolBussinesBill, which the billing save button
     * shows when validation fails.
     */
    String message;
    /**
     * Label "Tek Çekim <price> TL", built in SetPrice and used as entry 0 of every installment
     * list.
     */
    private String tek_cekim;

    //sleep time related things
    private SharedPreferences waiting_time_container;
    /**
     * contact is deserialized from the intent; the card fields are written into it just before
     * each request.
     */
    public PersonContact contact;
    /**
     * Parsed from intent JSON strings in onCreate; a parse error is only printed, so the field
     * stays null.
     */
    public JSONObject checkout, AllocateResponse;

    //LifeCycle Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the whole screen in one pass: it reads the intent, wires the input listeners,
        // loads the banks and then renders the read-only summary sections.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credit);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Almost every method below reads FlightResultsActivity.ticket_info, so without it the
        // activity closes right away after a prompt to search again.
        if (FlightResultsActivity.ticket_info == null) {
            Toast.makeText(this,
                    "Lütfen tekrar arama yapıp yeniden seçiniz. ",
                    Toast.LENGTH_SHORT
            ).show();
            finish();
            return;
        }


        // The checkout and contact payloads travel as strings: JSON for checkout and
        // AllocateResponse, and Gson for PersonContact.
        String checkout_string = getIntent().getExtras().getString("checkout", "");
        String personContactString = getIntent().getExtras().getString("PersonContact", "");
        contact = new Gson().fromJson(personContactString, PersonContact.class);
        try {

            checkout = new JSONObject(checkout_string);
            AllocateResponse = new JSONObject(
                getIntent().getExtras().getString("AllocateResponse", "")
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Order matters here. SetPrice must run before ListenCardNumber and SetTicketDetail,
        // because the listener receives price and tek_cekim when it is built and the price row
        // shows price. banks must exist before GetBanks appends to it.
        SetActionBar();
        banks = new ArrayList<Bank>();
        SetPrice();
        ListenCardNumber();
        CvcLayoutListener();
        ExpireDateListenerLayout();
        GetBanks();
        InstallmentListener();
        PaymentListener();
        SetIptalIadeLink();

        // Sends one analytics screen view each time the activity is created.
        final Tracker mTracker = GlobalApplication.tracker();
        mTracker.setScreenName("Android - Credit Card Detail");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        ShowBaggageRights();
        SetTicketDetail();
        SetPassInfo();
        ShowBussinessBill();

        //For sleep time check at onStart
        waiting_time_container = getPreferences(MODE_PRIVATE);
        waiting_time_container.edit().clear().apply();
    }


    /**
     * Sends the hardware back key through Back(), so it first closes an open payment WebView and
     * otherwise asks for confirmation.
     */
    @Override
    public void onBackPressed() {
        Back();
    }


    /**
     * Records the moment the activity left the screen; onStart compares against it. apply() writes
     * asynchronously, which is enough because the read happens in the same process.
     */
    private void SaveSleepingTime() {
        SharedPreferences.Editor editor = waiting_time_container.edit();
        editor.putLong("StartSleep", System.currentTimeMillis());
        editor.putBoolean("IsEmpty", false);
        editor.apply();
    }

    /**
     * Runs each time the activity becomes visible again, including the first time after onCreate,
     * when the cleared preferences make the timeout check a no-op.
     */
    @Override
    public void onStart() {
        super.onStart();


        DoScrollAfterDelay();
        SleepWakeOnStart();
    }

    /**
     * Saves the stop time so the next onStart can measure how long the screen was away.
     */
    @Override
    public void onStop() {
        super.onStop();
        SaveSleepingTime();
    }

    /**
     * onCreate can return early before waiting_time_container is assigned (the ticket_info null
     * path), so the field is fetched again here before clearing.
     */
    @Override
    protected void onDestroy() {
        if (waiting_time_container == null)
            waiting_time_container = getPreferences(MODE_PRIVATE);
        waiting_time_container
            .edit().clear().apply();

        super.onDestroy();
    }
    //auto scroll related things

    private ScrollView GetScrollView() {
        // Root scroll container of the layout; the payment callback and the delayed auto-scroll
        // both move it.
        return findViewById(R.id.scrollView);
    }

    /**
     * Skipped while the payment WebView is open. Handler() binds to the current (main) looper
     * because onStart runs on the UI thread, so the scroll runs on the UI thread one second later.
     */
    private void DoScrollAfterDelay() {

        //1 saniye sonra sayfayı en alta kaydırır
        if (isBackAlertShowable) {
            new Handler().postDelayed(
                () -> GetScrollView().fullScroll(View.FOCUS_DOWN),
                1000
            );
        }
    }

    /**
     * Worked case: stopped at t and restarted at t+25 min gives 1,500,000 ms, which is at least
     * the 1,200,000 ms limit, so the dialog appears; restarted at t+5 min gives 300,000 ms, which
     * only refreshes the stamp. Nothing happens while the payment WebView is open or when no stop
     * time is recorded.
     */
    private void SleepWakeOnStart() {
        if (!isBackAlertShowable) return;

        boolean isEmpty = waiting_time_container.getBoolean("IsEmpty", true);

        if (!isEmpty) {
            long startTime = waiting_time_container.getLong("StartSleep", 0);
            long nowMillis = System.currentTimeMillis();

            // 1000 * 60 * 20 * 1 = 1,200,000 ms, that is 20 minutes.
            if (((nowMillis - startTime) >= (1000 * 60 * 20 * 1))) { //20 dakikadan fazla kapalı kalmışsa

                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setMessage(
                    "Uygulama uzun süre kapalı kaldığından yeni uçuş araması yapmanız gerekmektedir."
                );
                // Not cancelable, so the only way out is the button that restarts the flow from
                // MainActivity.
                alertDialog.setCancelable(false);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Tamam", (dialog, id) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(
                        this,
                        MainActivity.class
                    );
                    // CLEAR_TOP removes the activities above an existing MainActivity, and
                    // finish() closes this one, so the user can't come back to this stale payment
                    // page.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                });
                alertDialog.show();

            } else {
                this.SaveSleepingTime();
            }
        }
    }


    //Bank related things

    @SuppressWarnings("JsonObject")
    private void GetBanks() {
        // Turns each bank in checkout "Bankalar" into a Bank with its InstallmentList, keeping
        // JSON order. A missing key or wrong type stops the loop, and the banks already added stay
        // in the list.
        try {
            JSONArray bank_arr = checkout.getJSONArray("Bankalar");
            for (int i = 0; i < bank_arr.length(); i++) {
                JSONObject bank = bank_arr.getJSONObject(i);
                JSONArray installment_arr = bank.getJSONArray("InstallmentList");
                ArrayList<Installment> installmentList = new ArrayList<>();
                for (int j = 0; j < installment_arr.length(); j++) {
                    JSONObject installment = installment_arr.getJSONObject(j);
                    installmentList.add(new Installment(
                        installment.getString("OptionID"),
                        installment.getInt("Installment"),
                        installment.getInt("InstallmentBonus"),
                        installment.getInt("TotalInstallment"),
                        installment.getDouble("PaymentExtra"),
                        installment.getDouble("PaymentMonthly"),
                        installment.getDouble("RateOfInterest"),
                        installment.getDouble("SubTotal"),
                        installment.getDouble("OriginalTotal")
                    ));
                }
                banks.add(new Bank(
                    bank.getString("BankName"),
                    bank.getString("CardName"),
                    installmentList
                ));
            }
        } catch (Exception e) {
            Log.v("GetBanks", "" + e, e);
            e.printStackTrace();
        }
    }

    //Installment Related things

    private void InstallmentListener() {
        LinearLayout installment_option_lay = findViewById(R.id.installment_option_lay);
        installment_option_lay.setOnClickListener(v -> CreateInstallmentDialog());
    }



    /**
     * True only when an active network exists and is connected or connecting; no active network
     * gives false.
     */
    public static boolean IsConnectted(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }

    /**
     * Checks run in a fixed order: SetInstallmentPicker (which also updates Selected_Bank) must
     * return options, then the card must have 16 digits. Picker value 0 is single payment and
     * value k shows installment k-1. For example, with installments [3 taksit at 1050, 6 taksit at
     * 1100], picking value 2 shows 1100 as the total and stores the 6-taksit OptionID.
     */
    private void CreateInstallmentDialog() {

        TextView installment_option = findViewById(R.id.installment_option);

        try {
            String[] installments_txt = SetInstallmentPicker();

            if (installments_txt == null) {
                Toast.makeText(
                    getApplicationContext(),
                    "Lütfen geçerli bir kart giriniz.",
                    Toast.LENGTH_LONG
                ).show();
                return;
            }

            if (!(GetCardNo().length() == 16)) {
                Toast.makeText(getApplicationContext(), "Taksit seçeneklerini görmek için kart numaranızı giriniz.", Toast.LENGTH_LONG).show();
                return;
            }

            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.installment_picker, null);
            NumberPicker installment_picker = view.findViewById(R.id.installment_picker);
            // Styles the wheel before values are set, so the new entries are drawn in black at 14.
            setInstallmentPickerTextColor(installment_picker, Color.BLACK);

            // Range 0..n-1 matches the displayed array exactly, as setDisplayedValues requires for
            // a picker with minimum 0.
            installment_picker.setMaxValue(installments_txt.length - 1);
            installment_picker.setMinValue(0);
            installment_picker.setDisplayedValues(installments_txt);
            installment_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

            if (picked_installment_index != -1) installment_picker.setValue(picked_installment_index);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            // When no bank matched, the title falls back to the bank name part of find_my_bank.
            if (Selected_Bank != null) builder.setTitle(
                Selected_Bank.getCardName() + " Taksit Seçenekleri"
            );
            else builder.setTitle(find_my_bank.split("-")[1] + " Taksit Seçenekleri");

            builder.setPositiveButton("Tamam", (dialog, id) -> {
                TextView price_txt_view = findViewById(R.id.credit_page_total_price);
                installment_option.setText(installments_txt[installment_picker.getValue()]);
                // insChoice is kept apart from the label, because CreatePaymentJson tests it for
                // "Tek Çekim" to decide which total to send.
                insChoice = installments_txt[installment_picker.getValue()];
                installment_option.setTextColor(Color.BLACK);
                isInstallmentPicked = true;
                picked_installment_index = installment_picker.getValue();

                // A real installment selects its SubTotal and OptionID; single payment, or an
                // unmatched bank, returns to the intent price and clears OptionId.
                if (Selected_Bank != null && installment_picker.getValue() > 0) {
                    price_txt_view.setText(Selected_Bank
                        .getInstallmentList()
                        .get(installment_picker.getValue() - 1)
                        .getSubTotal() + " TL");
                    OptionId = Selected_Bank
                        .getInstallmentList()
                        .get(installment_picker.getValue() - 1)
                        .getOptionID();
                } else {
                    price_txt_view.setText(price + " TL");
                    OptionId = "";
                }
            });

            builder.setNegativeButton("İptal", (dialog, id) -> dialog.dismiss());

            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } catch (Exception e) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Taksit detaylarınız görüntülenemiyor.");
            progressDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Tamam", (dialog, id) -> {
                dialog.dismiss();
                installment_option.setText(tek_cekim);
                insChoice = tek_cekim;
                installment_option.setTextColor(Color.BLACK);
            });
            progressDialog.show();
        }
    }

    /**
     * Converts dp to px with the screen density and truncates: 130 dp at density 2.75 is 357.5,
     * which gives 357 px.
     */
    private int GiveDpValue(int value) {
        final float scale = getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (value * scale);
    }

    /**
     * Label of the chosen option; it starts as the plain "Tek Çekim" text, which already passes
     * CreatePaymentJson's single-payment test.
     */
    String insChoice = "Tek Çekim";

    /**
     * Returns null unless find_my_bank contains "OK" and no "ERR". When the bank name at index 1
     * matches, it returns entry 0 = tek_cekim plus one entry per installment; for TotalInstallment
     * 3, SubTotal 1050 and PaymentMonthly 350 the entry reads "3 Taksit 1050 TL (3 X 350 TL)",
     * with the numbers as the getters print them. With no match it clears Selected_Bank and offers
     * only single payment.
     */
    private String[] SetInstallmentPicker() {

        if (!find_my_bank.contains("OK") || find_my_bank.contains("ERR"))
            return null;

        String[] arr = find_my_bank.split("-");

        for (int i = 0; i < banks.size(); i++) {
            if (arr[1].equals(banks.get(i).getBankName())) {
                Selected_Bank = banks.get(i);
                ArrayList<Installment> installmentList = banks.get(i).getInstallmentList();
                // One slot more than the installments, because slot 0 is reserved for the
                // single-payment entry.
                String[] return_value = new String[installmentList.size() + 1];
                return_value[0] = tek_cekim;

                for (int j = 1; j < return_value.length; j++) {
                    return_value[j] = installmentList.get(j - 1).getTotalInstallment()
                        + " Taksit "
                        + installmentList.get(j - 1).getSubTotal() + " TL ("
                        + installmentList.get(j - 1).getTotalInstallment()
                        + " X "
                        + installmentList.get(j - 1).getPaymentMonthly() + " TL)";

                }
                return return_value;
            }
        }

        Selected_Bank = null;
        return new String[]{tek_cekim};
    }


    //Logic methods

    private void SetPrice() {
        TextView txt_view = findViewById(R.id.credit_page_total_price);
        price = getIntent().getExtras().getString("TotalPrice");
        txt_view.setText(price + " TL");
        tek_cekim = "Tek Çekim " + price + " TL";
    }

    /**
     * Replaces the title with a custom bar whose back icon goes through Back(); any failure is
     * only logged and leaves the default bar.
     */
    @SuppressLint("InflateParams")
    private void SetActionBar() {
        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setCustomView(R.layout.rightmenu_action);
            TextView txt = actionBar.getCustomView().findViewById(R.id.actionbar_title);
            txt.setText("Ödeme Bilgileri");
            ImageView back = actionBar.getCustomView().findViewById(R.id.rightmenupage_back);
            back.setOnClickListener(v -> Back());
        } catch (Exception e) {
            Log.v("Action Bar:", "" + e);
        }
    }

    /**
     * There are two modes. If the payment WebView holder is visible, it stops and removes the
     * WebView, restores isBackAlertShowable and reports a cancelled attempt (Ok false, Approved
     * false), whose result shows only a wait dialog and neither finalizes nor shows an error.
     * Otherwise it asks for confirmation before restarting at MainActivity.
     */
    private void Back() {
        RelativeLayout webview_lay = findViewById(R.id.web_view_holder);

        if (webview_lay.getVisibility() == View.VISIBLE) {
            // The holder's first child is the white wrapper added by CreateWebView, and the
            // wrapper's first child is the WebView.
            RelativeLayout web_lay = (RelativeLayout) webview_lay.getChildAt(0);
            if (web_lay != null) {
                WebView webview = (WebView) web_lay.getChildAt(0);
                webview.stopLoading();
            }
            webview_lay.removeAllViews();
            webview_lay.setVisibility(View.GONE);
            isBackAlertShowable = true;
            new SendPurchaseLog(
                this,
                false,
                false,
                ""
            ).execute("");
        } else {

            // Cancelable, so tapping outside or pressing back just keeps the user on the page.
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setCancelable(true);
            alertDialog.setMessage("Geri dönmeniz durumunda işlemeniz sıfırlanacaktır");

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Sayfada Kal", (dialog, which) -> dialog.dismiss());

            alertDialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                "Tamam",
                (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(
                        this,
                        MainActivity.class
                    );
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                });
            alertDialog.show();
        }
    }

    /**
     * Reads Baggage at MakePreBookingResponse.ShoppingFile.AirBookings[0].BookingItems[0]; an
     * empty value shows the no-baggage notice, worded per trip type. A missing path is only logged
     * and shows no notice.
     */
    private void ShowBaggageRights() {
        try {
            JSONObject MakePreBookingResponse = checkout.getJSONObject("MakePreBookingResponse");
            JSONObject ShoppingFile = MakePreBookingResponse.getJSONObject("ShoppingFile");
            JSONArray AirBookings = ShoppingFile.getJSONArray("AirBookings");
            JSONArray BookingItems = AirBookings.getJSONObject(0).getJSONArray("BookingItems");
            String baggage = BookingItems.getJSONObject(0).getString("Baggage");
            switch (FlightResultsActivity.ticket_info.getFlightType()) {
                case "RT":
                    SetRTBaggageLay(baggage);
                    break;
                default:
                    SetOWBaggageLay(baggage);
                    break;
            }
        } catch (Exception e) {
            Log.v("oggi", "" + e);
        }
    }

    /**
     * Round-trip wording; it shows the notice only for an exact empty string.
     */
    private void SetRTBaggageLay(String baggage) {
        if (baggage.equals(""))
            ShowBaggageAlert(
                "Seçitiğiniz uçuşlar için bagaj hakkınız bulunmamaktadır. Bagaj için ücret ödeyebilirsiniz"
            );
    }

    /**
     * Reads the same Baggage path as ShowBaggageRights. For "OW" and "RT" it returns false when
     * the value is empty or unreadable, since it then stays ""; any other flight type returns
     * true.
     */
    private boolean isHaveBaggageRight() {
        String baggage = "";
        try {
            JSONObject MakePreBookingResponse = checkout.getJSONObject("MakePreBookingResponse");
            JSONObject ShoppingFile = MakePreBookingResponse.getJSONObject("ShoppingFile");
            JSONArray AirBookings = ShoppingFile.getJSONArray("AirBookings");
            JSONArray BookingItems = AirBookings.getJSONObject(0).getJSONArray("BookingItems");
            baggage = BookingItems.getJSONObject(0).getString("Baggage");
            Log.e("baggage_arr", baggage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (FlightResultsActivity.ticket_info.getFlightType()) {
            case "OW":
                return !baggage.equals("");
            case "RT":
                return !baggage.equals("");
            default:
                return true;
        }
    }

    /**
     * One-way wording, used for every flight type other than "RT".
     */
    private void SetOWBaggageLay(String baggage) {
        if (baggage.equals(""))
            ShowBaggageAlert(
                "Seçitiğiniz uçuş için bagaj hakkınız bulunmamaktadır. Bagaj için ücret ödeyebilirsiniz"
            );
    }

    /**
     * Makes the alert container visible and appends a new baggage_lay each time it is called.
     */
    @SuppressLint("InflateParams")
    private void ShowBaggageAlert(String data) {
        RelativeLayout baggage_alert_lay = findViewById(R.id.credit_baggage_alertlay);
        baggage_alert_lay.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.baggage_lay, null);
        baggage_alert_lay.addView(view);
        TextView textView = view.findViewById(R.id.baggage_alert_text);
        textView.setText(data);
    }


    // Cvc Layout Listener and dialog creator
    private void CvcLayoutListener() {
        // Tapping the CVC row only opens a help dialog; the CVC itself is typed into R.id.cvc.
        LinearLayout cvc_layout = findViewById(R.id.cvc_layer);
        cvc_layout.setOnClickListener(v -> CreateCVCDialog());
    }


    //ExpireDate Layout Listener and dialog creator
    private void ExpireDateListenerLayout() {
        // Opens the month/year picker dialog, the only place that writes expire_month and
        // expire_year.
        LinearLayout expired_date_lay = findViewById(R.id.credit_expired_date_lay);
        expired_date_lay.setOnClickListener(v -> CreateExpireDateDialog());
    }

    /**
     * Value range 1..12 with 12 labels; NumberPicker shows label value-min, so value 1 shows "01"
     * and value 12 shows "12".
     */
    private void SetExpiredMonth(View view) {
        NumberPicker monthPicker = view.findViewById(R.id.month_picker);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        String[] monthArray = new String[]{
            "01",
            "02",
            "03",
            "04",
            "05",
            "06",
            "07",
            "08",
            "09",
            "10",
            "11",
            "12"
        };
        monthPicker.setDisplayedValues(monthArray);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Offers the current year through 15 years later, which is 16 values, and shows each one as
     * its last two characters while getValue() still returns the four-digit year.
     */
    private void SetExpiredYear(View view) {
        Calendar mCalendar = Calendar.getInstance();
        int year = mCalendar.get(Calendar.YEAR);
        NumberPicker yearPicker = view.findViewById(R.id.year_picker);
        yearPicker.setMinValue(year);
        int maxYear = year + 15;
        yearPicker.setMaxValue(maxYear);
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Size 16 must equal max-min+1; setDisplayedValues rejects a shorter array.
        String[] yearArray = new String[16];


        int i = 0;
        for (; year <= maxYear; year++) {           //16 years to display
            try {
                String year_str = year + "";
                year_str = year_str.substring(
                    year_str.length() - 2,
                    year_str.length()
                );
                yearArray[i] = year_str;
                i++;
            } catch (Exception ex) {
                Log.v("Haaa?", ex + "", ex);
                ex.printStackTrace();

            }
        }
        yearPicker.setDisplayedValues(yearArray);
    }

    /**
     * Static help dialog with only a dismiss button.
     */
    @SuppressLint("InflateParams")
    private void CreateCVCDialog() {
        LayoutInflater inflater = (LayoutInflater)
            getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.cvc_info, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setPositiveButton(
            "Anladım",
            (dialog, id) -> dialog.dismiss()
        );
        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    /**
     * On OK it stores the year as its last two characters and the month padded to two digits; for
     * example month 7 gives "07", and the row shows "07/" followed by the two-digit year.
     */
    @SuppressLint("InflateParams")
    private void CreateExpireDateDialog() {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.credit_expired_date, null);
        SetExpiredMonth(view);
        SetExpiredYear(view);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(view);
        builder.setTitle("Kart Son Kullanım Tarihi");
        NumberPicker yearPicker = view.findViewById(R.id.year_picker);
        NumberPicker monthPicker = view.findViewById(R.id.month_picker);
        // The wheel text is 18 dp and the edit field 14 sp, so the selected value and its
        // neighbours look alike.
        setNumberPickerTextColor(monthPicker, Color.BLACK, 18, 14);
        setNumberPickerTextColor(yearPicker, Color.BLACK, 18, 14);
        TextView date = CreditCardActivity.this.findViewById(R.id.credit_expired_date_text);
        builder.setPositiveButton(
            "Tamam",
            (dialog, id) -> {

                CreditCardActivity.this.expire_year = yearPicker.getValue() + "";
                CreditCardActivity.this.expire_month = monthPicker.getValue() + "";

                // The picker returns the full year, so the last two characters are cut out here
                // for the two-digit expiry format.
                String old_date_value = CreditCardActivity.this.expire_year;

                CreditCardActivity.this.expire_year = old_date_value.substring(
                    old_date_value.length() - 2,
                    old_date_value.length()
                );

                CreditCardActivity.this.expire_month = CreditCardActivity.this
                    .AddZeroToString(CreditCardActivity.this.expire_month);

                date.setText(
                    CreditCardActivity.this.expire_month +
                        "/" +
                        CreditCardActivity.this.expire_year
                );
                date.setTextColor(Color.BLACK);


                dialog.dismiss();
            });

        builder.setNegativeButton(
            "İptal",
            (dialog, id) -> dialog.dismiss()
        );

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Pads one-character input with a leading zero: "7" becomes "07", "12" stays "12", and ""
     * becomes "0".
     */
    private String AddZeroToString(String str) {
        if (str.length() <= 1) str = "0" + str;
        return str;
    }

    /**
     * NumberPicker has no public API for the wheel's paint, so reflection sets the private
     * mSelectorWheelPaint colour and size (size in dp converted to px), while the inner EditText
     * gets the colour and a size in sp. It returns true after styling the first EditText child,
     * and false when there is none or the field can't be reached.
     */
    public boolean setNumberPickerTextColor(
        NumberPicker numberPicker,
        @ColorInt int color,
        int selector_text_size,
        int text_size
    ) {
        final int count = numberPicker.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = numberPicker
                        .getClass()
                        .getDeclaredField("mSelectorWheelPaint");

                    selectorWheelPaintField.setAccessible(true);

                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setTextSize(
                        GiveDpValue(selector_text_size)
                    );
                    ((EditText) child).setTextColor(color);
                    ((EditText) child).setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
                    numberPicker.invalidate();

                    return true;
                } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
                    Log.w(
                        "setNumberPickerText",
                        e
                    );
                }
            }
        }
        return false;
    }

    /**
     * Same reflection as setNumberPickerTextColor, with both sizes fixed at 14; used by the
     * installment picker.
     */
    public boolean setInstallmentPickerTextColor(NumberPicker numberPicker, @ColorInt int color) {
        final int count = numberPicker.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = numberPicker.getClass()
                        .getDeclaredField("mSelectorWheelPaint");

                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker))
                        .setColor(color);
                    ((Paint) selectorWheelPaintField.get(numberPicker))
                        .setTextSize(GiveDpValue(14));
                    ((EditText) child).setTextColor(color);
                    ((EditText) child).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    numberPicker.invalidate();

                    return true;
                } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
                    Log.w(
                        "setNumberPickerText",
                        e
                    );
                }
            }
        }
        return false;
    }

    //Payment action
    private void PaymentListener() {

        findViewById(R.id.payment).setOnClickListener(v -> {
            if (!IsConnectted(getApplicationContext()))
                Toast.makeText(
                    getApplicationContext(),
                    "İnternet bağlantınızı kontrol ediniz",
                    Toast.LENGTH_LONG
                ).show();
            else if (IsReadyForPayment()) new Payment(this).execute("");
        });
    }


    /**
     * Checks run in order and only the first failure is shown: terms box, owner name longer than 3
     * characters, exactly 16 digits after removing spaces, expiry chosen, installment chosen, CVC
     * of exactly 3 characters, and finally a usable bank result. The last check calls
     * SetInstallmentPicker, so Selected_Bank is resolved again from find_my_bank right before
     * payment.
     */
    private boolean IsReadyForPayment() {
        CheckBox sozlesme = findViewById(R.id.sozlesme);
        EditText card_cvc = findViewById(R.id.cvc);

        if (!sozlesme.isChecked()) {
            Toast.makeText(getApplicationContext(), "Lütfen kural ve koşulları işaretleyiniz", Toast.LENGTH_LONG).show();
        } else if (!(GetCardOwner().length() > 3)) {
            Toast.makeText(getApplicationContext(), "Lütfen kart sahibi bilgilerini kontrol ediniz.", Toast.LENGTH_LONG).show();
        } else if (!(GetCardNo().length() == 16)) {
            Toast.makeText(getApplicationContext(), "Lütfen kart numaranızı kontrol ediniz.", Toast.LENGTH_LONG).show();
        } else if (expire_year.equals("") || expire_month.equals("")) {
            Toast.makeText(getApplicationContext(), "Lütfen kartınıza ait son kullanım tarihini kontrol ediniz.", Toast.LENGTH_LONG).show();
        } else if (!isInstallmentPicked) {
            Toast.makeText(getApplicationContext(), "Lütfen taksit seçeneğini seçiniz", Toast.LENGTH_LONG).show();
        } else if (!(card_cvc.getText().toString().length() == 3)) {
            Toast.makeText(getApplicationContext(), "Lütfen kart CVC bilginizi kontrol ediniz", Toast.LENGTH_LONG).show();
        } else if (SetInstallmentPicker() == null) {
            Toast.makeText(
                getApplicationContext(),
                "Lütfen geçerli bir kart giriniz.",
                Toast.LENGTH_LONG
            ).show();
        } else return true;

        return false;
    }

    /**
     * The listener receives price, tek_cekim, Selected_Bank, isInstallmentPicked and OptionId as
     * values at this point in onCreate, when Selected_Bank is still null and OptionId is empty;
     * later reassignments of these activity fields aren't reflected in those arguments.
     */
    private void ListenCardNumber() {
        EditText card_number = findViewById(R.id.card_number);
        TextView taksit_option_txt = findViewById(R.id.installment_option);
        TextView total_price_txt = findViewById(R.id.credit_page_total_price);

        CreditCardListener listener = new CreditCardListener(
            card_number,
            this,
            taksit_option_txt,
            total_price_txt,
            price,
            Selected_Bank,
            isInstallmentPicked,
            OptionId,
            tek_cekim
        );

        card_number.addTextChangedListener(listener);
    }


    /**
     * Removes the spaces the card field holds by splitting on " " and joining the parts: "1234
     * 5678 9012 3456" becomes "1234567890123456", 16 digits. Extra spaces only produce empty
     * parts.
     */
    private String GetCardNo() {
        String[] card_number = ((EditText) findViewById(R.id.card_number)).getText().toString().split(" ");
        String full_number = "";

        for (String temp : card_number)
            full_number += temp;

        return full_number;
    }

    private String GetCardOwner() {
        return ((EditText) findViewById(R.id.card_name_surname)).getText().toString();
    }

    /**
     * A first digit of '5' gives "2" and every other first digit gives "1"; it reads charAt(0), so
     * it runs only after the length check has passed.
     */
    private String GetCardType() {
        char card_type = GetCardNo().charAt(0);
        if (card_type == '5') return "2";
        return "1";
    }

    private String GetCardCVC() {
        return ((EditText) findViewById(R.id.cvc)).getText().toString();
    }


    /**
     * Tapping the cancellation/refund text opens the web dialog.
     */
    private void SetIptalIadeLink() {
        TextView url = findViewById(R.id.credit_card_iptal_iade_text);
        url.setOnClickListener(v -> IptalIadeDialog());
    }

    /**
     * The dialog's minimum height is two thirds of the root layout height, using integer division:
     * 1800 px gives (1800/3)*2 = 1200 px.
     */
    private void IptalIadeDialog() {
        LinearLayout lay = findViewById(R.id.main_page_global_lay);
        LayoutInflater inflater = (LayoutInflater)
            getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View domView = inflater
            .inflate(R.layout.iptal_iade_webview, null);
        domView.setMinimumHeight((lay.getHeight() / 3) * 2);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(domView);
        WebView webView = domView.findViewById(R.id.iptal_iade_view);
        webView.loadUrl("https://www.travelsite.example/yardim/iptal-iade?event=app");
        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    /**
     * Copies the current form values into the shared contact so the Gson output of the payment and
     * finalize requests carries them; TotalPrice is the intent price string.
     */
    private void SetPersonContact() {
        contact.KartNo = GetCardNo();
        contact.KartSahibi = GetCardOwner();
        contact.KartCvv = GetCardCVC();
        contact.SonAy = expire_month;
        contact.SonYil = expire_year;
        contact.KartTip = GetCardType();
        contact.OptionId = OptionId;
        contact.TotalPrice = price;
    }

    /**
     * Called on the Payment background thread. For single payment, TotalPrice is replaced by
     * OriginalTotal of the first installment of the first bank, read back from the Gson JSON of
     * banks. Any exception is logged, and the JSON is returned with whatever keys were put before
     * it.
     */
    private JSONObject CreatePaymentJson() {
        SetPersonContact();
        JSONObject json = new JSONObject();
        Gson gson = new Gson();

        String contact_string = gson.toJson(contact);
        String banks_string = gson.toJson(banks);

        ApiRoot apiRoot = new ApiRoot();

        try {
            JSONObject contact_object = new JSONObject(contact_string);
            // insChoice holds either the initial "Tek Çekim" or a label from the picker, so the
            // plain contains test tells single payment from installments.
            if (insChoice.contains("Tek Çekim")) {
                JSONArray banks_array = new JSONArray(
                    banks_string
                );
                contact_object.put(
                    "TotalPrice",
                    banks_array
                        .getJSONObject(0)
                        .getJSONArray("InstallmentList")
                        .getJSONObject(0)
                        .getString("OriginalTotal")
                );
            }


            json.put("PersonContact", contact_object);
            // The raw bank array goes out beside the contact, together with the allocate response
            // from the intent.
            json.put("Banks", checkout.getJSONArray("Bankalar"));
            json.put("AllocateResponse", AllocateResponse);
            json.put("SessionToken", FlightResultsActivity.ticket_info.getSessionToken());
            json.put("SessionId", FlightResultsActivity.ticket_info.getSessionId());
            json.put("Ip", ((GlobalApplication) getApplication()).getDevice().getDeviceIp());
            json.put("OperationSystem", apiRoot.getOperationSystem());
            json.put("DeviceType", apiRoot.getDeviceType());
            json.put("CallBackUrl", "");


        } catch (Exception e) {
            Log.v("Jsodsafsgn", "" + e);
        }
        return json;
    }

    //Payment method
    @SuppressLint({"InflateParams", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void CreateWebView(String url) {
        if (SplashActivity.IsConnectted(getApplicationContext())) {
            HideKeyBoard();

            final RelativeLayout webview_lay = findViewById(R.id.web_view_holder);
            webview_lay.setVisibility(View.VISIBLE);

            // A new WebView is made for every payment attempt, and Back or the callback removes it
            // again.
            final WebView web = new WebView(this);

            RelativeLayout parent = new RelativeLayout(this);

            parent.setBackgroundColor(Color.WHITE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            );
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            web.setClickable(true);
            parent.setClickable(true);
            parent.addView(web, lp);
            web.getSettings().setJavaScriptEnabled(true);
            web.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(
                    WebView view,
                    int errorCode,
                    String description,
                    String failingUrl
                ) {
                    Toast.makeText(
                        CreditCardActivity.this.getApplicationContext(),
                        description,
                        Toast.LENGTH_SHORT
                    ).show();
                }

                // Field initializer of the anonymous client, so the spinner appears as soon as the
                // client is built, before the first onPageStarted; later pages show it again.
                final ProgressDialog web_dialog = ProgressDialog.show(
                    CreditCardActivity.this,
                    "",
                    "İşleminiz sürüyor...",
                    true
                );

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // The WebView is hidden while a page loads and shown again in onPageFinished,
                    // so only finished pages are visible.
                    web_dialog.show();
                    web.setVisibility(View.GONE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    web.setVisibility(View.VISIBLE);
                    web_dialog.dismiss();
                    if (url.contains("dev.travelsite")) {
                        if (url.contains("Ok=true") && url.contains("Approved=true")) {
                            // Scrolls the form back into view before the WebView wrapper is
                            // removed.
                            GetScrollView().scrollTo(
                                0,
                                Math.round(web.getY() / 2)
                            );
                            webview_lay.removeView(parent);
                            webview_lay.setVisibility(View.GONE);

                            new SendPurchaseLog(
                                    CreditCardActivity.this,
                                    true,
                                    true,
                                    ""
                            ).execute("");

                        } else {
                            webview_lay.removeView(parent);
                            webview_lay.setVisibility(View.GONE);

                            String errMessage = "";
                            if(url.contains("ErrorMessage=")) {
                                // Takes everything from just after "ErrorMessage=" to the end of
                                // the URL, including any parameters that follow it.
                                errMessage = url.substring(url.indexOf("ErrorMessage=") + 13, url.length());
                            }

                            new SendPurchaseLog(
                                CreditCardActivity.this,
                                true,
                                false,
                                errMessage
                            ).execute("");

                        }
                    }

                }
            });


            web.loadUrl(url);

            // Cleared only after the load starts, so Back and onStart treat the page as being in
            // payment from here on.
            isBackAlertShowable = false;

            webview_lay.addView(parent, lp);

        } else {
            Toast.makeText(getApplicationContext(), "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Shows a modal wait dialog, posts CreatePaymentJson to Payment/PaymentRequest in the
     * background, and on the UI thread opens PaymentCc.URL in the WebView. A null response,
     * unparsable JSON or a missing key shows the generic payment error.
     */
    private class Payment extends AsyncTask<String, String, String> {
        ProgressDialog dialog;
        String JsonString = null;
        String URL = new ApiRoot().getApiRoot() + "Payment/PaymentRequest";
        private CreditCardActivity context;

        Payment(CreditCardActivity context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(this.context);
            dialog.setMessage("Lütfen Bekleyiniz...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject json = CreatePaymentJson();
                ServiceConnection connection = new ServiceConnection(
                    json,
                    URL,
                    "Travelsite " + FlightResultsActivity.ticket_info.getHeader()
                );

                // Set to the execute argument ("") first. If GetServiceResponse throws, the field
                // keeps "", and parsing it in onPostExecute fails into the error dialog; if
                // CreatePaymentJson throws first, the field stays null and the error dialog
                // follows as well.
                JsonString = params[0];
                JsonString = connection.GetServiceResponse();
                return JsonString;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            if (JsonString != null) {
                try {
                    JSONObject obj = new JSONObject(JsonString);
                    // Kept in the activity field because FinalizeShoppingJson sends it back after
                    // approval.
                    payment_cc = obj.getJSONObject("PaymentCc");

                    CreateWebView(payment_cc.getString("URL"));

                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog();
                }
            } else {
                showErrorDialog();
            }
        }

        private void showErrorDialog() {
            AlertDialog alertDialog = new AlertDialog.Builder(CreditCardActivity.this).create();
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Tamam", (dialog, which) -> dialog.dismiss());
            alertDialog.setMessage("Ödeme Hatası.");
            alertDialog.show();
        }
    }

    /**
     * Reports the WebView outcome to Payment/PaymentResult. The wait dialog appears only for
     * isSuccess false, which is the cancel path from Back. After the call, a server "Message"
     * replaces errorMessage; an approved result starts Finalize, a declined one shows the error
     * and re-enables the back and timeout handling, and a cancel does nothing more.
     */
    @SuppressLint("StaticFieldLeak")
    private class SendPurchaseLog extends AsyncTask<String, String, String> {
        ProgressDialog dialog;
        String URL = new ApiRoot().getApiRoot() + "Payment/PaymentResult";
        private boolean isSuccess;
        private boolean isApproved;
        private String errorMessage;
        private CreditCardActivity context;

        SendPurchaseLog(CreditCardActivity context, boolean isSuccess, boolean isApproved, String errorMessage) {
            this.context = context;
            this.isSuccess= isSuccess;
            this.isApproved = isApproved;
            this.errorMessage = errorMessage;
        }

        @Override
        protected void onPreExecute() {
            if(context != null && !isSuccess) {
                dialog = new ProgressDialog(this.context);
                dialog.setMessage("Lütfen bekleyiniz...");
                dialog.setCancelable(false);
                dialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                ServiceConnection connection;
                JSONObject json = new JSONObject();

                try {
                    json.put("Ok", isSuccess);
                    json.put("Approved", isApproved);
                    json.put("Error", "");
                    json.put("ErrorMessage", errorMessage);
                    // The session id ties this result to the same search session as the payment
                    // request.
                    json.put("SessionId", FlightResultsActivity.ticket_info.getSessionId());
                } catch (Exception e) {
                    Log.v("SendPurchaseLog", "" + e);
                    Fabric.getLogger().e("SendPurchaseLog", "doInBackground", e);
                }

                connection = new ServiceConnection(json, URL, "Travelsite " + FlightResultsActivity.ticket_info.getHeader());
                return connection.GetServiceResponse();
            } catch (Exception e) {
                Log.v("SendPurchaseLog", "" + e, e);
                Fabric.getLogger().e("SendPurchaseLog", "doInBackground", e);
            }
            // An empty string on failure means onPostExecute tries to parse "", fails inside its
            // catch, and keeps the error text taken from the URL.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            if(dialog != null) {
                dialog.dismiss();
            }

            if(s != null) {
                Log.e("JsonString", s);
                try {
                    JSONObject object = new JSONObject(s);
                    errorMessage = object.getString("Message");
                } catch (Exception e) {
                    e.printStackTrace();
                    Fabric.getLogger().e("SendPurchaseLog", "onPostExecute", e);
                }
            }

            if(isApproved) {
                new Finalize(CreditCardActivity.this).execute("");
            } else if(isSuccess){
                showPaymentErrorDialog(errorMessage);
                // After a decline the form is usable again, so Back and onStart return to their
                // normal behaviour.
                isBackAlertShowable = true;
            }
        }
    }

    @SuppressWarnings("JsonObject")
    private class Finalize extends AsyncTask<String, String, String> {
        ProgressDialog dialog;
        String JsonString = "";
        private CreditCardActivity context;
        String URL = new ApiRoot().getApiRoot() + "Payment/FinalizeShopping";

        Finalize(CreditCardActivity context) {
            this.context = context;
        }

        protected void onPreExecute() {
            if (context != null) {
                dialog = new ProgressDialog(this.context);
                dialog.setMessage(
                    "Biletleme işleminiz tamamlanıyor lütfen bekleyiniz..."
                );
                dialog.setCancelable(false);
                dialog.show();
            }
        }


        protected String doInBackground(String... params) {
            try {
                ServiceConnection connection = new ServiceConnection(
                    FinalizeShoppingJson(),
                    URL,
                    "Travelsite " + FlightResultsActivity.ticket_info.getHeader()
                );
                // As in Payment, a failed call leaves "" from execute(""), which fails to parse
                // and leads to GoToThanks(1); the exception itself is dropped.
                JsonString = params[0];
                JsonString = connection.GetServiceResponse();
                return JsonString;
            } catch (Exception ignored) {
            }

            return JsonString;
        }


        protected void onPostExecute(String result) {

            if (dialog != null) {
                dialog.dismiss();
            }

            if (JsonString != null) {

                try {

                    // The next screen reads the response from this static field, which is why it
                    // is set before GoToThanks.
                    PaymentViewActivity.finalize_response = new JSONObject(JsonString);
                    GoToThanks(0);

                } catch (Exception e) {
                    e.printStackTrace();
                    GoToThanks(1);
                }

            } else {
                GoToThanks(1);
            }
        }

    }


    //Finalize json and methods

    private JSONObject FinalizeShoppingJson() {
        // Positional constructor; only the to-airport code is filled here, and the remaining
        // values come from the setters below.
        FlightDetails flightDetails = new FlightDetails(
                "", "", "",
                "", FlightResultsActivity.ticket_info.getToAirportCode(), "",
                "", "", "", "", "", "",
                "", "", "", "", "", "",
                ""
        );

        switch (FlightResultsActivity.ticket_info.getFlightType()) {
            case "RT":

                if (FlightResultsActivity.ticket_info.isDomestic()) {
                    SelectedLocalTickets selectedTickets = FlightResultsActivity.selected_tickets;
                    flightDetails.setGidisID(selectedTickets.getFlight().getProductId());
                    flightDetails.setDonusID(selectedTickets.getReturnFlight().getProductId());

                } else {
                    InternationalFlight flight = InterFlightRTAdapter.intSelectedTicket.getFlight();
                    flightDetails.setIntProductId(flight.getProductId());
                    flightDetails.setGidisID(flight.getDepartureFlight().getFlightId());
                    flightDetails.setDonusID(flight.getReturnFlight().getFlightId());

                }
                flightDetails.setFlightType("RT");
                break;
            default:

                if (FlightResultsActivity.ticket_info.isDomestic()) {
                    flightDetails.setGidisID(FlightResultsActivity.selected_tickets.getFlight().getProductId());
                    flightDetails.setDonusID("");
                } else {

                    InternationalFlight flight = InterFlightOWAdapter.selected_flight.getFlight();
                    flightDetails.setIntProductId(flight.getProductId());
                    flightDetails.setGidisID(flight.getDepartureFlight().getFlightId());
                    flightDetails.setDonusID("");

                }
                flightDetails.setFlightType("OW");
                break;
        }

        flightDetails.setFrom(FlightResultsActivity.ticket_info.getFromAirportCode());
        flightDetails.setFromCountry(FlightResultsActivity.ticket_info.getFromCountryCode());
        flightDetails.setToCountry(FlightResultsActivity.ticket_info.getToCountryCode());
        flightDetails.setFromDate(FlightResultsActivity.ticket_info.getFromDate());
        flightDetails.setToDate(FlightResultsActivity.ticket_info.getToDate());
        flightDetails.setAdt(FlightResultsActivity.ticket_info.getAdult());
        flightDetails.setChd(FlightResultsActivity.ticket_info.getChild());
        flightDetails.setInf(FlightResultsActivity.ticket_info.getBaby());
        flightDetails.setSrc(FlightResultsActivity.ticket_info.getAged());
        flightDetails.setMil("0");
        flightDetails.setStd(FlightResultsActivity.ticket_info.getStudent());
        flightDetails.setPromo("false");
        // The class text shown in Turkish is converted back to the value the request expects; see
        // ConvertTurkishEconomy.
        flightDetails.setCls(ConvertTurkishEconomy(FlightResultsActivity.ticket_info.getTicketClass()));
        flightDetails.setDirectFlights(FlightResultsActivity.ticket_info.getDirectFlight());


        JSONObject json = new JSONObject();
        Gson gson = new Gson();
        // contact already carries the card fields written by SetPersonContact during the payment
        // request.
        String contact_string = gson.toJson(contact);
        String flightDetails_string = gson.toJson(flightDetails);
        ApiRoot apiRoot = new ApiRoot();

        try {
            JSONObject contact_object = new JSONObject(contact_string);
            JSONObject flightDetails_object = new JSONObject(flightDetails_string);
            json.put(
                "DeviceID",
                ((GlobalApplication) getApplication()).getDevice().getDeviceId()
            );
            json.put("SessionId", FlightResultsActivity.ticket_info.getSessionId());
            json.put("SessionToken", FlightResultsActivity.ticket_info.getSessionToken());
            json.put("PersonContact", contact_object);
            json.put("Ip", ((GlobalApplication) getApplication()).getDevice().getDeviceIp());
            json.put("OperationSystem", apiRoot.getOperationSystem());
            json.put("DeviceType", apiRoot.getDeviceType());
            json.put("FlightDetails", flightDetails_object);
            json.put("PaymentCc", payment_cc);
            json.put("Billing", GetBliingJson());
            json.put(
                "ShoppingFile",
                checkout.getJSONObject("MakePreBookingResponse").getJSONObject("ShoppingFile")
            );

        } catch (Exception e) {
            Log.v("FlightDetailsErr", "" + e);
        }
        return json;
    }

    /**
     * Ticket codes map to 1 domestic one-way, 2 domestic round trip, 3 international one-way and 4
     * international round trip. Each adds the price row, the flight cards and the next-day notice;
     * round trips also check for airport mismatches. Any other code renders none of these
     * sections.
     */
    private void SetTicketDetail() {

        if (FlightResultsActivity.ticket_info == null) return;

        switch (FlightResultsActivity.ticket_info.getTicketCode()) {
            case 1:
                SelectedLocalTickets selectedLocalTickets = FlightResultsActivity.selected_tickets;
                AddNumOfPriceLay(
                        selectedLocalTickets.getTaxes(),
                        selectedLocalTickets.getBaseFare()
                );
                SetLocalFlightDetails("OW");
                LocOWFlightDelaysNextDay();
                break;
            case 2:
                selectedLocalTickets = FlightResultsActivity.selected_tickets;
                AddNumOfPriceLay(
                        selectedLocalTickets.getTaxes(),
                        selectedLocalTickets.getBaseFare()
                );
                SetLocalFlightDetails("RT");
                ShowLocalAirportAlert();
                isLocRTTimeDelays();
                break;
            case 3:
                IntSelectedTicket selectedTicket = InterFlightOWAdapter.selected_flight;
                AddNumOfPriceLay(
                        selectedTicket.getTaxes(),
                        selectedTicket.getBaseFare()
                );
                SetInternationalRT_OW("OW", selectedTicket.getFlight());
                isIntOWTimeDelays();
                break;
            case 4:

                IntSelectedTicket selectedTicket2 = InterFlightRTAdapter.intSelectedTicket;
                AddNumOfPriceLay(
                        selectedTicket2.getTaxes(),
                        selectedTicket2.getBaseFare()
                );

                SetInternationalRT_OW("RT", selectedTicket2.getFlight());

                ShowInterAirportAlert();
                isIntRTTimeDelays();
                break;

        }
    }


    /**
     * Returns null when no billing was saved or the Gson conversion fails, and the finalize JSON
     * then omits the billing.
     */
    private JSONObject GetBliingJson() {

        if (Billing == null) return null;
        String billing_json = new Gson().toJson(Billing);
        try {
            return new JSONObject(billing_json);
        } catch (Exception e) {
            e.getStackTrace();
            return null;
        }
    }

    /**
     * Inflates two cards up front. The outbound card always goes into the flight area; the return
     * card is filled and its area shown only for "RT".
     */
    @SuppressLint("InflateParams")
    private void SetLocalFlightDetails(String type) {
        final LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
        @SuppressLint("InflateParams") View view = mInflater.inflate(R.layout.ticket_detail_local_selected, null);
        @SuppressLint("InflateParams") View view2 = mInflater.inflate(R.layout.ticket_detail_local_selected, null);

        LinearLayout flight_lay = findViewById(R.id.credit_ticket_detail_flight_lay);
        LinearLayout return_lay = findViewById(R.id.credit_ticket_detail_return_lay);


        SelectedLocalTickets flights = FlightResultsActivity.selected_tickets;
        SetLocalFlights(
                view,
                flights.getFlight().getSegments(),
                flight_lay,
                flights.getFlight(),
                "Gidiş",
                FlightResultsActivity.ticket_info.getFromDisplayDate(),
                type
        );

        if (type.equals("RT")) {
            return_lay.setVisibility(View.VISIBLE);

            SetLocalFlights(
                    view2,
                    flights.getReturnFlight().getSegments(),
                    return_lay,
                    flights.getReturnFlight(),
                    "Dönüş",
                    FlightResultsActivity.ticket_info.getToDisplayDate(),
                    type
            );
        }
    }


    /**
     * Fills a card's header (date, direction label, passenger total as the sum of the five
     * passenger counts, class) and then appends one row per segment. For "RT" the promotion text
     * depends on which legs are promotional, but it is shown only when the outbound card is built,
     * so the shared views at activity level appear once.
     */
    private void SetLocalFlights(
            View row,
            List<Segment> segments,
            LinearLayout my_lay,
            LocalFlight flight,
            String way,
            String date,
            String type
    ) {

        // Baggage is shown per card and only when the flight has a non-empty value.
        if (flight.getBaggage() != null && !"".equals(flight.getBaggage())) {
            TextView baggageTv = row.findViewById(R.id.ticket_detail_baggage);
            baggageTv.setText(flight.getBaggage());
            row.findViewById(R.id.ticket_detail_baggage_parent).setVisibility(View.VISIBLE);
        }

        TextView from_date = row.findViewById(R.id.green_bar_date);
        TextView from_way = row.findViewById(R.id.green_bar_way);
        TextView paxNum = row.findViewById(R.id.green_bar_yolcu_sayisi);
        TextView ticket_class = row.findViewById(R.id.green_bar_ticket_class);
        int size = Integer.parseInt(FlightResultsActivity.ticket_info.getAdult())
                + Integer.parseInt(FlightResultsActivity.ticket_info.getChild())
                + Integer.parseInt(FlightResultsActivity.ticket_info.getStudent())
                + Integer.parseInt(FlightResultsActivity.ticket_info.getAged())
                + Integer.parseInt(FlightResultsActivity.ticket_info.getBaby());

        from_date.setText(date);
        from_way.setText(way);
        paxNum.setText(size + "");
        ticket_class.setText(FlightResultsActivity.ticket_info.getTicketClass());

        LinearLayout promotion_text_lay = findViewById(R.id.int_promotion_text_lay);
        TextView promo_text = findViewById(R.id.ticket_detail_promotion);


        if (type.equals("RT")) {
            SelectedLocalTickets selectedLocalTickets = FlightResultsActivity.selected_tickets;
            if (selectedLocalTickets.getFlight().isPromotion() && selectedLocalTickets.getReturnFlight().isPromotion()) {
                promo_text.setText("*Gidiş ve dönüş biletleriniz promosyonludur. İptal/iade edilemez");
                if (!way.equals("Dönüş")) {
                    promotion_text_lay.setVisibility(View.VISIBLE);
                    promo_text.setVisibility(View.VISIBLE);
                }
            } else if (selectedLocalTickets.getFlight().isPromotion()) {
                promo_text.setText("*Gidiş biletiniz promosyonludur. İptal/iade edilemez");
                if (!way.equals("Dönüş")) {
                    promotion_text_lay.setVisibility(View.VISIBLE);
                    promo_text.setVisibility(View.VISIBLE);
                }
            } else if (selectedLocalTickets.getReturnFlight().isPromotion()) {
                promo_text.setText("*Dönüş biletiniz promosyonludur. İptal/iade edilemez");
                if (!way.equals("Dönüş")) {
                    promotion_text_lay.setVisibility(View.VISIBLE);
                    promo_text.setVisibility(View.VISIBLE);
                }
            }
        } else if (type.equals("OW"))
            if (flight.isPromotion()) {
                promo_text.setText("*Gidiş biletiniz promosyonludur. İptal/iade edilemez");
                promotion_text_lay.setVisibility(View.VISIBLE);
                promo_text.setVisibility(View.VISIBLE);
            }

        // Segment rows go into the card's own container, and the card is attached before the rows
        // are added.
        final LinearLayout flights_lay = row.findViewById(R.id.ticket_detail_add_here);
        flights_lay.setOrientation(LinearLayout.VERTICAL);
        my_lay.addView(row);

        for (int i = 0; i < segments.size(); i++) {
            View view = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.ticket_detail_local_selected_row, null);
            SetTicketDetailRow(flight, segments.get(i), view, i);
            flights_lay.addView(view);
        }
    }


    /**
     * Fills one segment row. The city shows the text before the first "(", so "Ankara(ESB)" gives
     * "Ankara", and times keep their first five characters, so "14:35:00" gives "14:35". With two
     * segments, row 0 shows the stop time and row 1 shows the total duration; a single segment
     * shows the total, and with three or more segments only row 1 gets it.
     */
    private void SetTicketDetailRow(
            LocalFlight flight,
            Segment segment,
            View row,
            int index
    ) {
        ImageView airway_logo =  row.findViewById(R.id.airway_image);
        TextView airway_code =  row.findViewById(R.id.text_flight_code);
        TextView airway_name =  row.findViewById(R.id.text_airway_name);
        TextView from_airway_name =  row.findViewById(R.id.ticket_result_row_from_airway_text);
        TextView from_airway_city =  row
                        .findViewById(R.id.ticket_result_row_from_airway_city_text);
        TextView from_airway_code =  row
                        .findViewById(R.id.ticket_result_row_from_airport_code_text);
        TextView from_time =  row.findViewById(R.id.row_local_from_flight_time);
        TextView to_airway_name =  row
                        .findViewById(R.id.ticket_result_row_to_airway_text);
        TextView to_airway_city =  row
                        .findViewById(R.id.ticket_result_row_to_airway_city_text);
        TextView to_airway_code =  row
                        .findViewById(R.id.row_to_airport_code_text);
        TextView to_time =  row.findViewById(R.id.local_row_landing_time);


        String[] from_airway_splitted = segment.getFromCityName().split("\\(");
        airway_logo.setImageResource(TicketViewHelper.getImageName(segment.getLogo(), this));
        airway_code.setText(segment.getFlightNumber());
        airway_name.setText(segment.getAirwayName());
        from_airway_name.setText(segment.getOriginName() + " Havalimanı");
        from_airway_city.setText(from_airway_splitted[0]);
        from_airway_code.setText(segment.getOriginCode());
        from_time.setText(segment.getDepartureTime().substring(0, 5));
        String[] to_airway_splitted = segment.getToCityName().split("\\(");
        to_airway_name.setText(segment.getDestinationName() + " Havalimanı");
        to_airway_city.setText(to_airway_splitted[0]);
        to_airway_code.setText(segment.getDestinationCode());
        to_time.setText(segment.getArrivalTime().substring(0, 5));

        if (index == 0 && flight.getSegments().size() == 2)
            TicketViewHelper.fromObjectToWaitTime(
                    row.findViewById(R.id.ticket_detail_stop_time),
                    segment.getStopTimeHours(),
                    segment.getStopTimeMinutes()
            );
        else if (index == 1 || flight.getSegments().size() == 1) {
            final TextView totalTime = row.findViewById(R.id.ticket_detail_time);
            Segment first_segment = flight.getSegments().get(0);
            Segment last_segment = flight.getSegments().get(flight.getSegments().size() - 1);

            // The total runs from the first segment's departure to the last segment's arrival,
            // each built from the first 10 characters of the date joined with the time.
            TicketViewHelper.fromObjectToTotalTime(
                    totalTime,
                    TicketViewHelper.giveTimeDifference(
                            first_segment.getDepartureDate().substring(0, 10)
                                    + " "
                                    + first_segment.getDepartureTime(),
                            last_segment.getArrivalDate().substring(0, 10)
                                    + " "
                                    + last_segment.getArrivalTime()
                    ),
                    flight.getSegments().size()
            );

        }
    }

    /**
     * Appends one detail layout to the flight area and puts outbound rows, then return rows, into
     * the same list. One-way shows the promotion views with their layout text; a round trip picks
     * the text by which legs are promotional. Baggage appears when the outbound value is
     * non-empty, with both directions listed when a return baggage exists and differs.
     */
    @SuppressLint("InflateParams")
    private void SetInternationalRT_OW(String type, InternationalFlight flight) {
        try {
            final LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
            View view = mInflater.inflate(R.layout.aktarma_detail_int_dialog, null);
            LinearLayout global_lay = findViewById(R.id.credit_ticket_detail_flight_lay);
            LinearLayout promotion_text_lay = findViewById(R.id.int_promotion_text_lay);

            global_lay.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            );

            TextView promo_text = CreditCardActivity.this.findViewById(R.id.ticket_detail_promotion);
            if (type.equals("OW")) {

                SetIntRow(view, flight, flight.getDepartureFlight(), "Gidiş");
                if (flight.getDepartureFlight().isPromotion()) {
                    promo_text.setVisibility(View.VISIBLE);
                    promotion_text_lay.setVisibility(View.VISIBLE);
                }

            } else {

                SetIntRow(view, flight, flight.getDepartureFlight(), "Gidiş");

                SetIntRow(view, flight, flight.getReturnFlight(), "Dönüş");
                if (flight.getDepartureFlight().isPromotion() && flight.getReturnFlight().isPromotion()) {
                    promo_text.setText("*Gidiş ve dönüş biletleriniz promosyonludur. İptal/iade edilemez");
                    promo_text.setVisibility(View.VISIBLE);
                    promotion_text_lay.setVisibility(View.VISIBLE);
                } else if (flight.getDepartureFlight().isPromotion()) {
                    promo_text.setText("*Gidiş biletiniz promosyonludur. İptal/iade edilemez");
                    promo_text.setVisibility(View.VISIBLE);
                    promotion_text_lay.setVisibility(View.VISIBLE);
                } else if (flight.getReturnFlight().isPromotion()) {
                    promo_text.setText("*Dönüş biletiniz promosyonludur. İptal/iade edilemez");
                    promo_text.setVisibility(View.VISIBLE);
                    promotion_text_lay.setVisibility(View.VISIBLE);
                }
            }

            if (flight.getDepartureFlight().getBaggage() != null && !"".equals(flight.getDepartureFlight().getBaggage())) {
                TextView baggageTv = findViewById(R.id.ticket_detail_baggage);
                if (flight.getReturnFlight() != null && flight.getReturnFlight().getBaggage() != null
                        && !flight.getDepartureFlight().getBaggage().equals(flight.getReturnFlight().getBaggage())) {

                    baggageTv.setText(
                            String.format(
                                    "Gidiş:  %s\n\nDönüş:  %s",
                                    flight.getDepartureFlight().getBaggage(),
                                    flight.getReturnFlight().getBaggage()
                            )
                    );
                } else
                    baggageTv.setText(flight.getDepartureFlight().getBaggage());

                findViewById(R.id.ticket_detail_baggage_parent).setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one row per segment of the given direction at a fixed height of 130 dp, passing the
     * index and count so SetRowComponents can choose the header.
     */
    private void SetIntRow(View view, InternationalFlight flight, Flight flightDeptReturn, String flightop) {

        LinearLayout row = view.findViewById(R.id.int_aktarma_lay);
        for (int i = 0; i < flightDeptReturn.getSegments().size(); i++) {

            final LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
            @SuppressLint("InflateParams") View view2 = mInflater.inflate(R.layout.international_detail_row, null);
            row.addView(view2, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    GiveDpValue(130))
            );
            SetRowComponents(
                    view2,
                    flightDeptReturn.getSegments().get(i),
                    flight,
                    i,
                    flightDeptReturn.getSegments().size(),
                    flightop
            );
        }
    }

    /**
     * Airport labels drop the last character of the city text and append " Havalimanı)", so "Paris
     * (CDG)" becomes "Paris (CDG Havalimanı)". Row 0 shows direction and display date; later rows
     * show the layover from the previous arrival to this departure, and the last of two or more
     * rows also shows the total duration. A single-segment direction never shows the total.
     */
    private void SetRowComponents(View view, IntSegment segment, InternationalFlight flight, int index, int size, String flighttype) {
        LinearLayout global_layout = view.findViewById(R.id.ticket_detail_introw_global);
        RelativeLayout inner_header = global_layout.findViewById(R.id.int_aktarma_row_inner_header);
        RelativeLayout main_header = global_layout.findViewById(R.id.int_aktarma_total_flight_duration_lay);
        ImageView airway_logo = global_layout.findViewById(R.id.int_aktarma_flight_icon);
        TextView earway_name = global_layout.findViewById(R.id.int_aktarma_flight_airway);
        TextView airway_code = global_layout.findViewById(R.id.int_aktarma_flight_code);
        TextView main_header_text = global_layout.findViewById(R.id.int_aktarma_row_header);
        TextView from_airport = global_layout.findViewById(R.id.int_aktarma_departure_airport);
        TextView to_airport = global_layout.findViewById(R.id.int_aktarma_arrival_airport_name);
        TextView from_time = global_layout.findViewById(R.id.int_aktarma_flight_time);
        TextView landing_time = global_layout.findViewById(R.id.int_aktarma_landing_time_text);
        TextView total_time = global_layout.findViewById(R.id.int_aktarma_total_flight_text);


        airway_logo.setImageResource(TicketViewHelper.getImageName(segment.getAirlineCode(), this));
        earway_name.setText(segment.getAirlineName());
        airway_code.setText(segment.getFlightNumber());

        from_airport.setText(
                segment
                        .getAktarma_Departure_Airport_City()
                        .substring(0, segment.getAktarma_Departure_Airport_City().length() - 1)
                        +
                        " Havalimanı)"
        );

        to_airport.setText(
                segment
                        .getAktarma_Arrival_Airport_City()
                        .substring(0, segment.getAktarma_Arrival_Airport_City().length() - 1)
                        + " Havalimanı)"
        );
        String departure_time = segment.getDepartureTime().substring(0, 5);
        String arrival_time = segment.getArrivalTime().substring(0, 5);
        from_time.setText(departure_time);
        landing_time.setText(arrival_time);

        if (index == 0)
            if (flighttype.equals("Gidiş"))
                main_header_text.setText(flighttype + " " + FlightResultsActivity.ticket_info.getFromDisplayDate());
            else
                main_header_text.setText(flighttype + " " + FlightResultsActivity.ticket_info.getToDisplayDate());
        else {
            String last_flight_date;
            String last_flight_time;
            String next_flight_date;

            if (flighttype.equals("Gidiş")) {
                last_flight_date = flight.getDepartureFlight().getSegments().get(index - 1).getArrivalDate().substring(0, 10);
                last_flight_time = flight.getDepartureFlight().getSegments().get(index - 1).getArrivalTime().substring(0, 5);
                next_flight_date = flight.getDepartureFlight().getSegments().get(index).getDepartureDate().substring(0, 10);
            } else {
                last_flight_date = flight.getReturnFlight().getSegments().get(index - 1).getArrivalDate().substring(0, 10);
                last_flight_time = flight.getReturnFlight().getSegments().get(index - 1).getArrivalTime().substring(0, 5);
                next_flight_date = flight.getReturnFlight().getSegments().get(index).getDepartureDate().substring(0, 10);
            }

            inner_header.setBackgroundColor(Color.WHITE);
            main_header_text.setText("Aktarma süresi: " + TicketViewHelper.giveTimeDifference(
                    last_flight_date + " " + last_flight_time,
                    next_flight_date + " " + departure_time)
            );

            // The duration is read as two hour characters, then everything after the fourth
            // character: "05:40" becomes "05 saat 40 dakika".
            if (index == size - 1) {

                String total_flight_time = "";
                if (flighttype.equals("Gidiş"))
                    total_flight_time = flight.getDepartureFlight().getFlightDuration();
                else
                    total_flight_time = flight.getReturnFlight().getFlightDuration();

                main_header.setVisibility(View.VISIBLE);
                total_time.setText(
                        "Toplam uçuş süresi: " +
                                total_flight_time.substring(0, 2) +
                                " saat " +
                                total_flight_time.substring(3, total_flight_time.length()) + " dakika"
                );
            }
        }
    }

    //Vergi, bilet ücreti ve hizmet bedeli satırını ekler
    @SuppressLint("InflateParams")
    private void AddNumOfPriceLay(double taxes, double baseFare) {
        try {
            Double extraFee = getIntent().getExtras().getDouble("ServiceFee");

            int numOfpax = Integer.parseInt(FlightResultsActivity.ticket_info.getAdult()) +
                    Integer.parseInt(FlightResultsActivity.ticket_info.getAged()) +
                    Integer.parseInt(FlightResultsActivity.ticket_info.getChild()) +
                    Integer.parseInt(FlightResultsActivity.ticket_info.getBaby()) +
                    Integer.parseInt(FlightResultsActivity.ticket_info.getStudent());

            LinearLayout layout = findViewById(R.id.credit_price_info_lay);
            layout.setOrientation(LinearLayout.VERTICAL);
            LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
            @SuppressLint("InflateParams") View row = mInflater.inflate(R.layout.pass_price_row, null);
            TextView num_pax = row.findViewById(R.id.ticket_detail_total_pass);
            TextView masraf_hizmet = row.findViewById(R.id.masraf_hizmet);
            TextView vergi_yakit = row.findViewById(R.id.ticket_detail_vergi_yakit);
            TextView base_fee = row.findViewById(R.id.ticket_detail_base_fee);
            TextView total_price = row.findViewById(R.id.ticket_detail_green_sum);

            vergi_yakit.setText(GiveShortPrice(taxes) + " TL");
            base_fee.setText(GiveShortPrice(baseFare) + " TL");
            num_pax.setText(numOfpax + " Yolcu");
            masraf_hizmet.setText(GiveShortPrice(extraFee) + " TL");
            total_price.setText(price + " TL");
            layout.addView(row);

            setRedeem(row);

        } catch (Exception ex) {
            Log.v("Ticket Detail Page", "" + ex);
        }
    }

    /**
     * Shows a discount only when the intent discount is above 0, capped at the service fee: fee
     * 25.0 with discount 40.0 shows "-25.0 TL", and fee 25.0 with discount 10.0 shows "-10.0 TL".
     * It then hides the redeem entry area.
     */
    private void setRedeem(View row) {
        Double extraFee = getIntent().getExtras().getDouble("ServiceFee");
        Double discount = getIntent().getExtras().getDouble("discount");
        if (discount > 0) {
            Log.v("vivi viv_ :)", "Discount: " + discount + " ServiceFee: " + extraFee);
            RelativeLayout redeem_hidden_area = findViewById(R.id.redeem_hidden_area);
            RelativeLayout redeem_view = findViewById(R.id.redeem_bar);
            RelativeLayout discount_label_lay = row.findViewById(R.id.discount_label_lay);
            RelativeLayout discount_text_lay = row.findViewById(R.id.discount_text_lay);
            TextView discount_text = row.findViewById(R.id.redeem_discount_text);

            if (extraFee < discount) {
                discount_text.setText("-" + extraFee + " TL");
                Log.v("vivi viv___v", "Discount: " + discount + " ServiceFee: " + extraFee);
            } else {
                discount_text.setText("-" + discount + " TL");
                Log.v("vivi viv___s", "Discount: " + discount + " ServiceFee: " + extraFee);
            }

            discount_label_lay.setVisibility(View.VISIBLE);
            discount_text_lay.setVisibility(View.VISIBLE);
            redeem_hidden_area.setVisibility(View.GONE);
            redeem_view.setVisibility(View.GONE);

        }
    }

    /**
     * Rounds to cents and cuts the text to at most two decimals: 123.456 becomes 12345.6 after
     * multiplying by 100, 12346 after rounding, and "123.46" after dividing; 50.0 stays "50.0".
     */
    private String GiveShortPrice(double price) {
        String data = "" + Math.round(price * 100) / 100.0;
        String[] arr = data.split("\\.");
        if (arr[1].length() > 2) {
            return arr[0] + "." + arr[1].substring(0, 2);
        }

        return arr[0] + "." + arr[1];
    }

    /**
     * One read-only row per passenger from the static PassInfoActivity.passenger_list, showing
     * type, full name and birth date.
     */
    private void SetPassInfo() {
        LinearLayout layout = findViewById(R.id.credit_passgenger_lay);
        List<PersonDetails> detailsList = PassInfoActivity.passenger_list;
        for (int i = 0; i < detailsList.size(); i++) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.thank_page_pass_info_row, null);
            TextView passenger_type = view.findViewById(R.id.thanks_pass_row_passtype);
            TextView passenger_name = view.findViewById(R.id.thanks_pass_row_name);
            TextView passenger_birthday = view.findViewById(R.id.thanks_pass_row_birthdate);

            passenger_type.setText(detailsList.get(i).getPassengerType());
            passenger_name.setText(detailsList.get(i).getFirstName() + " " + detailsList.get(i).getLastName());
            passenger_birthday.setText(detailsList.get(i).getBirthDate());

            layout.addView(view);
        }
    }

    /**
     * Checking the box opens the billing form; unchecking it clears Billing, so the finalize
     * request carries no company billing.
     */
    private void ShowBussinessBill() {

        CheckBox fatura_checkbox = findViewById(R.id.fatura_check);
        fatura_checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                HideKeyBoard();
                ShowBillPage(fatura_checkbox);
            } else Billing = null;
        });
    }

    /**
     * Full-screen dialog prefilled from the last saved billing. Cancel, the back icon and a cancel
     * gesture all uncheck the box, and the checkbox listener then clears Billing. Save validates,
     * builds Billing and stores it for next time; a failed validation shows the message chosen by
     * ConrolBussinesBill.
     */
    private void ShowBillPage(CheckBox checkBox) {

        View view = getLayoutInflater().inflate(R.layout.bussiness_bill, null);

        final Dialog dialog = new Dialog(this, R.style.AppTheme_NoActionBar);

        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT)
        );
        dialog.show();
        // Registered after show(), which still catches later cancel gestures because the listener
        // is read when the cancel happens.
        dialog.setOnCancelListener(dialog1 -> checkBox.setChecked(false));
        SetBilling(view);
        RelativeLayout cancel = view.findViewById(R.id.bussiness_bill_cancel);
        RelativeLayout save = view.findViewById(R.id.bussiness_bill_save);
        Button clear = view.findViewById(R.id.bussiness_clear);

        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.bussiness_bill_cancel:
                    dialog.dismiss();
                    checkBox.setChecked(false);
                    HideKeyBoard();
                    break;
                case R.id.bussiness_bill_save:

                    if (ConrolBussinesBill(view)) {
                        CreateBilling(view);
                        SaveRecentBilling();
                        dialog.dismiss();
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                        alertDialog.setCancelable(true);
                        alertDialog.setMessage(message);
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Tamam", (dialog12, which) -> {
                            dialog12.dismiss();
                        });

                        alertDialog.show();
                    }

                    break;
                case R.id.bussiness_clear:
                    ClearBussinessBillForm(view);
                    break;
            }
        };
        cancel.setOnClickListener(listener);
        save.setOnClickListener(listener);
        clear.setOnClickListener(listener);

        ImageView imageView = view.findViewById(R.id.bill_inner_action_back);
        imageView.setOnClickListener(v -> {
            dialog.dismiss();
            checkBox.setChecked(false);
            HideKeyBoard();
        });


        CityPickerLayClick(view);

    }

    private void CityPickerLayClick(View view) {
        LinearLayout city_text_lay = view.findViewById(R.id.bussiness_citypicker_lay);
        TextView city_text = view.findViewById(R.id.bussiness_city_text);
        city_text_lay.setOnClickListener(v -> CreateCityDialog(city_text));
    }

    /**
     * Picker values are indices straight into cities (min 0, max length-1), so the chosen value
     * selects the array entry directly.
     */
    private void CreateCityDialog(TextView text_view) {

        final String[] cities = new String[]{
            "İstanbul",
            "İzmir",
            "Ankara",
            "Adana",
            "Adıyaman",
            "Afyonkarahisar",
            "Ağrı",
            "Aksaray",
            "Amasya",
            "Antalya",
            "Ardahan",
            "Artvin",
            "Aydın",
            "Balıkesir",
            "Bartın",
            "Batman",
            "Bayburt",
            "Bilecik",
            "Bingöl",
            "Bitlis",
            "Bolu",
            "Burdur",
            "Bursa",
            "Çanakkale",
            "Çankırı",
            "Çorum",
            "Denizli",
            "Diyarbakır",
            "Düzce",
            "Edirne",
            "Elazığ",
            "Erzincan",
            "Erzurum",
            "Eskişehir",
            "Gaziantep",
            "Giresun",
            "Gümüşhane",
            "Hakkari",
            "Hatay",
            "Iğdır",
            "Isparta",
            "Kahramanmaraş",
            "Karabük",
            "Karaman",
            "Kars",
            "Kastamonu",
            "Kayseri",
            "Kırıkkale",
            "Kırklareli",
            "Kırşehir",
            "Kilis",
            "Kocaeli",
            "Konya",
            "Kütahya",
            "Malatya",
            "Manisa",
            "Mardin",
            "Mersin",
            "Muğla",
            "Muş",
            "Nevşehir",
            "Niğde",
            "Ordu",
            "Osmaniye",
            "Rize",
            "Sakarya",
            "Samsun",
            "Siirt",
            "Sinop",
            "Sivas",
            "Şırnak",
            "Tekirdağ",
            "Tokat",
            "Trabzon",
            "Tunceli",
            "Şanlıurfa",
            "Uşak",
            "Van",
            "Yalova",
            "Yozgat",
            "Zonguldak"
        };

        LayoutInflater inflater = (LayoutInflater)
            getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @SuppressLint("InflateParams") final View view = inflater
            .inflate(R.layout.bussiness_city_layout, null);

        NumberPicker city_picker = view.findViewById(R.id.city_picker);

        city_picker.setMinValue(0);
        city_picker.setMaxValue(cities.length - 1);
        city_picker.setDisplayedValues(cities);
        city_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Called after the values are set, at 14 for both the wheel and the edit field.
        setNumberPickerTextColor(city_picker, Color.BLACK, 14, 14);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Şehir Seçiniz");
        builder.setView(view);


        builder.setPositiveButton(
            "Tamam",
            (dialog, id) -> {
                text_view.setText(cities[city_picker.getValue()]);
                text_view.setTextColor(Color.BLACK);
                dialog.dismiss();
            }
        );

        builder.setNegativeButton(
            "İptal",
            (dialog, id) -> {
                dialog.dismiss();
            }
        );

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The window token comes from the focused view, so nothing is hidden when nothing has focus.
     */
    private void HideKeyBoard() {
        if (CreditCardActivity.this.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                CreditCardActivity.this.getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            inputMethodManager.hideSoftInputFromWindow(
                getCurrentFocus().getWindowToken(), 0
            );
        }
    }

    /**
     * Rules, in order: company and tax office at least 2 characters, tax number at least 10
     * characters, city changed from the "Şehir" placeholder, address at least 2 characters. The
     * first failure stores its text in message and returns false.
     */
    private boolean ConrolBussinesBill(View view) {

        EditText bussiness_bill_company = view.findViewById(R.id.bussiness_bill_company);
        EditText bussines_bill_tax_name = view.findViewById(R.id.bussines_bill_tax_name);
        EditText bussines_bill_tax_number = view.findViewById(R.id.bussines_bill_tax_number);
        TextView bussiness_city_text = view.findViewById(R.id.bussiness_city_text);
        EditText bussiness_bill_address = view.findViewById(R.id.bussiness_bill_address);

        if (bussiness_bill_company.getText().toString().length() <= 1) {
            message = "Firma Adını giriniz.";
        } else if (bussines_bill_tax_name.getText().toString().length() <= 1) {
            message = "Vergi Dairesini giriniz.";
        } else if (!(bussines_bill_tax_number.getText().toString().length() > 9)) {
            message = "Vergi Numarasını doğru giriniz.";
        } else if (bussiness_city_text.getText().equals("Şehir")) {
            message = "Şehir bilgisini giriniz.";
        } else if (!(bussiness_bill_address.getText().toString().length() > 1)) {
            message = "Adresi giriniz.";
        } else {
            return true;
        }

        return false;
    }

    /**
     * Empties the fields and puts back the "Şehir" placeholder in grey, the state that
     * ConrolBussinesBill treats as no city.
     */
    private void ClearBussinessBillForm(View view) {

        EditText bussiness_bill_company = view.findViewById(R.id.bussiness_bill_company);
        EditText bussines_bill_tax_name = view.findViewById(R.id.bussines_bill_tax_name);
        EditText bussines_bill_tax_number = view.findViewById(R.id.bussines_bill_tax_number);
        TextView bussiness_city_text = view.findViewById(R.id.bussiness_city_text);
        EditText bussiness_bill_address = view.findViewById(R.id.bussiness_bill_address);

        bussiness_bill_company.setText("");
        bussines_bill_tax_name.setText("");
        bussines_bill_tax_number.setText("");
        bussiness_city_text.setText("Şehir");
        bussiness_city_text.setTextColor(Color.parseColor("#bcbcbc"));
        bussiness_bill_address.setText("");
    }

    /**
     * Constructor order is tax office, tax number, city, address, company; the city is whatever
     * the city label currently shows.
     */
    private void CreateBilling(View view) {

        EditText bussiness_bill_company = view.findViewById(R.id.bussiness_bill_company);
        EditText bussines_bill_tax_name = view.findViewById(R.id.bussines_bill_tax_name);
        EditText bussines_bill_tax_number = view.findViewById(R.id.bussines_bill_tax_number);
        TextView bussiness_city_text = view.findViewById(R.id.bussiness_city_text);
        EditText bussiness_bill_address = view.findViewById(R.id.bussiness_bill_address);


        Billing = new Billing(
            bussines_bill_tax_name.getText().toString(),
            bussines_bill_tax_number.getText().toString(),
            bussiness_city_text.getText().toString(),
            bussiness_bill_address.getText().toString(),
            bussiness_bill_company.getText().toString()
        );
    }

    /**
     * Saves the billing so SetBilling can prefill the form the next time it opens.
     */
    private void SaveRecentBilling() {
        new SavedPassengers().saveBilling(this, Billing);
    }


    /**
     * Prefills the form from the saved billing; the city turns black when it has more than one
     * character and stays grey otherwise.
     */
    private void SetBilling(View view) {
        Billing billing = new SavedPassengers().getBilling(this);

        if (billing != null) {

            EditText bussiness_bill_company = view.findViewById(R.id.bussiness_bill_company);
            EditText bussines_bill_tax_name = view.findViewById(R.id.bussines_bill_tax_name);
            EditText bussines_bill_tax_number = view.findViewById(R.id.bussines_bill_tax_number);
            TextView bussiness_city_text = view.findViewById(R.id.bussiness_city_text);
            EditText bussiness_bill_address = view.findViewById(R.id.bussiness_bill_address);

            bussiness_bill_company.setText(billing.getCompanyName());
            bussines_bill_tax_name.setText(billing.getTaxOffice());
            bussines_bill_tax_number.setText(billing.getTaxNo());
            bussiness_city_text.setText(billing.getCity());
            if (bussiness_city_text.getText().toString().length() > 1) {
                bussiness_city_text.setTextColor(Color.BLACK);
            } else {
                bussiness_city_text.setTextColor(Color.parseColor("#bcbcbc"));
            }
            bussiness_bill_address.setText(billing.getAddressDetail());
        }

    }

    //Move to Thanks page
    private void GoToThanks(int error) {
        Intent intent = new Intent(this, PaymentViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("TotalPrice", price);
        Double extraFee = getIntent().getExtras().getDouble("ServiceFee");
        bundle.putDouble("ServiceFee", extraFee);
        bundle.putInt("error", error);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //ekonomi->economy
    private String ConvertTurkishEconomy(String ticketClass) {
        if (ticketClass.equals("Ekonomi"))
            return "Economy";
        return ticketClass;
    }

    //kalkıs varıs onemlı alarm

    private void ShowLocalAirportAlert() {

        SelectedLocalTickets ticket = FlightResultsActivity.selected_tickets;

        if (!ticket.getFlight().getToAirportCode()
            .equals(ticket.getReturnFlight().getFromAirportCode()))
            findViewById(R.id.airport_alert_lay_varis_kalkis).setVisibility(View.VISIBLE);


        if (!ticket.getFlight().getFromAirportCode()
            .equals(ticket.getReturnFlight().getToAirportCode()))
            findViewById(R.id.airport_alert_lay_kalkis_varis).setVisibility(View.VISIBLE);

    }

    /**
     * Same two comparisons as ShowLocalAirportAlert, using the departure and return flights of the
     * international round-trip selection.
     */
    private void ShowInterAirportAlert() {

        IntSelectedTicket ticket = InterFlightRTAdapter.intSelectedTicket;

        if (!ticket.getFlight().getDepartureFlight().getToAirportCode()
            .equals(ticket.getFlight().getReturnFlight().getFromAirportCode()))
            findViewById(R.id.airport_alert_lay_varis_kalkis).setVisibility(View.VISIBLE);

        if (!ticket.getFlight().getDepartureFlight().getFromAirportCode()
            .equals(ticket.getFlight().getReturnFlight().getToAirportCode()))
            findViewById(R.id.airport_alert_lay_kalkis_varis).setVisibility(View.VISIBLE);

    }

    /**
     * Sets visibility both ways and always sets the one-way text, which is seen only when the
     * landing date differs.
     */
    private void LocOWFlightDelaysNextDay() {
        LinearLayout timeAlertLayout = findViewById(R.id.time_alert_lay_ertesi_gun);
        TextView timeAlertText = findViewById(R.id.time_alert_text_ertesi_gun);
        timeAlertLayout.setVisibility(isOWTimeDelays() ? View.VISIBLE : View.GONE);
        timeAlertText.setText(R.string.time_alert_gidis_ertesi_gun);
    }

    /**
     * True when the selected flight lands on a different date string than it departs.
     */
    private boolean isOWTimeDelays() {
        SelectedLocalTickets flight = FlightResultsActivity.selected_tickets;
        return !(flight.getFlight().getFlightDate().equals(flight.getFlight().getLandingDate()));
    }


    /**
     * Chooses the notice by which legs land on a different date: both, outbound only or return
     * only. When neither does, the layout keeps its default visibility.
     */
    private void isLocRTTimeDelays() {

        LinearLayout timeAlertLayout = findViewById(R.id.time_alert_lay_ertesi_gun);
        TextView timeAlertText = findViewById(R.id.time_alert_text_ertesi_gun);

        SelectedLocalTickets flight = FlightResultsActivity.selected_tickets;
        String departure = flight.getFlight().getFlightDate();
        String arrival = flight.getFlight().getLandingDate();
        String returnDepartureDate = flight.getReturnFlight().getFlightDate();
        String returnLandingDate = flight.getReturnFlight().getLandingDate();


        if (!departure.equals(arrival) && !returnDepartureDate.equals(returnLandingDate)) {
            timeAlertLayout.setVisibility(View.VISIBLE);
            timeAlertText.setText(R.string.time_alert_gidis_donus_ertesi_gun);
        } else if (!departure.equals(arrival)) {
            timeAlertLayout.setVisibility(View.VISIBLE);
            timeAlertText.setText(R.string.time_alert_gidis_ertesi_gun);
        } else if (!returnDepartureDate.equals(returnLandingDate)) {
            timeAlertLayout.setVisibility(View.VISIBLE);
            timeAlertText.setText(R.string.time_alert_donus_ertesi_gun);
        }

    }

    /**
     * International one-way: the notice appears when the departure flight's arrival date differs
     * from its flight date; otherwise the layout is left unchanged.
     */
    private void isIntOWTimeDelays() {

        TextView timeAlertText = findViewById(R.id.time_alert_text_ertesi_gun);
        LinearLayout timeAlertLayout = findViewById(R.id.time_alert_lay_ertesi_gun);

        IntSelectedTicket flight = InterFlightOWAdapter.selected_flight;
        String departure = flight.getFlight().getDepartureFlight().getFlightDate();
        String arrival = flight.getFlight().getDepartureFlight().getArrivalDate();

        if (!departure.equals(arrival)) {
            timeAlertLayout.setVisibility(View.VISIBLE);
            timeAlertText.setText(R.string.time_alert_gidis_ertesi_gun);
        }
    }

    /**
     * Same three-way choice as isLocRTTimeDelays, using each international leg's arrival date.
     */
    private void isIntRTTimeDelays() {

        LinearLayout timeAlertLayout = findViewById(R.id.time_alert_lay_ertesi_gun);
        TextView timeAlertText = findViewById(R.id.time_alert_text_ertesi_gun);

        IntSelectedTicket flight = InterFlightRTAdapter.intSelectedTicket;
        String departure = flight.getFlight().getDepartureFlight().getFlightDate();
        String arrival = flight.getFlight().getDepartureFlight().getArrivalDate();
        String returnDepartureDate = flight.getFlight().getReturnFlight().getFlightDate();
        String returnLandingDate = flight.getFlight().getReturnFlight().getArrivalDate();


        if (!departure.equals(arrival) && !returnDepartureDate.equals(returnLandingDate)) {
            timeAlertLayout.setVisibility(View.VISIBLE);
            timeAlertText.setText(R.string.time_alert_gidis_donus_ertesi_gun);
        } else if (!departure.equals(arrival)) {
            timeAlertLayout.setVisibility(View.VISIBLE);
            timeAlertText.setText(R.string.time_alert_gidis_ertesi_gun);
        } else if (!returnDepartureDate.equals(returnLandingDate)) {
            timeAlertLayout.setVisibility(View.VISIBLE);
            timeAlertText.setText(R.string.time_alert_donus_ertesi_gun);
        }
    }

    // hata ekranı

    private void showPaymentErrorDialog(String errMessage) {
        LayoutInflater inflater = (LayoutInflater)
                getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.payment_err_dialog, null);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);


        builder.setNeutralButton("Tamam", (dialog, id) -> {
            dialog.dismiss();
        });

        if (errMessage != null && !"".equalsIgnoreCase(errMessage)) {
            TextView message = view.findViewById(R.id.textViewIssue);
            message.setText(errMessage);
            View issuesLayout = view.findViewById(R.id.issuesLayout);
            issuesLayout.setVisibility(View.VISIBLE);
            View otherIssuesLayout = view.findViewById(R.id.otherIssuesLayout);
            otherIssuesLayout.setVisibility(View.GONE);
        }

        builder.setView(view);

        AlertDialog alertDialog = builder.create();

        alertDialog.show();

    }

}

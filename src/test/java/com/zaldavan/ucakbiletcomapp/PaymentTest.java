/*
 * Drives the check-out card screen, CreditCardActivity, under Robolectric. toCard builds the
 * screen by walking results, ticket detail and passenger entry. The private helpers at the end
 * type a card, pick an expiry, tap pay, and feed the bank page's redirect back into the app's
 * WebViewClient. The tests cover the card and installment UI, the order of pay checks, the
 * corporate invoice form, the cancellation terms, declined and approved payments, the away timeout
 * and a change of card. BackendServer.approveNextPayments is static and shared between tests, so
 * any test that sets it resets it in a finally block.
 */
package com.zaldavan.ucakbiletcomapp;

import static com.zaldavan.ucakbiletcomapp.App.away;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zaldavan.helper.InternationalFlight;
import com.zaldavan.helper.LocalFlight;
import com.zaldavan.helper.SavedPassengers;
import com.zaldavan.helper.SoldTickets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * The three numbers are only ever typed through typeCard. AKBANK is recognised and offers
     * installments, and GARANTI replaces it with the single-payment label. BAD turns the field red
     * and is refused, as the tests below assert.
     */
    static final String AKBANK = "4155650100416111", GARANTI = "5406690000000007", BAD = "4155650100416112";

    @Test
    public void cardEntryNamesTheBankAndOffersItsInstallments() throws Exception {
        // toCard(true) picks a promotional fare, and for it the no-baggage alert is shown. The
        // non-promotional fare in the third test hides that alert.
        CreditCardActivity card = toCard(true).get();
        TextView baggage = card.findViewById(R.id.baggage_alert_text);
        assertTrue(baggage.getText().toString().startsWith("Seçitiğiniz uçuş için bagaj hakkınız bulunmamaktadır"));

        typeCard(card, AKBANK);
        TextView ins = card.findViewById(R.id.installment_option);
        // Until an installment is picked, the option shows the single-payment wording followed by
        // the screen's price field.
        assertEquals("Tek Çekim " + card.price + " TL", ins.getText().toString());
        card.findViewById(R.id.installment_option_lay).performClick();
        AlertDialog picker = latest();
        assertEquals("Axess Taksit Seçenekleri", ((TextView) picker.findViewById(R.id.alertTitle)).getText().toString());
        NumberPicker options = picker.findViewById(R.id.installment_picker);
        // The picker offers four entries, and value 2 is the one the label then reports as "4
        // Taksit".
        assertEquals(4, options.getDisplayedValues().length);
        options.setValue(2);
        press(picker, AlertDialog.BUTTON_POSITIVE);
        assertTrue(ins.getText().toString().startsWith("4 Taksit "));
        // split(" ")[2] takes the third word of the installment label as the amount, and the total
        // price field must show that word followed by " TL".
        assertEquals(ins.getText().toString().split(" ")[2] + " TL", text(card, R.id.credit_page_total_price));

        expiry(card, 8, 2);
        // The label is the zero-padded month, a slash, and the last two digits of the year two
        // years ahead. substring(2) drops the first two digits of the four-digit year.
        assertEquals("08/" + String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 2).substring(2), text(card, R.id.credit_expired_date_text));
        card.findViewById(R.id.cvc_layer).performClick();
        // Tapping the CVC area opens an information dialog whose only check here is the text of
        // its positive button.
        assertEquals("Anladım", latest().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void internationalOneWayCardShowsTheOutboundsBaggage() throws Exception {
        // FRA gives an international one-way fare, whose outbound baggage row must be visible with
        // its allowance.
        CreditCardActivity card = toCard("FRA", false).get();
        assertEquals(View.VISIBLE, card.findViewById(R.id.ticket_detail_baggage_parent).getVisibility());
        assertEquals("20 kg", text(card, R.id.ticket_detail_baggage));
    }

    @Test
    public void installmentPickerRefusesBeforeAValidCardAndAnUnknownCardTurnsRed() throws Exception {
        CreditCardActivity card = toCard(false).get();
        assertEquals(View.GONE, card.findViewById(R.id.credit_baggage_alertlay).getVisibility());
        // With no number typed, the installment picker is refused with the invalid-card toast.
        card.findViewById(R.id.installment_option_lay).performClick();
        assertEquals("Lütfen geçerli bir kart giriniz.", ShadowToast.getTextOfLatestToast());

        // A digit erased while the bank check is under way: the reply is OK but the number is short.
        EditText number = card.findViewById(R.id.card_number);
        for (char c : AKBANK.toCharArray()) number.append(String.valueOf(c));
        number.getText().delete(number.length() - 1, number.length());
        // find_my_bank becoming non-empty is the only signal the tests use that the bank lookup
        // has replied; typeCard waits on the same condition.
        App.waitUntil(() -> !card.find_my_bank.isEmpty());
        card.findViewById(R.id.installment_option_lay).performClick();
        assertEquals("Taksit seçeneklerini görmek için kart numaranızı giriniz.", ShadowToast.getTextOfLatestToast());

        // The field is cleared first so that the digits typeCard appends form BAD alone, not a
        // continuation of the earlier digits.
        number.setText("");
        typeCard(card, BAD);
        // An unrecognised card turns the number red and sets the option back to the generic
        // installment title.
        assertEquals(Color.RED, number.getCurrentTextColor());
        assertEquals("Taksit Seçenekleri", text(card, R.id.installment_option));
        card.findViewById(R.id.installment_option_lay).performClick();
        assertEquals("Lütfen geçerli bir kart giriniz.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payChecksRunInOrderWithTheirMessages() throws Exception {
        // Opened while the device is briefly offline: pay still answers once the connection is back.
        Intent intent = toCard(false).get().getIntent();
        App.online(false);
        CreditCardActivity card = Robolectric.buildActivity(CreditCardActivity.class, intent).setup().get();
        App.online(true);
        View pay = card.findViewById(R.id.payment);
        String[] messages = {"Lütfen kural ve koşulları işaretleyiniz", "Lütfen kart sahibi bilgilerini kontrol ediniz.",
                "Lütfen kart numaranızı kontrol ediniz.", "Lütfen kartınıza ait son kullanım tarihini kontrol ediniz.",
                "Lütfen kart CVC bilginizi kontrol ediniz", "Lütfen geçerli bir kart giriniz."};
        // Each pass taps pay, expects the toast for the first check that fails, then fixes only
        // that field. The checks must therefore run in this order: terms box, holder name, card
        // number, expiry, CVC, card validity. Step 2 types BAD, so the number is present but the
        // last check still fails.
        for (int step = 0; step < messages.length; step++) {
            pay.performClick();
            assertEquals(messages[step], ShadowToast.getTextOfLatestToast());
            switch (step) {
                case 0: ((CheckBox) card.findViewById(R.id.sozlesme)).setChecked(true); break;
                case 1: ((EditText) card.findViewById(R.id.card_name_surname)).setText("ALI YILMAZ"); break;
                case 2: typeCard(card, BAD); break;
                case 3: expiry(card, 8, 2); break;
                case 4: ((EditText) card.findViewById(R.id.cvc)).setText("123"); break;
                default: break;
            }
        }
        // Since the card is refused, no bank page is opened and the web view holder stays hidden.
        assertEquals(View.GONE, card.findViewById(R.id.web_view_holder).getVisibility());
    }

    @Test
    public void corporateInvoiceIsCheckedSavedAndSent() throws Exception {
        CreditCardActivity card = toCard(false).get();
        // finalizeBody returns the request body the screen would send. Before any invoice is
        // saved, that body has no Billing object.
        assertFalse(finalizeBody(card).has("Billing"));

        CheckBox box = card.findViewById(R.id.fatura_check);
        box.setChecked(true);
        // Ticking the box opens the invoice form, which is the latest dialog at that moment.
        Dialog bill = ShadowDialog.getLatestDialog();
        String[] messages = {"Firma Adını giriniz.", "Vergi Dairesini giriniz.", "Vergi Numarasını doğru giriniz.",
                "Vergi Numarasını doğru giriniz.", "Şehir bilgisini giriniz.", "Adresi giriniz."};
        // Each save press shows an alert for the first field that fails. The tax number is refused
        // when empty and again with nine digits, then accepted with ten, so steps 2 and 3 expect
        // the same message.
        for (int step = 0; step < messages.length; step++) {
            bill.findViewById(R.id.bussiness_bill_save).performClick();
            assertEquals(messages[step], ((TextView) latest().findViewById(android.R.id.message)).getText().toString());
            switch (step) {
                case 0: ((EditText) bill.findViewById(R.id.bussiness_bill_company)).setText("Örnek A.Ş."); break;
                case 1: ((EditText) bill.findViewById(R.id.bussines_bill_tax_name)).setText("Kadıköy"); break;
                case 2: ((EditText) bill.findViewById(R.id.bussines_bill_tax_number)).setText("123456789"); break;
                case 3: ((EditText) bill.findViewById(R.id.bussines_bill_tax_number)).setText("1234567890"); break;
                case 4:
                    bill.findViewById(R.id.bussiness_citypicker_lay).performClick();
                    AlertDialog cities = latest();
                    ((NumberPicker) cities.findViewById(R.id.city_picker)).setValue(2);
                    // Picker value 2 is the entry the form then shows as Ankara.
                    press(cities, AlertDialog.BUTTON_POSITIVE);
                    assertEquals("Ankara", ((TextView) bill.findViewById(R.id.bussiness_city_text)).getText().toString());
                    break;
                default: ((EditText) bill.findViewById(R.id.bussiness_bill_address)).setText("Moda Cad. 1"); break;
            }
        }
        // With all fields valid, save closes the form, keeps the box ticked, stores the billing
        // through SavedPassengers, and adds a Billing object carrying the company and city.
        bill.findViewById(R.id.bussiness_bill_save).performClick();
        assertFalse(bill.isShowing());
        assertTrue(box.isChecked());
        assertEquals("1234567890", new SavedPassengers().getBilling(card).getTaxNo());
        JSONObject sent = finalizeBody(card).getJSONObject("Billing");
        assertEquals("Örnek A.Ş.", sent.getString("CompanyName"));
        assertEquals("Ankara", sent.getString("City"));

        // Back to an individual invoice: the form reopens filled in, cancel unticks the box.
        box.setChecked(false);
        // Ticking the box again reopens the form, which reads back the saved fields.
        box.setChecked(true);
        bill = ShadowDialog.getLatestDialog();
        assertEquals("Moda Cad. 1", ((EditText) bill.findViewById(R.id.bussiness_bill_address)).getText().toString());
        // Cancel unticks the box, and the body again leaves out Billing.
        bill.findViewById(R.id.bussiness_bill_cancel).performClick();
        assertFalse(box.isChecked());
        assertFalse(finalizeBody(card).has("Billing"));
    }

    @Test
    public void cancellationTermsOpenInADialog() throws Exception {
        CreditCardActivity card = toCard(false).get();
        card.findViewById(R.id.credit_card_iptal_iade_text).performClick();
        AlertDialog terms = latest();
        assertTrue(terms.isShowing());
        WebView page = terms.findViewById(R.id.iptal_iade_view);
        // The terms dialog's web view must have loaded a URL containing "iptal-iade"; the shadow
        // only records the address.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("iptal-iade"));
    }

    @Test
    public void bankDeclineShowsTheBanksMessageAndBackDuringTheBankPageResets() throws Exception {
        CreditCardActivity card = toCard(false).get();
        fillCard(card, AKBANK);
        // fillCard passes every pay check and pay waits for the payment request, so the bank page
        // is open before bankAnswers reads it.
        pay(card);
        // With claim null, the bank's real redirect is handed on. With approveNextPayments not
        // set, that redirect carries Approved=false.
        String location = bankAnswers(card, null);
        assertTrue(location.contains("Approved=false"));
        // The issue dialog appears after an asynchronous step, so the test waits until the latest
        // dialog contains textViewIssue.
        App.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textViewIssue) != null);
        assertEquals("İşleminiz bankanız tarafından onaylanmadı.", ((TextView) latest().findViewById(R.id.textViewIssue)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.web_view_holder).getVisibility());
        // The neutral button closes the decline dialog before paying again.
        press(latest(), AlertDialog.BUTTON_NEUTRAL);

        // Paying again opens a new bank page; back closes it and logs the cancel, back again asks.
        pay(card);
        ViewGroup holder = card.findViewById(R.id.web_view_holder);
        // A back press while the bank page is open removes the web view from the holder and hides
        // the holder, instead of leaving the screen.
        card.onBackPressed();
        assertEquals(View.GONE, holder.getVisibility());
        assertEquals(0, holder.getChildCount());
        // Waiting until the latest dialog has closed makes latest() below return the confirmation
        // opened by the second back, not the earlier dialog.
        App.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        card.onBackPressed();
        AlertDialog ask = latest();
        assertEquals("Geri dönmeniz durumunda işlemeniz sıfırlanacaktır", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Confirming starts MainActivity and finishes the card screen.
        press(ask, AlertDialog.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        assertTrue(card.isFinishing());
    }

    @Test
    public void paidPurchaseShowsThePnrSavesTheTicketAndReportsTheSale() throws Exception {
        CreditCardActivity card = toCard(false).get();
        fillCard(card, AKBANK);
        pay(card);
        // The flag is set after pay and before bankAnswers fetches the bank page, so it governs
        // that fetch's redirect. The finally block clears the static flag even when the assertion
        // fails, so later tests see declines.
        BackendServer.approveNextPayments = true;
        try {
            assertTrue(bankAnswers(card, null).contains("Approved=true"));
        } finally {
            BackendServer.approveNextPayments = false;
        }
        // Finalizing runs asynchronously, so the test waits until the thanks screen's intent is
        // queued.
        App.waitUntil(() -> shadowOf(card).peekNextStartedActivity() != null);
        Activity thanks = App.next(card);
        String pnr = text(thanks, R.id.pnr_gidis);
        // A one-way purchase shows a six-character outbound PNR and hides the return PNR row.
        assertEquals(6, pnr.length());
        assertEquals(View.GONE, thanks.findViewById(R.id.donus_pnr_lay).getVisibility());
        LinearLayout passengers = thanks.findViewById(R.id.thanks_passgenger_lay);
        // One passenger row is expected, holding the name typed in passengerToCard.
        assertEquals(1, passengers.getChildCount());
        assertEquals("Ali Yilmaz", ((TextView) passengers.getChildAt(0).findViewById(R.id.thanks_pass_row_name)).getText().toString());
        // The first ticket stored by SoldTickets must carry the PNR the thanks screen shows.
        assertEquals(pnr, new SoldTickets().getSoldTickets(thanks).get(0).getPNR());
        // ShadowLog keeps log calls. The sale must appear as a trackEvent line under one tag, and
        // as a payment-view line mentioning purchase under the Tracker tag.
        assertTrue(ShadowLog.getLogsForTag("Adjust").stream().anyMatch(l -> l.msg.startsWith("trackEvent ")));
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(l -> l.msg.startsWith("Android - Payment View") && l.msg.contains("purchase")));
    }

    @Test
    public void unapprovedPaymentThatLooksApprovedShowsTheProblemPage() throws Exception {
        CreditCardActivity card = toCard(false).get();
        fillCard(card, AKBANK);
        pay(card);
        // The bank declines, yet the page the web view finishes on says approved: the server refuses to finalize.
        bankAnswers(card, "Ok=true&Approved=true");
        App.waitUntil(() -> shadowOf(card).peekNextStartedActivity() != null);
        Activity thanks = App.next(card);
        LinearLayout area = thanks.findViewById(R.id.thanks_area);
        // The thanks screen's area then holds a single child, and has no PNR view. Nothing is
        // stored as sold.
        assertEquals(1, area.getChildCount());
        assertNull(thanks.findViewById(R.id.pnr_gidis));
        assertTrue(new SoldTickets().getSoldTickets(thanks).isEmpty());
    }

    @Test
    public void twentyMinutesAwaySendsHomeExceptWhileTheBankPageIsOpen() throws Exception {
        ActivityController<CreditCardActivity> controller = toCard(false);
        CreditCardActivity card = controller.get();
        // The dialog showing when the screen opens is remembered. As long as no alert appears,
        // getLatestDialog keeps returning that same object, which the identity check relies on.
        Dialog start = ShadowDialog.getLatestDialog();
        // At 19 the limit in the test name is not reached, so no new dialog appears.
        away(controller, 19);
        assertTrue(ShadowDialog.getLatestDialog() == start);

        fillCard(card, AKBANK);
        pay(card);
        Dialog before = ShadowDialog.getLatestDialog();
        // At 25, with the bank page open, the timeout alert is still withheld.
        away(controller, 25);
        assertTrue(ShadowDialog.getLatestDialog() == before);

        card.onBackPressed();
        // Back closes the bank page, and the test waits for the dialog it opened to close before
        // stepping away again.
        App.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // At 21, with no bank page open, the alert asking for a new search appears. Its positive
        // button sends the user to MainActivity.
        away(controller, 21);
        AlertDialog guard = latest();
        assertEquals("Uygulama uzun süre kapalı kaldığından yeni uçuş araması yapmanız gerekmektedir.",
                ((TextView) guard.findViewById(android.R.id.message)).getText().toString());
        press(guard, AlertDialog.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changingTheCardDropsThePreviousBanksInstallment() throws Exception {
        CreditCardActivity card = toCard(false).get();
        fillCard(card, AKBANK);
        card.findViewById(R.id.installment_option_lay).performClick();
        AlertDialog picker = latest();
        ((NumberPicker) picker.findViewById(R.id.installment_picker)).setValue(2);
        // An installment is chosen for the AKBANK card before the number is replaced.
        press(picker, AlertDialog.BUTTON_POSITIVE);

        EditText number = card.findViewById(R.id.card_number);
        number.setText("");
        typeCard(card, GARANTI);
        // After GARANTI is typed, the option label is back to single payment, so the earlier
        // choice does not carry over.
        assertEquals("Tek Çekim " + card.price + " TL", text(card, R.id.installment_option));
        pay(card);
        ViewGroup holder = card.findViewById(R.id.web_view_holder);
        assertEquals(View.VISIBLE, holder.getVisibility());
        // Pay proceeds with the new card and puts exactly one bank page into the holder.
        assertEquals(1, holder.getChildCount());
    }

    // ---------------------------------------------------------------------------------------------

    /** Home (last search restored) -> results -> a fare (promotional or not) -> ticket detail -> passenger -> check-out. */
    private static ActivityController<CreditCardActivity> toCard(boolean promo) throws Exception {
        // ADB is the default destination for the domestic fares these tests use.
        return toCard("ADB", promo);
    }

    private static ActivityController<CreditCardActivity> toCard(String to, boolean promo) throws Exception {
        // Tries departure offsets from 20 to 39 days and takes the first fare whose promotion flag
        // equals promo. For an international fare, the outbound leg's flag is the one compared.
        for (int days = 20; days < 40; days++) {
            Activity results = BookingDetailTest.results("IST", to, days, -1);
            ListView list = results.findViewById(R.id.flight_list);
            // populateItems lays out the rows, so getChildAt(i) returns the row for position i.
            // The loop starts after the header views.
            shadowOf(list).populateItems();
            for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
                Object f = list.getItemAtPosition(i);
                if ((f instanceof LocalFlight ? ((LocalFlight) f).isPromotion() : ((InternationalFlight) f).getDepartureFlight().isPromotion()) == promo) {
                    list.getChildAt(i).findViewById(R.id.ticket_choose_but).performClick();
                    App.waitUntil(() -> shadowOf(results).peekNextStartedActivity() != null);
                    return passengerToCard(App.next(results));
                }
            }
        }
        // fail throws, so the return below is reached only to satisfy the compiler.
        fail("no fare found");
        return null;
    }

    private static ActivityController<CreditCardActivity> passengerToCard(Activity detail) throws Exception {
        detail.findViewById(R.id.button_go_to_pass_info).performClick();
        Activity pass = App.next(detail);
        ((EditText) pass.findViewById(R.id.addpass_tc_no)).setText("10000000146");
        ((EditText) pass.findViewById(R.id.pass_info_ad)).setText("Ali");
        ((EditText) pass.findViewById(R.id.pass_info_soyad)).setText("Yilmaz");
        // The birth-date dialog's year picker is set to 69 before confirming, so the passenger
        // gets a birth year the form accepts.
        pass.findViewById(R.id.datepicker_lay).performClick();
        AlertDialog birth = latest();
        ((NumberPicker) birth.findViewById(R.id.year_picker)).setValue(69);
        press(birth, AlertDialog.BUTTON_POSITIVE);
        pass.findViewById(R.id.genderpicker_lay).performClick();
        // The gender dialog is confirmed with whatever choice it preselects.
        press(latest(), AlertDialog.BUTTON_POSITIVE);
        ((EditText) pass.findViewById(R.id.pass_info_phone)).setText("5321234567");
        ((EditText) pass.findViewById(R.id.pass_info_mail)).setText("ali@example.com");
        pass.findViewById(R.id.finalize_ticket).performClick();
        App.waitUntil(() -> shadowOf(pass).peekNextStartedActivity() != null);
        Intent intent = shadowOf(pass).getNextStartedActivity();
        // setup runs the full create-to-resume sequence. The controller is returned so that tests
        // such as the timeout one can drive the lifecycle themselves.
        return Robolectric.buildActivity(CreditCardActivity.class, intent).setup();
    }

    /** Types the digits one by one, as a user does, and waits for the card check. */
    private static void typeCard(CreditCardActivity card, String digits) {
        EditText number = card.findViewById(R.id.card_number);
        // Appending one character at a time fires the field's text watcher once per digit, as real
        // typing does, rather than once for the whole number.
        for (char c : digits.toCharArray()) number.append(String.valueOf(c));
        App.waitUntil(() -> !card.find_my_bank.isEmpty());
    }

    private static void expiry(CreditCardActivity card, int month, int yearsAhead) {
        card.findViewById(R.id.credit_expired_date_lay).performClick();
        AlertDialog dialog = latest();
        ((NumberPicker) dialog.findViewById(R.id.month_picker)).setValue(month);
        NumberPicker year = dialog.findViewById(R.id.year_picker);
        // The year is set relative to the picker's minimum, so yearsAhead counts from the first
        // year offered. Test one expects that year to be the current one.
        year.setValue(year.getMinValue() + yearsAhead);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Fills the fields in the order the pay checks run, so a following pay passes every check
     * except the card's validity.
     */
    private static void fillCard(CreditCardActivity card, String digits) {
        ((CheckBox) card.findViewById(R.id.sozlesme)).setChecked(true);
        ((EditText) card.findViewById(R.id.card_name_surname)).setText("ALI YILMAZ");
        typeCard(card, digits);
        expiry(card, 8, 2);
        ((EditText) card.findViewById(R.id.cvc)).setText("123");
    }

    /**
     * Waits for the 3-D secure web view, fetches its page as the web view would and hands the bank's
     * redirect to the app's WebViewClient; {@code claim} replaces the result part of that address.
     */
    private static String bankAnswers(CreditCardActivity card, String claim) throws Exception {
        ViewGroup holder = card.findViewById(R.id.web_view_holder);
        // The holder's first child is a container, and that container's first child is the WebView
        // the screen loaded.
        WebView web = (WebView) ((ViewGroup) holder.getChildAt(0)).getChildAt(0);
        HttpURLConnection bank = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // With redirects off, the response is the bank's redirect itself, and its Location header
        // is the address the web view would move on to.
        bank.setInstanceFollowRedirects(false);
        String location = bank.getHeaderField("Location");
        bank.disconnect();
        // With a claim, everything from "Ok=" to the end is replaced. For example, a location
        // ending "?Ok=x&Approved=false" keeps its prefix up to "?" and ends with the claim
        // instead.
        if (claim != null) location = location.substring(0, location.indexOf("Ok=")) + claim;
        // The shadow WebView loads nothing, so the app's client is called directly with the final
        // address, as a real page load would do.
        shadowOf(web).getWebViewClient().onPageFinished(web, location);
        return location;
    }

    /** The FinalizeShopping body the screen would send now. */
    private static JSONObject finalizeBody(CreditCardActivity card) throws Exception {
        // FinalizeShoppingJson is private and takes no arguments, so it is reached by reflection.
        Method body = CreditCardActivity.class.getDeclaredMethod("FinalizeShoppingJson");
        body.setAccessible(true);
        return (JSONObject) body.invoke(card);
    }

    /** Taps pay and waits for the payment request to finish. */
    private static void pay(CreditCardActivity card) {
        card.findViewById(R.id.payment).performClick();
        // The latest dialog right after the tap is taken as the payment wait dialog; once it
        // hides, the request has ended.
        Dialog wait = ShadowDialog.getLatestDialog();
        App.waitUntil(() -> !wait.isShowing());
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper runs the work the button click queued, such as dismissing the
        // dialog, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

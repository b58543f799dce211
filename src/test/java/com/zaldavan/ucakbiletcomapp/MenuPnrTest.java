/*
 * Robolectric tests of bought tickets, PNR look-up and the e-ticket screen. `buyOneWay` makes a
 * paid booking through the backend's HTTP API. It searches, gets details, checks out and requests
 * payment, has the bank URL approve it, then finalizes, and returns the PNR. Tests store tickets
 * with SoldTickets, open SoldTicketsActivity from menu rows 3 and 4, and check each row's text and
 * plane icon. They search codes on both the list screen and PnrDetailActivity, expecting an alert
 * for a bad length or an unknown code, or else the booking. `assertBooking` fetches the same
 * booking itself and compares the detail screen field by field.
 */
package com.zaldavan.ucakbiletcomapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.helper.ServiceConnection;
import com.zaldavan.helper.SoldTicketObj;
import com.zaldavan.helper.SoldTickets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;

import server.BackendServer;

/** Bought tickets, PNR look-up and the e-ticket screen, from the right-side menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuPnrTest {

    /**
     * The message expected in the alert when the backend finds no booking for a well-formed code.
     */
    private static final String UNKNOWN_MESSAGE = "Rezervasyon bulunamadı.";
    /**
     * The alert shown for a code of the wrong length, before any server call.
     */
    private static final String INVALID_PNR = "Lütfen geçerli bir PNR giriniz.";

    @Test
    public void boughtTicketsFromBothMenuRowsShowPlaneColourByDateAndATapLooksItsPnrUp() throws Exception {
        MainActivity home = (MainActivity) App.launch();
        // A flight 30 days ahead counts as upcoming.
        String flightDate = LocalDate.now().plusDays(30).toString();
        String pnr = buyOneWay(flightDate);
        SoldTickets stored = new SoldTickets();
        // A stored ticket with past dates, a return date and a count of 2, used to check the
        // past-row styling.
        stored.addSoldTickets(home, new SoldTicketObj("PASTX1", "Ali Kaya", "2020-01-10", "2020-01-15", 2));
        stored.addSoldTickets(home, new SoldTicketObj(pnr, "Ayse Yilmaz", flightDate, null, 1));

        // Menu rows 3 and 4 both open SoldTicketsActivity.
        assertTrue(menuRow(home, 3) instanceof SoldTicketsActivity);
        SoldTicketsActivity sold = (SoldTicketsActivity) menuRow(home, 4);
        ListView list = sold.findViewById(R.id.ticket_sold_list);
        assertEquals(2, list.getAdapter().getCount());
        // The upcoming ticket is expected first even though the past one was stored first.
        View upcoming = list.getAdapter().getView(0, null, list);
        View past = list.getAdapter().getView(1, null, list);
        assertEquals(pnr, text(upcoming, R.id.sold_ticket_pnr));
        assertEquals("Ayse Yilmaz", text(upcoming, R.id.sold_ticket_adsoyad));
        assertEquals(flightDate, text(upcoming, R.id.sold_ticket_gidis_tarihi));
        // `plane` reads the resource the icon was created from: the green plane for a future
        // flight, the grey one for a past flight.
        assertEquals(R.drawable.yesil_ucak, plane(upcoming));
        assertEquals(R.drawable.gri_ucak, plane(past));
        assertEquals("2020-01-15", text(past, R.id.ticket_sold_donus_tarihi));

        // Tapping a row looks its PNR up and opens PnrDetailActivity.
        list.performItemClick(upcoming, 0, 0);
        assertBooking((PnrDetailActivity) waitForScreen(sold), pnr);

        // The store removes the ticket it is given, and its unique list holds a repeated ticket once.
        stored.removeFavorite(home, new SoldTicketObj("PASTX1", "Ali Kaya", "2020-01-10", "2020-01-15", 2));
        stored.addSoldTickets(home, new SoldTicketObj(pnr, "Ayse Yilmaz", flightDate, null, 1));
        // After the removal and a second add of the same PNR, two entries remain. The unique list
        // collapses them to one.
        assertEquals(2, stored.getSoldTickets(home).size());
        assertEquals(1, stored.GetUniqueSoldTickets(stored.getSoldTickets(home)).size());
    }

    @Test
    public void pnrLookUpChecksLengthShowsTheServersMessageOrTheBooking() throws Exception {
        App.startBackend();
        String pnr = buyOneWay(LocalDate.now().plusDays(20).toString());
        SoldTicketsActivity sold = App.start(new Intent(RuntimeEnvironment.getApplication(), SoldTicketsActivity.class));
        // The edit-text id, then the search-icon id, in the order `search` reads them.
        int[] searchIds = {R.id.sold_ticket_pnr_edittext, R.id.sold_ticket_pnr_search_icon_lay};

        // A 5-character code is rejected locally, while a 6-character unknown code reaches the
        // server and gets its message.
        search(sold, searchIds, "AB12C");
        assertEquals(INVALID_PNR, waitForAlert());
        search(sold, searchIds, "ZZZZZZ");
        assertEquals(UNKNOWN_MESSAGE, waitForAlert());
        search(sold, searchIds, pnr);
        PnrDetailActivity detail = (PnrDetailActivity) waitForScreen(sold);
        assertBooking(detail, pnr);

        int[] detailIds = {R.id.pnr_detail_search_edit, R.id.pnr_detail_search_icon_lay};
        search(detail, detailIds, "AB1");
        assertEquals(INVALID_PNR, waitForAlert());
        search(detail, detailIds, "ZZZZZZ");
        assertEquals(UNKNOWN_MESSAGE, waitForAlert());
        // Failed searches leave the booking already shown in place.
        assertBooking(detail, pnr);

        String other = buyOneWay(LocalDate.now().plusDays(40).toString());
        search(detail, detailIds, other);
        App.waitUntil(() -> other.equals(text(detail, R.id.pnr_detail_pnr)));
        LinearLayout cards = detail.findViewById(R.id.pnr_detail_ticket_container);
        // A second successful search replaces the ticket card instead of adding another.
        assertEquals(1, cards.getChildCount());
    }

    @Test
    public void aTicketOfTheBookingOpensTheETicketScreenWhoseShareIconSendsTheLink() throws Exception {
        App.startBackend();
        String pnr = buyOneWay(LocalDate.now().plusDays(25).toString());
        SoldTicketsActivity sold = App.start(new Intent(RuntimeEnvironment.getApplication(), SoldTicketsActivity.class));
        search(sold, new int[]{R.id.sold_ticket_pnr_edittext, R.id.sold_ticket_pnr_search_icon_lay}, pnr);
        PnrDetailActivity detail = (PnrDetailActivity) waitForScreen(sold);
        // The static PnrResponse holds the response the detail screen last loaded, so the expected
        // ticket comes from the same data.
        JSONObject ticket = PnrDetailActivity.PnrResponse.getJSONObject("Data").getJSONArray("TicketList").getJSONObject(0);

        ListView passengers = detail.findViewById(R.id.pnr_detail_pass_list);
        passengers.performItemClick(passengers.getAdapter().getView(0, null, passengers), 0, 0);
        // Tapping the passenger row opens EbiletActivty with the ticket number and the ticket link
        // as extras.
        EbiletActivty ebilet = (EbiletActivty) App.next(detail);
        assertEquals(ticket.getString("TicketNumber"), ebilet.getIntent().getStringExtra("TicketNumber"));
        String link = ticket.getString("TicketLink");
        assertEquals(link, ebilet.getIntent().getStringExtra("URL"));
        String loaded = shadowOf((WebView) ebilet.findViewById(R.id.ebilet_fatura_web)).getLastLoadedUrl();
        // The WebView's loaded URL must end with the URL-encoded ticket link, so the link is
        // passed inside another URL.
        assertTrue(loaded, loaded.endsWith(Uri.encode(link)));
        assertEquals("E-Bilet/ E-Fatura", text(ebilet.getSupportActionBar().getCustomView(), R.id.ebilet_action_title));

        // The share icon in the custom action bar must start a chooser that wraps an ACTION_SEND
        // carrying the link as its text.
        ebilet.getSupportActionBar().getCustomView().findViewById(R.id.ebilet_share_icon).performClick();
        Intent chooser = shadowOf(ebilet).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static void assertBooking(PnrDetailActivity detail, String pnr) throws Exception {
        // Fetches the booking directly with GetPnrResponse, giving the values the detail screen
        // must show.
        JSONObject data = new JSONObject(new ServiceConnection(null, App.backend.baseUrl() + "/api/bookingdisplay?pnr=" + pnr, null)
                .GetPnrResponse()).getJSONObject("Data");
        assertEquals(pnr, text(detail, R.id.pnr_detail_pnr));
        // The first leg of the first flight in the booking.
        JSONObject leg = data.getJSONArray("FlightList").getJSONObject(0).getJSONArray("FlightList").getJSONObject(0);
        assertEquals(leg.getString("From"), text(detail, R.id.pnr_ticket_row_from));
        assertEquals(leg.getString("To"), text(detail, R.id.pnr_ticket_row_to));
        assertEquals(leg.getString("Number"), text(detail, R.id.pnr_ticket_row_sefer));
        // Only the first five characters of FromTime (such as "09:30") are shown.
        assertEquals(leg.getString("FromTime").substring(0, 5), text(detail, R.id.pnr_ticket_row_flight));
        // The price is shown with "TL" appended directly, with no space.
        assertEquals(data.getString("TotalPrice") + "TL", text(detail, R.id.pnr_detail_total_price));
        ListView passengers = detail.findViewById(R.id.pnr_detail_pass_list);
        assertEquals(1, passengers.getAdapter().getCount());
        View row = passengers.getAdapter().getView(0, null, passengers);
        assertEquals("Ayse Yilmaz", text(row, R.id.pnrpassrow_adsoyad));
        assertEquals(data.getJSONArray("TicketList").getJSONObject(0).getString("TicketNumber"), text(row, R.id.pnrpassrow_biletno));
    }

    /** Types the code into the screen's search box and taps its icon. */
    private static void search(Activity screen, int[] ids, String pnr) {
        // Clearing dialogs first keeps `waitForAlert` from returning an earlier search's alert.
        ShadowDialog.reset();
        ((EditText) screen.findViewById(ids[0])).setText(pnr);
        screen.findViewById(ids[1]).performClick();
    }

    private static String waitForAlert() {
        // Polls until the latest dialog is a showing AlertDialog, then reads its message.
        App.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return message(ShadowDialog.getLatestDialog());
    }

    private static Activity waitForScreen(Activity from) throws Exception {
        // Waits for the screen to queue a start, then `App.next` yields the started activity.
        App.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return App.next(from);
    }

    private static Activity menuRow(MainActivity home, int position) throws Exception {
        home.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu));
        ListView rows = home.findViewById(R.id.right_menu_list);
        // Clicks the menu row with a freshly built row view, as in the other menu tests.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        return App.next(home);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int plane(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.sold_ticket_plane)).getDrawable()).getCreatedFromResId();
    }

    /** A paid one-way booking, made through the backend's HTTP API with the same calls the app makes. */
    private static String buyOneWay(String date) throws Exception {
        // One adult, economy, one-way ESB to IST on the given date. The session token from this
        // reply is threaded through every later call.
        JSONObject found = post("Search/Search", new JSONObject().put("From", "ESB").put("To", "IST").put("FromCountry", "TR")
                .put("ToCountry", "TR").put("FromDate", date).put("Adt", 1).put("Cls", "Economy").put("FlightType", "OW"));
        String token = found.getJSONObject("AuthenticationHeader").getString("SessionToken");
        // Requests details for the first flight found, keyed by its ProductId.
        JSONObject details = post("GetDetails/GetDetails", new JSONObject().put("SessionToken", token)
                .put("GidisID", found.getJSONArray("FlightList").getJSONObject(0).getString("ProductId")));
        JSONObject person = new JSONObject().put("PaxCode", "ADT").put("FirstName", "Ayse").put("LastName", "Yilmaz")
                .put("isCitizen", true).put("CitizenNo", "10000000146").put("BirthDate", "1990-05-01");
        // Checks out with the details' AllocateResponse and one adult passenger with contact data.
        post("CheckOut/CheckOut", new JSONObject().put("SessionToken", token).put("AllocateResponse", details.getJSONObject("AllocateResponse"))
                .put("PersonContact", new JSONObject().put("PersonDetail", new JSONArray().put(person))
                        .put("Email", "ayse@example.com").put("Phone", "05321234567")));
        // The payment request's PaymentCc carries the bank URL that must be visited before
        // finalizing.
        JSONObject payment = post("Payment/PaymentRequest", new JSONObject().put("SessionToken", token).put("PersonContact", new JSONObject()
                .put("KartNo", "4111111111111111").put("KartSahibi", "Ayse Yilmaz").put("KartCvv", "123").put("SonYil", "39").put("SonAy", "12")))
                .getJSONObject("PaymentCc");
        // The approval flag is set only around the bank request and always reset in `finally`, so
        // a failed assertion cannot leave approval on for later tests.
        BackendServer.approveNextPayments = true;
        try {
            HttpURLConnection bank = (HttpURLConnection) new URL(payment.getString("URL")).openConnection();
            // Redirects are not followed, so the bank's 302 reply itself can be asserted.
            bank.setInstanceFollowRedirects(false);
            assertEquals(302, bank.getResponseCode());
        } finally {
            BackendServer.approveNextPayments = false;
        }
        // Finalizing with the approved PaymentCc returns the PNR list, and its first entry is the
        // new booking.
        return post("Payment/FinalizeShopping", new JSONObject().put("SessionToken", token).put("PaymentCc", payment))
                .getJSONArray("PnrList").getString(0);
    }

    private static JSONObject post(String path, JSONObject body) throws Exception {
        // Sends the body to the backend's /api/ path and parses the reply as a JSON object.
        return new JSONObject(new ServiceConnection(body, App.backend.baseUrl() + "/api/" + path, null).GetServiceResponse());
    }
}

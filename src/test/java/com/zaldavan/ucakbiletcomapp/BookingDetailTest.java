/*
 * Drives the booking detail screen end to end under Robolectric. results() saves a last search
 * into the home screen's preferences, launches the app, sets passenger counts and runs the search.
 * tapChoose and detailIntent then pick a fare row and catch the intent that opens the detail
 * screen, which each test starts and reads through its views. The text and money helpers read
 * labels and amounts from either an activity or a row view. The tests read static state in
 * FlightResultsActivity.selected_tickets and MainActivity.RequestTime, and each one sets up its
 * own search first.
 */
package com.zaldavan.ucakbiletcomapp;

import static com.zaldavan.ucakbiletcomapp.App.away;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.helper.InternationalFlight;
import com.zaldavan.helper.LocalFlight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class BookingDetailTest {

    /** Home form filled from the saved last search (next day if nothing flies), counts set with +, search run. */
    static Activity results(String from, String to, int days, int back, int... pax) throws Exception {
        // Each retry moves the departure one day later and saves the form again. After the fifth
        // try (tries 4) the results are followed even if only an alert appeared, and App.next then
        // fails the test because no activity started.
        for (int tries = 0; ; tries++) {
            LocalDate out = LocalDate.now().plusDays(days + tries);
            // A negative back means one way and leaves the return date "" as the form stores it;
            // otherwise the return is back days after departure.
            String ret = back < 0 ? "" : out.plusDays(back).toString();
            SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0).edit();
            airport(e, "From", from);
            airport(e, "To", to);
            e.putString("FromDate", out.toString()).putString("FromDisplayDate", out.toString()).putString("ToDate", ret)
                    .putString("ToDisplayDate", ret).putBoolean("IsOneWay", back < 0).putString("IsEmpty", "no").commit();
            MainActivity home = (MainActivity) App.launch();
            // pax[i] is the count for the button at inc[i], and the loop assumes one adult is
            // already set, so k starts at 1 for adults. Example: pax {1, 0, 0, 1} clicks no adult
            // button and inc_std once.
            int[] inc = {R.id.adult_increase, R.id.inc_child, R.id.inc_baby, R.id.inc_std, R.id.inc_aged};
            for (int i = 0; i < pax.length; i++)
                for (int k = i == 0 ? 1 : 0; k < pax[i]; k++) home.findViewById(inc[i]).performClick();
            // Clearing the dialog record stops an alert from an earlier try from satisfying the
            // wait below.
            ShadowAlertDialog.reset();
            home.findViewById(R.id.ucus_goster_but).performClick();
            App.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
            if (shadowOf(home).peekNextStartedActivity() != null || tries == 4) return App.next(home);
        }
    }

    private static void airport(SharedPreferences.Editor e, String side, String code) {
        // Maps to the city and country codes the saved form expects: IST-prefixed codes map to
        // city IST, ESB to ANK, CDG to PAR, and anything else to itself. For countries, CDG is FR,
        // FRA is DE and the rest are TR. Example: IST-ALL gives the label "IST (IST-ALL)" and
        // "IST, TR".
        String city = code.startsWith("IST") ? "IST" : code.equals("ESB") ? "ANK" : code.equals("CDG") ? "PAR" : code;
        String country = code.equals("CDG") ? "FR" : code.equals("FRA") ? "DE" : "TR";
        e.putString(side + "AirCode", code).putString(side + "AirLabel", city + " (" + code + ")").putString(side + "CountryCode", country)
                .putString(side + "CityCode", city).putString(side + "CityAndCountry", city + ", " + country);
    }

    /** Taps "choose" on the first list row the predicate accepts. */
    private static void tapChoose(Activity results, Predicate<Object> row) {
        ListView list = results.findViewById(R.id.flight_list);
        Adapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Null items are skipped, and the row view is built afresh with no recycled view, so
            // the click lands on a view not attached to the list.
            if (a.getItem(i) == null || !row.test(a.getItem(i))) continue;
            View v = a.getView(i, null, list);
            View b = v.findViewById(R.id.ticket_choose_but);
            (b != null ? b : v.findViewById(R.id.int_two_way_ticket_choose)).performClick();
            // Idling runs whatever the click posted before the caller checks for a started
            // activity.
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        throw new AssertionError("no such row");
    }

    /** The intent the results screen starts once the fare's details have come back. */
    private static Intent detailIntent(Activity results, Predicate<Object> row) {
        tapChoose(results, row);
        // The detail screen opens only after the fare's details return from the backend, so the
        // wait polls for the started intent; getNextStartedActivity then consumes it.
        App.waitUntil(() -> shadowOf(results).peekNextStartedActivity() != null);
        return shadowOf(results).getNextStartedActivity();
    }

    private static Predicate<Object> local(String code) {
        return o -> ((LocalFlight) o).getFlightCode().equals(code);
    }

    private static final Predicate<Object> ANY = o -> true;

    private static View root(Object o) {
        return o instanceof Activity ? ((Activity) o).getWindow().getDecorView() : (View) o;
    }

    private static String text(Object v, int id) {
        return ((TextView) root(v).findViewById(id)).getText().toString();
    }

    private static double money(Object v, int id) {
        String t = text(v, id);
        // Drops a leading minus and the last three characters. Example: "-20.0 TL" becomes "20.0",
        // so discounts read back as positive.
        return Double.parseDouble(t.substring(t.startsWith("-") ? 1 : 0, t.length() - 3));
    }

    private static boolean shown(Object v, int id) {
        return root(v).findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void assertPriceBlock(Activity d, String pax) {
        assertEquals(pax, text(d, R.id.ticket_detail_total_pass));
        // The tolerance of 0.011 allows one kuruş of rounding between the shown rows and the shown
        // total.
        assertEquals(money(d, R.id.masraf_hizmet) + money(d, R.id.ticket_detail_base_fee) + money(d, R.id.ticket_detail_vergi_yakit),
                money(d, R.id.ticket_detail_green_sum), 0.011);
        assertFalse(shown(d, R.id.discount_text_lay));
    }

    private static String alert(Activity d) {
        // Null means no next-day arrival notice is shown.
        return shown(d, R.id.time_alert_lay_ertesi_gun) ? text(d, R.id.time_alert_text_ertesi_gun) : null;
    }

    @Test
    public void domesticOneWayShowsPricesBaggageAndNextDayArrival() throws Exception {
        // Two adults, ten days ahead, one way; TK2412 is the outbound picked.
        Activity d = App.start(detailIntent(results("IST", "AYT", 10, -1, 2), local("TK2412")));
        assertEquals("Seçilen Gidiş Uçuşu", text(d, R.id.ticket_detail_ticket_header));
        assertPriceBlock(d, "2 Yolcu");
        assertEquals("40.0 TL", text(d, R.id.masraf_hizmet));
        // The first child of the flight layout is the outbound flight's card, which holds its own
        // baggage row and flight code.
        View card = ((android.view.ViewGroup) d.findViewById(R.id.ticket_detail_flight_lay)).getChildAt(0);
        assertTrue(shown(card, R.id.ticket_detail_baggage_parent));
        assertTrue(text(card, R.id.ticket_detail_baggage).endsWith(" kg"));
        assertEquals("TK2412", text(card, R.id.text_flight_code));
        assertEquals(d.getString(R.string.time_alert_gidis_ertesi_gun), alert(d));
        assertFalse(shown(d, R.id.airport_alert_lay_varis_kalkis) || shown(d, R.id.airport_alert_lay_kalkis_varis));
    }

    @Test
    public void domesticRoundTripTellsWhichLegArrivesNextDayAndAnAirportChange() throws Exception {
        // Each row gives the outbound code, the return code, and the name of the string resource
        // expected as the next-day notice for that pair.
        String[][] legs = {{"TK2410", "TK2413", "time_alert_donus_ertesi_gun"}, {"TK2412", "TK2413", "time_alert_gidis_donus_ertesi_gun"},
            {"TK2412", "TK2419", "time_alert_gidis_ertesi_gun"}};
        for (String[] l : legs) {
            Activity results = results("IST", "AYT", 12, 2, 1);
            // Tapping choose on the outbound row selects it; the second tap, on the return row, is
            // what opens the details.
            tapChoose(results, local(l[0]));
            Activity d = App.start(detailIntent(results, local(l[1])));
            assertEquals("Seçilen Gidiş Dönüş Uçuşları", text(d, R.id.ticket_detail_ticket_header));
            assertPriceBlock(d, "1 Yolcu");
            assertEquals(d.getString(d.getResources().getIdentifier(l[2], "string", d.getPackageName())), alert(d));
            assertTrue(shown(d, R.id.ticket_detail_return_lay));
        }
        // Outbound lands at SAW, the return leaves from IST.
        Activity results = results("ESB", "IST-ALL", 12, 2, 1);
        tapChoose(results, local("PC2663"));
        // The return is chosen by departure airport alone, so any IST departure gives the airport
        // change.
        Activity d = App.start(detailIntent(results, o -> ((LocalFlight) o).getFromAirportCode().equals("IST")));
        assertTrue(shown(d, R.id.airport_alert_lay_varis_kalkis));
        assertFalse(shown(d, R.id.airport_alert_lay_kalkis_varis));
        assertNull(alert(d));

        // On a day whose fare adds up in doubles to a hair under the kuruş (4518.6399…), the total still equals the rows.
        for (int day = 10; ; day++) {
            // One adult and one student (the fourth counter) with a one-day stay; the start day
            // moves forward each loop.
            results = results("IST", "ADB", day, 1, 1, 0, 0, 1);
            tapChoose(results, local("TK2318"));
            d = App.start(detailIntent(results, local("TK2317")));
            double fee = money(d, R.id.masraf_hizmet);
            // Rebuilds fee plus base fare plus taxes as doubles from the selected fare. Three or
            // more decimals in its text mean the sum missed the kuruş, and only on such a day is
            // the tight 0.001 check made.
            if (Double.toString(fee + FlightResultsActivity.selected_tickets.getBaseFare() + FlightResultsActivity.selected_tickets.getTaxes()).matches(".*\\.\\d{3,}")) {
                assertEquals(fee + money(d, R.id.ticket_detail_base_fee) + money(d, R.id.ticket_detail_vergi_yakit), money(d, R.id.ticket_detail_green_sum), 0.001);
                break;
            }
            // Gives up once the search reaches day 60.
            assertTrue("no such fare up to day 60", day < 60);
        }
    }

    @Test
    public void internationalOneWayShowsPricesBaggageAndNextDayArrival() throws Exception {
        // Leaving Paris at 18:40 in winter (UTC+1) lands in Istanbul after midnight.
        LocalDate day = LocalDate.now().plusDays(10);
        // Moves forward to a day when Paris is at UTC+1 at noon and which is neither a Wednesday
        // nor a Saturday.
        while (ZoneId.of("Europe/Paris").getRules().getOffset(day.atTime(12, 0)).getTotalSeconds() != 3600
                || day.getDayOfWeek() == DayOfWeek.WEDNESDAY || day.getDayOfWeek() == DayOfWeek.SATURDAY) day = day.plusDays(1);
        // Converts the chosen date back to a day offset for results().
        int days = (int) (day.toEpochDay() - LocalDate.now().toEpochDay());
        Activity d = App.start(detailIntent(results("CDG", "IST", days, -1, 1),
                o -> ((InternationalFlight) o).getDepartureFlight().getFlightCode().equals("AF1391")));
        assertEquals(3, d.getIntent().getIntExtra("code", 0));
        assertPriceBlock(d, "1 Yolcu");
        assertEquals("40.0 TL", text(d, R.id.masraf_hizmet));
        // The baggage row is checked through its parent, whose visibility decides whether it
        // shows.
        assertTrue(((View) d.findViewById(R.id.ticket_detail_baggage).getParent()).getVisibility() == View.VISIBLE);
        assertEquals(d.getString(R.string.time_alert_gidis_ertesi_gun), alert(d));
    }

    @Test
    public void internationalRoundTripShowsBothBaggagesAndTheAirportChange() throws Exception {
        // Outbound leaves from SAW, the return lands at IST.
        Activity d = App.start(detailIntent(results("IST-ALL", "FRA", 10, 4, 1),
                o -> ((InternationalFlight) o).getDepartureFlight().getFromAirportCode().equals("SAW")
                        && ((InternationalFlight) o).getReturnFlight().getToAirportCode().equals("IST")));
        assertEquals("Seçilen Gidiş Dönüş Uçuşları", text(d, R.id.ticket_detail_ticket_header));
        assertPriceBlock(d, "1 Yolcu");
        // The outbound label names the leg, and the return baggage row is shown as well.
        assertEquals("*Gidiş bagaj hakkınız: ", text(d, R.id.ticket_detail_baggage_label));
        assertTrue(((View) d.findViewById(R.id.ticket_detail_baggage_return).getParent()).getVisibility() == View.VISIBLE);
        assertTrue(shown(d, R.id.airport_alert_lay_kalkis_varis));
        assertFalse(shown(d, R.id.airport_alert_lay_varis_kalkis));
    }

    @Test
    public void backWithinFiveMinutesReturnsToResultsAndLaterSearchesAgain() throws Exception {
        Activity results = results("IST", "ESB", 10, -1, 1);
        Activity d = App.start(detailIntent(results, ANY));
        // Pressing back shortly after the search finishes the screen without starting another, and
        // the selection stays in selected_tickets.
        d.onBackPressed();
        assertTrue(d.isFinishing());
        assertNull(shadowOf(d).peekNextStartedActivity());
        assertTrue(FlightResultsActivity.selected_tickets.getFlight() != null);

        Intent again = detailIntent(results, ANY);
        // Moving the search time six minutes back makes it older than the five-minute limit, so
        // back runs the search again and opens fresh results.
        MainActivity.RequestTime = new Date(System.currentTimeMillis() - 6 * 60 * 1000);
        Activity late = App.start(again);
        late.findViewById(R.id.rightmenupage_back).performClick();
        App.waitUntil(() -> shadowOf(late).peekNextStartedActivity() != null);
        assertTrue(late.isFinishing());
        Activity fresh = App.next(late);
        assertTrue(fresh instanceof FlightResultsActivity);
        assertTrue(((ListView) fresh.findViewById(R.id.flight_list)).getAdapter().getCount() > 0);

        // The repeated search fails: the connection message, the screen stays open.
        Intent failing = detailIntent(fresh, ANY);
        MainActivity.RequestTime = new Date(System.currentTimeMillis() - 6 * 60 * 1000);
        // App.unreachable points the API at a closed loopback port only for this step and restores
        // the previous root afterwards.
        App.unreachable(() -> {
            Activity stale = App.start(failing);
            stale.findViewById(R.id.rightmenupage_back).performClick();
            App.waitUntil(() -> "İnternet bağlantınızı kontrol ediniz".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(stale).getNextStartedActivity());
            assertFalse(stale.isFinishing());
        });
    }

    private static EditText openRedeemBar(Activity d) {
        d.findViewById(R.id.redeem_up_down).performClick();
        // Two seconds of looper time let the bar finish opening before its area is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shown(d, R.id.redeem_hidden_area));
        return d.findViewById(R.id.redeem_code_edit);
    }

    private static void redeem(Activity d, EditText code, String text) {
        code.setText(text);
        ShadowToast.reset();
        d.findViewById(R.id.redeem_button).performClick();
        // The wait ends on any toast, or when the redeem area or bar hides after a code is
        // accepted. The toast record is cleared first so that an old toast does not count.
        App.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null || !shown(d, R.id.redeem_global) || !shown(d, R.id.redeem_bar));
    }

    @Test
    public void redeemCodeIsCheckedAndItsDiscountCappedAtTheServiceFeeCarriesOn() throws Exception {
        Activity results = results("IST", "ESB", 10, -1, 1);
        Activity d = App.start(detailIntent(results, ANY));
        double total = money(d, R.id.ticket_detail_green_sum);
        EditText code = openRedeemBar(d);
        // A one-letter code gets the enter-a-code message, and an unknown code gets the
        // invalid-code message; neither shows a discount row.
        redeem(d, code, "A");
        assertEquals("Lütfen bir indirim kodu giriniz.", ShadowToast.getTextOfLatestToast());
        redeem(d, code, "NOSUCHCODE");
        assertEquals("Geçersiz promosyon kodu.", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(d, R.id.discount_text_lay));

        redeem(d, code, "HOSGELDIN");
        App.waitUntil(() -> shown(d, R.id.discount_text_lay));
        // The code's discount is 50, but the amount shown and subtracted is 20, capped at the
        // service fee.
        assertEquals("-20.0 TL", text(d, R.id.redeem_discount_text));
        assertEquals(total - 20, money(d, R.id.ticket_detail_green_sum), 0.001);
        assertFalse(shown(d, R.id.redeem_bar));

        d.findViewById(R.id.button_go_to_pass_info).performClick();
        Intent pass = shadowOf(d).getNextStartedActivity();
        // The passenger screen gets the uncapped 50 as discount, the reduced total as two-decimal
        // text in Locale.ROOT, and ShowRedeem false.
        assertEquals(50.0, pass.getDoubleExtra("discount", 0), 0);
        assertEquals(String.format(java.util.Locale.ROOT, "%.2f", total - 20), pass.getStringExtra("TotalPrice"));
        assertFalse(pass.getBooleanExtra("ShowRedeem", true));

        // Opened with that discount: the total takes off the capped amount that it shows.
        Activity carried = App.start(detailIntent(results, ANY).putExtra("discount", 50.0));
        assertEquals("-20.0 TL", text(carried, R.id.redeem_discount_text));
        assertEquals(total - 20, money(carried, R.id.ticket_detail_green_sum), 0.001);
    }

    @Test
    public void redeemCodeBelowTheServiceFeeAddsTheExtraFeeToTaxes() throws Exception {
        Activity d = App.start(detailIntent(results("IST", "CDG", 10, -1, 4), ANY));
        // Four adults to Paris; both amounts are read before the code is applied.
        double total = money(d, R.id.ticket_detail_green_sum), taxes = money(d, R.id.ticket_detail_vergi_yakit);
        redeem(d, openRedeemBar(d), "YURTDISI");
        App.waitUntil(() -> shown(d, R.id.discount_text_lay));
        assertEquals("-150.0 TL", text(d, R.id.redeem_discount_text));
        // With YURTDISI the discount shows as 150 and taxes grow by 5, so the total falls by 145.
        assertEquals(taxes + 5, money(d, R.id.ticket_detail_vergi_yakit), 0.001);
        assertEquals(total - 150 + 5, money(d, R.id.ticket_detail_green_sum), 0.001);
    }

    @Test
    public void detailScreenSendsHomeAfterTwentyMinutesAway() throws Exception {
        Intent intent = detailIntent(results("IST", "ESB", 10, -1, 1), ANY);
        ActivityController<TicketDetailActivity> c = Robolectric.buildActivity(TicketDetailActivity.class, intent).setup();
        ShadowAlertDialog.reset();
        // Nineteen minutes away brings no dialog and twenty does, so the limit lies between them.
        away(c, 19);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        away(c, 20);
        AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Uygulama uzun süre kapalı kaldığından yeni uçuş araması yapmanız gerekmektedir.", shadowOf(a).getMessage());
        // Confirming opens the home screen and finishes the detail screen.
        a.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.get().isFinishing());
    }
}

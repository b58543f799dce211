/*
 * Exercises the search button end to end against the backend held in App. Form values go out in
 * the results intent's extras and show up in the JSON text kept in the static
 * MainActivity.JsonString. Empty, failing or slow answers end in alert dialogs. Invalid forms are
 * stopped with toasts before any progress dialog exists. The last test relaunches to check which
 * parts of a finished search the form brings back, and on which path.
 */
package com.zaldavan.ucakbiletcomapp;

import static com.zaldavan.ucakbiletcomapp.App.idle;
import static com.zaldavan.ucakbiletcomapp.App.offset;
import static com.zaldavan.ucakbiletcomapp.App.pick;
import static com.zaldavan.ucakbiletcomapp.App.pickDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import server.BackendServer;

/** The search itself, what the form sends and what comes back, and the last search on the next start. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {

    @Test
    public void searchSendsTheFormAndOpensTheResultsWithTheAnswer() throws Exception {
        MainActivity home = (MainActivity) App.launch();
        pick(home, R.id.flight_lay, "IST-ALL");
        pick(home, R.id.landing_lay, "ADB");
        home.findViewById(R.id.return_tab).performClick();
        // The return day (25) is picked before the departure (30). The extras below show both
        // dates as day 30, so a departure later than the return moves the return onto it.
        pickDay(home, R.id.return_date_layout, 25);
        pickDay(home, R.id.flight_date_big_lay, 30);
        // One child and one infant join the default adult, giving the 1 1 1 0 0 counts in the
        // extras.
        home.findViewById(R.id.inc_child).performClick();
        home.findViewById(R.id.inc_baby).performClick();
        chooseClass(home, 1);

        home.findViewById(R.id.ucus_goster_but).performClick();
        // The progress dialog is up right after the click and names both airport codes.
        assertTrue(home.search_dialog.isShowing());
        assertEquals("IST-ALL", text(home.search_dialog.findViewById(R.id.progress_gidis_code)));
        assertEquals("ADB", text(home.search_dialog.findViewById(R.id.progress_inis_code)));
        Intent results = awaitResults(home);
        assertEquals(FlightResultsActivity.class.getName(), results.getComponent().getClassName());
        Bundle b = results.getExtras();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(offset(30).getTime());
        // Extras in order: codes, country codes, both dates as yyyy-MM-dd, RT for round trip,
        // class, direct flag, the five counters and the two city names.
        assertEquals("IST-ALL ADB TR TR " + day + " " + day + " RT Business false 1 1 1 0 0 İstanbul İzmir",
                String.join(" ", b.getString("FromAirCode"), b.getString("ToAirCode"), b.getString("FromCountryCode"), b.getString("ToCountryCode"),
                        b.getString("FromDate"), b.getString("ToDate"), b.getString("FlightType"), b.getString("Class"), b.getString("DirectFlights"),
                        b.getString("Adult"), b.getString("Child"), b.getString("Baby"), b.getString("Student"), b.getString("Aged"),
                        b.getString("FromCity"), b.getString("ToCity")));
        // JsonString is static and read after the results open. Business must appear in it and the
        // Ekonomi class must not.
        assertTrue(MainActivity.JsonString.contains("\"OptionFlag\":\"IN\""));
        assertTrue(MainActivity.JsonString.contains("\"ClassType\":\"Business\""));
        assertFalse(MainActivity.JsonString.contains("\"ClassType\":\"Ekonomi\""));
    }

    @Test
    public void directSwitchIsSentAndAnEmptyAnswerShowsTheNoFlightsAlert() throws Exception {
        MainActivity home = (MainActivity) App.launch();
        pick(home, R.id.flight_lay, "ESB");
        pick(home, R.id.landing_lay, "ADB");
        pickDay(home, R.id.flight_date_big_lay, 10);
        // Direct flights only, one way: this answer is empty. The no-flights alert opens, no
        // results screen starts and the search button is enabled again.
        home.findViewById(R.id.direct_switch).performClick();

        home.findViewById(R.id.ucus_goster_but).performClick();
        App.waitUntil(() -> !home.search_dialog.isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Herhangi Bir Uçuş Bulunamadı. Lütfen Farklı Kriterlerde Arama Yapmayı Deneyiniz.", shadowOf(alert).getMessage().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(home.findViewById(R.id.ucus_goster_but).isEnabled());

        // With the switch off again the same route opens results with DirectFlights false and OW,
        // and the JSON shows a two-segment flight.
        home.findViewById(R.id.direct_switch).performClick();
        home.findViewById(R.id.ucus_goster_but).performClick();
        Bundle b = awaitResults(home).getExtras();
        assertEquals("false OW", b.getString("DirectFlights") + " " + b.getString("FlightType"));
        assertTrue(MainActivity.JsonString.contains("\"SegmentCount\":2"));

        // A request that fails after that success shows the alert too, not the earlier results.
        int port = App.backend.port();
        // Stopping the backend makes the next request fail. The finally block restarts it on the
        // same port, so App.backend is usable again even if the wait throws.
        App.backend.stop();
        try {
            home.findViewById(R.id.ucus_goster_but).performClick();
            App.waitUntil(() -> !home.search_dialog.isShowing() || shadowOf(home).peekNextStartedActivity() != null);
        } finally {
            App.backend = BackendServer.start(port);
        }
        assertNull(shadowOf(home).getNextStartedActivity());
        // A new alert instance, not the no-flights one, must be the one showing.
        assertTrue(alert != ShadowAlertDialog.getLatestAlertDialog() && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void searchRefusesMissingAirportsTheSameCityAndMissingDates() throws Exception {
        MainActivity home = (MainActivity) App.launch();
        // Each searchToast call is one search click. The messages come in this order as each gap
        // is filled: airports, different cities, departure date, then the round-trip dates.
        assertEquals("Lütfen nereden-nereye alanlarını giriniz", searchToast(home));
        pick(home, R.id.flight_lay, "IST-ALL");
        assertEquals("Lütfen nereden-nereye alanlarını giriniz", searchToast(home));
        pick(home, R.id.landing_lay, "SAW");
        // IST-ALL and SAW are refused as the same city.
        assertEquals("Lütfen farklı şehirlerde havalimanı seçiniz", searchToast(home));
        pick(home, R.id.landing_lay, "ESB");
        assertEquals("Lütfen gidiş tarihi seçiniz", searchToast(home));
        home.findViewById(R.id.return_tab).performClick();
        pickDay(home, R.id.flight_date_big_lay, 5);
        assertEquals("Lütfen gidiş dönüş tarihlerini kontrol ediniz", searchToast(home));
        // No attempt passed validation, so the progress dialog field was never set.
        assertNull(home.search_dialog);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void searchStillRunningAfter120SecondsIsCancelledWithAnAlert() throws Exception {
        MainActivity home = (MainActivity) App.launch();
        pick(home, R.id.flight_lay, "IST-ALL");
        pick(home, R.id.landing_lay, "ESB");
        pickDay(home, R.id.flight_date_big_lay, 5);
        // An executor that drops every task keeps the AsyncTask from running, so only the
        // 120-second timer can end the search. finally puts the default executor back for other
        // tests.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        try {
            home.findViewById(R.id.ucus_goster_but).performClick();
            View hint = home.search_dialog.findViewById(R.id.progress_wait_text);
            // The wait hint is hidden at first and shown after 10 seconds.
            assertEquals(View.INVISIBLE, hint.getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(View.VISIBLE, hint.getVisibility());
            // 10 + 109 = 119 seconds: still waiting with no alert. One more second reaches 120 and
            // cancels the search.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(109));
            assertTrue(home.search_dialog.isShowing());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        assertFalse(home.search_dialog.isShowing());
        assertEquals("Bağlantı ile ilgili sorun oluştu. Lütfen tekrar deneyiniz", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
        // After the cancel no results screen opens and the button can be used again.
        assertTrue(home.findViewById(R.id.ucus_goster_but).isEnabled());
    }

    @Test
    public void lastSearchComesBackOnStartWithCountsAndClassOnlyWithoutSplash() throws Exception {
        MainActivity home = (MainActivity) App.launch();
        pick(home, R.id.flight_lay, "IST-ALL");
        pick(home, R.id.landing_lay, "ESB");
        home.findViewById(R.id.return_tab).performClick();
        pickDay(home, R.id.flight_date_big_lay, 20);
        pickDay(home, R.id.return_date_layout, 25);
        // Two adults, Business and the direct switch on, then a search that reaches the results.
        home.findViewById(R.id.adult_increase).performClick();
        chooseClass(home, 1);
        home.findViewById(R.id.direct_switch).performClick();
        home.findViewById(R.id.ucus_goster_but).performClick();
        awaitResults(home);

        MainActivity again = (MainActivity) App.launch();
        // The launch through App.launch brings back airports and both days but not the counts,
        // class or switch: 1 adult, Ekonomi and false.
        assertForm(again, "IST-TÜMÜ ESB " + dd(20) + " " + dd(25) + " 1 Ekonomi false");
        assertEquals(View.VISIBLE, again.findViewById(R.id.return_cal_lay_vis_gone).getVisibility());

        // The notification list's back opens the home screen without the splash extra.
        again.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu));
        shadowOf((ListView) again.findViewById(R.id.right_menu_list)).performItemClick(1);
        Activity notifications = App.next(again);
        notifications.onBackPressed();
        // Opened this way the form gets the counts and class back (2 adults, Business), but the
        // direct switch still comes back off.
        MainActivity back = (MainActivity) App.next(notifications);
        assertForm(back, "IST-TÜMÜ ESB " + dd(20) + " " + dd(25) + " 2 Business false");

        // Writes past dates straight into MainActivity's private preferences to see how a relaunch
        // treats them.
        back.getPreferences(Context.MODE_PRIVATE).edit().putString("FromDate", "2020-01-01").putString("ToDate", "2020-01-02").commit();
        MainActivity stale = (MainActivity) App.launch();
        // Past days are not restored: both date placeholders show, round trip stays, and a search
        // is refused by the date check.
        assertEquals(View.VISIBLE, stale.findViewById(R.id.flight_date).getVisibility());
        assertEquals(View.VISIBLE, stale.findViewById(R.id.return_date).getVisibility());
        assertEquals(View.VISIBLE, stale.findViewById(R.id.return_cal_lay_vis_gone).getVisibility());
        assertEquals("Lütfen gidiş dönüş tarihlerini kontrol ediniz", searchToast(stale));
    }

    // ---------------------------------------------------------------------------------------------

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String dd(int days) {
        // Two-digit day of month for a day offset, matching what the form's day fields display.
        return String.format("%02d", offset(days).get(Calendar.DAY_OF_MONTH));
    }

    /** from code, to code, departure day, return day, adults, class, direct */
    private static void assertForm(MainActivity home, String expected) {
        assertEquals(expected, String.join(" ", text(home.findViewById(R.id.airport_code_text)), text(home.findViewById(R.id.to_airport_code_text)),
                text(home.findViewById(R.id.flight_calender_day_text)), text(home.findViewById(R.id.cal_return_day_text)),
                text(home.findViewById(R.id.num_of_adult)), text(home.findViewById(R.id.class_type_button)),
                String.valueOf(((android.widget.Checkable) home.findViewById(R.id.direct_switch)).isChecked())));
    }

    /**
     * Same count comparison as the form tests: returns the newest toast only if this click showed
     * one.
     */
    private static String searchToast(MainActivity home) {
        int before = ShadowToast.shownToastCount();
        home.findViewById(R.id.ucus_goster_but).performClick();
        return ShadowToast.shownToastCount() > before ? ShadowToast.getTextOfLatestToast() : null;
    }

    private static Intent awaitResults(MainActivity home) {
        // Waits for the results intent and takes it off the started list, so the next check sees
        // only newer intents.
        App.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Opens the cabin overlay and taps a row; row 1 is Business.
     */
    private static void chooseClass(MainActivity home, int row) {
        home.findViewById(R.id.class_type_button).performClick();
        idle();
        shadowOf((ListView) home.findViewById(R.id.ticket_class_list)).performItemClick(row);
        idle();
    }

}

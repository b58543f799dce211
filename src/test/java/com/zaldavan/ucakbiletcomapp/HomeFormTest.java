/*
 * Drives the home search form in Robolectric and checks its on-screen state after each click, with
 * one MainActivity per test from App.launch. Overlays such as the airport picker, calendar and
 * cabin list open when a form area is clicked. They close on a choice, a tap on the transparent
 * area, or back. idle() runs the main looper so those changes land before the asserts. Toast
 * checks compare ShadowToast counts before and after the taps. The counter test depends on the
 * fixed order of its taps, since each expected count follows from what the earlier taps left.
 */
package com.zaldavan.ucakbiletcomapp;

import static com.zaldavan.ucakbiletcomapp.App.dayView;
import static com.zaldavan.ucakbiletcomapp.App.idle;
import static com.zaldavan.ucakbiletcomapp.App.offset;
import static com.zaldavan.ucakbiletcomapp.App.pick;
import static com.zaldavan.ucakbiletcomapp.App.pickDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The search form's own jobs: airport picker, swap, tabs, calendar, passenger counters, cabin class. */
@RunWith(RobolectricTestRunner.class)
public class HomeFormTest {

    /**
     * Shown when a tap would push adults, children, students and seniors together past seven;
     * infants are not counted, so 1 adult, 6 children and 1 infant is already full.
     */
    private static final String MAX7 = "Yetişkin, çocuk ve yaşlı yolcu sayısı max. 7 kişi ile sınırlıdır.";
    /**
     * Shown when a decrement would leave no adult, student or senior; children and infants alone
     * do not make a search possible.
     */
    private static final String MIN1 = "Arama yapabilmek için en az bir yetişkin, öğrenci veya yaşlı yolcunun olması gerekir.";
    /**
     * Shown when an infant tap would make infants exceed adults plus seniors; a student does not
     * raise this limit.
     */
    private static final String INF = "Bebek sayısı yetişkin ve yaşlı sayısından falza olamaz.";
    /**
     * Shown when lowering adults or seniors drops their sum below the infant count, which is then
     * cut down to that sum.
     */
    private static final String INF_CUT = "Bebek sayısı yetişkin ve yaşlı toplamı kadar ayarlandı.";

    @Test
    public void pickerListsPopularAndRecentAndFillsFieldsFromTapOrLookUp() throws Exception {
        // On this launch the departure picker opens with five popular airports and an empty recent
        // list.
        MainActivity home = (MainActivity) App.launch();
        home.findViewById(R.id.flight_lay).performClick();
        idle();
        assertEquals("Nereden", text(home, R.id.destination_way));
        ListView list = home.findViewById(R.id.airportList);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(0, ((ListView) home.findViewById(R.id.lastSearchList)).getAdapter().getCount());
        // Tapping the first popular row closes the picker, so its search box leaves the view tree.
        // It also writes code and label into the departure fields and hides the departure
        // placeholder image.
        shadowOf(list).performItemClick(0);
        idle();
        assertNull(home.findViewById(R.id.searchAirport));
        assertEquals("IST-TÜMÜ", text(home, R.id.airport_code_text));
        assertEquals("İstanbul, Türkiye (Tümü)", text(home, R.id.airport_label_text));
        assertEquals(View.GONE, home.findViewById(R.id.image_flight).getVisibility());

        home.findViewById(R.id.landing_lay).performClick();
        idle();
        assertEquals("Nereye", text(home, R.id.destination_way));
        EditText search = home.findViewById(R.id.searchAirport);
        ListView found = home.findViewById(R.id.airportList);
        // A two-letter query still shows five rows and the recent section; only the longer query
        // below narrows the list to one match and hides recent.
        search.setText("Es");
        idle();
        assertEquals(5, found.getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.recent_search_airport_lay).getVisibility());
        search.setText("Esenb");
        // The narrowed list arrives asynchronously, so the test polls the adapter count instead of
        // calling idle once.
        App.waitUntil(() -> found.getAdapter().getCount() == 1);
        assertEquals(View.GONE, home.findViewById(R.id.recent_search_airport_lay).getVisibility());
        shadowOf(found).performItemClick(0);
        idle();
        assertEquals("ESB", text(home, R.id.to_airport_code_text));
        assertEquals("Ankara, Türkiye (Esenboğa)", text(home, R.id.to_airport_label_text));
        // With both ends filled, the baseAction view is visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.baseAction).getVisibility());
    }

    @Test
    public void recentListKeepsTheLastFiveSearchedAirportsNewestFirst() throws Exception {
        // Four searches, each from a new launch. A date is picked only on the first, because later
        // launches bring back the previous search with its date.
        String[][] routes = {{"IST-ALL", "ESB"}, {"ADB", "AYT"}, {"TZX", "ESB"}, {"LHR", "ADB"}};
        for (String[] route : routes) {
            MainActivity home = (MainActivity) App.launch();
            pick(home, R.id.flight_lay, route[0]);
            pick(home, R.id.landing_lay, route[1]);
            if (route == routes[0]) {
                pickDay(home, R.id.flight_date_big_lay, 3);
            }
            home.findViewById(R.id.ucus_goster_but).performClick();
            // Waits for either the results screen or the progress dialog closing, so the loop goes
            // on whether or not flights are found. getNextStartedActivity then clears the intent
            // so it does not leak into the next round.
            App.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null || !home.search_dialog.isShowing());
            shadowOf(home).getNextStartedActivity();
        }
        MainActivity home = (MainActivity) App.launch();
        // Leaving the picker without a choice keeps the changed form, not the saved search.
        pick(home, R.id.flight_lay, "ESB");
        // Two taps on top of the default adult give the 3 adults checked below.
        tap(home, R.id.adult_increase, 2);
        home.findViewById(R.id.landing_lay).performClick();
        idle();
        home.onBackPressed();
        idle();
        assertEquals("ESB", text(home, R.id.airport_code_text));
        assertCounts(home, "3 0 0 0 0");
        home.findViewById(R.id.flight_lay).performClick();
        idle();
        ListView recent = home.findViewById(R.id.lastSearchList);
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < recent.getAdapter().getCount(); i++) {
            codes.append(((com.zaldavan.helper.Airport) recent.getAdapter().getItem(i)).getAirportCode()).append(' ');
        }
        // The recent list holds five codes, newest first, each once; the trailing space comes from
        // the loop appending one after every code.
        assertEquals("LHR TZX AYT ADB ESB ", codes.toString());
        // A recent row fills the departure field the same way a popular row does.
        shadowOf(recent).performItemClick(0);
        idle();
        assertEquals("LHR", text(home, R.id.airport_code_text));
    }

    @Test
    public void swapExchangesBothAirportsAndIsIgnoredWhileOneIsMissing() throws Exception {
        MainActivity home = (MainActivity) App.launch();
        pick(home, R.id.flight_lay, "IST-ALL");
        // With only the departure set, the swap icon changes nothing: the departure keeps IST-TÜMÜ
        // and the arrival placeholder image stays visible.
        home.findViewById(R.id.flight_way_icon).performClick();
        idle();
        assertEquals("IST-TÜMÜ", text(home, R.id.airport_code_text));
        assertEquals(View.VISIBLE, home.findViewById(R.id.image_landing).getVisibility());

        pick(home, R.id.landing_lay, "ESB");
        // Once both airports are set, codes and labels trade places.
        home.findViewById(R.id.flight_way_icon).performClick();
        idle();
        assertEquals("ESB", text(home, R.id.airport_code_text));
        assertEquals("Ankara, Türkiye (Esenboğa)", text(home, R.id.airport_label_text));
        assertEquals("IST-TÜMÜ", text(home, R.id.to_airport_code_text));
        assertEquals("İstanbul, Türkiye (Tümü)", text(home, R.id.to_airport_label_text));
    }

    @Test
    public void tabsShowOrHideTheReturnDate() throws Exception {
        MainActivity home = (MainActivity) App.launch();
        // One-way mode hides the return section, and the return area's second child holds the Tek
        // Yön text. The return tab shows the section and drops that child; the one-way tab
        // restores both.
        View returnDate = home.findViewById(R.id.return_cal_lay_vis_gone);
        assertEquals(View.GONE, returnDate.getVisibility());
        assertEquals("Tek Yön", ((TextView) ((ViewGroup) home.findViewById(R.id.return_date_layout)).getChildAt(1)).getText().toString());
        home.findViewById(R.id.return_tab).performClick();
        assertEquals(View.VISIBLE, returnDate.getVisibility());
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.return_date_layout)).getChildCount());
        home.findViewById(R.id.one_way_tab).performClick();
        assertEquals(View.GONE, returnDate.getVisibility());
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.return_date_layout)).getChildCount());
    }

    @Test
    public void calendarOffersTodayToTodayPlus355AndReturnFromTheDepartureOn() throws Exception {
        MainActivity home = (MainActivity) App.launch();
        home.findViewById(R.id.flight_date_big_lay).performClick();
        idle();
        assertEquals("Gidiş", text(home, R.id.destination_way));
        MaterialCalendarView cal = home.findViewById(R.id.calendarView);
        // dayView offsets count days from today: 0 and 355 are selectable, -1 and 356 are not, so
        // 356 days including today are offered.
        assertTrue(dayView(cal, 0).isEnabled());
        assertFalse(dayView(cal, -1).isEnabled());
        assertTrue(dayView(cal, 355).isEnabled());
        assertFalse(dayView(cal, 356).isEnabled());
        // Picking a day closes the calendar. The departure then shows a two-digit day, the weekday
        // name, and the month plus a comma and the year modulo 100.
        dayView(cal, 20).performClick();
        idle();
        assertNull(home.findViewById(R.id.calendarView));
        Calendar day = offset(20);
        assertEquals(String.format("%02d", day.get(Calendar.DAY_OF_MONTH)), text(home, R.id.flight_calender_day_text));
        assertEquals(android.text.format.DateFormat.format("EEEE", day.getTime()).toString(), text(home, R.id.flight_date_day_text));
        assertEquals(android.text.format.DateFormat.format("MMMM", day.getTime()) + "," + (day.get(Calendar.YEAR) % 100),
                text(home, R.id.flight_date_month_text));
        // A departure date alone leaves the return section hidden in one-way mode.
        assertEquals(View.GONE, home.findViewById(R.id.return_cal_lay_vis_gone).getVisibility());

        home.findViewById(R.id.return_tab).performClick();
        home.findViewById(R.id.return_date_layout).performClick();
        idle();
        cal = home.findViewById(R.id.calendarView);
        assertEquals("Dönüş", text(home, R.id.destination_way));
        // For the return date every day before the departure at offset 20 is disabled; the
        // departure day itself stays selectable.
        assertFalse(dayView(cal, 0).isEnabled());
        assertFalse(dayView(cal, 19).isEnabled());
        assertTrue(dayView(cal, 20).isEnabled());
        // Dismissing the calendar without a choice leaves the return placeholder showing.
        home.findViewById(R.id.transparent_area).performClick();
        idle();
        assertNull(home.findViewById(R.id.calendarView));
        assertEquals(View.VISIBLE, home.findViewById(R.id.return_date).getVisibility());

        home.findViewById(R.id.one_way_tab).performClick();
        // Choosing a return day from the one-way view switches the form to round trip and shows
        // the return section with day 22.
        pickDay(home, R.id.return_date_layout, 22);
        assertEquals(View.VISIBLE, home.findViewById(R.id.return_cal_lay_vis_gone).getVisibility());
        assertEquals(String.format("%02d", offset(22).get(Calendar.DAY_OF_MONTH)), text(home, R.id.cal_return_day_text));
    }

    @Test
    public void countersKeepTheirLimitsWithToasts() throws Exception {
        MainActivity home = (MainActivity) App.launch();
        // The form starts at one adult, so removing it would leave no adult, student or senior.
        assertEquals(MIN1, tap(home, R.id.adult_decrease, 1));
        assertEquals(null, tap(home, R.id.inc_baby, 1));
        assertEquals(INF, tap(home, R.id.inc_baby, 1));
        assertCounts(home, "1 0 1 0 0");
        // The seventh child tap is refused: 1 adult plus 6 children already reach seven, with the
        // infant not counted.
        assertEquals(MAX7, tap(home, R.id.inc_child, 7));
        assertEquals(MAX7, tap(home, R.id.inc_aged, 1));
        assertEquals(MAX7, tap(home, R.id.adult_increase, 1));
        assertEquals(MAX7, tap(home, R.id.inc_std, 1));
        assertCounts(home, "1 6 1 0 0");
        // Seven taps take children from 6 down to 0; the taps made at zero show no toast.
        assertEquals(null, tap(home, R.id.dec_child, 7));
        assertEquals(null, tap(home, R.id.inc_aged, 1));
        // With 1 adult and 1 senior the second infant is accepted and the third refused.
        assertEquals(INF, tap(home, R.id.inc_baby, 2));
        assertCounts(home, "1 0 2 0 1");
        assertEquals(null, tap(home, R.id.inc_std, 1));
        // Seniors going from 1 to 0 leave adults plus seniors at 1, so infants drop from 2 to 1.
        assertEquals(INF_CUT, tap(home, R.id.dec_aged, 1));
        assertCounts(home, "1 0 1 1 0");
        // The student keeps a search possible, so the last adult may go, and infants fall to 0.
        assertEquals(INF_CUT, tap(home, R.id.adult_decrease, 1));
        assertCounts(home, "0 0 0 1 0");
        assertEquals(INF, tap(home, R.id.inc_baby, 1));
        // The student is now the only qualifying passenger, so it cannot be removed.
        assertEquals(MIN1, tap(home, R.id.dec_std, 1));
        assertCounts(home, "0 0 0 1 0");
    }

    @Test
    public void classOverlayListsTheThreeCabinsAndSetsTheButton() throws Exception {
        MainActivity home = (MainActivity) App.launch();
        home.findViewById(R.id.class_type_button).performClick();
        idle();
        ListView classes = home.findViewById(R.id.ticket_class_list);
        // Three cabin rows; populateItems builds the row views so the third row's text can be
        // read.
        assertEquals(3, classes.getAdapter().getCount());
        shadowOf(classes).populateItems();
        assertEquals("Comfort", ((TextView) classes.getChildAt(2).findViewById(R.id.ticket_class_row_text)).getText().toString());
        // Row 1 is Business. The choice closes the overlay and sets both the button text and its
        // tag.
        shadowOf(classes).performItemClick(1);
        idle();
        assertNull(home.findViewById(R.id.ticket_class_list));
        Button button = home.findViewById(R.id.class_type_button);
        assertEquals("Business", button.getText().toString());
        assertEquals("Business", button.getTag());
        // The overlay closed by the choice: back goes straight to the exit toast.
        home.onBackPressed();
        assertEquals("Çıkmak için tekrar basınız", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.class_type_button).performClick();
        idle();
        // Dismissing the overlay without a choice keeps the class chosen before.
        home.findViewById(R.id.transparent_area).performClick();
        idle();
        assertNull(home.findViewById(R.id.ticket_class_list));
        assertEquals("Business", button.getText().toString());
    }

    // ---------------------------------------------------------------------------------------------

    private static String text(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Taps a control n times; gives the text of the last toast those taps showed, or null. */
    private static String tap(MainActivity home, int id, int times) {
        int before = ShadowToast.shownToastCount();
        for (int i = 0; i < times; i++) {
            home.findViewById(id).performClick();
        }
        // Comparing counts, not just the latest text, keeps a toast left from earlier actions from
        // being reported for these taps.
        return ShadowToast.shownToastCount() > before ? ShadowToast.getTextOfLatestToast() : null;
    }

    /** adult child infant student senior */
    private static void assertCounts(MainActivity home, String expected) {
        // Joins the five counters with single spaces, so one string such as "1 0 1 0 0" checks the
        // whole state.
        assertEquals(expected, text(home, R.id.num_of_adult) + " " + text(home, R.id.num_of_child) + " " + text(home, R.id.num_of_baby)
                + " " + text(home, R.id.num_of_std) + " " + text(home, R.id.num_of_aged));
    }

}

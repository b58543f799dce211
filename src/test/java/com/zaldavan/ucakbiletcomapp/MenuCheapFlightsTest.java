/*
 * Robolectric tests that reach the cheap-flight list either from row 2 of the right-side menu or
 * from a push intent extra, wait until its RecyclerView has rows, and then check what the rows
 * show and what they send on. Expected values are read from each row's bound CheapFlight, so the
 * tests follow whatever the backend serves. Choosing a row must start FlightResultsActivity with
 * search extras, and `choose` checks that its list is non-empty. Other tests use the options panel
 * in the list fragment's view to change the route, the date window and the passenger counters.
 * Each test relies on App's launch and start helpers, on `idle` and on `waitUntil` polling.
 */
package com.zaldavan.ucakbiletcomapp;

import static com.zaldavan.ucakbiletcomapp.App.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.zaldavan.ucakbiletcomapp.cheapticket.CheapFlight;
import com.zaldavan.ucakbiletcomapp.cheapticket.CheapTicketListFragment;
import com.zaldavan.ucakbiletcomapp.cheapticket.CheapTicketRecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The cheap-flights list of the right-side menu, its options panel and the search it hands a chosen flight to. */
@RunWith(RobolectricTestRunner.class)
public class MenuCheapFlightsTest {

    @Test
    public void cheapFlightsFromTheMenuListRowsAndAChosenRowOpensItsSearchResults() throws Exception {
        MainActivity home = (MainActivity) App.launch();
        // The round-trip tab is selected before the list opens, yet the search from the chosen row
        // is still expected to be one-way ("OW").
        home.findViewById(R.id.return_tab).performClick();
        RecyclerView list = loadedList(openFromMenu(home));

        View row = list.getChildAt(0);
        // Reads the ViewHolder's `mItem` for the first laid-out child, so every expected string
        // below comes from the flight that row is bound to.
        CheapFlight flight = item(list, 0);
        assertEquals(flight.getOrigin().getCityName() + " - " + flight.getDestination().getCityName(), text(row, R.id.from_to_airports));
        assertEquals("Son " + flight.getAvailableSeats() + " koltuk", text(row, R.id.remaining_seat_count));
        // The fare is cast to int, which truncates it: 249.9 would be expected as "249 TRY".
        assertEquals((int) flight.getAdultNetFare() + " TRY", text(row, R.id.ticket_price));
        assertEquals(flight.getAirline().getAirlineName(), text(row, R.id.text_airway_name));

        Bundle search = choose(home, list, 0).getIntent().getExtras();
        assertEquals(flight.getOrigin().getAirportCode(), search.getString("FromAirCode"));
        assertEquals(flight.getDestination().getAirportCode(), search.getString("ToAirCode"));
        // Only the first ten characters (the yyyy-MM-dd part) of the departure timestamp go into
        // FromDate.
        assertEquals(flight.getOutboundDepartureDate().substring(0, 10), search.getString("FromDate"));
        assertEquals("OW", search.getString("FlightType"));
        assertEquals("1", search.getString("Adult"));

        // Back on the form, and after the list is opened and left once more, the round-trip tab sends a round trip.
        home.onBackPressed();
        idle();
        home.findViewById(R.id.return_tab).performClick();
        loadedList(openFromMenu(home));
        home.onBackPressed();
        idle();
        home.findViewById(R.id.return_tab).performClick();
        // The return day is one day after the chosen flight's departure. `pickDay` takes an offset
        // from today, so a departure 10 days ahead gives 11.
        LocalDate day = LocalDate.parse(flight.getOutboundDepartureDate().substring(0, 10)).plusDays(1);
        App.pickDay(home, R.id.return_date_layout, (int) ChronoUnit.DAYS.between(LocalDate.now(), day));
        home.findViewById(R.id.ucus_goster_but).performClick();
        // `peekNextStartedActivity` leaves the queued start in place, so `getNextStartedActivity`
        // on the next line can still consume it.
        App.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        search = shadowOf(home).getNextStartedActivity().getExtras();
        assertEquals("RT " + day, search.getString("FlightType") + " " + search.getString("ToDate"));
    }

    @Test
    public void aChosenOvernightFlightIsSearchedAndSavedOnItsDepartureDay() throws Exception {
        App.startBackend();
        // The extra holds a JSON query with an origin and a destination code. The list is expected
        // to load from it straight after start, without going through the menu.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(CheapTicketListFragment.CLICKED_NOTIFICATION_ID,
                "{\"Origin\":{\"Code\":\"AYT\",\"IsCity\":false},\"Destination\":{\"Code\":\"IST\",\"IsCity\":false}}");
        MainActivity home = App.start(push);
        RecyclerView list = loadedList(home);
        CheapTicketRecyclerViewAdapter rows = (CheapTicketRecyclerViewAdapter) list.getAdapter();
        // One holder is created and rebound to successive positions, so adapter items can be
        // inspected even when they are not laid out as children.
        CheapTicketRecyclerViewAdapter.ViewHolder row = rows.createViewHolder(list, 0);
        String day;
        int i = 0;
        // Stops at the first flight whose arrival timestamp does not begin with its departure day,
        // which is an overnight flight. The loop assumes the served items include one.
        do {
            rows.bindViewHolder(row, i++);
            day = row.mItem.getOutboundDepartureDate().substring(0, 10);
        } while (row.mItem.getOutboundArrivalDate().startsWith(day));
        row.selectTicket.performClick();
        App.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // Both the started search and the "MainActivity" preferences must hold the departure day,
        // not the arrival day.
        assertEquals(day, shadowOf(home).getNextStartedActivity().getStringExtra("FromDate"));
        assertEquals(day, home.getSharedPreferences("MainActivity", 0).getString("FromDate", ""));
    }

    @Test
    public void aCheapTicketPushPayloadReplacesTheListQuery() throws Exception {
        App.startBackend();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(CheapTicketListFragment.CLICKED_NOTIFICATION_ID, "{\"Origin\":{\"Code\":\"AYT\",\"IsCity\":false},\"MaxNumberOfResults\":3}");
        RecyclerView list = loadedList(App.start(push));
        // `getItemCount` counts every adapter item, while `shown` only sees the laid-out children.
        assertEquals(3, list.getAdapter().getItemCount());
        for (CheapFlight f : shown(list)) {
            assertEquals("AYT", f.getOrigin().getAirportCode());
        }
    }

    @Test
    public void optionsPanelSetsRouteSwapAndA120DayWindowThenQueriesAgain() throws Exception {
        MainActivity home = (MainActivity) App.launch();
        RecyclerView list = loadedList(openFromMenu(home));
        // The fragment in R.id.container owns both the list and the options panel, so both are
        // found in its view.
        Fragment cheap = home.getSupportFragmentManager().findFragmentById(R.id.container);
        View panel = cheap.getView();
        panel.findViewById(R.id.choose_options).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.date_and_aiport_selection_layout).getVisibility());

        // Row 3 of the airport picker is expected to be ESB, which becomes the origin.
        pickAirport(cheap, R.id.flight_lay, 3);
        assertEquals("ESB", text(panel, R.id.airport_code_text));
        panel.findViewById(R.id.landing_lay).performClick();
        idle();
        // The picker is the child fragment tagged "Airport". Its anywhere button sets the
        // destination label to "Her yere".
        airportPicker(cheap).findViewById(R.id.anywhere_button).performClick();
        idle();
        assertEquals("Her yere", text(panel, R.id.to_airport_code_text));
        // The swap icon exchanges the two ends, so ESB moves to the destination.
        panel.findViewById(R.id.flight_way_icon).performClick();
        idle();
        assertEquals("ESB", text(panel, R.id.to_airport_code_text));

        // Tapping the return date is expected to show the 120-day limit toast.
        panel.findViewById(R.id.return_date_layout).performClick();
        assertEquals("Max 120 günlük arama yapabilirsiniz. Daha ileri bir tarih için lütfen başlangıç tarihini değiştirin.",
                ShadowToast.getTextOfLatestToast());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 121);
        // Today plus 121 days is past the window, so that cell must be disabled.
        assertFalse(dayView(panel, day).isEnabled());
        // 121 − 119 leaves today plus 2, which is picked as the window's end.
        day.add(Calendar.DATE, -119);
        dayView(panel, day).performClick();
        idle();
        String end = LocalDate.now().plusDays(2).toString();

        // Keeping the old adapter lets the wait tell a fresh query result apart from the rows
        // already shown.
        RecyclerView.Adapter<?> before = list.getAdapter();
        panel.findViewById(R.id.apply_new_options).performClick();
        App.waitUntil(() -> list.getAdapter() != before && list.getChildCount() > 0);
        for (CheapFlight f : shown(list)) {
            assertEquals("ESB", f.getDestination().getAirportCode());
            assertTrue(f.getOutboundDepartureDate().substring(0, 10).compareTo(end) <= 0);
        }
    }

    @Test
    public void passengerCountersKeepTheirRulesAndGoIntoTheChosenFlightsSearch() throws Exception {
        MainActivity home = (MainActivity) App.launch();
        RecyclerView list = loadedList(openFromMenu(home));
        View panel = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        panel.findViewById(R.id.choose_options).performClick();

        // The adult count cannot drop below 1. `assertCounter` expects the counter to stay at "1"
        // and this toast to appear.
        assertCounter(panel, R.id.adult_decrease, R.id.num_of_adult, "1", "Arama yapabilmek için en az bir yetişkin, ögrenci veya yaşlı yolcunun olması gerekir.");
        // A null toast means the click must not show any toast, because `assertCounter` clears
        // toasts first.
        assertCounter(panel, R.id.inc_baby, R.id.num_of_baby, "1", null);
        // With one adult and no aged passengers, a second baby is refused and the count stays at
        // 1.
        assertCounter(panel, R.id.inc_baby, R.id.num_of_baby, "1", "Bebek sayısı yetişkin ve yaşlı sayısından falza olamaz.");
        // Six children plus one adult reach the cap of 7, so the next adult and child increments
        // are both refused.
        for (int i = 0; i < 6; i++) {
            panel.findViewById(R.id.inc_child).performClick();
        }
        assertCounter(panel, R.id.adult_increase, R.id.num_of_adult, "1", "Yetişkin, çocuk ve yaşlı yolcu sayısı max. 7 kişi ile sınırlıdır.");
        assertCounter(panel, R.id.inc_child, R.id.num_of_child, "6", "Yetişkin, çocuk ve yaşlı yolcu sayısı max. 7 kişi ile sınırlıdır.");
        // Removing all six children frees room to raise adults to 2 and babies to 2.
        for (int i = 0; i < 6; i++) {
            panel.findViewById(R.id.dec_child).performClick();
        }
        assertCounter(panel, R.id.adult_increase, R.id.num_of_adult, "2", null);
        assertCounter(panel, R.id.inc_baby, R.id.num_of_baby, "2", null);
        // Lowering adults back to 1 clamps the babies down to 1 and shows a toast about it.
        assertCounter(panel, R.id.adult_decrease, R.id.num_of_adult, "1", "Bebek sayısı yetişkin ve yaşlı toplamı kadar ayarlandı.");
        assertEquals("1", text(panel, R.id.num_of_baby));
        assertCounter(panel, R.id.inc_aged, R.id.num_of_aged, "1", null);

        // Reopened from the menu, the panel shows the counts that the search will use.
        home.onBackPressed();
        idle();
        home.onBackPressed();
        list = loadedList(openFromMenu(home));
        panel = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // Counts of 1 adult, 1 baby and 1 aged passenger must survive leaving and reopening the
        // list.
        assertEquals("1 1 1", text(panel, R.id.num_of_adult) + " " + text(panel, R.id.num_of_baby) + " " + text(panel, R.id.num_of_aged));
        Bundle search = choose(home, list, 0).getIntent().getExtras();
        assertEquals("1", search.getString("Adult"));
        assertEquals("1", search.getString("Aged"));
        assertEquals("1", search.getString("Baby"));
        // Child must be "0" because every child added earlier was removed.
        assertEquals("0", search.getString("Child"));
    }

    private static MainActivity openFromMenu(MainActivity home) {
        // Opens the right-side menu through the options item, then clicks row 2 using a freshly
        // built row view, so no laid-out child is needed.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu));
        ListView rows = home.findViewById(R.id.right_menu_list);
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        return home;
    }

    private static RecyclerView loadedList(android.app.Activity home) {
        App.waitUntil(() -> {
            Fragment f = ((MainActivity) home).getSupportFragmentManager().findFragmentById(R.id.container);
            // During polling the fragment or its view may not exist yet, so a missing piece counts
            // as "not loaded" rather than throwing.
            RecyclerView list = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.list);
            return list != null && list.getChildCount() > 0;
        });
        return ((MainActivity) home).getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.list);
    }

    /** Taps the row's select button and returns the search results screen the app opens. */
    private static FlightResultsActivity choose(MainActivity home, RecyclerView list, int position) throws Exception {
        list.getChildAt(position).findViewById(R.id.select_ticket).performClick();
        App.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The started activity is cast to FlightResultsActivity. Its flight list must be non-empty
        // for any search assertion to mean something.
        FlightResultsActivity results = (FlightResultsActivity) App.next(home);
        assertTrue(((ListView) results.findViewById(R.id.flight_list)).getAdapter().getCount() > 0);
        return results;
    }

    private static CheapFlight item(RecyclerView list, int position) {
        // Only works for a position that is currently a laid-out child of the list.
        return ((CheapTicketRecyclerViewAdapter.ViewHolder) list.getChildViewHolder(list.getChildAt(position))).mItem;
    }

    private static List<CheapFlight> shown(RecyclerView list) {
        // Collects only the laid-out children, so assertions over it skip items scrolled out of
        // view.
        List<CheapFlight> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(item(list, i));
        }
        return out;
    }

    private static void pickAirport(Fragment cheap, int field, int popularRow) {
        // The click opens the airport picker, and `idle` lets its child fragment attach before
        // `airportPicker` looks it up.
        cheap.getView().findViewById(field).performClick();
        idle();
        ListView airports = airportPicker(cheap).findViewById(R.id.airportList);
        airports.performItemClick(airports.getAdapter().getView(popularRow, null, airports), popularRow, popularRow);
        idle();
    }

    private static View airportPicker(Fragment cheap) {
        return cheap.getChildFragmentManager().findFragmentByTag("Airport").getView();
    }

    private static void assertCounter(View panel, int button, int counter, String expected, String toast) {
        // Clearing toasts first makes the toast check apply to this click alone.
        ShadowToast.reset();
        panel.findViewById(button).performClick();
        assertEquals(expected, text(panel, counter));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The calendar overlay's day cell for the date, in the month page that shows it. */
    private static View dayView(View root, Calendar date) throws Exception {
        // Cells are matched by simple class name and `getDate` is called reflectively, so the test
        // never refers to the DayView class directly. Hidden cells are skipped, so only a visible
        // cell can match.
        if (root.getClass().getSimpleName().equals("DayView") && root.getVisibility() == View.VISIBLE) {
            Method getDate = root.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            return CalendarDay.from(date).equals(getDate.invoke(root)) ? root : null;
        }
        // Moving the calendar to the date's month makes a page containing that day, and `idle`
        // lets the page lay out before its children are searched.
        if (root.getClass().getSimpleName().equals("MaterialCalendarView")) {
            ((com.prolificinteractive.materialcalendarview.MaterialCalendarView) root).setCurrentDate(date);
            idle();
        }
        // Searches depth-first over child views and returns the first match, or null if no cell
        // for the date is found.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = dayView(((ViewGroup) root).getChildAt(i), date);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}

/*
 * Tests the flight results screen, reached the way a user reaches it. home writes a saved search
 * into MainActivity's preferences and launches the home screen, and search presses its search
 * button and opens the started FlightResultsActivity. The helpers read the list's adapter to get
 * flights, codes, rows and prices, and drive the sort overlay, filter page, price bar and transfer
 * sheets. They wait on the screen's own search dialog and on the progress dialog of GetDetails.
 * Many assertions read static fields: FlightResultsActivity.ticket_info and selected_tickets, and
 * TicketDetailActivity.second_redeem_obeject. These hold the last search and fare across screens.
 */
package com.zaldavan.ucakbiletcomapp;

import static com.zaldavan.ucakbiletcomapp.App.away;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.helper.FilterAirport;
import com.zaldavan.helper.FilterAirway;
import com.zaldavan.helper.InternationalFlight;
import com.zaldavan.helper.LocalFlight;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Results screen reached from the home screen's search: list variants, day change, sort, transfer sheet, round-trip choice, fares. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    /** code, "city, country", country code, city code */
    private static final String[][] PLACES = {
            {"IST", "İstanbul, Türkiye", "TR", "IST"}, {"IST-ALL", "İstanbul, Türkiye", "TR", "IST"},
            {"SAW", "İstanbul, Türkiye", "TR", "IST"}, {"ESB", "Ankara, Türkiye", "TR", "ANK"},
            {"ADB", "İzmir, Türkiye", "TR", "IZM"}, {"AYT", "Antalya, Türkiye", "TR", "AYT"},
            {"CDG", "Paris, Fransa", "FR", "PAR"}};

    /** A Monday far enough ahead (SAW-AYT flies on Mondays, not on Tuesdays). */
    static final LocalDate MONDAY = LocalDate.now().plusDays(10).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));

    /**
     * The pattern gives the day without padding, the full month name and the weekday, in the
     * default locale.
     */
    static String display(LocalDate d) {
        return d.format(DateTimeFormatter.ofPattern("d MMMM, EEEE"));
    }

    /** The home screen holding the search the app saved last time (its own preferences). */
    static MainActivity home(String from, String to, LocalDate dep, LocalDate ret) throws Exception {
        // Only places whose code equals from or to are written, each under five keys prefixed From
        // or To. For example, home("IST", "ESB", …) stores FromAirLabel "İstanbul, Türkiye (IST)"
        // and ToCityCode "ANK".
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit();
        for (String[] p : PLACES) {
            // Codes are matched exactly, so "IST" picks only the first row and "IST-ALL" only its
            // own row.
            String side = p[0].equals(from) ? "From" : p[0].equals(to) ? "To" : null;
            if (side == null) continue;
            e.putString(side + "AirCode", p[0]).putString(side + "AirLabel", p[1] + " (" + p[0] + ")")
                    .putString(side + "CountryCode", p[2]).putString(side + "CityCode", p[3]).putString(side + "CityAndCountry", p[1]);
        }
        // A null return date stores empty strings and IsOneWay true. commit writes synchronously,
        // so the values are in place before launch reads them.
        e.putString("FromDate", dep.toString()).putString("FromDisplayDate", display(dep))
                .putString("ToDate", ret == null ? "" : ret.toString()).putString("ToDisplayDate", ret == null ? "" : display(ret))
                .putBoolean("IsOneWay", ret == null).putString("IsEmpty", "no").commit();
        return (MainActivity) App.launch();
    }

    /** Presses search on the home screen and opens the results the app asked for. */
    static FlightResultsActivity search(MainActivity home) throws Exception {
        home.findViewById(R.id.ucus_goster_but).performClick();
        // The search runs asynchronously, so the test waits until home has queued the results
        // intent.
        App.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        return (FlightResultsActivity) App.next(home);
    }

    static FlightResultsActivity results(String from, String to, LocalDate dep, LocalDate ret) throws Exception {
        return search(home(from, to, dep, ret));
    }

    static void idle() {
        // Advancing the main looper by one second also runs delayed work, such as opening the
        // overlays and their animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View bar(FlightResultsActivity a, int id) {
        return a.getSupportActionBar().getCustomView().findViewById(id);
    }

    static String title(FlightResultsActivity a) {
        return ((TextView) bar(a, R.id.actionbar_title)).getText().toString();
    }

    static ListView list(FlightResultsActivity a) {
        return a.findViewById(R.id.flight_list);
    }

    /** Flights shown, in order (list header left out). */
    static List<Object> flights(FlightResultsActivity a) {
        ListView l = list(a);
        List<Object> out = new ArrayList<>();
        // Positions start after the header views, so in a round trip the pinned outbound, which is
        // a header, is left out.
        for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount(); i++) out.add(l.getAdapter().getItem(i));
        return out;
    }

    static String code(Object f) {
        // An international flight is identified by the code of its outbound leg.
        return f instanceof LocalFlight ? ((LocalFlight) f).getFlightCode()
                : ((InternationalFlight) f).getDepartureFlight().getFlightCode();
    }

    static List<String> codes(FlightResultsActivity a) {
        List<String> out = new ArrayList<>();
        for (Object f : flights(a)) out.add(code(f));
        return out;
    }

    static int price(Object f) {
        String p = f instanceof LocalFlight ? ((LocalFlight) f).getPrice() : ((InternationalFlight) f).getPrice();
        // The price text must contain a '.', and only the part before it is kept; for example,
        // "1234.50" gives 1234.
        return Integer.parseInt(p.substring(0, p.indexOf('.')));
    }

    /** The row view of the flight with this code, as the list binds it. */
    static View row(FlightResultsActivity a, String code) {
        ListView l = list(a);
        for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount(); i++)
            if (code(l.getAdapter().getItem(i)).equals(code)) return l.getAdapter().getView(i, null, l);
        throw new AssertionError(code + " not in " + codes(a));
    }

    static void click(FlightResultsActivity a, String code, int button) {
        row(a, code).findViewById(button).performClick();
    }

    /** Waits for the results screen's own search (day change, new search) to end. */
    static void awaitSearch(FlightResultsActivity a) {
        // search_dialog is the wait dialog the results screen shows during its own searches.
        App.waitUntil(() -> !a.search_dialog.isShowing());
    }

    /** Waits for the fare's GetDetails call to end. */
    static void awaitDetails() {
        App.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The wait ends when the latest dialog is not a ProgressDialog, such as an error alert
            // shown afterwards, or when it has stopped showing.
            return !(d instanceof ProgressDialog) || !d.isShowing();
        });
    }

    static Intent detailIntent(FlightResultsActivity a, int code) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // checked once. When none was started, the failure message lists every text in the latest
        // dialog.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("no ticket detail started " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()), i);
        assertEquals(TicketDetailActivity.class.getName(), i.getComponent().getClassName());
        // The code extra tells the detail screen which variant it shows: 1 for domestic one-way, 2
        // for domestic round trip, 3 for international one-way, 4 for international round trip, as
        // the fare tests below pass.
        assertEquals(code, i.getIntExtra("code", 0));
        assertTrue(i.getBooleanExtra("ShowRedeem", false));
        assertFalse(i.getBooleanExtra("HesCodeRequired", true));
        return i;
    }

    /**
     * Collects the texts of a view tree depth-first, parents before children.
     */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    // ---------------------------------------------------------------------------------------------

    @Test
    public void listShowsTitleBarAndRowsInEachVariantAndTheEmptyLayout() throws Exception {
        FlightResultsActivity a = results("IST", "ESB", MONDAY, null);
        assertEquals("Biletinizi Seçiniz", title(a));
        assertEquals("1", text(a, R.id.total_pass_num));
        assertEquals("Ekonomi", text(a, R.id.ticket_class_bar));
        assertEquals(display(MONDAY), text(a, R.id.ticket_list_bar_date));
        // Codes are compared sorted, because the list's initial order is not what this test
        // checks.
        assertEquals(Arrays.asList("TK2120", "TK2126", "TK2130"), sorted(codes(a)));
        LocalFlight f = (LocalFlight) flights(a).get(0);
        View r = row(a, "TK2130");
        assertEquals("Türk Hava Yolları", text(r, R.id.text_airway_name));
        assertEquals("İstanbul Havalimanı", text(r, R.id.ticket_result_row_from_airway_text));
        assertEquals("İstanbul", text(r, R.id.ticket_result_row_from_airway_city_text));
        assertEquals("IST", text(r, R.id.ticket_result_row_from_airport_code_text));
        assertEquals("13:00", text(r, R.id.row_local_from_flight_time));
        assertEquals("Ankara", text(r, R.id.ticket_result_row_to_airway_city_text));
        assertEquals("ESB", text(r, R.id.row_to_airport_code_text));
        assertEquals("14:10", text(r, R.id.local_row_landing_time));
        assertEquals("Direkt", text(r, R.id.aktarmali_text_text));
        assertEquals(View.GONE, r.findViewById(R.id.ic_tek_transfer_detay).getVisibility());
        assertEquals("Uçuş süresi 1 saat 10 dakika", text(r, R.id.ticket_detail_time));
        // The price cell is compared with the whole part of the first listed flight's price.
        assertEquals("" + price(f), text(row(a, f.getFlightCode()), R.id.local_ticket_price));
        assertEquals("TL", text(r, R.id.local_money_type));

        a = results("IST", "ESB", MONDAY, MONDAY.plusDays(2));
        assertEquals("Gidiş Biletinizi Seçiniz", title(a));
        assertEquals(Arrays.asList("TK2120", "TK2126", "TK2130"), sorted(codes(a)));

        a = results("IST", "CDG", MONDAY, null);
        assertEquals("Biletinizi Seçiniz", title(a));
        assertEquals(Arrays.asList("AF1390", "TK1823", "TK1827"), sorted(codes(a)));
        r = row(a, "TK1827");
        assertEquals("17:45", text(r, R.id.row_local_from_flight_time));
        assertEquals("CDG", text(r, R.id.row_to_airport_code_text));
        assertEquals(View.VISIBLE, r.findViewById(R.id.direkt).getVisibility());
        assertEquals("Uçuş süresi 4 saat 5 dakika", text(r, R.id.ticket_detail_time));

        a = results("IST", "CDG", MONDAY, MONDAY.plusDays(3));
        assertEquals("Gidiş-Dönüş Biletinizi Seçiniz", title(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.int_return_blue_bar).getVisibility());
        // The international round-trip bar joins both dates with two spaces, a hyphen and two
        // spaces.
        assertEquals(display(MONDAY) + "  -  " + display(MONDAY.plusDays(3)), text(a, R.id.int_flights_both_way_dates));
        InternationalFlight rt = (InternationalFlight) flights(a).get(0);
        r = row(a, code(rt));
        assertEquals(rt.getReturnFlight().getFlightCode(), text(r, R.id.int_flight_return_flight_code));
        assertEquals("" + price(rt), text(r, R.id.int_two_way_price));

        // SAW-AYT flies on Mondays only: the next day's empty outbound list shows the empty layout.
        a = results("SAW", "AYT", MONDAY, null);
        // Exactly one flight exists on MONDAY, so the next day's empty result switches to the
        // empty layout and hides the list.
        assertEquals(1, flights(a).size());
        a.findViewById(R.id.flight_result_next_day_icon).performClick();
        awaitSearch(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_list_lay).getVisibility());
        assertEquals(View.GONE, list(a).getVisibility());
    }

    static String text(FlightResultsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sorts a copy in natural order, which null selects, and leaves the screen's list untouched.
     */
    static List<String> sorted(List<String> l) {
        List<String> c = new ArrayList<>(l);
        c.sort(null);
        return c;
    }

    @Test
    public void dayChangeSearchesTheShiftedDateAndRefusesThePastAndAReturnBeforeDeparture() throws Exception {
        LocalDate today = LocalDate.now();
        // Starting from tomorrow lets one step back reach today, so the second step back is
        // refused.
        FlightResultsActivity a = results("IST", "ESB", today.plusDays(1), null);
        a.findViewById(R.id.previous_day_text).performClick();
        awaitSearch(a);
        // The shifted date is read from the static ticket_info, where the screen stores the search
        // it ran.
        assertEquals(today.toString(), FlightResultsActivity.ticket_info.getFromDate());
        assertTrue(((LocalFlight) flights(a).get(0)).getFlightDate().startsWith(today.toString()));
        assertTrue(text(a, R.id.ticket_list_bar_date).startsWith(today.format(DateTimeFormatter.ofPattern("dd MMMM"))));

        a.findViewById(R.id.previous_day_icon).performClick();
        assertEquals("Bugünden öncesine gidemezsiniz.", ShadowToast.getTextOfLatestToast());
        // The refused step leaves the stored date unchanged and starts no search.
        assertEquals(today.toString(), FlightResultsActivity.ticket_info.getFromDate());

        a.findViewById(R.id.flight_result_next_day_text).performClick();
        awaitSearch(a);
        assertEquals(today.plusDays(1).toString(), FlightResultsActivity.ticket_info.getFromDate());
        assertTrue(((LocalFlight) flights(a).get(0)).getFlightDate().startsWith(today.plusDays(1).toString()));

        // On the return step of a domestic round trip only the return date moves, never before the departure.
        a = results("IST", "ESB", MONDAY, MONDAY);
        // Choosing an outbound moves a domestic round trip to its return step, and the day buttons
        // then move only the return date.
        click(a, "TK2120", R.id.ticket_choose_but);
        a.findViewById(R.id.previous_day_icon).performClick();
        assertEquals("Dönüş tarihi gidiş tarihinden önce olamaz.", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.flight_result_next_day_icon).performClick();
        awaitSearch(a);
        assertEquals(MONDAY.toString(), FlightResultsActivity.ticket_info.getFromDate());
        assertEquals(MONDAY.plusDays(1).toString(), FlightResultsActivity.ticket_info.getToDate());
        assertEquals(Arrays.asList("TK2125", "TK2131"), sorted(codes(a)));
        assertTrue(((LocalFlight) flights(a).get(0)).getFlightDate().startsWith(MONDAY.plusDays(1).toString()));

        // An answer that cannot be read closes the wait dialog and leaves the screen for a new search.
        FlightResultsActivity shown = a;
        App.unreadable(() -> {
            shown.findViewById(R.id.flight_result_next_day_icon).performClick();
            awaitSearch(shown);
        });
        assertEquals("Lütfen tekrar arama yapınız.", ShadowToast.getTextOfLatestToast());
        // Besides the toast, the unreadable answer finishes the results screen.
        assertTrue(a.isFinishing());
    }

    /** Opens the sort overlay and picks the option at the position; returns how many options it offered. */
    static int sort(FlightResultsActivity a, int option) {
        a.findViewById(R.id.sort_lay).performClick();
        idle();
        ListView s = a.findViewById(R.id.ticket_class_list);
        // The option count is read before the click, because the overlay closes once an option is
        // picked.
        int n = s.getAdapter().getCount();
        s.performItemClick(s.getAdapter().getView(option, null, s), option, option);
        return n;
    }

    @Test
    public void sortOverlayReordersByPriceDepartureAndArrival() throws Exception {
        FlightResultsActivity a = results("IST", "ESB", MONDAY, null);
        // A domestic one-way list offers six options. 0 and 1 sort price ascending and descending,
        // 2 and 3 sort departure earliest and latest first, and 4 and 5 do the same for arrival.
        assertEquals(6, sort(a, 1));
        List<Object> f = flights(a);
        for (int i = 1; i < f.size(); i++) assertTrue(price(f.get(i - 1)) >= price(f.get(i)));
        sort(a, 0);
        f = flights(a);
        for (int i = 1; i < f.size(); i++) assertTrue(price(f.get(i - 1)) <= price(f.get(i)));
        // On this route the departure and arrival orders coincide, so one expected list serves
        // both options.
        List<String> early = Arrays.asList("TK2120", "TK2130", "TK2126"), late = Arrays.asList("TK2126", "TK2130", "TK2120");
        sort(a, 3);
        assertEquals(late, codes(a));
        sort(a, 2);
        assertEquals(early, codes(a));
        sort(a, 5);
        assertEquals(late, codes(a));
        sort(a, 4);
        assertEquals(early, codes(a));
        // The dim area closes the overlay without sorting.
        a.findViewById(R.id.sort_lay).performClick();
        idle();
        a.findViewById(R.id.sort_transparent_area).performClick();
        // Closing the overlay removes its list from the layout, so the lookup returns null, and
        // the order stays as it was.
        assertNull(a.findViewById(R.id.ticket_class_list));
        assertEquals(early, codes(a));

        a = results("IST", "CDG", MONDAY, MONDAY.plusDays(3));
        // The international round-trip list offers only the two price options.
        assertEquals(2, sort(a, 1));
        f = flights(a);
        assertTrue(f.size() > 2);
        for (int i = 1; i < f.size(); i++) assertTrue(price(f.get(i - 1)) >= price(f.get(i)));
        sort(a, 0);
        f = flights(a);
        for (int i = 1; i < f.size(); i++) assertTrue(price(f.get(i - 1)) <= price(f.get(i)));

        // TK2412 lands after midnight: last by arrival, first latest-first.
        a = results("IST", "AYT", MONDAY, null);
        sort(a, 4);
        List<String> byArrival = codes(a);
        // An arrival after midnight counts as the next day, so TK2412 sorts last by earliest
        // arrival and first by latest arrival.
        assertEquals("TK2412", byArrival.get(byArrival.size() - 1));
        sort(a, 5);
        assertEquals("TK2412", codes(a).get(0));
    }

    static void openFilter(FlightResultsActivity a) {
        // The filter opens from an icon in the action bar's custom view.
        bar(a, R.id.filter_icon).performClick();
        idle();
    }

    /** Presses apply on the filter page and lets the filtering and the closing animation run. */
    static void apply(FlightResultsActivity a) {
        a.findViewById(R.id.apply_filter_lay).performClick();
        // Filtering may show a progress dialog, so apply waits for it before letting the closing
        // animation run.
        awaitDetails();
        idle();
    }

    /** Unticks the row of the airline or airport with this code in a filter list. */
    static void untick(FlightResultsActivity a, int listId, String code) {
        ListView l = a.findViewById(listId);
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            Object o = l.getAdapter().getItem(i);
            // Filter rows hold either an airline or an airport, and each kind has its own code
            // getter and checkbox id.
            String c = o instanceof FilterAirway ? ((FilterAirway) o).getAirwayCode() : ((FilterAirport) o).getAirportCode();
            if (!c.equals(code)) continue;
            View r = l.getAdapter().getView(i, null, l);
            ((View) r.findViewById(o instanceof FilterAirway ? R.id.filter_airline_checkbox : R.id.filter_airport_checkbox)).performClick();
            return;
        }
        // Fails with the code when no row carries it.
        throw new AssertionError(code);
    }

    /** Touches a thumb of the price bar at its place and drags it to another place (both as 0..1 of the bar). */
    static void drag(RangeSeekBar<?> bar, double from, double to) throws Exception {
        // The bar's private padding is read by reflection, and the track is the width minus
        // padding on both sides. For a width of 500 and padding 25, the track is 450, so position
        // 0.5 touches x = 25 + 225 = 250.
        Field f = RangeSeekBar.class.getDeclaredField("padding");
        f.setAccessible(true);
        float pad = f.getFloat(bar), w = bar.getWidth() - 2 * pad, y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one down time and are spaced 50 ms apart, all at the bar's
        // vertical middle, so the bar treats them as one drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pad + (float) from * w, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, pad + (float) to * w, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, pad + (float) to * w, y, 0));
    }

    static RangeSeekBar<?> priceBar(FlightResultsActivity a) {
        a.findViewById(R.id.filter_price_unpicked_lay).performClick();
        idle();
        // The range bar is the first child of price_range_container, built when the price section
        // is expanded.
        return (RangeSeekBar<?>) ((ViewGroup) a.findViewById(R.id.price_range_container)).getChildAt(0);
    }

    static double position(RangeSeekBar<?> bar, Number value) {
        double min = bar.getAbsoluteMinValue().doubleValue(), max = bar.getAbsoluteMaxValue().doubleValue();
        // Maps a value to its fraction of the bar's full range; with min 100 and max 300, the
        // value 200 gives 0.5.
        return (value.doubleValue() - min) / (max - min);
    }

    @Test
    public void filterPageNarrowsTheListByEachTabInOneChainAndResetBringsItBack() throws Exception {
        FlightResultsActivity a = results("IST-ALL", "ADB", MONDAY, null);
        List<String> all = Arrays.asList("PC2180", "TK2310", "TK2318", "TK2324");
        assertEquals(all, sorted(codes(a)));
        // Fares without the promotion flag are the ones the refundable filter is expected to keep,
        // and dearest is the highest whole price.
        List<String> refundable = new ArrayList<>();
        int dearest = 0;
        for (Object f : flights(a)) {
            if (!((LocalFlight) f).isPromotion()) refundable.add(code(f));
            dearest = Math.max(dearest, price(f));
        }

        openFilter(a);
        assertEquals("Uçuşları Filitrele", title(a));
        // The evening box is ticked and the PC airline unticked in one visit; together they leave
        // the two TK flights checked below.
        a.findViewById(R.id.filter_time_unpicked_lay).performClick();
        a.findViewById(R.id.filter_evening_checkbox).performClick();
        a.findViewById(R.id.filter_airline_unpicked_lay).performClick();
        untick(a, R.id.filter_aktarma_listview, "PC");
        a.findViewById(R.id.filter_flight_unpicked).performClick();
        apply(a);
        assertEquals("Biletinizi Seçiniz", title(a));
        assertEquals(Arrays.asList("TK2310", "TK2318"), sorted(codes(a)));
        // Reopened, the page keeps those choices.
        openFilter(a);
        apply(a);
        assertEquals(Arrays.asList("TK2310", "TK2318"), sorted(codes(a)));

        openFilter(a);
        // Reset brings the full list back at once, before apply is pressed.
        a.findViewById(R.id.reset_filters_lay).performClick();
        assertEquals(all, sorted(codes(a)));
        a.findViewById(R.id.filter_airport_unpicked_lay).performClick();
        // Unticking the SAW departure airport removes exactly one of the four flights.
        untick(a, R.id.filter_dep_listview, "SAW");
        apply(a);
        assertEquals(Arrays.asList("TK2310", "TK2318", "TK2324"), sorted(codes(a)));

        openFilter(a);
        a.findViewById(R.id.reset_filters_lay).performClick();
        a.findViewById(R.id.filter_flight_unpicked).performClick();
        a.findViewById(R.id.filter_flight_is_cancelable).performClick();
        apply(a);
        // With no refundable fare on the route, the filter must leave an empty list.
        if (refundable.isEmpty()) assertEquals(0, flights(a).size());
        else assertEquals(sorted(refundable), sorted(codes(a)));

        // Touching the lower thumb of the price bar without moving it keeps every flight, the dearest too.
        openFilter(a);
        a.findViewById(R.id.reset_filters_lay).performClick();
        RangeSeekBar<?> bar = priceBar(a);
        // The lower thumb is touched and released at its own place, which must not exclude the
        // dearest flight.
        drag(bar, position(bar, bar.getSelectedMinValue()), position(bar, bar.getSelectedMinValue()));
        apply(a);
        assertEquals(all, sorted(codes(a)));
        // Dragging the upper thumb halfway leaves only the flights up to the chosen price.
        openFilter(a);
        bar = priceBar(a);
        drag(bar, 1, 0.5);
        // The chosen maximum is read after the drag and must fall below the dearest price, or the
        // filter would remove nothing.
        int max = bar.getSelectedMaxValue().intValue();
        assertTrue(max < dearest);
        apply(a);
        List<Object> left = flights(a);
        assertFalse(left.isEmpty());
        for (Object f : left) assertTrue(price(f) <= max);
        assertTrue(left.size() < 4);

        // Reset brings the unfiltered list back in the round-trip outbound and international lists as well.
        for (String to : new String[]{"ADB", "CDG"}) {
            // ADB is searched as an IST-ALL round trip, and CDG as an international one-way from
            // IST.
            FlightResultsActivity other = to.equals("ADB") ? results("IST-ALL", to, MONDAY, MONDAY.plusDays(1)) : results("IST", to, MONDAY, null);
            int n = flights(other).size();
            openFilter(other);
            other.findViewById(R.id.filter_airline_unpicked_lay).performClick();
            // The list containing AF1390 drops airline AF, and the other drops PC. The n - 1 check
            // needs exactly one flight of that airline.
            untick(other, R.id.filter_aktarma_listview, codes(other).contains("AF1390") ? "AF" : "PC");
            apply(other);
            assertEquals(n - 1, flights(other).size());
            openFilter(other);
            other.findViewById(R.id.reset_filters_lay).performClick();
            assertEquals(n, flights(other).size());
        }
    }

    @Test
    public void filterWithoutMatchesToastsAndDirectOnlySearchAsksBeforeSearchingWithTransfers() throws Exception {
        FlightResultsActivity a = results("ESB", "ADB", MONDAY, null);
        // Neither ESB-ADB flight is direct, so the direct-only filter empties the list and shows
        // the no-match toast.
        assertEquals(2, flights(a).size());
        openFilter(a);
        a.findViewById(R.id.filter_flight_is_direct_only).performClick();
        apply(a);
        assertEquals("Kriterlerinize uygun uçuş bulunamamıştır\nFilitrenizi sıfırlayıp tekrar deneyiniz", ShadowToast.getTextOfLatestToast());
        assertEquals(0, flights(a).size());

        MainActivity home = home("IST-ALL", "ADB", MONDAY, null);
        // The direct switch on the home screen carries into the search, and its filter box opens
        // already ticked.
        home.findViewById(R.id.direct_switch).performClick();
        a = search(home);
        openFilter(a);
        CheckBox direct = a.findViewById(R.id.filter_flight_is_direct_only);
        assertTrue(direct.isChecked());
        direct.performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sadece direkt uçuş aradığınız için aktarmalı uçuşları bulamıyoruz. Lütfen seçenekleri değerlendirin",
                shadowOf(alert).getMessage().toString());
        // Unticking is held until the alert is answered, so the box stays ticked while the alert
        // is open.
        assertTrue(direct.isChecked());
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button keeps the direct-only search, and the stored flag stays "true".
        assertEquals("true", FlightResultsActivity.ticket_info.getDirectFlight());
        direct.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        awaitSearch(a);
        // The positive button runs a new search with transfers, closes the filter page and shows
        // all four flights.
        assertEquals("false", FlightResultsActivity.ticket_info.getDirectFlight());
        assertEquals("Biletinizi Seçiniz", title(a));
        assertNull(a.findViewById(R.id.filter_container_lay));
        assertEquals(4, flights(a).size());
    }

    @Test
    public void transferLinkOpensTheSegmentSheetWhoseChooseButtonContinuesLikeTheRow() throws Exception {
        FlightResultsActivity a = results("ESB", "ADB", MONDAY, null);
        View r = row(a, "TK2125");
        assertEquals("Aktarmalı", text(r, R.id.aktarmali_text_text));
        // A transfer row shows the total time of both legs rather than a single flight time.
        assertEquals("Toplam uçuş süresi 3 saat 55 dakika", text(r, R.id.ticket_detail_time));
        r.findViewById(R.id.ic_tek_transfer_detay).performClick();
        idle();
        ViewGroup sheet = a.findViewById(R.id.aktarma_lay);
        // The sheet has one child per segment, and the first one also shows the wait before the
        // second leg.
        assertEquals(2, sheet.getChildCount());
        assertEquals("TK2125", text(sheet.getChildAt(0), R.id.text_flight_code));
        assertEquals("IST", text(sheet.getChildAt(0), R.id.row_to_airport_code_text));
        assertEquals("Bekleme süresi: 1 saat 35 dakika", text(sheet.getChildAt(0), R.id.ticket_detail_stop_time));
        assertEquals("TK2318", text(sheet.getChildAt(1), R.id.text_flight_code));
        assertEquals("12:00", text(sheet.getChildAt(1), R.id.row_local_from_flight_time));
        a.onBackPressed();
        idle();
        assertNull(a.findViewById(R.id.aktarma_lay));
        // Back closes the sheet first and clears isBottomMenuOpen, instead of leaving the screen.
        assertFalse(a.isBottomMenuOpen);

        r.findViewById(R.id.ic_tek_transfer_detay).performClick();
        idle();
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.aktarma_lay)).getChildCount());
        a.findViewById(R.id.aktarma_choose).performClick();
        awaitDetails();
        // The sheet's choose button opens the one-way domestic detail, with code 1, just as the
        // row's own button does, and then removes the sheet.
        detailIntent(a, 1);
        assertNull(a.findViewById(R.id.aktarma_lay));

        // The international one-way sheet, closed by its bar icon, shows the same two segments when opened again.
        a = results("ESB", "CDG", MONDAY, null);
        r = row(a, "TK2125");
        // The sheet is opened and closed twice, to check that reopening still shows exactly two
        // segments.
        for (int open = 0; open < 2; open++) {
            r.findViewById(R.id.int_tek_transfer_detay).performClick();
            idle();
            assertEquals(2, ((ViewGroup) a.findViewById(R.id.int_aktarma_lay)).getChildCount());
            bar(a, R.id.filter_close_icon).performClick();
            idle();
        }
    }

    @Test
    public void roundTripPinsTheOutboundListsTheReturnsThatFitAndUndoes() throws Exception {
        FlightResultsActivity a = results("IST", "ESB", MONDAY, MONDAY);
        click(a, "TK2130", R.id.ticket_choose_but);
        assertEquals("Dönüş Biletinizi Seçiniz", title(a));
        assertEquals(1, list(a).getHeaderViewsCount());
        // The chosen outbound becomes the list's single header, and only TK2131 leaves late enough
        // to be listed as a return.
        assertEquals("TK2130", text(a.getHeaderView(), R.id.text_flight_code));
        assertEquals(Arrays.asList("TK2131"), codes(a));

        // The green tick on the pinned header undoes the choice and restores the three outbound
        // flights without a header.
        a.getHeaderView().findViewById(R.id.green_tick_lay).performClick();
        assertEquals("Gidiş Biletinizi Seçiniz", title(a));
        assertEquals(0, list(a).getHeaderViewsCount());
        assertEquals(3, flights(a).size());

        click(a, "TK2120", R.id.ticket_choose_but);
        assertEquals(Arrays.asList("TK2125", "TK2131"), sorted(codes(a)));
        // The back icon in the action bar undoes the outbound choice in the same way.
        bar(a, R.id.flight_result_selected_back).performClick();
        assertEquals("Gidiş Biletinizi Seçiniz", title(a));
        assertEquals(3, flights(a).size());

        click(a, "TK2120", R.id.ticket_choose_but);
        // The back key also returns to the outbound step rather than leaving the screen.
        a.onBackPressed();
        assertEquals("Gidiş Biletinizi Seçiniz", title(a));
        assertEquals(0, list(a).getHeaderViewsCount());
        assertEquals(3, flights(a).size());

        // Landing at 19:40 leaves no return an hour later on the same day.
        click(a, "TK2126", R.id.ticket_choose_but);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Seçtiğiniz gidiş uçuşuna uygun dönüş uçuşu bulunamadı. Lütfen farklı bir gidiş uçuşu seçiniz",
                shadowOf(alert).getMessage().toString());
        // The empty layout shows while the alert is open, and its neutral button brings the
        // outbound list back.
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_list_lay).getVisibility());
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("Gidiş Biletinizi Seçiniz", title(a));
        assertEquals(View.VISIBLE, list(a).getVisibility());
        assertEquals(3, flights(a).size());
    }

    @Test
    public void choosingAFareSendsTheFlightsToGetDetailsAndOpensTicketDetailInEachVariant() throws Exception {
        FlightResultsActivity a = results("IST", "ESB", MONDAY, null);
        LocalFlight f = (LocalFlight) flights(a).get(0);
        click(a, f.getFlightCode(), R.id.ticket_choose_but);
        awaitDetails();
        // A domestic one-way fare opens the detail with a service fee of 20, and GidisID is the
        // flight's product id.
        assertEquals(20.0, detailIntent(a, 1).getDoubleExtra("ServiceFee", 0), 0);
        assertEquals(f.getProductId(), TicketDetailActivity.second_redeem_obeject.getString("GidisID"));

        a = results("IST", "ESB", MONDAY, MONDAY);
        click(a, "TK2120", R.id.ticket_choose_but);
        click(a, "TK2131", R.id.ticket_choose_but);
        awaitDetails();
        detailIntent(a, 2);
        // For a round trip, GidisID and DonusID come from the outbound and return stored in
        // selected_tickets.
        assertEquals(FlightResultsActivity.selected_tickets.getFlight().getProductId(), TicketDetailActivity.second_redeem_obeject.getString("GidisID"));
        assertEquals(FlightResultsActivity.selected_tickets.getReturnFlight().getProductId(), TicketDetailActivity.second_redeem_obeject.getString("DonusID"));

        a = results("IST", "CDG", MONDAY, null);
        InternationalFlight i = (InternationalFlight) flights(a).get(0);
        click(a, code(i), R.id.ticket_choose_but);
        awaitDetails();
        // An international one-way fare carries a service fee of 40, and its product id goes under
        // IntProductID.
        assertEquals(40.0, detailIntent(a, 3).getDoubleExtra("ServiceFee", 0), 0);
        assertEquals(i.getProductId(), TicketDetailActivity.second_redeem_obeject.getString("IntProductID"));

        a = results("IST", "CDG", MONDAY, MONDAY.plusDays(3));
        i = (InternationalFlight) flights(a).get(0);
        click(a, code(i), R.id.int_two_way_ticket_choose);
        awaitDetails();
        detailIntent(a, 4);
        // In the international round trip, DonusID is the return leg's flight id, not a product
        // id.
        assertEquals(i.getReturnFlight().getFlightId(), TicketDetailActivity.second_redeem_obeject.getString("DonusID"));
    }

    @Test
    public void returnChosenFromItsTransferSheetOpensTheRoundTripDetail() throws Exception {
        FlightResultsActivity a = results("ESB", "ADB", MONDAY, MONDAY.plusDays(1));
        click(a, "TK2125", R.id.ticket_choose_but);
        // After TK2125 is chosen, two returns fit, and the one picked next comes from TK2317's
        // transfer sheet.
        assertEquals(2, flights(a).size());
        row(a, "TK2317").findViewById(R.id.ic_tek_transfer_detay).performClick();
        idle();
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.aktarma_lay)).getChildCount());
        a.findViewById(R.id.aktarma_choose).performClick();
        awaitDetails();
        // Choosing from the return's sheet opens the round-trip detail, with code 2, and passes
        // that return's product id.
        detailIntent(a, 2);
        assertEquals(FlightResultsActivity.selected_tickets.getReturnFlight().getProductId(), TicketDetailActivity.second_redeem_obeject.getString("DonusID"));
    }

    @Test
    public void resultsReopenedByTheDetailScreenAreRebuiltWithTheChosenOutbound() throws Exception {
        FlightResultsActivity a = results("IST", "ESB", MONDAY, MONDAY);
        click(a, "TK2120", R.id.ticket_choose_but);
        click(a, "TK2131", R.id.ticket_choose_but);
        awaitDetails();
        Intent detail = detailIntent(a, 2);
        // Back on the detail screen after five minutes searches again and opens the results anew.
        MainActivity.RequestTime = new Date(System.currentTimeMillis() - 6 * 60 * 1000);
        Activity late = App.start(detail);
        late.onBackPressed();
        App.waitUntil(() -> shadowOf(late).peekNextStartedActivity() != null);
        ActivityController<FlightResultsActivity> c =
                Robolectric.buildActivity(FlightResultsActivity.class, shadowOf(late).getNextStartedActivity()).setup();
        a = c.get();
        click(a, "TK2120", R.id.ticket_choose_but);
        click(a, "TK2131", R.id.ticket_choose_but);
        awaitDetails();
        // Back within five minutes hands the choice back, and the screen is rebuilt as when the device turns.
        App.start(detailIntent(a, 2)).onBackPressed();
        // recreate rebuilds the screen, as a configuration change does. It must come back on the
        // return step with TK2120 pinned.
        c.recreate();
        awaitDetails();
        idle();
        a = c.get();
        assertEquals("Dönüş Biletinizi Seçiniz", title(a));
        assertEquals("TK2120", text(a.findViewById(R.id.selected_ticket_lay), R.id.text_flight_code));
        assertEquals(Arrays.asList("TK2125", "TK2131"), sorted(codes(a)));
        // The controller's activity is taken through pause, stop and destroy before the test ends.
        c.pause().stop().destroy();
    }

    @Test
    public void fareRefusedByTheServerShowsHataAndAnUnreadableAnswerClosesTheResults() throws Exception {
        FlightResultsActivity a = results("IST", "ESB", MONDAY, null);
        String token = FlightResultsActivity.ticket_info.getSessionToken();
        // A forged session token and a zero session id make GetDetails answer with the
        // session-expired error.
        FlightResultsActivity.ticket_info.setSessionToken("expired");
        long id = FlightResultsActivity.ticket_info.getSessionId();
        FlightResultsActivity.ticket_info.setSessionId(0);
        click(a, "TK2120", R.id.ticket_choose_but);
        awaitDetails();
        List<String> shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Hata") && shown.contains("Oturumunuzun süresi doldu. Lütfen tekrar arama yapınız."));
        assertNull(shadowOf(a).getNextStartedActivity());
        // The error dialog opens no detail screen and leaves the results screen running.
        assertFalse(a.isFinishing());

        // The real session is put back in the static ticket_info, so the second part fails only
        // because the answer is unreadable.
        FlightResultsActivity.ticket_info.setSessionToken(token);
        FlightResultsActivity.ticket_info.setSessionId(id);
        App.unreadable(() -> {
            click(a, "TK2120", R.id.ticket_choose_but);
            awaitDetails();
        });
        assertEquals("Lütfen tekrar arama yapınız.", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void resultsLeftTwentyMinutesAskForANewSearchAndGoHome() throws Exception {
        MainActivity home = home("IST", "ESB", MONDAY, null);
        home.findViewById(R.id.ucus_goster_but).performClick();
        App.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        ActivityController<FlightResultsActivity> c =
                Robolectric.buildActivity(FlightResultsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // After 19 no alert has appeared.
        away(c, 19);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // At 20 the alert appears. Its positive button starts MainActivity with the splash extra
        // false and finishes the results screen.
        away(c, 20);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Uygulama uzun süre kapalı kaldığından yeni uçuş araması yapmanız gerekmektedir.", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent i = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertFalse(i.getBooleanExtra("splash", true));
        assertTrue(c.get().isFinishing());
    }
}

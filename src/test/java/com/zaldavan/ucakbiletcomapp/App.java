package com.zaldavan.ucakbiletcomapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.zaldavan.helper.Airport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * Test host: starts the backend's replacement on loopback, points the app at it and starts
 * activities the way Android does.
 */
final class App {

    static BackendServer backend;

    private App() {
    }

    static void startBackend() {
        if (backend == null) {
            backend = BackendServer.start(0);
            backend.pointAppHere();
        }
    }

    /** Resolves the launcher activity from the manifest, starts it and follows it to the screen it opens. */
    static Activity launch() throws Exception {
        startBackend();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Activity splash = start(main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
        return next(splash);
    }

    /** Starts the activity that the given one asked for last. */
    static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started by " + from);
        }
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, letting background tasks work meanwhile. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Runs the main looper a second on, so that animations and posted work end. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Stops the screen and brings it back as if it had been stopped the given minutes ago (the time it stored moved back). */
    static void away(ActivityController<? extends Activity> controller, int minutes) {
        controller.pause().stop();
        SharedPreferences stamp = controller.get().getPreferences(Context.MODE_PRIVATE);
        stamp.edit().putLong("StartSleep", stamp.getLong("StartSleep", 0) - minutes * 60_000L).commit();
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NetworkInfo network;

    /** Turns the device's connection off, or back on. */
    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    interface Step {
        void run() throws Exception;
    }

    /** Runs the step with the app's API pointed at a loopback port where nothing listens. */
    static void unreachable(Step step) throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        withApiRoot("http://127.0.0.1:" + port + "/api/", step);
    }

    /** Runs the step with the app's API pointed at a page of the backend that answers with HTML. */
    static void unreadable(Step step) throws Exception {
        withApiRoot(backend.baseUrl() + "/dev.travelsite/", step);
    }

    private static void withApiRoot(String apiRoot, Step step) throws Exception {
        String root = System.getProperty("api.root");
        System.setProperty("api.root", apiRoot);
        try {
            step.run();
        } finally {
            System.setProperty("api.root", root);
        }
    }

    /** Opens the airport picker from the field and taps the row with the code, looking it up when it is not listed. */
    static void pick(MainActivity home, int field, String code) {
        home.findViewById(field).performClick();
        idle();
        ListView list = home.findViewById(R.id.airportList);
        if (row(list, code) < 0) {
            ((EditText) home.findViewById(R.id.searchAirport)).setText(code);
            waitUntil(() -> row(list, code) >= 0);
        }
        shadowOf(list).performItemClick(row(list, code));
        idle();
    }

    private static int row(ListView list, String code) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Airport) list.getAdapter().getItem(i)).getAirportCode().equals(code)) {
                return i;
            }
        }
        return -1;
    }

    static Calendar offset(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return c;
    }

    /** Opens the calendar, pages it to today + days and taps that day. */
    static void pickDay(MainActivity home, int opener, int days) throws Exception {
        home.findViewById(opener).performClick();
        idle();
        dayView(home.findViewById(R.id.calendarView), days).performClick();
        idle();
    }

    /** Pages the calendar to the month of today + days and gives that day's cell. */
    static View dayView(MaterialCalendarView cal, int days) throws Exception {
        cal.setCurrentDate(offset(days));
        idle();
        View v = find(cal, CalendarDay.from(offset(days)));
        if (v == null) {
            fail("no cell for today + " + days);
        }
        return v;
    }

    private static View find(View v, CalendarDay want) throws Exception {
        if (v.getClass().getSimpleName().equals("DayView") && v.getVisibility() == View.VISIBLE) {
            Method date = v.getClass().getMethod("getDate");
            date.setAccessible(true);
            if (want.equals(date.invoke(v))) {
                return v;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), want);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}

/*
 * Covers the home screen's start and exit: the update offer driven by a version code extra on the
 * launcher intent, a one-time notice for an already filled preferences file, the right-side menu
 * rows and their targets, and the back button. Each check reads the latest dialog, toast or
 * started intent through Robolectric shadows. A later launch is judged by whether a new dialog
 * replaced the latest one.
 */
package com.zaldavan.ucakbiletcomapp;

import static com.zaldavan.ucakbiletcomapp.App.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.helper.ApiRoot;
import com.zaldavan.helper.MenuRow;
import com.zaldavan.ucakbiletcomapp.cheapticket.CheapTicketListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Starting the home screen, its right-side menu and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @Test
    public void newerVersionCodeOffersTheStoreUpdate() throws Exception {
        // A version code of 2 on the launcher intent brings up the update alert, and it is the
        // newest dialog of any kind.
        MainActivity home = start(2);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Yeni Sürüm Mevcut!", shadowOf(alert).getTitle().toString());
        assertSame(alert, ShadowDialog.getLatestDialog());
        // The positive button closes the alert and opens the store page for this package.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(alert.isShowing());
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());

        // With version code 1 no new alert appears; the latest alert is still the earlier one.
        start(1);
        assertSame(alert, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noticeShowsOnceWhenThePreferencesFileAlreadyHeldEntries() throws Exception {
        // Seeding the Hepfly file with one entry before launch brings up the notice dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("Hepfly", 0).edit().putString("Popular_Airports", "[]").commit();
        App.launch();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) notice;
        // The notice is an appcompat AlertDialog whose positive button closes it. A second launch
        // shows no new dialog.
        assertEquals("Ucak Bileti Ara", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(notice.isShowing());

        App.launch();
        assertSame(notice, ShadowDialog.getLatestDialog());
    }

    @Test
    public void menuRowsOpenTheirScreensAndATapOnHomeWhileOpenOnlyClosesIt() throws Exception {
        MainActivity home = (MainActivity) App.launch();
        ListView rows = home.findViewById(R.id.right_menu_list);
        // Expected target for each row. Null rows start no activity, and of those only row 2 puts
        // the cheap-ticket fragment in the container.
        Class<?>[] screens = {null, NotificationListActivity.class, null, SoldTicketsActivity.class, SoldTicketsActivity.class,
                PassengerListActivity.class, RightMenuActivity.class, RightMenuActivity.class, RightMenuActivity.class, RightMenuActivity.class};
        for (int row = 0; row < screens.length; row++) {
            openMenu(home);
            MenuRow item = (MenuRow) rows.getAdapter().getItem(row);
            shadowOf(rows).performItemClick(row);
            idle();
            // Every row tap closes the menu.
            assertTrue(home.menu_slide.isClosed());
            Intent started = shadowOf(home).getNextStartedActivity();
            if (screens[row] == null) {
                assertNull(started);
                assertEquals(row == 2, home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CheapTicketListFragment);
                continue;
            }
            assertEquals(screens[row].getName(), started.getComponent().getClassName());
            Activity screen = App.start(started);
            assertFalse(screen.isFinishing());
            // Web rows load their https link in the WebView and show the row name as the
            // action-bar title.
            if (screen instanceof RightMenuActivity) {
                assertTrue(item.getLink().startsWith("https://"));
                TextView title = ((RightMenuActivity) screen).getSupportActionBar().getCustomView().findViewById(R.id.right_activity_title);
                assertEquals(item.getName(), title.getText().toString());
                assertEquals(item.getLink(), shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
            }
        }

        // With the menu open, a tap on the form only closes the menu; the airport picker stays
        // closed.
        openMenu(home);
        home.findViewById(R.id.flight_lay).performClick();
        idle();
        assertTrue(home.menu_slide.isClosed());
        assertNull(home.findViewById(R.id.searchAirport));
        openMenu(home);
        // The menu option toggles: selecting it while the menu is open closes it.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu));
        assertTrue(home.menu_slide.isClosed());
    }

    @Test
    public void backClosesPickerOrOverlayFirstThenTwoPressesWithinTwoSecondsLeave() throws Exception {
        MainActivity home = (MainActivity) App.launch();
        // Back first closes the airport picker, then the cabin overlay, with no toast for either.
        int toasts = ShadowToast.shownToastCount();
        home.findViewById(R.id.flight_lay).performClick();
        idle();
        home.onBackPressed();
        idle();
        assertNull(home.findViewById(R.id.searchAirport));
        home.findViewById(R.id.class_type_button).performClick();
        idle();
        home.onBackPressed();
        idle();
        assertNull(home.findViewById(R.id.ticket_class_list));
        assertEquals(toasts, ShadowToast.shownToastCount());

        // The first back on the bare form shows the exit toast. After 2.1 seconds that window has
        // passed, so the next back shows the toast again. A back right after that finishes the
        // activity.
        home.onBackPressed();
        assertEquals("Çıkmak için tekrar basınız", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    // ---------------------------------------------------------------------------------------------

    /** Launches the app from its launcher activity with the given VERSION_CODE_NAME extra. */
    private static MainActivity start(int versionCode) throws Exception {
        App.startBackend();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity is resolved from the package's manifest rather than named, and the
        // version extra goes onto that intent.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name).putExtra(ApiRoot.VERSION_CODE_NAME, versionCode);
        // App.next starts the activity the launcher opens, which here is MainActivity.
        return (MainActivity) App.next(App.start(main));
    }

    private static void openMenu(MainActivity home) {
        home.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu));
        assertFalse(home.menu_slide.isClosed());
    }

}

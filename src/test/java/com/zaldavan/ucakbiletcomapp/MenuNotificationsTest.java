/*
 * Robolectric tests of NotificationListActivity, reached from row 1 of the right-side menu or
 * started directly with an intent. `served` fetches the same notification list from the test
 * backend, so titles, codes and descriptions are compared against live data. Opening a notice's
 * dialog dims its row to 0.5 alpha, and a new activity instance must show the same dimming. The
 * positive button copies the promo code, starts MainActivity and finishes the list. A notification
 * id extra opens that notice's dialog directly.
 */
package com.zaldavan.ucakbiletcomapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.helper.ServiceConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The notifications list of the right-side menu, its detail dialog and the promo code's copy button. */
@RunWith(RobolectricTestRunner.class)
public class MenuNotificationsTest {

    @Test
    public void notificationsFromTheMenuOpenTheirDetailAndStayDimmedOnceOpened() throws Exception {
        MainActivity home = (MainActivity) App.launch();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu));
        ListView rows = home.findViewById(R.id.right_menu_list);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        NotificationListActivity screen = (NotificationListActivity) App.next(home);
        RecyclerView list = loaded(screen);

        // The backend's list is the expected data: the row count and each title must match it in
        // order.
        JSONArray served = served();
        assertEquals(served.length(), list.getChildCount());
        for (int i = 0; i < served.length(); i++) {
            assertEquals(served.getJSONObject(i).getString("Title"), title(list, i));
            // Unopened rows start at full alpha.
            assertEquals(1f, list.getChildAt(i).getAlpha(), 0f);
        }

        JSONObject first = served.getJSONObject(0);
        list.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(first.getString("Title"), ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // A notice with a code shows "Promosyon kodu: <Code>" on one line and its description on
        // the next.
        assertEquals("Promosyon kodu: " + first.getString("Code") + "\n" + first.getString("Description"), message(dialog));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The dimming is polled for instead of asserted at once. Row 1 must stay at full alpha, so
        // only the opened notice changes.
        App.waitUntil(() -> list.getChildAt(0).getAlpha() == 0.5f);
        assertEquals(1f, list.getChildAt(1).getAlpha(), 0f);

        // A new activity instance still dims row 0, so the opened state outlives the screen that
        // set it.
        RecyclerView again = loaded(App.start(new Intent(screen, NotificationListActivity.class)));
        assertEquals(0.5f, again.getChildAt(0).getAlpha(), 0f);
        assertEquals(1f, again.getChildAt(1).getAlpha(), 0f);
    }

    @Test
    public void kopyalaVeAraCopiesThePromoCodeAndGoesHome() throws Exception {
        App.startBackend();
        NotificationListActivity screen = App.start(new Intent(RuntimeEnvironment.getApplication(), NotificationListActivity.class));
        RecyclerView list = loaded(screen);
        // Item 1 must carry a Code for this test to run.
        String code = served().getJSONObject(1).getString("Code");
        list.getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Kopyala ve Ara", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the click's posted work finish: the clipboard write, the
        // start of MainActivity and the finish.
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aNotificationPushIdOpensThatNoticesDetailWithoutCopyButtonWhenItHasNoCode() throws Exception {
        App.startBackend();
        JSONArray served = served();
        JSONObject notice = null;
        for (int i = 0; i < served.length(); i++) {
            if (!served.getJSONObject(i).has("Code")) {
                notice = served.getJSONObject(i);
            }
        }
        loaded(App.start(new Intent(RuntimeEnvironment.getApplication(), NotificationListActivity.class)
                .putExtra(NotificationListActivity.CLICKED_NOTIFICATION_ID, notice.getInt("NotificationId"))));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(notice.getString("Description"), message(dialog));
        // A notice without a code hides the positive (copy) button.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
    }

    private static RecyclerView loaded(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.list);
        App.waitUntil(() -> list.getChildCount() > 0);
        return list;
    }

    private static JSONArray served() throws Exception {
        // Posts the device and OS fields to GetNotificationList and returns the response's "Data"
        // array.
        return new JSONObject(new ServiceConnection(new JSONObject().put("DeviceType", 3).put("OperatingSystem", 2),
                App.backend.baseUrl() + "/api/Notification/GetNotificationList", null).GetServiceResponse()).getJSONArray("Data");
    }

    private static String title(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.content)).getText().toString();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}

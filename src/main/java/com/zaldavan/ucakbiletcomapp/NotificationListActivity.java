/*
 * Shows the device's notifications in a RecyclerView and opens a detail dialog for the chosen one,
 * recording opened state in the "NotificationList" preferences keyed by notification id. onCreate
 * takes an optional clicked id, sets the bar and analytics screen, and builds the base64 device
 * header before starting GetNotification. That task blocks the UI with a progress dialog, posts a
 * JSON request, parses the reply with Gson into WrapperObject, and marks each item opened from
 * preferences. Back in the main thread it fills the list and opens the item whose id matches the
 * clicked one. Back navigation returns to MainActivity.
 */
package com.zaldavan.ucakbiletcomapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zaldavan.helper.ApiRoot;
import com.zaldavan.helper.MyNotificationItemRecyclerViewAdapter;
import com.zaldavan.helper.NotificationItem;
import com.zaldavan.helper.ServiceConnection;
import com.zaldavan.helper.Utils;

import io.fabric.sdk.android.Fabric;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListActivity extends AppCompatActivity {
    /**
     * Intent extra key by which a launcher passes the id of a notification to open automatically.
     */
    public static final String CLICKED_NOTIFICATION_ID = "CLICKED_NOTIFICATION_ID_NOTIF";

    RecyclerView recyclerView;
    /**
     * -1 means no notification should be opened automatically, so an item whose id is -1 is never
     * auto-opened.
     */
    private int notificationIdOfClickedNotif = -1;
    /**
     * Filled in onCreate before the task starts, then read on the background thread.
     */
    private String header = "";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is fixed before super.onCreate.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Bundle b = getIntent().getExtras();
        // A missing extras bundle or key leaves the value at -1.
        if (b != null)
            notificationIdOfClickedNotif = b.getInt(CLICKED_NOTIFICATION_ID, -1);

        recyclerView = findViewById(R.id.list);

        SetActionBar();

        Tracker t = GlobalApplication.tracker();
        t.setScreenName("Android - Notification List");
        t.send(new HitBuilders.ScreenViewBuilder().build());


        // the request header must be set before the background task reads it
        GlobalApplication appCtx = (GlobalApplication) getApplicationContext();
        String deviceId = appCtx.getDevice().getDeviceId();
        String deviceId64 = Utils.convertToBase64(deviceId);
        // Request header in the form "Ucakbileti <base64 of device id>".
        this.header = "Ucakbileti " + deviceId64;

        new GetNotification(this).execute("");
    }


    // region USER INTERFACE

    private void SetActionBar() {
        try {
            ActionBar mActionBar = getSupportActionBar();
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setHomeButtonEnabled(false);
            mActionBar.setCustomView(R.layout.rightmenu_action);

            TextView mTitleTextView = mActionBar.getCustomView().findViewById(R.id.actionbar_title);
            mTitleTextView.setText("Bildirimler");

            ImageView mImgBack = mActionBar.getCustomView().findViewById(R.id.rightmenupage_back);
            mImgBack.setOnClickListener(view -> onBackPressed());
        } catch (Exception e) {
            Log.v("Action Bar:", e + "", e);
        }
    }

    @Override
    public void onBackPressed() {
        // NEW_TASK with CLEAR_TOP reuses an existing MainActivity and clears the activities above
        // it; the empty bundle adds no data.
        Intent i = new Intent(NotificationListActivity.this, MainActivity.class);
        Bundle bundle = new Bundle();

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtras(bundle);

        startActivity(i);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        // super finishes this screen after MainActivity has been started.
        super.onBackPressed();
    }
    //endregion

    public static void showDetailDialog(Activity activity, NotificationItem item) {
        item.setOpened(true);
        SharedPreferences sp = activity.getSharedPreferences("NotificationList", Context.MODE_PRIVATE);
        sp.edit().putBoolean(String.valueOf(item.getNotificationId()), true).apply();
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(item.getTitle());
        // Any non-null code, even an empty one, gives the promo version with a copy button.
        if (item.getCode() != null) {
            dialog.setMessage("Promosyon kodu: " + item.getCode() + "\n" +
                    item.getDescription());
            dialog.setPositiveButton("Kopyala ve Ara", (dialogInterface, i) -> {
                dialogInterface.dismiss();
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Promo Code", item.getCode());
                clipboard.setPrimaryClip(clip);
                // Because the activity passed in is this list screen, its back handling leads to
                // MainActivity after the code is copied.
                activity.onBackPressed();
            });
        } else {
            dialog.setMessage(item.getDescription());
        }

        dialog.setNegativeButton("Tamam", (dialogInterface, i) -> dialogInterface.dismiss());

        dialog.create().show();
    }

    /**
     * Runs the fetch off the main thread; onPreExecute and onPostExecute run on the main thread
     * around doInBackground.
     */
    class GetNotification extends AsyncTask<String, String, List<NotificationItem>> {
        ProgressDialog search_dialog;

        private Context context;

        public GetNotification(NotificationListActivity context) {
            this.context = context;
        }

        // show progress dialog
        @Override
        protected void onPreExecute() {

            //Open progress dialog
            search_dialog = new ProgressDialog(context);

            search_dialog.setMessage("Bildirimler yükleniyor\n" +
                    "Lütfen Bekleyiniz...");
            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
            search_dialog.setCancelable(false);
            search_dialog.show();
            // The dialog window exists only after show(); dimAmount 0.7 darkens the screen behind
            // it.
            WindowManager.LayoutParams lp = search_dialog.getWindow().getAttributes();
            lp.dimAmount = 0.7f;
            search_dialog.getWindow().setAttributes(lp);

        }

        // call notification service and fetch json list
        @Override
        protected List<NotificationItem> doInBackground(String... params) {
            String apiName = new ApiRoot().getApiRoot() +
                    "Notification/GetNotificationList";

            JSONObject request = new JSONObject();
            try {
                request.put("DeviceType", 3);
                request.put("OperatingSystem", 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The request carries the device header built in onCreate.
            ServiceConnection notificationService = new ServiceConnection(request, apiName, header);

            String data;
            WrapperObject wrapperObject = null;
            try {
                // Any failure, whether network or parsing, returns an empty list, so onPostExecute
                // still runs and closes the dialog.
                data = notificationService.GetServiceResponse();
                Gson gson = new Gson();
                wrapperObject = gson.fromJson(data, WrapperObject.class);
                Log.v("Notification list", data + "");
            } catch (Exception e) {
                Log.e("Json", e + "", e);
                Fabric.getLogger().e("Json", e + "", e);
                return Collections.emptyList();
            }

            // The default empty list covers a reply with no "Data" key, but an explicit null in
            // the JSON overrides it, hence this check.
            if (wrapperObject == null || wrapperObject.items == null)
                return Collections.emptyList();

            List<NotificationItem> items = wrapperObject.items;
            // Reads the same preferences that showDetailDialog writes; ids never opened default to
            // false.
            SharedPreferences sp = getSharedPreferences("NotificationList", Context.MODE_PRIVATE);
            for (NotificationItem item: items) {
                item.setOpened(sp.getBoolean(String.valueOf(item.getNotificationId()), false));
            }
            return items;
        }

// show result list
        @Override
        protected void onPostExecute(final List<NotificationItem> list) {

            // close progresslog
            try {
                // Dismissal is guarded, so an error here does not stop the list from being shown.
                search_dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.addItemDecoration(new DividerItemDecoration(context,
                    DividerItemDecoration.VERTICAL));
            recyclerView.setAdapter(new MyNotificationItemRecyclerViewAdapter(list,
                    item -> {
                        // After the dialog marks the item opened, the whole list is refreshed so
                        // the row can redraw its state.
                        showDetailDialog(NotificationListActivity.this, item);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }));
            // Only the first item with a matching id is opened, and the return ends the search
            // there.
            if (notificationIdOfClickedNotif != -1) {
                for (int i = 0; i < list.size(); i++) {
                    NotificationItem item = list.get(i);
                    if (item.getNotificationId() == notificationIdOfClickedNotif) {
                        showDetailDialog(NotificationListActivity.this, item);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Callback type for a tapped notification row.
     */
    public interface OnItemClickListener {
        void onClick(NotificationItem item);
    }

    /**
     * Mirrors the reply envelope with "Data", "Status" and "Message"; only items is read after
     * parsing.
     */
    @SuppressWarnings("unused")
    private static class WrapperObject{
        @SerializedName("Data") List<NotificationItem> items = Collections.emptyList();
        @SerializedName("Status") Boolean status;
        @SerializedName("Message") String message;
    }
}

/*
 * Static helpers for the ticket screens that turn flight data into Turkish display text and icons.
 * Wait and flight durations are written into TextViews, which are shown or hidden depending on
 * whether a value exists. giveTimeDifference works out a gap between two timestamps and passes it
 * to getTimeAsSentence for wording. checkAndShowErrorOrRun either shows the error carried in a
 * JSON response or runs the caller's action, and getImageName maps a name to a drawable, falling
 * back to a default.
 */
package com.zaldavan.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.ucakbiletcomapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketViewHelper {

    /**
     * The constructor is private so the class can't be instantiated; every member is static.
     */
    private TicketViewHelper(){}


    /**
     * The text is shown only when both strings are non-empty. An hours value of "0" drops the
     * hours part, so "0" and "45" give "Bekleme süresi: 45 dakika". INVISIBLE hides the view but
     * keeps its space in the layout.
     */
    public static void fromObjectToWaitTime(TextView textView,String hours,String minute){

        if (!"".equalsIgnoreCase(hours) && !"".equalsIgnoreCase(minute)){

            StringBuilder waitTimeStatement;
            waitTimeStatement = new StringBuilder("Bekleme süresi: ");
            if (!("0".equals(hours))){
                waitTimeStatement.append(hours).append(" saat ");
            }
            waitTimeStatement.append(minute).append(" dakika");
            textView.setText(waitTimeStatement.toString());
            textView.setVisibility(View.VISIBLE);

        }else
            textView.setVisibility(View.INVISIBLE);

    }

    /**
     * A stack above 1 picks the "Toplam" wording for the total time, and a totalTime of "0" hides
     * the view.
     */
    public static void fromObjectToTotalTime(TextView textView, String totalTime,int stack){

        if (!"0".equalsIgnoreCase(totalTime)){

            if (stack > 1)
                textView.setText("Toplam uçuş süresi " + totalTime);
            else
                textView.setText("Uçuş süresi " + totalTime);
            textView.setVisibility(View.VISIBLE);

        }else
            textView.setVisibility(View.INVISIBLE);

    }

    /**
     * Both inputs must match "yyyy-MM-dd HH:mm". If d2 comes before d1, the flight is taken to
     * pass midnight. The gap is then the time from d1 to the end of its day (SimpleDateFormat is
     * lenient, so "24:00" means the next midnight) plus the time from the start of d2's day to d2.
     * For 23:30 and 01:15 that is 30 + 75 = 105 minutes, which reads "1 saat 45 dakika". On a
     * parse failure the error is logged and the result is "0 dakika".
     */
    public static String giveTimeDifference(String d1, String d2){

        int minute = 0,hour = 0,day = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date1 = format.parse(d1);
            Date date2 = format.parse(d2);

            // Get msec from each, and subtract.
            long diff = date2.getTime() - date1.getTime();

            //If we fly one day until the next.
            if (diff < 0){
                // substring(0, 11) keeps the date and the following space, so only the clock part
                // is replaced.
                Date date2day = format.parse(d1.substring(0, 11) + "24:00");
                Date date2night = format.parse(d2.substring(0, 11) + "00:00");
                diff =  (date2day.getTime() - date1.getTime()) + (date2.getTime() - date2night.getTime());
            }

            // The milliseconds are split into whole days, then hours, then minutes; any leftover
            // seconds are dropped.
            day = (int) (diff / (1000 * 60 * 60 * 24));
            diff = diff - (day * 1000 * 60 * 60 * 24);

            hour = (int) (diff / (1000 * 60 * 60));
            diff = diff - (hour * 1000 * 60 * 60);

            minute = (int) (diff / (1000*60));


        } catch (Exception e) {
            Log.i("giveTimeDifference",""+ e);
        }
        return getTimeAsSentence(day, hour, minute);
    }

    @NonNull
    public static String getTimeAsSentence(int day, int hour, int minute) {
        if (day == 0){
            if (hour == 0)
                return minute + " dakika";

            else if (minute == 0)
                return hour + " saat";

            else
                return hour + " saat " + minute + " dakika";

        }else{
            if (hour == 0 && minute != 0)
                return day + " gün " + minute + " dakika";

            if (minute == 0)
                return day + " gün " + hour + " saat";

            else
                return day + " gün " + hour + " saat " + minute + " dakika";
        }
    }

    /**
     * The method does nothing if any argument is null. The dialog is shown only when both keys
     * exist and "Error" is true; in every other case the runnable is posted to the UI thread.
     * getBoolean throws JSONException if "Error" isn't a boolean.
     */
    public static void checkAndShowErrorOrRun(JSONObject response, final Runnable runnable, final Activity activity)throws JSONException {

        if (response != null && runnable!= null && activity!=null) {
            if (response.has("Error") && response.has("ErrorMessage") && response.getBoolean("Error")) {
                String errorMessage = response.getString("ErrorMessage");

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setMessage(errorMessage);
                alertDialogBuilder.setTitle("Hata");
                alertDialogBuilder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else {
                activity.runOnUiThread(runnable);
            }
        }
    }

    /**
     * The name is lowercased and "ı" is replaced with "i" to form a drawable name. A leading digit
     * gets a "_" prefix because resource names can't start with one, so "3K" becomes "_3k".
     * getIdentifier returns 0 when no match exists, which falls back to R.drawable.dflt.
     */
    public static int getImageName(String name, Context context) {


        try {
            if (!"".equals(name)) {
                if (Character.isDigit(name.charAt(0))) {
                    name = "_" + name.toLowerCase();
                } else {
                    name = name.toLowerCase();
                }
                name = name.replaceAll("ı", "i");
            }
        }
        catch (Exception e)
        {
            Log.v("Logo Name",name.toLowerCase()+ "    " + e);
        }
        int resourceId = context.getResources().getIdentifier(name , "drawable", context.getPackageName());

        if (resourceId == 0)
            resourceId = R.drawable.dflt;

        return resourceId;


    }

}

/*
 * Static helpers that read and write single int values in the default shared preferences, doing
 * nothing or returning -1 when no Context is given.
 */
package com.zaldavan.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

public class PrefConstants {

    public static int getAppPrefInt(Context context, String key) {
        // -1 is returned when the context is null or the key has never been stored.
        int defaultValue = -1;

        if (null != context) {
            SharedPreferences sharedPrefs = PreferenceManager
                    .getDefaultSharedPreferences(context);
            if (null != sharedPrefs) {
                defaultValue = sharedPrefs.getInt(key, defaultValue);
            }
        }
        return defaultValue;
    }

    public static void putAppPrefInt(Context context, String key, int value) {
        if (null != context) {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
            edit.putInt(key, value);
            // apply queues the disk write and returns at once; commit, used on older API levels,
            // writes synchronously.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                edit.apply();
            } else {
                edit.commit();
            }

        }
    }
}

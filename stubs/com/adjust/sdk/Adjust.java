/*
 * Stand-in for the Adjust attribution SDK, which no registry here serves: calls are only logged.
 */
package com.adjust.sdk;

import android.net.Uri;
import android.util.Log;

public class Adjust {

    public static void appWillOpenUrl(Uri url) {
        Log.i("Adjust", "appWillOpenUrl " + url);
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "trackEvent " + event);
    }
}

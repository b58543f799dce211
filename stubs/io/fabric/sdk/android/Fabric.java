/*
 * Stand-in for the Fabric SDK, which no registry here serves: with() does nothing and the logger
 * writes to the Android log.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final Logger LOGGER = new Logger();

    public static void with(Context context, Object... kits) {
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    public static class Logger {
        public void e(String tag, String text, Throwable throwable) {
            Log.e(tag, String.valueOf(text), throwable);
        }
    }
}

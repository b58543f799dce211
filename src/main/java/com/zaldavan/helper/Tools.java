/*
 * Converts dp to pixels using the screen density divided by 160, rounding any fraction up. For
 * example, 10.1 dp at 240 dpi is 15.15, which gives 16 px.
 */
package com.zaldavan.helper;

import android.content.Context;
import android.util.DisplayMetrics;

public class Tools {

    public static int convertIntDpToPixel(float dp,Context context){
        float pixels;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int densityDpi = metrics.densityDpi;
        pixels = dp * (densityDpi / 160f);
        int pixels_int = (int)pixels;
        if (pixels > pixels_int)
            return pixels_int + 1;
        else
            return pixels_int;
    }
}

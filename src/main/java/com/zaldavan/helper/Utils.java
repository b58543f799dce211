/*
 * String helpers: Base64 encoding of UTF-8 text, and shortening of long airport codes for display.
 */
package com.zaldavan.helper;

import android.util.Base64;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

public class Utils {

    /**
     * Base64.DEFAULT wraps long output and ends it with a newline. If getting the bytes fails, an
     * empty array is encoded instead.
     */
    public static String convertToBase64(String source){

        byte[] data = new byte[0];
        try {
            data = source.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return Base64.encodeToString(data, Base64.DEFAULT);

    }

    /**
     * Codes longer than three characters are cut to three and get "-TÜMÜ", so "ABCD" becomes
     * "ABC-TÜMÜ". The label is shrunk to 23 sp to fit the longer text.
     */
    public static String convertAirportCode(String airportCode, TextView label){
        String convertedAirportCode;
        convertedAirportCode = airportCode;
        if (airportCode.length() > 3) {
            convertedAirportCode = airportCode.substring(0, 3) + "-TÜMÜ";
            label.setTextSize(23f);
        }
        return convertedAirportCode;
    }
}

/*
 * Stand-in for the OneSignal push SDK, which no registry here serves; nothing is sent.
 */
package com.onesignal;

public class OneSignal {

    public static void syncHashedEmail(String email) {
    }
}

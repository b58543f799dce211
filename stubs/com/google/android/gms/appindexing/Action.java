/*
 * Stand-in for Google App Indexing's action (not served here).
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    private final String type;
    private final String title;
    private final Uri appUri;

    private Action(String type, String title, Uri appUri) {
        this.type = type;
        this.title = title;
        this.appUri = appUri;
    }

    public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
        // webUrl is dropped here and only appUri is kept, whereas the library's Action also
        // records the web URL.
        return new Action(type, title, appUri);
    }

    @Override
    public String toString() {
        return type + " " + title + " " + appUri;
    }
}

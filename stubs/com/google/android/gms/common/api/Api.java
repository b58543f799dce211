/*
 * Stand-in for a Google Play services API handle; here it serves App Indexing alone.
 */
package com.google.android.gms.common.api;

public class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

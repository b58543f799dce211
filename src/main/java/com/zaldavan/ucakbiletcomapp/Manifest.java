/*
 * Holds the application's C2D_MESSAGE permission name as a constant.
 */
package com.zaldavan.ucakbiletcomapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zaldavan.ucakbiletcomapp.permission.C2D_MESSAGE";
    }
}

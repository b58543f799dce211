/*
 * A single static counter shared across the process, starting at zero.
 */
package com.zaldavan.helper;

public class WaitingData {

    public static int runningActivities = 0;

}

/*
 * Holds two independent boolean filter switches, one for cancelable flights and one for direct
 * flights only, each set in the constructor and changeable by its setter.
 */
package com.zaldavan.helper;

public class FilterFlight {

    private boolean isCancelable;
    private boolean isOnlyDirects;

    public FilterFlight(boolean isCancelable, boolean isOnlyDirects) {
        this.isCancelable = isCancelable;
        this.isOnlyDirects = isOnlyDirects;
    }

    public boolean isCancelable() {
        return isCancelable;
    }
    public void setIsCancelable(boolean isCancelable) {
        this.isCancelable = isCancelable;
    }

    public boolean isOnlyDirects() {
        return isOnlyDirects;
    }
    public void setIsOnlyDirects(boolean isOnlyDirects) {
        this.isOnlyDirects = isOnlyDirects;
    }
}

/*
 * Pairs a display name with an integer sort type, both set in the constructor and changeable
 * through setters. Nothing checks the integer, so any int value is accepted.
 */
package com.zaldavan.helper;

public class FlightSortType {

    private String SortName;
    private int sortType;

    public FlightSortType(String SortName, int sortType) {
        this.SortName = SortName;
        this.sortType = sortType;
    }


    public String getSortName() {
        return SortName;
    }

    public void setSortName(String SortName) {
        this.SortName = SortName;
    }


    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

}

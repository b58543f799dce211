/*
 * Bundles filter settings into one object: a pair of flight flags, price, time range, and lists of
 * airways, departure airports, arrival airports and transfers. Everything is held by reference,
 * with no check or copy on the way in or out.
 */
package com.zaldavan.helper;

import java.util.ArrayList;
import java.util.List;

public class Filter {

    /**
     * Fields share their type names; in expressions Java resolves such a name to the field, so
     * inside this class FilterFlight alone means the field, not the type.
     */
    private FilterFlight FilterFlight;
    private FilterPrice FilterPrice;
    private FilterTimeRange FilterTimeRange;
    /**
     * These lists are the caller's own objects, so when an adapter toggles isWanted on an element,
     * reading the same list through this Filter sees the change.
     */
    private List<FilterAirway> FilterAirwayList;
    private List<FilterAirport> DepFilterAirportList;
    private List<FilterAirport> ArrFilterAirportList;
    private List<FilterTransfer> TransferList;


    public Filter(FilterFlight filterflight, FilterPrice filterprice, FilterTimeRange filterTimeRange,
                  List<FilterAirway> filterairway, List<FilterAirport> depfilterairport, List<FilterAirport> arrfilterairport,
                  List<FilterTransfer> filterTransfers)
    {
        FilterFlight = filterflight;
        FilterPrice = filterprice;
        FilterTimeRange = filterTimeRange;
        FilterAirwayList = filterairway;
        DepFilterAirportList = depfilterairport;
        ArrFilterAirportList = arrfilterairport;
        TransferList = filterTransfers;
    }

    public FilterFlight getFilterFlight() {
        return FilterFlight;
    }
    public void setFilterFlight(FilterFlight filterFlight) {
        FilterFlight = filterFlight;
    }

    public FilterPrice getFilterPrice() {
        return FilterPrice;
    }
    public void setFilterPrice(FilterPrice filterPrice) {
        FilterPrice = filterPrice;
    }

    public FilterTimeRange getFilterTimeRange() {
        return FilterTimeRange;
    }
    public void setFilterTimeRange(FilterTimeRange filterTimeRange) {
        FilterTimeRange = filterTimeRange;
    }

    public List<FilterAirway> getFilterAirwayList() {
        return FilterAirwayList;
    }
    public void setFilterAirwayList(List<FilterAirway> filterAirwayList) {
        FilterAirwayList = filterAirwayList;
    }

    public void setDepFilterAirportList(List<FilterAirport> depfilterAirportList) { DepFilterAirportList = depfilterAirportList; }
    public List<FilterAirport> getDepFilterAirportList() { return DepFilterAirportList; }


    public List<FilterAirport> getArrFilterAirportList() {
        return ArrFilterAirportList;
    }
    public void setArrFilterAirportList(List<FilterAirport> arrfilterAirportList) {
        ArrFilterAirportList = arrfilterAirportList;
    }

    public List<FilterTransfer> getTransferList() {
        return TransferList;
    }
    /**
     * Takes an ArrayList although the field and getter use List, so callers holding another List
     * type must supply it through the constructor.
     */
    public void setTransferList(ArrayList<FilterTransfer> transferList) {
        TransferList = transferList;
    }
}

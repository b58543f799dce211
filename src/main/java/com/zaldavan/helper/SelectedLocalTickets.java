/*
 * Holds the chosen outbound and return LocalFlight, whether both share an airline, and the taxes
 * and base fare; values are stored as given with no totals computed.
 */
package com.zaldavan.helper;

public class SelectedLocalTickets {

    /**
     * Amounts are doubles, so sums that callers build from them carry binary rounding.
     */
    private double Taxes;
    private double BaseFare;
    private LocalFlight Flight;
    private LocalFlight ReturnFlight;

    private boolean IsSameAirline;


    /**
     * GidisTaxes is stored as Taxes and BaseFaree as BaseFare; ReturnFlight holds whatever
     * returnflight is passed, null included.
     */
    public SelectedLocalTickets(LocalFlight flight, LocalFlight returnflight, boolean isSameAirline, double GidisTaxes, double BaseFaree) {
        this.Flight = flight;
        this.ReturnFlight = returnflight;
        this.IsSameAirline = isSameAirline;
        this.Taxes = GidisTaxes;
        this.BaseFare = BaseFaree;
    }

    public double getTaxes() {
        return Taxes;
    }

    public void setTaxes(double taxes) {
        Taxes = taxes;
    }

    public double getBaseFare() {
        return BaseFare;
    }

    public void setBaseFare(double baseFare) {
        BaseFare = baseFare;
    }

    public boolean isSameAirline() {
        return IsSameAirline;
    }

    public void setIsSameAirline(boolean isSameAirline) {
        IsSameAirline = isSameAirline;
    }

    public LocalFlight getFlight() {
        return Flight;
    }

    public void setFlight(LocalFlight flight) {
        Flight = flight;
    }

    public LocalFlight getReturnFlight() {
        return ReturnFlight;
    }

    public void setReturnFlight(LocalFlight returnflight) {
        ReturnFlight = returnflight;
    }

}

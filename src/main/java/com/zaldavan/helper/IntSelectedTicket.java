/*
 * Pairs an InternationalFlight with a base fare and taxes held as doubles. No total is computed
 * here, so callers add BaseFare and Taxes themselves.
 */
package com.zaldavan.helper;

public class IntSelectedTicket {

    /**
     * The fields have no access modifier, so code in the same package can read or change them
     * without the setters.
     */
    InternationalFlight Flight;
    double BaseFare;
    double Taxes;

    public IntSelectedTicket(InternationalFlight flight, double baseFare, double taxes) {
        this.Flight = flight;
        this.BaseFare = baseFare;
        this.Taxes = taxes;
    }

    public InternationalFlight getFlight() {
        return Flight;
    }

    public void setFlight(InternationalFlight flight) {
        this.Flight = flight;
    }

    public double getBaseFare() {
        return BaseFare;
    }

    public void setBaseFare(double BaseFare) {
        this.BaseFare = BaseFare;
    }

    public double getTaxes() {
        return Taxes;
    }

    public void setTaxes(double Taxes) {
        this.Taxes = Taxes;
    }
}

package com.zaldavan.helper;

/**
 * Pairs a chosen InternationalFlight with its base fare and taxes as doubles. No total is stored,
 * and the fields are package-visible.
 */
public class IntSelectedTicket {

    InternationalFlight Flight;
    double BaseFare;
    double Taxes;

    public IntSelectedTicket(InternationalFlight Flight1, double BaseFare1, double Taxes1) {
        this.Flight = Flight1;
        this.BaseFare = BaseFare1;
        this.Taxes = Taxes1;
    }

    public InternationalFlight getFlight() {
        return Flight;
    }

    public void setFlight(InternationalFlight Flight1) {
        this.Flight = Flight1;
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

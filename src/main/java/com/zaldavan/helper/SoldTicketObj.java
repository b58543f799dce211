package com.zaldavan.helper;

/**
 * One sold ticket. In SoldTicketAdapter, FlightType 1 hides the return date and 2 shows it, and
 * dates are read as yyyy-MM-dd. Two tickets are equal when their PNRs are, so collections match a
 * stored ticket with a freshly read one. Field names are the stored JSON keys.
 */
public class SoldTicketObj {

    private String PNR;
    private String NameSurname;
    private String FlightDate;
    private String ReturnDate;

    private int FlightType;

    public SoldTicketObj(String pnr, String nameSurname, String flightdate, String returndate, int flightType) {
        this.PNR = pnr;
        this.NameSurname = nameSurname;
        this.FlightDate = flightdate;
        this.ReturnDate = returndate;
        this.FlightType = flightType;
    }

    public String getPNR() {
        return PNR;
    }

    public void setPNR(String pnr) {
        PNR = pnr;
    }

    public String getNameSurname() {
        return NameSurname;
    }

    public void setNameSurname(String nameSurname) {
        NameSurname = nameSurname;
    }

    public String getFlightDate() {
        return FlightDate;
    }

    public void setFlightDate(String date) {
        FlightDate = date;
    }

    public String getReturnDate() {
        return ReturnDate;
    }

    public void setReturnDate(String date) {
        ReturnDate = date;
    }

    public int getFlightType() {
        return FlightType;
    }

    public void setFlightType(int value) {
        FlightType = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SoldTicketObj && (PNR == null ? ((SoldTicketObj) o).PNR == null : PNR.equals(((SoldTicketObj) o).PNR));
    }

    @Override
    public int hashCode() {
        return PNR == null ? 0 : PNR.hashCode();
    }

}

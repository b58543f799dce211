/*
 * Holds the origin and destination airports and the departure and return dates, with each date
 * kept twice: once as a value and once as display text. The constructor turns every null date into
 * "", so a freshly built object never returns null for a date. The setters store whatever they are
 * given.
 */
package com.zaldavan.helper;

/**
 * The airports and dates chosen on the search form. An airport may be null (none chosen, or
 * "anywhere"); a date not chosen is "", which is what the form's checks compare with.
 */
public class ChoosenAirportsAndDates {

    private Airport from_airport;
    private Airport to_airport;
    private String from_date;
    private String from_date_display;
    private String to_date;
    private String to_date_display;

    /**
     * Airports are stored as given, so null stays null; only the four date strings are normalized.
     * Example: passing null for to_date and to_date_display leaves both getters returning "".
     */
    public ChoosenAirportsAndDates(Airport from_airport, Airport to_airport, String from_date, String from_date_display, String to_date, String to_date_display) {
        this.from_airport = from_airport;
        this.to_airport = to_airport;
        this.from_date = from_date == null ? "" : from_date;
        this.from_date_display = from_date_display == null ? "" : from_date_display;
        this.to_date = to_date == null ? "" : to_date;
        this.to_date_display = to_date_display == null ? "" : to_date_display;
    }

    public Airport getFrom_airport() {
        return from_airport;
    }

    public void setFrom_airport(Airport from_airport) {
        this.from_airport = from_airport;
    }

    public Airport getTo_airport() {
        return to_airport;
    }

    public void setTo_airport(Airport to_airport) {
        this.to_airport = to_airport;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getFrom_date_display() {
        return from_date_display;
    }

    public void setFrom_date_display(String from_date_display) {
        this.from_date_display = from_date_display;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public String getTo_date_display() {
        return to_date_display;
    }

    public void setTo_date_display(String to_date_display) {
        this.to_date_display = to_date_display;
    }
}

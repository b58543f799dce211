/*
 * Plain data holder for one flight leg: dates, times, airport codes and names, city names, airline
 * names, logo, promo flag and stop duration, all kept as strings except the boolean promo flag.
 * Nothing is parsed or validated here; values pass unchanged through the constructor, getters and
 * setters. Its annotations target Gson, which uses each field's own name as the key where no
 * @SerializedName is given.
 */
package com.zaldavan.helper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Segment {

    @Expose
    @SerializedName("ArrivalDate")
    private String ArrivalDate;

    private String ArrivalTime;

    @Expose
    @SerializedName("BookingClass")
    private String BookingClass;

    private String DepartureAirport;

    @Expose
    @SerializedName("DepartureDate")
    private String DepartureDate;

    private String DepartureTime;

    @Expose
    @SerializedName("FlightNumber")
    private String FlightNumber;

    /**
     * Airport codes; the matching display names are OriginName and DestinationName.
     */
    private String OriginCode;
    private String DestinationCode;

    /**
     * Stored independently of ArrivalDate and ArrivalTime; no method here compares them or derives
     * one from the other.
     */
    private String LandingDate;
    /**
     * Read through isPromo and written by both setIsPromo and setPromo, which do the same thing.
     */
    private boolean IsPromo;
    private String FromCityName;
    private String ToCityName;

    private String Logo;

    private String OriginName;
    private String DestinationName;
    private String AirwayName;
    private String OperatingAirline;

    //add stops
    private String stopTimeHours;
    /**
     * Stop duration is held as separate hour and minute strings with no unit conversion or
     * defaulting.
     */
    private String stopTimeMinutes;


    /**
     * Parameter order differs from field order: AirwayName comes after FlightNumber and before
     * OriginCode, and each name follows its code, so callers must pass arguments in the order
     * declared here. Every string is stored as given, null included.
     */
    public Segment(String ArrivalDate, String ArrivalTime, String BookingClass, String DepartureAirport,
                   String DepartureDate, String DepartureTime, String FlightNumber, String AirwayName,
                   String OriginCode, String OriginName, String DestinationCode, String DestinationName,
                   boolean isPromo, String fromCityName, String toCityName, String logo, String operatingAirline, String landingDate,
                   String stopTimeHours, String stopTimeMinutes) {
        this.ArrivalDate = ArrivalDate;
        this.ArrivalTime = ArrivalTime;
        this.BookingClass = BookingClass;
        this.DepartureAirport = DepartureAirport;
        this.DepartureDate = DepartureDate;
        this.DepartureTime = DepartureTime;
        this.FlightNumber = FlightNumber;
        this.OriginCode = OriginCode;
        this.DestinationCode = DestinationCode;
        this.IsPromo = isPromo;
        this.FromCityName = fromCityName;
        this.ToCityName = toCityName;
        this.Logo = logo;
        this.OriginName = OriginName;
        this.DestinationName = DestinationName;
        this.AirwayName = AirwayName;
        this.OperatingAirline = operatingAirline;
        this.LandingDate = landingDate;
        this.stopTimeHours = stopTimeHours;
        this.stopTimeMinutes = stopTimeMinutes;
    }

    public String getLandingDate() {
        return LandingDate;
    }

    public void setLandingDate(String landingDate) {
        LandingDate = landingDate;
    }

    public String getOperatingAirline() {
        return OperatingAirline;
    }

    public void setOperatingAirline(String operatingAirline) {
        OperatingAirline = operatingAirline;
    }

    public String getAirwayName() {
        return AirwayName;
    }

    public void setAirwayName(String airwayName) {
        AirwayName = airwayName;
    }


    public String getOriginName() {
        return OriginName;
    }

    public void setOriginName(String originName) {
        OriginName = originName;
    }

    public String getDestinationName() {
        return DestinationName;
    }

    public void setDestinationName(String destinationName) {
        DestinationName = destinationName;
    }

    public String getArrivalDate() {
        return ArrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.ArrivalDate = arrivalDate;
    }

    public String getArrivalTime() {
        return ArrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.ArrivalTime = arrivalTime;
    }

    public String getBookingClass() {
        return BookingClass;
    }

    public void setBookingClass(String bookingClass) {
        this.BookingClass = bookingClass;
    }

    public String getDepartureAirport() {
        return DepartureAirport;
    }

    public void setDepartureAirport(String departureAirport) {
        this.DepartureAirport = departureAirport;
    }

    public String getDepartureDate() {
        return DepartureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.DepartureDate = departureDate;
    }

    public String getDepartureTime() {
        return DepartureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.DepartureTime = departureTime;
    }

    public String getFlightNumber() {
        return FlightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.FlightNumber = flightNumber;
    }

    public String getOriginCode() {
        return OriginCode;
    }

    public void setOriginCode(String originCode) {
        OriginCode = originCode;
    }

    public String getDestinationCode() {
        return DestinationCode;
    }

    public void setDestinationCode(String destinationCode) {
        DestinationCode = destinationCode;
    }


    /**
     * Gson reads fields directly, so accessor names such as this one do not affect the JSON keys.
     */
    public boolean isPromo() {
        return IsPromo;
    }

    public void setIsPromo(boolean isPromo) {
        IsPromo = isPromo;
    }

    public String getFromCityName() {
        return FromCityName;
    }

    public void setFromCityName(String fromCityName) {
        FromCityName = fromCityName;
    }

    public String getToCityName() {
        return ToCityName;
    }

    public void setToCityName(String toCityName) {
        ToCityName = toCityName;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    /**
     * Returns the hours part exactly as stored; any arithmetic on stop time is left to callers.
     */
    public String getStopTimeHours() {
        return stopTimeHours;
    }

    public void setStopTimeHours(String stopTimeHours) {
        this.stopTimeHours = stopTimeHours;
    }

    public String getStopTimeMinutes() {
        return stopTimeMinutes;
    }

    public void setStopTimeMinutes(String stopTimeMinutes) {
        this.stopTimeMinutes = stopTimeMinutes;
    }

    public void setPromo(boolean promo) {
        IsPromo = promo;
    }
}

/*
 * Holds the data of one flight result as a mutable holder: airports, cities and codes for both
 * ends, times, dates, airline, price, transfer count, seat count, logo, duration, and a list of
 * IntSegment entries. The constructor sets every field except baggage, and the getters and setters
 * read and write the fields directly with no checks. Times, dates, price and transfer count are
 * kept as the strings given, so any arithmetic or comparison on them needs parsing by the caller.
 * InternationalFlight holds one of these for each direction.
 */
package com.zaldavan.helper;

import java.util.List;

/**
 * Turns off unused-member warnings for the whole class.
 */
@SuppressWarnings("unused")
public class Flight {

    private String FlightCode;
    private String FromAirPortName;
    private String FromCity;
    private String FromAirportCode;
    private String FlightTime;
    private String AirwayName;
    private boolean isPromotion;
    private boolean isDirect;
    private String ToAirPortName;
    private String ToCity;
    private String ToAirportCode;
    private String LandingTime;
    /**
     * Kept as text, so sorting by this value compares strings unless the caller parses it; for
     * example "100" sorts before "99".
     */
    private String Price;
    /**
     * Also a string, even though it holds a count, so it needs parsing before any numeric test.
     */
    private String NumberOfTransfer;
    /**
     * Not a constructor parameter, so it stays null until setBaggage is called.
     */
    private String baggage;
    private int AvailableSeats;
    private String FlightId;
    /**
     * The list passed in is stored by reference, not copied, so later changes to the caller's list
     * also show through getSegments.
     */
    private List<IntSegment> Segments;
    private String Logo;
    private String FlightDate;
    private String ArrivalDate;

    private String FlightDuration;

    /**
     * The parameter order differs from the field order, with Logo first and the dates and duration
     * last. Most parameters are Strings, so arguments passed in the wrong order still compile and
     * end up in the wrong fields.
     */
    public Flight(String Logo, String FlightCode, String FromAirPortName, String FromCity, String FromAirportCode,
                  String FlightTime, String AirwayName, boolean isPromotion, boolean isDirect,
                  String ToAirPortName, String ToCity, String ToAirportCode, String LandingTime, String Price,
                  String NumberOfTransfer, int AvailableSeats, String FlightId, List<IntSegment> Segments, String FlightDate, String ArrivalDate, String FlightDuration) {
        this.FlightCode = FlightCode;
        this.FromAirPortName = FromAirPortName;
        this.FromCity = FromCity;
        this.FromAirportCode = FromAirportCode;
        this.FlightTime = FlightTime;
        this.AirwayName = AirwayName;
        this.isPromotion = isPromotion;
        this.isDirect = isDirect;

        this.ToAirPortName = ToAirPortName;
        this.ToCity = ToCity;
        this.ToAirportCode = ToAirportCode;
        this.LandingTime = LandingTime;
        this.Price = Price;
        this.NumberOfTransfer = NumberOfTransfer;
        this.AvailableSeats = AvailableSeats;
        this.FlightId = FlightId;
        this.Segments = Segments;
        this.Logo = Logo;

        this.FlightDate = FlightDate;
        this.ArrivalDate = ArrivalDate;

        this.FlightDuration = FlightDuration;
    }

    public String getFlightDuration(){
        return this.FlightDuration;
    }

    public void setFlightDuration(String FlightDuration){
        this.FlightDuration = FlightDuration;
    }

    public String getArrivalDate(){
        return this.ArrivalDate;
    }

    public void setArrivalDate(String ArrivalDate){
        this.ArrivalDate = ArrivalDate;
    }


    public String getFlightDate(){
        return this.FlightDate;
    }

    public void setFlightDate(String FlightDate){
        this.FlightDate = FlightDate;
    }

    public String getLogo(){
        return this.Logo;
    }

    public void setLogo(String Logo){
        this.Logo = Logo;
    }

    public void setFlightId(String FlightId){
    	
    }
    
    public List<IntSegment> getSegments(){
    	return this.Segments;
    }
    
    public void setSegments(List<IntSegment> Segments){
    	this.Segments = Segments;
    }
    
    public String getFlightId() {
        return this.FlightId;
    }

    public int getAvailableSeats() {
        return this.AvailableSeats;
    }

    public void setAvailableSeats(int availableSeats) {
        this.AvailableSeats = availableSeats;
    }
    
    public String getFlightCode() {
        return this.FlightCode;
    }

    public void setFlightCode(String FlightCode) {
        this.FlightCode = FlightCode;
    }

    public String getFromAirPortName() {
        return this.FromAirPortName;
    }

    public void setFromAirPortName(String FromAirPortName) {
        this.FromAirPortName = FromAirPortName;
    }

    public String getFromCity() {
        return this.FromCity;
    }

    public void setFromCity(String FromCity) {
        this.FromCity = FromCity;
    }

    public String getFromAirportCode() {
        return this.FromAirportCode;
    }

    public void setFromAirportCode(String FromAirportCode) {
        this.FromAirportCode = FromAirportCode;
    }

    public String getFlightTime() {
        return this.FlightTime;
    }

    public void setFlightTime(String FlightTime) {
        this.FlightTime = FlightTime;
    }

    public String getAirwayName() {
        return this.AirwayName;
    }

    public void setAirwayName(String AirwayName) {
        this.AirwayName = AirwayName;
    }

    /**
     * Both setIsPromotion and setPromotion write this same field.
     */
    public boolean isPromotion() {
        return this.isPromotion;
    }

    public void setIsPromotion(boolean isPromotion) {
        this.isPromotion = isPromotion;
    }

    /**
     * Both setIsDirect and setDirect write this same field.
     */
    public boolean isDirect() {
        return this.isDirect;
    }

    public void setIsDirect(boolean isDirect) {
        this.isDirect = isDirect;
    }

    public String getToAirPortName() {
        return this.ToAirPortName;
    }

    public void setToAirPortName(String ToAirPortName) {
        this.ToAirPortName = ToAirPortName;
    }

    public String getToCity() {
        return this.ToCity;
    }

    public void setToCity(String ToCity) {
        this.ToCity = ToCity;
    }

    public String getToAirportCode() {
        return this.ToAirportCode;
    }

    public void setToAirportCode(String ToAirportCode) {
        this.ToAirportCode = ToAirportCode;
    }

    public String getLandingTime() {
        return this.LandingTime;
    }

    public void setLandingTime(String LandingTime) {
        this.LandingTime = LandingTime;
    }

    public String getPrice() {
        return this.Price;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public String getNumberOfTransfer() {
        return this.NumberOfTransfer;
    }

    public void setNumberOfTransfer(String NumberOfTransfer) {
        this.NumberOfTransfer = NumberOfTransfer;
    }

    /**
     * Returns null for any instance whose setBaggage was never called.
     */
    public String getBaggage() {
        return this.baggage;
    }

    public void setBaggage(String baggage) {
        this.baggage = baggage;
    }

    public void setPromotion(boolean isPromotion) {
        this.isPromotion = isPromotion;
    }

    public void setDirect(boolean isDirect) {
        this.isDirect = isDirect;
    }


}

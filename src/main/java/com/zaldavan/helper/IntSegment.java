/*
 * Holds one segment of a flight route: departure and arrival airport names, codes, dates and times
 * as strings, seat availability as an int, flight number, airline name and code, a technical-stop
 * flag, two Aktarma_ city fields, booking class, marketing airline and duration. Flight keeps a
 * list of these in its Segments field. The constructor sets every field, and the getters and
 * setters read and write them directly with no checks. Dates, times and duration are kept as text,
 * so working out elapsed time or the gap between segments needs parsing elsewhere.
 */
package com.zaldavan.helper;

public class IntSegment {

	private String ArrivalAirportName;
	private String ArrivalAirportCode;
	private String ArrivalDate;
	private String ArrivalTime;
	/**
	 * The only numeric field; a seat count is not derived from any other value here.
	 */
	private int Availability;
	private String DepartureAirportName;
	private String DepartureAirportCode;
	private String DepartureDate;
	private String DepartureTime;
	private String FlightNumber;
	private String AirlineName;
	private String AirlineCode;
	/**
	 * Written by both setIsTechnicalStop and setTechnicalStop and read through isTechnicalStop.
	 */
	private boolean IsTechnicalStop;
	private String Aktarma_Departure_Airport_City;
	private String Aktarma_Arrival_Airport_City;
	private String BookingClass;

	private String MarketingAirline;

	/**
	 * Lower-case field name, fed from the constructor parameter Duration and read through
	 * getDuration.
	 */
	private String duration;

	/**
	 * Arrival values come before departure values in the parameter list. With sixteen String
	 * parameters, arguments in the wrong order, such as an arrival code passed where a departure
	 * code belongs, compile and go unnoticed.
	 */
	public IntSegment(String ArrivalAirportName, String ArrivalAirportCode, String ArrivalDate, String ArrivalTime,
					  int Availability, String DepartureAirportName, String DepartureAirportCode, String DepartureDate,
					  String DepartureTime, String FlightNumber, String AirlineName, String AirlineCode,
					  boolean IsTechnicalStop, String Aktarma_Departure_Airport_City,
					  String Aktarma_Arrival_Airport_City, String BookingClass, String MarketingAirline, String Duration) {
		this.ArrivalAirportName = ArrivalAirportName;
		this.ArrivalAirportCode = ArrivalAirportCode;
		this.ArrivalDate = ArrivalDate;
		this.ArrivalTime = ArrivalTime;
		this.Availability = Availability;
		this.DepartureAirportName = DepartureAirportName;
		this.DepartureAirportCode = DepartureAirportCode;
		this.DepartureDate = DepartureDate;
		this.DepartureTime = DepartureTime;
		this.FlightNumber = FlightNumber;
		this.AirlineName = AirlineName;
		this.AirlineCode = AirlineCode;
		this.IsTechnicalStop = IsTechnicalStop;
		this.Aktarma_Departure_Airport_City = Aktarma_Departure_Airport_City;
		this.Aktarma_Arrival_Airport_City = Aktarma_Arrival_Airport_City;
		this.BookingClass = BookingClass;
		this.MarketingAirline = MarketingAirline;
		this.duration = Duration;
	}

	public String getMarketingAirline() {
		return MarketingAirline;
	}

	public void setMarketingAirline(String MarketingAirline) {
		this.MarketingAirline = MarketingAirline;
	}


	public String getBookingClass() {
		return BookingClass;
	}

	public void setBookingClass(String BookingClass) {
		this.BookingClass = BookingClass;
	}

	public String getAktarma_Departure_Airport_City() {
		return Aktarma_Departure_Airport_City;
	}

	/**
	 * The parameter differs from the field only by its first letter's case, which lets the plain
	 * name on the next line assign the field.
	 */
	public void setAktarma_Departure_Airport_City(
			String aktarma_Departure_Airport_City) {
		Aktarma_Departure_Airport_City = aktarma_Departure_Airport_City;
	}

	public String getAktarma_Arrival_Airport_City() {
		return Aktarma_Arrival_Airport_City;
	}

	public void setAktarma_Arrival_Airport_City(String aktarma_Arrival_Airport_City) {
		Aktarma_Arrival_Airport_City = aktarma_Arrival_Airport_City;
	}

	public String getArrivalAirportName() {
		return this.ArrivalAirportName;
	}
	
	public void setArrivalAirportName(String ArrivalAirportName) {
		this.ArrivalAirportName = ArrivalAirportName;
	}
	
	public String getArrivalAirportCode() {
		return this.ArrivalAirportCode;
	}
	
	public void setArrivalAirportCode(String ArrivalAirportCode) {
		this.ArrivalAirportCode = ArrivalAirportCode;
	}
	
	public String getArrivalDate() {
		return this.ArrivalDate;
	}
	
	public void setArrivalDate(String ArrivalDate) {
		this.ArrivalDate = ArrivalDate;
	}
	
	public String getArrivalTime() {
		return this.ArrivalTime;
	}
	
	public void setArrivalTime(String ArrivalTime) {
		this.ArrivalTime = ArrivalTime;
	}
	
	public int getAvailability() {
		return Availability;
	}
	public void setAvailability(int Availability) {
		this.Availability = Availability;
	}

	public String getDepartureAirportName() {
		return this.DepartureAirportName;
	}
	
	public void setDepartureAirportName(String DepartureAirportName) {
		this.DepartureAirportName = DepartureAirportName;
	}
	
	public String getDepartureAirportCode() {
		return this.DepartureAirportCode;
	}
	
	public void setDepartureAirportCode(String DepartureAirportCode) {
		this.DepartureAirportCode = DepartureAirportCode;
	}
	
	public String getDepartureDate() {
		return this.DepartureDate;
	}
	
	public void setDepartureDate(String DepartureDate) {
		this.DepartureDate = DepartureDate;
	}
	
	public String getDepartureTime() {
		return this.DepartureTime;
	}
	
	public void setDepartureTime(String DepartureTime) {
		this.DepartureTime = DepartureTime;
	}

	public String getFlightNumber() {
		return this.FlightNumber;
	}

	public void setFlightNumber(String FlightNumber){
		this.FlightNumber = FlightNumber;
	}

	public String getAirlineName() {
		return this.AirlineName;
	}

	public void setAirlineName(String AirlineName){
		this.AirlineName = AirlineName;
	}

	public String getAirlineCode() {
		return this.AirlineCode;
	}

	public void setAirlineCode(String AirlineCode){
		this.AirlineCode = AirlineCode;
	}

	public boolean isTechnicalStop() {
		return this.IsTechnicalStop;
	}
	
	/**
	 * Writes the same field as setTechnicalStop, so calling either one gives the same result.
	 */
	public void setIsTechnicalStop(boolean IsTechnicalStop) {
		this.IsTechnicalStop = IsTechnicalStop;
	}

	public void setTechnicalStop(boolean IsTechnicalStop) {
		this.IsTechnicalStop = IsTechnicalStop;
	}
	
	public String getDuration(){
		return this.duration;
	}

	public void setDuration(String duration){
		this.duration = duration;
	}
	
}

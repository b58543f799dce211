/*
 * Holds the criteria for one ticket search or booking as a mutable bag of values: the route
 * (airport codes, country codes, cities), the dates, passenger counts, class and flight flags, and
 * the session id and token. The constructor fills every field at once, and each field has its own
 * getter and setter. No field is checked or derived from another, so any null or odd string passed
 * in is stored and returned unchanged.
 */
package com.zaldavan.helper;

/**
 * Nearly every value is a String, including the passenger counts and the direct-flight flag, so
 * callers must parse them themselves. Only SessionId, IsDomestic and TicketCode are primitives.
 */
public class TicketCriterias {

    private String FromAirportCode;
    private String ToAirportCode;
    /**
     * FromDate and FromDisplayDate are separate strings, as are ToDate and ToDisplayDate. Setting
     * one never updates the other, so a caller changing a date must set both to keep them
     * matching.
     */
    private String FromDate;
    private String ToDate;
    private String FromCountryCode;
    private String ToCountryCode;
    private String TicketClass;
    /**
     * The passenger counts Adult, Child, Baby, Student and Aged are kept as text and are never
     * summed or checked against each other here.
     */
    private String Adult;
    private String Child;
    private String Baby;
    private String Student;
    private String Aged;
    private String DirectFlight;

    /**
     * FlightType and Header are plain strings whose allowed values are not enforced anywhere in
     * this class.
     */
    private String FlightType;
    private String Header;
    private String FromDisplayDate;
    private String ToDisplayDate;
    private String FromCity;
    private String ToCity;
    /**
     * SessionId and SessionToken are stored together but set independently; nothing here keeps
     * them paired after construction.
     */
    private long SessionId;
    private String SessionToken;
    private boolean IsDomestic;
    private int TicketCode;

    /**
     * The parameter order differs from the field order. FromDisplayDate comes right after
     * FromDate, and ToDisplayDate right after ToDate. Because all of these are Strings, swapping
     * two arguments still compiles and silently stores the values in the wrong fields.
     */
    public TicketCriterias(String FromAirportCode,
                           String ToAirportCode,
                           String FromDate,
                           String FromDisplayDate,
                           String ToDate,
                           String ToDisplayDate,
                           String FromCountryCode,
                           String ToCountryCode,
                           String TicketClass,
                           String Adult,
                           String Child,
                           String Baby,
                           String Student,
                           String Aged,
                           String DirectFlight,
                           String FlightType,
                           String Header,
                           String FromCity,
                           String ToCity,
                           long SessionId,
                           String SessionToken,
                           boolean IsDomestic,
                           int TicketCode
                            ){

        // The constructor copies each argument straight into its field. It does no null checks and
        // no parsing, so all validation is left to whoever builds the object.
        this.FromAirportCode    = FromAirportCode;
        this.ToAirportCode      = ToAirportCode;
        this.FromDate           = FromDate;
        this.ToDate             = ToDate;
        this.FromCountryCode    = FromCountryCode;
        this.ToCountryCode      = ToCountryCode;
        this.TicketClass        = TicketClass;
        this.Adult              = Adult;
        this.Child              = Child;
        this.Baby               = Baby;
        this.Student            = Student;
        this.Aged               = Aged;
        this.DirectFlight       = DirectFlight;

        this.FlightType         = FlightType;
        this.Header             = Header;
        this.FromDisplayDate    = FromDisplayDate;
        this.ToDisplayDate      = ToDisplayDate;
        this.FromCity           = FromCity;
        this.ToCity             = ToCity;
        this.SessionId          = SessionId;
        this.SessionToken       = SessionToken;
        this.IsDomestic         = IsDomestic;
        this.TicketCode         = TicketCode;

    }

    /**
     * TicketCode is a primitive int, so it always holds a value, the one given to the constructor
     * or the last one set.
     */
    public int getTicketCode() {
        return TicketCode;
    }

    public void setTicketCode(int ticketCode) {
        TicketCode = ticketCode;
    }

    /**
     * The getter is named isDomestic while the setter is setIsDomestic; both read and write the
     * same IsDomestic field.
     */
    public boolean isDomestic() {
        return IsDomestic;
    }

    public void setIsDomestic(boolean isDomestic) {
        IsDomestic = isDomestic;
    }

    public long getSessionId() {
        return SessionId;
    }

    public void setSessionId(long sessionId) {
        SessionId = sessionId;
    }

    public String getSessionToken() {
        return SessionToken;
    }

    public void setSessionToken(String sessionToken) {
        SessionToken = sessionToken;
    }

    public String getFromCity() {
        return FromCity;
    }

    public void setFromCity(String fromCity) {
        FromCity = fromCity;
    }

    public String getToCity() {
        return ToCity;
    }

    public void setToCity(String toCity) {
        ToCity = toCity;
    }

    public String getFromDisplayDate() {
        return FromDisplayDate;
    }

    public void setFromDisplayDate(String fromDisplayDate) {
        FromDisplayDate = fromDisplayDate;
    }

    public String getToDisplayDate() {
        return ToDisplayDate;
    }

    public void setToDisplayDate(String toDisplayDate) {
        ToDisplayDate = toDisplayDate;
    }

    public String getFlightType() {
        return FlightType;
    }

    public void setFlightType(String flightType) {
        FlightType = flightType;
    }

    /**
     * The getters and setters below act on single fields only. Changing a route field such as
     * FromAirportCode leaves the matching country code and city untouched.
     */
    public String getFromAirportCode() {
        return FromAirportCode;
    }

    public void setFromAirportCode(String fromAirportCode) {
        FromAirportCode = fromAirportCode;
    }

    public String getToAirportCode() {
        return ToAirportCode;
    }

    public void setToAirportCode(String toAirportCode) {
        ToAirportCode = toAirportCode;
    }

    public String getFromDate() {
        return FromDate;
    }

    public void setFromDate(String fromDate) {
        FromDate = fromDate;
    }

    public String getToDate() {
        return ToDate;
    }

    public void setToDate(String toDate) {
        ToDate = toDate;
    }

    public String getFromCountryCode() {
        return FromCountryCode;
    }

    public void setFromCountryCode(String fromCountryCode) {
        FromCountryCode = fromCountryCode;
    }

    public String getToCountryCode() {
        return ToCountryCode;
    }

    public void setToCountryCode(String toCountryCode) {
        ToCountryCode = toCountryCode;
    }

    public String getTicketClass() {
        return TicketClass;
    }

    public void setTicketClass(String ticketClass) {
        TicketClass = ticketClass;
    }

    /**
     * The passenger-count setters accept any string, including empty or non-numeric text. Nothing
     * here enforces a minimum number of adults.
     */
    public String getAdult() {
        return Adult;
    }

    public void setAdult(String adult) {
        Adult = adult;
    }

    public String getChild() {
        return Child;
    }

    public void setChild(String child) {
        Child = child;
    }

    public String getBaby() {
        return Baby;
    }

    public void setBaby(String baby) {
        Baby = baby;
    }

    public String getStudent() {
        return Student;
    }

    public void setStudent(String student) {
        Student = student;
    }

    public String getAged() {
        return Aged;
    }

    public void setAged(String aged) {
        Aged = aged;
    }

    public String getDirectFlight() {
        return DirectFlight;
    }

    public void setDirectFlight(String directFlight) {
        DirectFlight = directFlight;
    }

    public String getHeader() {
        return Header;
    }

    public void setHeader(String header) {
        Header = header;
    }

}

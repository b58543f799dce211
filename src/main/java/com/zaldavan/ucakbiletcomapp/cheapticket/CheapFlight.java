/*
 * Models one cheap flight offer as Gson builds it from JSON: dates, stop count, refund flag,
 * seats, currency, the adult base fare, tax and net fare, a list of CheapFlightSegment legs,
 * origin and destination Airports and an Airline. The same object is flattened into a Parcel by
 * writeToParcel and rebuilt by the protected Parcel constructor through CREATOR. Both walk the
 * thirteen fields in one fixed order, so adding, removing or reordering a field means editing both
 * methods in step. CheapTicketRecyclerViewAdapter reads the origin, destination, departure date,
 * seats, airline, net fare and currency to fill one list row.
 */
package com.zaldavan.ucakbiletcomapp.cheapticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CheapFlight implements Parcelable
{

    public CheapFlight() {
    }

    @SerializedName("OutboundDepartureDate")
    @Expose
    private String outboundDepartureDate;
    @SerializedName("OutboundArrivalDate")
    @Expose
    private String outboundArrivalDate;
    @SerializedName("NumStops")
    @Expose
    private int numStops;
    @SerializedName("IsRefundable")
    @Expose
    private boolean isRefundable;
    @SerializedName("AvailableSeats")
    @Expose
    private int availableSeats;
    @SerializedName("Currency")
    @Expose
    private String currency;
    @SerializedName("AdultBaseFare")
    @Expose
    private double adultBaseFare;
    @SerializedName("AdultTax")
    @Expose
    private double adultTax;
    @SerializedName("AdultNetFare")
    @Expose
    private double adultNetFare;
    /**
     * Starts as an empty list so the Parcel constructor has a list for readList to fill. The field
     * initializer runs before any constructor body, so the list exists there. Gson or setSegments
     * may still replace it.
     */
    @SerializedName("Segments")
    @Expose
    private List<CheapFlightSegment> segments = new ArrayList<>();
    @SerializedName("Origin")
    @Expose
    private Airport origin;
    @SerializedName("Destination")
    @Expose
    private Airport destination;
    @SerializedName("Airline")
    @Expose
    private Airline airline;

    /**
     * Rebuilds the fields in the same order writeToParcel wrote them. Each primitive was boxed by
     * writeValue, so readValue returns an Integer, Boolean or Double that the cast unboxes.
     */
    protected CheapFlight(Parcel in) {
        this.outboundDepartureDate = ((String) in.readValue((String.class.getClassLoader())));
        this.outboundArrivalDate = ((String) in.readValue((String.class.getClassLoader())));
        // The class loader of a primitive class such as int.class is null. Boxed primitive values
        // do not need a loader, so passing it here changes nothing.
        this.numStops = ((int) in.readValue((int.class.getClassLoader())));
        this.isRefundable = ((boolean) in.readValue((boolean.class.getClassLoader())));
        this.availableSeats = ((int) in.readValue((int.class.getClassLoader())));
        this.currency = ((String) in.readValue((String.class.getClassLoader())));
        this.adultBaseFare = ((double) in.readValue((double.class.getClassLoader())));
        this.adultTax = ((double) in.readValue((double.class.getClassLoader())));
        this.adultNetFare = ((double) in.readValue((double.class.getClassLoader())));
        // readList adds the parcelled segments to the existing list, so the list starts empty and
        // ends with the legs in their written order. Because CheapFlightSegment is Parcelable, its
        // class loader is passed so the elements can be rebuilt.
        in.readList(this.segments, (CheapFlightSegment.class.getClassLoader()));
        this.origin = ((Airport) in.readValue((Airport.class.getClassLoader())));
        this.destination = ((Airport) in.readValue((Airport.class.getClassLoader())));
        // Airline was written by writeValue as a Parcelable, so readValue needs Airline's class
        // loader to find its CREATOR.
        this.airline = ((Airline) in.readValue((Airline.class.getClassLoader())));
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to that list by the caller
     * show up in this flight.
     */
    public CheapFlight(String outboundDepartureDate, String outboundArrivalDate, int numStops, boolean isRefundable, int availableSeats, String currency, double adultBaseFare, double adultTax, double adultNetFare, List<CheapFlightSegment> segments, Airport origin, Airport destination, Airline airline) {
        super();
        this.outboundDepartureDate = outboundDepartureDate;
        this.outboundArrivalDate = outboundArrivalDate;
        this.numStops = numStops;
        this.isRefundable = isRefundable;
        this.availableSeats = availableSeats;
        this.currency = currency;
        this.adultBaseFare = adultBaseFare;
        this.adultTax = adultTax;
        this.adultNetFare = adultNetFare;
        this.segments = segments;
        this.origin = origin;
        this.destination = destination;
        this.airline = airline;
    }

    public String getOutboundDepartureDate() {
        return outboundDepartureDate;
    }

    public void setOutboundDepartureDate(String outboundDepartureDate) {
        this.outboundDepartureDate = outboundDepartureDate;
    }

    public String getOutboundArrivalDate() {
        return outboundArrivalDate;
    }

    public void setOutboundArrivalDate(String outboundArrivalDate) {
        this.outboundArrivalDate = outboundArrivalDate;
    }

    public int getNumStops() {
        return numStops;
    }

    public void setNumStops(int numStops) {
        this.numStops = numStops;
    }

    public boolean isIsRefundable() {
        return isRefundable;
    }

    public void setIsRefundable(boolean isRefundable) {
        this.isRefundable = isRefundable;
    }

    public int getAvailableSeats() {
        return availableSeats;
    }

    public void setAvailableSeats(int availableSeats) {
        this.availableSeats = availableSeats;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public double getAdultBaseFare() {
        return adultBaseFare;
    }

    public void setAdultBaseFare(double adultBaseFare) {
        this.adultBaseFare = adultBaseFare;
    }

    public double getAdultTax() {
        return adultTax;
    }

    public void setAdultTax(double adultTax) {
        this.adultTax = adultTax;
    }

    public double getAdultNetFare() {
        return adultNetFare;
    }

    public void setAdultNetFare(double adultNetFare) {
        this.adultNetFare = adultNetFare;
    }

    /**
     * Returns the live list, not a copy; adding to it changes this flight and what writeToParcel
     * will write.
     */
    public List<CheapFlightSegment> getSegments() {
        return segments;
    }

    public void setSegments(List<CheapFlightSegment> segments) {
        this.segments = segments;
    }

    public Airport getOrigin() {
        return origin;
    }

    public void setOrigin(Airport origin) {
        this.origin = origin;
    }

    public Airport getDestination() {
        return destination;
    }

    public void setDestination(Airport destination) {
        this.destination = destination;
    }

    public Airline getAirline() {
        return airline;
    }

    public void setAirline(Airline airline) {
        this.airline = airline;
    }

    /**
     * The order here must match the Parcel constructor field for field. writeValue stores a type
     * tag before each value, which is what lets the reads there cast them back. The segments list
     * uses writeList, so the constructor uses readList on the same spot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(outboundDepartureDate);
        dest.writeValue(outboundArrivalDate);
        dest.writeValue(numStops);
        dest.writeValue(isRefundable);
        dest.writeValue(availableSeats);
        dest.writeValue(currency);
        dest.writeValue(adultBaseFare);
        dest.writeValue(adultTax);
        // The net fare is written as a double; the adapter later truncates it to an int only for
        // display.
        dest.writeValue(adultNetFare);
        dest.writeList(segments);
        dest.writeValue(origin);
        dest.writeValue(destination);
        dest.writeValue(airline);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CheapFlight> CREATOR = new Creator<CheapFlight>() {

        @Override
        public CheapFlight createFromParcel(Parcel in) {
            return new CheapFlight(in);
        }

        @Override
        public CheapFlight[] newArray(int size) {
            return (new CheapFlight[size]);
        }
    };
}

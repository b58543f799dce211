/*
 * Describes one leg of a cheap flight: flight number, booking class, seats left, departure and
 * arrival date strings, and origin and destination Airports, all filled by Gson from the matching
 * JSON keys. CheapFlight holds a list of these legs and parcels them with writeList and readList,
 * which reach this class's writeToParcel and CREATOR for each element. The Parcel constructor
 * reads the seven fields back in the exact order writeToParcel writes them. Any field added here
 * needs a matching write and read at the same position in both methods.
 */
package com.zaldavan.ucakbiletcomapp.cheapticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheapFlightSegment implements Parcelable
{

    @SerializedName("FlightNumber")
    @Expose
    private String flightNumber;
    @SerializedName("BookingClass")
    @Expose
    private String bookingClass;
    @SerializedName("AvailableSeats")
    @Expose
    private int availableSeats;
    @SerializedName("DepartureDate")
    @Expose
    private String departureDate;
    @SerializedName("ArrivalDate")
    @Expose
    private String arrivalDate;
    @SerializedName("Origin")
    @Expose
    private Airport origin;
    @SerializedName("Destination")
    @Expose
    private Airport destination;

    /**
     * The field order here is flight number, booking class, seats, departure date, arrival date,
     * origin, destination, the same as in writeToParcel. The four strings sit next to one another
     * in this order, so a shift between them would give wrong values with no error.
     */
    protected CheapFlightSegment(Parcel in) {
        this.flightNumber = ((String) in.readValue((String.class.getClassLoader())));
        this.bookingClass = ((String) in.readValue((String.class.getClassLoader())));
        // writeValue boxed the int, so readValue returns an Integer that the cast unboxes. The
        // loader from int.class is null, which is fine because a boxed Integer needs no class
        // loading.
        this.availableSeats = ((int) in.readValue((int.class.getClassLoader())));
        this.departureDate = ((String) in.readValue((String.class.getClassLoader())));
        this.arrivalDate = ((String) in.readValue((String.class.getClassLoader())));
        // Airport is read back with its own class loader so readValue can find the class that was
        // written for each end of the leg.
        this.origin = ((Airport) in.readValue((Airport.class.getClassLoader())));
        this.destination = ((Airport) in.readValue((Airport.class.getClassLoader())));
    }

    /**
     * No args constructor for use in serialization
     * 
     */
    public CheapFlightSegment() {
    }

    /**
     * Sets all seven fields directly. Origin and destination are stored as the same objects passed
     * in, not copies.
     */
    public CheapFlightSegment(String flightNumber, String bookingClass, int availableSeats, String departureDate, String arrivalDate, Airport origin, Airport destination) {
        super();
        this.flightNumber = flightNumber;
        this.bookingClass = bookingClass;
        this.availableSeats = availableSeats;
        this.departureDate = departureDate;
        this.arrivalDate = arrivalDate;
        this.origin = origin;
        this.destination = destination;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public String getBookingClass() {
        return bookingClass;
    }

    public void setBookingClass(String bookingClass) {
        this.bookingClass = bookingClass;
    }

    public int getAvailableSeats() {
        return availableSeats;
    }

    /**
     * Holds this leg's own seat count, which is kept apart from CheapFlight's flight-level
     * availableSeats.
     */
    public void setAvailableSeats(int availableSeats) {
        this.availableSeats = availableSeats;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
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

    /**
     * Writes each field with writeValue, which stores a type tag first. That tag is what lets the
     * constructor cast each value back, and it means a null string or airport comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(flightNumber);
        dest.writeValue(bookingClass);
        dest.writeValue(availableSeats);
        dest.writeValue(departureDate);
        dest.writeValue(arrivalDate);
        dest.writeValue(origin);
        dest.writeValue(destination);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CheapFlightSegment> CREATOR = new Creator<CheapFlightSegment>() {

        @Override
        public CheapFlightSegment createFromParcel(Parcel in) {
            return new CheapFlightSegment(in);
        }

        @Override
        public CheapFlightSegment[] newArray(int size) {
            return (new CheapFlightSegment[size]);
        }
    };
}

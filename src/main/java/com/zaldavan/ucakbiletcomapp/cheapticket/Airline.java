/*
 * Holds an airline's name and code, filled from the JSON keys AirlineName and AirlineCode by Gson
 * and passed between Android components as a Parcelable. writeToParcel writes the two strings and
 * the Parcel constructor, reached through CREATOR, reads them back in the same order, so both
 * sides must change together.
 */
package com.zaldavan.ucakbiletcomapp.cheapticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Airline implements Parcelable
{

    @SerializedName("AirlineName")
    @Expose
    private String airlineName;

    @SerializedName("AirlineCode")
    @Expose
    private String airlineCode;

    protected Airline(Parcel in) {
        // Reads in exactly the order writeToParcel wrote: name first, then code. Swapping either
        // side would silently put the code into the name field, since both values are strings.
        this.airlineName = ((String) in.readValue((String.class.getClassLoader())));
        this.airlineCode = ((String) in.readValue((String.class.getClassLoader())));
    }

    public Airline() {
    }

    public Airline(String airlineName, String airlineCode) {
        super();
        this.airlineName = airlineName;
        this.airlineCode = airlineCode;
    }

    public String getAirlineName() {
        return airlineName;
    }

    public void setAirlineName(String airlineName) {
        this.airlineName = airlineName;
    }

    public String getAirlineCode() {
        return airlineCode;
    }

    public void setAirlineCode(String airlineCode) {
        this.airlineCode = airlineCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // readValue on the other side reads each value's type tag back, so a null name or code
        // comes back as null.
        dest.writeValue(airlineName);
        dest.writeValue(airlineCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Airline> CREATOR = new Creator<Airline>() {

        @Override
        public Airline createFromParcel(Parcel in) {
            return new Airline(in);
        }

        @Override
        public Airline[] newArray(int size) {
            return (new Airline[size]);
        }
    };
}

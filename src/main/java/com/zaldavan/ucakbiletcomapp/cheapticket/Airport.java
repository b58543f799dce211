/*
 * Models an airport with its city and country as six strings, filled by Gson from the JSON keys in
 * the annotations and sent between components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order, since the parcel holds values with no names. CREATOR
 * is the entry Android uses to rebuild an instance or an array of them. There are no setters or
 * public constructor; fields are filled by Gson or from a parcel.
 */
package com.zaldavan.ucakbiletcomapp.cheapticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Carries an airport of a cheap flight with its city and country, filled by Gson from the JSON
 * keys named below and passed between components as a Parcelable.
 */
public class Airport implements Parcelable
{

    @SerializedName("AirportCode")
    @Expose
    private String airportCode;

    @SerializedName("AirportName")
    @Expose
    private String airportName;

    @SerializedName("CityCode")
    @Expose
    private String cityCode;

    @SerializedName("CityName")
    @Expose
    private String cityName;

    @SerializedName("CountryCode")
    @Expose
    private String countryCode;

    @SerializedName("CountryName")
    @Expose
    private String countryName;

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    protected Airport(Parcel in) {
        // readValue reads the type tag that writeValue put before each value, so a null field
        // comes back as null; a field added here must be added to writeToParcel at the same
        // position.
        this.airportCode = ((String) in.readValue((String.class.getClassLoader())));
        this.airportName = ((String) in.readValue((String.class.getClassLoader())));
        this.cityCode = ((String) in.readValue((String.class.getClassLoader())));
        this.cityName = ((String) in.readValue((String.class.getClassLoader())));
        this.countryCode = ((String) in.readValue((String.class.getClassLoader())));
        this.countryName = ((String) in.readValue((String.class.getClassLoader())));
    }

    public String getAirportCode() {
        return airportCode;
    }

    public String getAirportName() {
        return airportName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(airportCode);
        dest.writeValue(airportName);
        dest.writeValue(cityCode);
        dest.writeValue(cityName);
        dest.writeValue(countryCode);
        dest.writeValue(countryName);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<Airport> CREATOR = new Creator<Airport>() {

        @Override
        public Airport createFromParcel(Parcel in) {
            return new Airport(in);
        }

        @Override
        public Airport[] newArray(int size) {
            return (new Airport[size]);
        }
    };
}

/*
 * Wraps one API reply for cheap flights: a Data list of CheapFlight, a Message string and a Status
 * flag, mapped by Gson from those JSON keys. Like its elements it is Parcelable, and writeToParcel
 * and the Parcel constructor must keep the same order: list, message, status.
 */
package com.zaldavan.ucakbiletcomapp.cheapticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CheapFlightResult implements Parcelable
{

    @SerializedName("Data")
    @Expose
    private List<CheapFlight> data = new ArrayList<>();
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("Status")
    @Expose
    private boolean status;

    protected CheapFlightResult(Parcel in) {
        // CheapFlight's class loader lets readList rebuild each element through
        // CheapFlight.CREATOR, which in turn rebuilds its segments, airports and airline.
        in.readList(this.data, (CheapFlight.class.getClassLoader()));
        this.message = ((String) in.readValue((String.class.getClassLoader())));
        this.status = ((boolean) in.readValue((boolean.class.getClassLoader())));
    }

    public CheapFlightResult() {
    }

    /**
     * Keeps the passed list by reference rather than copying it.
     */
    public CheapFlightResult(List<CheapFlight> data, String message, boolean status) {
        super();
        this.data = data;
        this.message = message;
        this.status = status;
    }

    public List<CheapFlight> getData() {
        return data;
    }

    public void setData(List<CheapFlight> data) {
        this.data = data;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(data);
        dest.writeValue(message);
        dest.writeValue(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CheapFlightResult> CREATOR = new Creator<CheapFlightResult>() {

        @Override
        public CheapFlightResult createFromParcel(Parcel in) {
            return new CheapFlightResult(in);
        }

        @Override
        public CheapFlightResult[] newArray(int size) {
            return (new CheapFlightResult[size]);
        }
    };
}

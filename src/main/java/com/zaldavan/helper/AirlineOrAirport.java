/*
 * Holds a name and a code as one mutable value, with equality and hashing defined over both fields
 * so instances can be matched or used as keys in hash-based collections.
 */
package com.zaldavan.helper;

public class AirlineOrAirport {

    private String AirlineName;
    private String AirlineCode;

    public AirlineOrAirport(String airlineName, String airlineCode) {
        AirlineName = airlineName;
        AirlineCode = airlineCode;
    }

    public String getAirlineName() {
        return AirlineName;
    }
    public void setAirlineName(String airlineName) {
        AirlineName = airlineName;
    }

    public String getAirlineCode() {
        return AirlineCode;
    }
    public void setAirlineCode(String airlineCode) {
        AirlineCode = airlineCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AirlineOrAirport that = (AirlineOrAirport) o;

        // Both fields are dereferenced without null checks, so equals and hashCode need a non-null
        // name and code on this instance, while a null field on the other object just compares
        // unequal.
        if (!AirlineName.equals(that.AirlineName)) return false;
        return AirlineCode.equals(that.AirlineCode);
    }

    @Override
    public int hashCode() {
        // Combines the two string hashes as 31 * nameHash + codeHash, so equal name-code pairs
        // give equal hashes.
        int result = AirlineName.hashCode();
        result = 31 * result + AirlineCode.hashCode();
        return result;
    }
}

/*
 * One selectable airport in a filter list: code, name and a wanted flag that the airport adapter's
 * checkbox flips.
 */
package com.zaldavan.helper;

public class FilterAirport {

    private boolean isWanted;
    private String AirportCode;
    private String AirportName;



    public FilterAirport(boolean isWanted, String airportCode, String airportName) {
        this.isWanted = isWanted;
        AirportCode = airportCode;
        AirportName = airportName;
    }

    public boolean isWanted() {
        return isWanted;
    }

    public void setIsWanted(boolean isWanted) {
        this.isWanted = isWanted;
    }

    public String getAirportCode() {
        return AirportCode;
    }
    public void setAirportCode(String airportCode) {
        AirportCode = airportCode;
    }

    public String getAirportName() {
        return AirportName;
    }
    public void setAirportName(String airportName) {
        AirportName = airportName;
    }

    /**
     * Equality and hashing use only code and name, null-safe on both, so flipping isWanted never
     * changes an entry's place in a set or map; two entries with null code and null name are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FilterAirport that = (FilterAirport) o;

        if (AirportCode != null ? !AirportCode.equals(that.AirportCode) : that.AirportCode != null) return false;
        return AirportName != null ? AirportName.equals(that.AirportName) : that.AirportName == null;

    }

    @Override
    public int hashCode() {
        int result = AirportCode != null ? AirportCode.hashCode() : 0;
        result = 31 * result + (AirportName != null ? AirportName.hashCode() : 0);
        return result;
    }
}

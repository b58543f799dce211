/*
 * One selectable airline in a filter list: code, name and a wanted flag that the airline adapter's
 * checkbox flips.
 */
package com.zaldavan.helper;

public class FilterAirway {

    private boolean isWanted;
    private String AirwayCode;
    private String AirwayName;



    public FilterAirway(boolean isWanted, String airwayCode, String airwayName) {
        this.isWanted = isWanted;
        AirwayCode = airwayCode;
        AirwayName = airwayName;
    }

    public boolean isWanted() {
        return isWanted;
    }

    public void setIsWanted(boolean isWanted) {
        this.isWanted = isWanted;
    }

    public String getAirwayCode() {
        return AirwayCode;
    }
    public void setAirwayCode(String airwayCode) {
        AirwayCode = airwayCode;
    }

    public String getAirwayName() {
        return AirwayName;
    }
    public void setAirwayName(String airwayName) {
        AirwayName = airwayName;
    }

    /**
     * Matches on code and name only, treating two nulls as equal, so changing isWanted keeps
     * equals and hashCode stable; entries (true, X, Y) and (false, X, Y) are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FilterAirway that = (FilterAirway) o;

        if (AirwayCode != null ? !AirwayCode.equals(that.AirwayCode) : that.AirwayCode != null) return false;
        return AirwayName != null ? AirwayName.equals(that.AirwayName) : that.AirwayName == null;

    }

    @Override
    public int hashCode() {
        // 31 * codeHash + nameHash, with a null field counting as 0.
        int result = AirwayCode != null ? AirwayCode.hashCode() : 0;
        result = 31 * result + (AirwayName != null ? AirwayName.hashCode() : 0);
        return result;
    }
}

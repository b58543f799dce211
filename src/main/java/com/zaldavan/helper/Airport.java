/*
 * Carries one airport entry: a display label, a city-and-country text, and airport, country and
 * city codes, all set by the constructor and each replaceable through its setter.
 */
package com.zaldavan.helper;

/**
 * Equality is not overridden, so two Airport objects with the same codes are still different keys
 * in a set or map.
 */
public class Airport {

    private String label;
    private String cityAndCountry;
    private String AirportCode;
    private String CountryCode;
    private String CityCode;


    public Airport(String label, String cityAndCountry, String airportCode, String countryCode, String cityCode) {
        this.label = label;
        this.cityAndCountry = cityAndCountry;
        AirportCode = airportCode;
        CountryCode = countryCode;
        CityCode = cityCode;
    }

    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }

    public String getCityAndCountry() {
        return cityAndCountry;
    }
    public void setCityAndCountry(String cityAndCountry) {
        this.cityAndCountry = cityAndCountry;
    }

    public String getAirportCode() {
        return AirportCode;
    }
    public void setAirportCode(String airportCode) {
        AirportCode = airportCode;
    }

    public String getCountryCode() {
        return CountryCode;
    }
    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public String getCityCode() {
        return CityCode;
    }
    public void setCityCode(String cityCode) {
        CityCode = cityCode;
    }
}

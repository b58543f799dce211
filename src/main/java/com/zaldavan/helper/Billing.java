/*
 * Holds billing details as five strings: tax office, tax number, city, address detail and company
 * name, set together in the constructor and each replaceable through its setter.
 */
package com.zaldavan.helper;

public class Billing {

    private String TaxOffice;
    private String TaxNo;
    private String City;
    private String AddressDetail;
    private String CompanyName;

    /**
     * No argument is checked, so nulls or empty strings pass through unchanged to whoever reads
     * the getters.
     */
    public Billing(String taxOffice, String taxNo, String city, String addressDetail, String companyName) {
        TaxOffice = taxOffice;
        TaxNo = taxNo;
        City = city;
        AddressDetail = addressDetail;
        CompanyName = companyName;
    }

    public String getTaxOffice() {
        return TaxOffice;
    }
    public void setTaxOffice(String taxOffice) {
        TaxOffice = taxOffice;
    }

    public String getTaxNo() {
        return TaxNo;
    }
    public void setTaxNo(String taxNo) {
        TaxNo = taxNo;
    }

    public String getCity() {
        return City;
    }
    public void setCity(String city) {
        City = city;
    }

    public String getAddressDetail() {
        return AddressDetail;
    }
    public void setAddressDetail(String addressDetail) {
        AddressDetail = addressDetail;
    }

    public String getCompanyName() {
        return CompanyName;
    }
    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }
}

/*
 * Holds one passenger's identity data for a booking: pax code, first and last name, birth date,
 * gender, passenger type, HES code, citizen number and citizen flag, and whether to add the
 * passenger to the member's saved list. The constructor sets all eleven fields. Most setters
 * replace a single field, with no cross-checks between related fields.
 */
package com.zaldavan.helper;

import java.util.Date;

public class PersonDetails {

    private String PaxCode; // Res kodu

    private String FirstName;// ad
    private String LastName;// soyad
    /**
     * The text BirthDate and the Date in BirthdayDate are set separately and never synchronised,
     * so updating one leaves the other unchanged.
     */
    private String BirthDate; // doğum tarihi
    private String Gender;// cinsiyet
    private String PassengerType;// Yolcunun tipi Mesela Adult(yatiskin) gibi
    private String HesCode; //HES kodu
    private boolean addToPassList;  //yolcunun üyeye ait yolcu listesine eklenip eklenmeyeceği
    /**
     * The Date object is stored and returned as the same instance, so changing it through either
     * reference changes it in both places.
     */
    private Date BirthdayDate;// Doğum tarihi
    private String CitizenNo;
    /**
     * isCitizen and CitizenNo are independent; nothing checks that a number is present when the
     * flag is true.
     */
    private boolean isCitizen;

    public PersonDetails(String PaxCode, String FirstName, String LastName, String BirthDate, String Gender, String PassengerType, String HesCode, boolean addToPassList, Date BirthdayDate, String CitizenNo, boolean isCitizen) {
        this.PaxCode = PaxCode;
        this.FirstName = FirstName;
        this.LastName = LastName;
        this.BirthDate = BirthDate;
        this.Gender = Gender;
        this.PassengerType = PassengerType;
        this.addToPassList = addToPassList;
        this.BirthdayDate = BirthdayDate;
        this.CitizenNo = CitizenNo;
        this.isCitizen = isCitizen;
        this.HesCode = HesCode;
    }

    public boolean isCitizen() {
        return isCitizen;
    }

    public void setCitizen(boolean citizen) {
        isCitizen = citizen;
    }

    /**
     * setPaxCode and setPassCode both write PaxCode.
     */
    public void setPaxCode(String paxCode) {
        PaxCode = paxCode;
    }

    public String getPassengerType() {
        return PassengerType;
    }

    public void setPassengerType(String passengerType) {
        PassengerType = passengerType;
    }

    public String getPaxCode() {
        return PaxCode;
    }

    public void setPassCode(String passCode) {
        PaxCode = passCode;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public void setBirthDate(String birthDate) {
        BirthDate = birthDate;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public boolean isAddToPassList() {
        return addToPassList;
    }

    public void setAddToPassList(boolean addToPassList) {
        this.addToPassList = addToPassList;
    }

    public Date getBirthdayDate() {
        return BirthdayDate;
    }

    public void setBirthdayDate(Date birthdayDate) {
        BirthdayDate = birthdayDate;
    }

    public String getCitizenNo() {
        return CitizenNo;
    }

    /**
     * The only setter that writes CitizenNo.
     */
    public void setTC_No(String TC_No) {
        this.CitizenNo = TC_No;
    }

    /**
     * HesCode is assigned only by the constructor.
     */
    public String getHesCode() {
        return HesCode;
    }
}

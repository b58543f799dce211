/*
 * Bundles the data for one booking and payment: the list of passenger details, contact e-mail and
 * phone, card number, holder, expiry month and year, card type and CVV, an option id and the total
 * price. Everything except the passenger list is public, so fields can be read and written
 * directly as well as through the getters and setters. No value is validated or formatted here.
 */
package com.zaldavan.helper;

import java.util.List;

public class PersonContact {

    /**
     * The list reference is stored as passed; changes made through it by the caller are visible
     * here.
     */
    private List<PersonDetails> PersonDetail; // yolcu detayları

    public String Email;            // eMail
    public String Phone;            // Telefon
    public String KartNo;           // Kart No
    public String KartSahibi;       // Kart Sahibi
    public String SonAy;            // Son Ay
    public String SonYil;           // Son Yıl
    public String KartTip;          // Kart Tip
    public String KartCvv;          // Kart CVV
    public String OptionId;         // Option Id
    /**
     * TotalPrice is text supplied by the caller; nothing in this class computes it.
     */
    public String TotalPrice;       // Toplam ücret bilgisi

    /**
     * Ten String parameters follow the list, in the order email, phone, card number, holder,
     * month, year, type, CVV, option id, total price; a positional mix-up compiles without error.
     */
    public PersonContact(List<PersonDetails> PersonDetail, String Email, String Phone, String KartNo, String KartSahibi, String SonAy, String SonYil, String KartTip, String KartCvv, String OptionId, String TotalPrice) {
        this.PersonDetail = PersonDetail;
        this.Email = Email;
        this.Phone = Phone;
        this.KartNo = KartNo;
        this.KartSahibi = KartSahibi;
        this.SonAy = SonAy;
        this.SonYil = SonYil;
        this.KartTip = KartTip;
        this.KartCvv = KartCvv;
        this.OptionId = OptionId;
        this.TotalPrice = TotalPrice;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        TotalPrice = totalPrice;
    }

    public List<PersonDetails> getPersonDetail() {
        return PersonDetail;
    }

    public void setPersonDetail(List<PersonDetails> personDetail) {
        PersonDetail = personDetail;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getKartNo() {
        return KartNo;
    }

    public void setKartNo(String kartNo) {
        KartNo = kartNo;
    }

    public String getKartSahibi() {
        return KartSahibi;
    }

    public void setKartSahibi(String kartSahibi) {
        KartSahibi = kartSahibi;
    }

    public String getSonAy() {
        return SonAy;
    }

    public void setSonAy(String sonAy) {
        SonAy = sonAy;
    }

    public String getSonYil() {
        return SonYil;
    }

    public void setSonYil(String sonYil) {
        SonYil = sonYil;
    }

    public String getKartTip() {
        return KartTip;
    }

    public void setKartTip(String kartTip) {
        KartTip = kartTip;
    }

    public String getKartCvv() {
        return KartCvv;
    }

    public void setKartCvv(String kartCvv) {
        KartCvv = kartCvv;
    }

    public String getOptionId() {
        return OptionId;
    }

    public void setOptionId(String optionId) {
        OptionId = optionId;
    }
}

/*
 * Pairs an e-mail address with a mobile number as two strings; the constructor stores both, and
 * the getters and setters read or replace them without any checks.
 */
package com.zaldavan.helper;

public class MailMobile {

    private String Mail;    //Maili depolu
    private String Mobile;  //Mobil numarasını depolar

    public MailMobile(String mail, String mobile) {
        this.Mail = mail;
        this.Mobile = mobile;
    }

    public String getMail() {
        return Mail;
    }

    public void setMail(String mail) {
        Mail = mail;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }
}

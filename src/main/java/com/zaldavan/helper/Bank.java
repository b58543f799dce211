/*
 * Groups a bank name, a card name and that card's list of installment options.
 */
package com.zaldavan.helper;

import java.util.ArrayList;

public class Bank {

    private String BankName;
    private String CardName;
    private ArrayList<Installment> InstallmentList;

    public Bank(String bankName, String cardName, ArrayList<Installment> installmentList) {
        BankName = bankName;
        CardName = cardName;
        // The list is stored as given, not copied, so later changes the caller makes to that list
        // show through getInstallmentList.
        InstallmentList = installmentList;
    }

    public String getBankName() {
        return BankName;
    }
    public void setBankName(String bankName) {
        BankName = bankName;
    }


    public String getCardName() {
        return CardName;
    }
    public void setCardName(String cardName) {
        CardName = cardName;
    }


    public ArrayList<Installment> getInstallmentList() {
        return InstallmentList;
    }
    public void setInstallmentList(ArrayList<Installment> installmentList) {
        InstallmentList = installmentList;
    }
}

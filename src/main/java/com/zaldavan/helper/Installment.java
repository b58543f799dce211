/*
 * Holds one installment payment option: an option id, three installment counts and five amounts
 * stored as doubles. All are set in the constructor and exposed through getter and setter pairs.
 * Nothing is computed here; TotalInstallment, SubTotal and PaymentMonthly are stored as given.
 * Nothing checks that TotalInstallment matches Installment plus InstallmentBonus, so the values
 * are only as consistent as the caller made them.
 */
package com.zaldavan.helper;

public class Installment {

	private String OptionID;
	/**
	 * The field shares the class's name. Inside the setter, the plain name refers to this field
	 * only because the parameter is spelled in lower case.
	 */
	private int Installment;
	private int InstallmentBonus;
	private int TotalInstallment;
	/**
	 * Amounts are binary doubles, so a value such as 0.1 is not stored exactly. Rounding for
	 * display is left to whoever reads them.
	 */
	private double PaymentExtra;
	private double PaymentMonthly;
	private double RateOfInterest;
	private double SubTotal;
	private double OriginalTotal;
	
	/**
	 * Takes the three ints and then the five doubles in field order. Doubles swapped with one
	 * another, for example SubTotal with OriginalTotal, still compile.
	 */
	public Installment(String OptionID, int Installment, int InstallmentBonus, int TotalInstallment, double PaymentExtra,
			double PaymentMonthly, double RateOfInterest, double SubTotal, double OriginalTotal) {
		this.OptionID = OptionID;
		this.Installment = Installment;
		this.InstallmentBonus = InstallmentBonus;
		this.TotalInstallment = TotalInstallment;
		this.PaymentExtra = PaymentExtra;
		this.PaymentMonthly = PaymentMonthly;
		this.RateOfInterest = RateOfInterest;
		this.SubTotal = SubTotal;
		this.OriginalTotal = OriginalTotal;
	}
	
	public String getOptionID() {
		return OptionID;
	}
	public void setOptionID(String optionID) {
		OptionID = optionID;
	}
	public int getInstallment() {
		return Installment;
	}
	public void setInstallment(int installment) {
		Installment = installment;
	}
	public int getInstallmentBonus() {
		return InstallmentBonus;
	}
	public void setInstallmentBonus(int installmentBonus) {
		InstallmentBonus = installmentBonus;
	}
	public int getTotalInstallment() {
		return TotalInstallment;
	}
	public void setTotalInstallment(int totalInstallment) {
		TotalInstallment = totalInstallment;
	}
	public double getPaymentExtra() {
		return PaymentExtra;
	}
	public void setPaymentExtra(double paymentExtra) {
		PaymentExtra = paymentExtra;
	}
	public double getPaymentMonthly() {
		return PaymentMonthly;
	}
	public void setPaymentMonthly(double paymentMonthly) {
		PaymentMonthly = paymentMonthly;
	}
	public double getRateOfInterest() {
		return RateOfInterest;
	}
	public void setRateOfInterest(double rateOfInterest) {
		RateOfInterest = rateOfInterest;
	}
	public double getSubTotal() {
		return SubTotal;
	}
	public void setSubTotal(double subTotal) {
		SubTotal = subTotal;
	}
	public double getOriginalTotal() {
		return OriginalTotal;
	}
	public void setOriginalTotal(double originalTotal) {
		OriginalTotal = originalTotal;
	}

    
    
}

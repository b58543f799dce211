package com.zaldavan.helper;

public class TCControl {
	
	private String tc;
	
	public TCControl(String tc) {
		
		this.tc = tc;
	}
	public String getTc() {
		
		return tc;
	}

	public void setTc(String tc) {
		this.tc = tc;
	}
	
	/**
	 * Needs at least 11 characters, and only the first 11 are checked. A non-digit among them
	 * makes the number invalid.
	 */
	public boolean isValidTcNo() { 
		
		if (tc.length() < 11 || !tc.substring(0, 11).matches("[0-9]+")) {
			return false; 
		}
		if (tc.charAt(0) == '0'){
			return false; 
		}
		if (Tc7KatiKurali(tc)) {
			return true; 
		} else {
			return false; 
		}
	} 
	private boolean Tc7KatiKurali(String tc) {
		int tekSum = 0; int ciftSum = 0; 
		// Even indexes 0 to 8 add to ciftSum and odd indexes 1 to 7 add to tekSum. For ciftSum 1
		// and tekSum 20, 7 - 20 = -13, which normalizes to 7.
		for (int i = 0; i < 9; i++) {
			if (i % 2 == 1) 
				tekSum += GiveIntOfIndexInTc(tc, i);
			else
				ciftSum += GiveIntOfIndexInTc(tc, i);
		} 
		// keep the remainder non-negative when the difference is negative
		if (((ciftSum * 7 - tekSum) % 10 + 10) % 10 == GiveIntOfIndexInTc(tc, 9)) {
			return TcAllSumRule(tc, ciftSum + tekSum); 
		} else {
			return false; 
		}
	} 
	
	private int GiveIntOfIndexInTc(String tc, int index) {
		return Integer.parseInt(tc.charAt(index) + ""); 
	}
	private boolean TcAllSumRule(String tc, int ciftVeTekAlti9Toplam) {
		return ((ciftVeTekAlti9Toplam + GiveIntOfIndexInTc(tc, 9)) % 10 == GiveIntOfIndexInTc(tc, 10));
	}
}

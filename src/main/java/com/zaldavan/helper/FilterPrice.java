/*
 * Holds the price-filter state: the overall lowest and highest prices, the user-selected minimum
 * and maximum, and the isSetted flag, each with a plain getter and setter. FilterList's price
 * methods keep only flights whose integer price lies between SelectedMin and SelectedMax
 * inclusive.
 */
package com.zaldavan.helper;

public class FilterPrice {

	private int LowestPrice;
	private int HighestPrice;
	private boolean isSetted;
	/**
	 * Nothing keeps SelectedMin at or below SelectedMax, or keeps either within the
	 * lowest-to-highest range. If the minimum exceeds the maximum, every flight fails FilterList's
	 * inclusive test and is removed.
	 */
	private int SelectedMin;
	private int SelectedMax;

	public FilterPrice(int lowestPrice, int highestPrice, int selectedMin,
			int selectedMax, boolean isSetted) {
		LowestPrice = lowestPrice;
		HighestPrice = highestPrice;
		this.isSetted = isSetted;
		SelectedMin = selectedMin;
		SelectedMax = selectedMax;
	}

	public int getLowestPrice() {
		return LowestPrice;
	}

	public void setLowestPrice(int lowestPrice) {
		LowestPrice = lowestPrice;
	}

	public int getHighestPrice() {
		return HighestPrice;
	}

	public void setHighestPrice(int highestPrice) {
		HighestPrice = highestPrice;
	}

	public boolean isSetted() {
		return isSetted;
	}

	public void setIsSetted(boolean isSetted) {
		this.isSetted = isSetted;
	}

	public int getSelectedMin() {
		return SelectedMin;
	}

	public void setSelectedMin(int selectedMin) {
		SelectedMin = selectedMin;
	}

	public int getSelectedMax() {
		return SelectedMax;
	}

	public void setSelectedMax(int selectedMax) {
		SelectedMax = selectedMax;
	}

}

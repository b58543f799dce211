/*
 * Describes one transfer option for filtering: its number of transfers, a name, and whether the
 * user wants it. Each value can be changed through its setter.
 */
package com.zaldavan.helper;

public class FilterTransfer {

	private int NumberOfTransfer;
	private String TransferName;
	private boolean isWanted;

	public FilterTransfer(int numberOfTransfer, String transferName,
			boolean isWanted) {
		NumberOfTransfer = numberOfTransfer;
		TransferName = transferName;
		this.isWanted = isWanted;
	}

	public int getNumberOfTransfer() {
		return NumberOfTransfer;
	}

	public void setNumberOfTransfer(int numberOfTransfer) {
		NumberOfTransfer = numberOfTransfer;
	}

	public String getTransferName() {
		return TransferName;
	}

	public void setTransferName(String transferName) {
		TransferName = transferName;
	}

	public boolean isWanted() {
		return isWanted;
	}

	public void setWanted(boolean isWanted) {
		this.isWanted = isWanted;
	}

}

/*
 * Combines a departure Flight and a return Flight with a promotion flag, a price string, the
 * booking class for each direction, a product id and a class type. The constructor is the only
 * place that derives a value: when the promotion flag is set and the class type is "Ekonomi",
 * ignoring case, it stores "Promosyon" instead. The setters store their arguments as given and
 * never apply that rule again.
 */
package com.zaldavan.helper;

@SuppressWarnings("unused")
public class InternationalFlight {

	private Flight DepartureFlight;
	private Flight ReturnFlight;
	private boolean isPromo;
	private String Price;
	private String DepartureBookingClass;
	private String ArrivalBookingClass;
	private String ProductId;
	private String classType;
	
	public InternationalFlight(Flight DepartureFlight, Flight ReturnFlight, boolean isPromo, String Price,
			String DepartureBookingClass, String ArrivalBookingClass, String ProductId, String classType) {
		this.DepartureFlight = DepartureFlight;
		this.ReturnFlight = ReturnFlight;
		this.isPromo = isPromo;
		this.Price = Price;
		this.DepartureBookingClass = DepartureBookingClass;
		this.ArrivalBookingClass = ArrivalBookingClass;
		this.ProductId = ProductId;
		// Examples: (true, "EKONOMI") stores "Promosyon"; (false, "Ekonomi") and (true,
		// "Business") store the argument unchanged. Calling equalsIgnoreCase on the literal means
		// a null classType simply takes the else branch and is stored as null. A later setIsPromo
		// or setClassType does not redo this check, so classType can disagree with isPromo
		// afterwards.
		if(isPromo && "Ekonomi".equalsIgnoreCase(classType))
			this.classType = "Promosyon";
		else
			this.classType = classType;
	}
	
	public String getProductId() {
		return ProductId;
	}

	public void setProductId(String ProductId) {
		this.ProductId = ProductId;
	}

	public String getDepartureBookingClass() {
		return DepartureBookingClass;
	}

	public void setDepartureBookingClass(String DepartureBookingClass) {
		this.DepartureBookingClass = DepartureBookingClass;
	}

	public String getArrivalBookingClass() {
		return ArrivalBookingClass;
	}

	public void setArrivalBookingClass(String ArrivalBookingClass) {
		this.ArrivalBookingClass = ArrivalBookingClass;
	}
	
	// No-op; the booking class is kept in DepartureBookingClass.
	public void setBookingClass(String BookingClass){}
	
	// Returns the departure booking class.
	public String getBookingClass(){
		return this.DepartureBookingClass;
	}
	
	public Flight getDepartureFlight() {
		return this.DepartureFlight;
	}

	public void setDepartureFlight(Flight DepartureFlight) {
		this.DepartureFlight = DepartureFlight;
	}

	public Flight getReturnFlight() {
		return this.ReturnFlight;
	}

	public void setReturnFlight(Flight ReturnFlight) {
		this.ReturnFlight = ReturnFlight;
	}

	public boolean isPromo() {
		return this.isPromo;
	}
	
	/**
	 * Writes the same field as setPromo. Neither one updates classType.
	 */
	public void setIsPromo(boolean isPromo) {
		this.isPromo = isPromo;
	}

	public String getPrice() {
		return this.Price;
	}
	
	public void setPrice(String Price) {
		this.Price = Price;
	}
	
	public void setPromo(boolean isPromo) {
		this.isPromo = isPromo;
	}

	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType){
		this.classType = classType;
	}

}

/*
 * Holds the parameters of one flight request as nineteen String fields, all set by the constructor
 * and each exposed through a getter and a setter. Nothing is converted or validated, so values
 * such as dates or the Adt, Chd and Inf entries stay in whatever text form the caller supplied.
 * The class only carries values between the parts of the program that build and read them.
 */
package com.zaldavan.helper;

public class FlightDetails {

    private String IntProductId;
    private String GidisID;
    private String DonusID;
    private String From;
    private String To;
    private String FromCountry;
    private String ToCountry;
    private String FromDate;
    private String ToDate;
    /**
     * Stored as Strings like every other field, so a caller that needs a number must parse it and
     * handle bad text itself.
     */
    private String Adt;
    private String Chd;
    private String Inf;
    private String Src;
    private String Mil;
    private String Std;
    private String Promo;
    private String Cls;
    private String DirectFlights;
    private String FlightType;
    
    /**
     * Parameters are in the same order as the fields. All nineteen are Strings, so two swapped
     * arguments compile without error and fill the wrong fields.
     */
    public FlightDetails(String IntProductId, String GidisID, String DonusID, String From, String To, String FromCountry,
			String ToCountry, String FromDate, String ToDate, String Adt, String Chd, String Inf, String Src,
			String Mil, String Std, String Promo, String Cls, String DirectFlights, String FlightType) {
		this.IntProductId = IntProductId;
		this.GidisID = GidisID;
		this.DonusID = DonusID;
		this.From = From;
		this.To = To;
		this.FromCountry = FromCountry;
		this.ToCountry = ToCountry;
		this.FromDate = FromDate;
		this.ToDate = ToDate;
		this.Adt = Adt;
		this.Chd = Chd;
		this.Inf = Inf;
		this.Src = Src;
		this.Mil = Mil;
		this.Std = Std;
		this.Promo = Promo;
		this.Cls = Cls;
		this.DirectFlights = DirectFlights;
		this.FlightType = FlightType;
	}

	public String getIntProductId() {
		return IntProductId;
	}

	/**
	 * The parameter name differs in case from the field, which lets the plain name refer to the
	 * field. If the parameter were renamed to match the field exactly, this line would assign the
	 * parameter to itself and leave the field unchanged.
	 */
	public void setIntProductId(String intProductId) {
		IntProductId = intProductId;
	}

	public String getGidisID() {
		return GidisID;
	}

	public void setGidisID(String gidisID) {
		GidisID = gidisID;
	}

	public String getDonusID() {
		return DonusID;
	}

	public void setDonusID(String donusID) {
		DonusID = donusID;
	}

	public String getFrom() {
		return From;
	}

	public void setFrom(String from) {
		From = from;
	}

	public String getTo() {
		return To;
	}

	public void setTo(String to) {
		To = to;
	}

	public String getFromCountry() {
		return FromCountry;
	}

	public void setFromCountry(String fromCountry) {
		FromCountry = fromCountry;
	}

	public String getToCountry() {
		return ToCountry;
	}

	public void setToCountry(String toCountry) {
		ToCountry = toCountry;
	}

	public String getFromDate() {
		return FromDate;
	}

	public void setFromDate(String fromDate) {
		FromDate = fromDate;
	}

	public String getToDate() {
		return ToDate;
	}

	public void setToDate(String toDate) {
		ToDate = toDate;
	}

	public String getAdt() {
		return Adt;
	}

	public void setAdt(String adt) {
		Adt = adt;
	}

	public String getChd() {
		return Chd;
	}

	public void setChd(String chd) {
		Chd = chd;
	}

	public String getInf() {
		return Inf;
	}

	public void setInf(String inf) {
		Inf = inf;
	}

	public String getSrc() {
		return Src;
	}

	public void setSrc(String src) {
		Src = src;
	}

	public String getMil() {
		return Mil;
	}

	public void setMil(String mil) {
		Mil = mil;
	}

	public String getStd() {
		return Std;
	}

	public void setStd(String std) {
		Std = std;
	}

	public String getPromo() {
		return Promo;
	}

	public void setPromo(String promo) {
		Promo = promo;
	}

	public String getCls() {
		return Cls;
	}

	public void setCls(String cls) {
		Cls = cls;
	}

	public String getDirectFlights() {
		return DirectFlights;
	}

	public void setDirectFlights(String directFlights) {
		DirectFlights = directFlights;
	}

	public String getFlightType() {
		return FlightType;
	}

	public void setFlightType(String flightType) {
		FlightType = flightType;
	}
    
    
}

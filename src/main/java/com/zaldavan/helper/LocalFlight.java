/*
 * Holds one flight offer: departure and arrival airports and cities, times and dates, carrier name
 * and logo, price text with its currency, fees, seat availability, provider id and a list of
 * segments. The constructor copies its arguments into fields and derives only classType, from the
 * promotion flag and the class passed in. The remaining methods are getters and setters without
 * checks. Several flags have two setters that write the same field, and no setter re-derives
 * classType, so the label fixed at construction stays until setClassType replaces it.
 */
package com.zaldavan.helper;

import java.util.List;

public class LocalFlight {

    private String FlightCode; //Uçuş Kodu TK2037
    private String FromAirPortName;//Kalkış Yeri Adı Şehir Havalimanı Adı
    private String FromCity;//Kalkış Şehir İsmi
    private String FromAirportCode;//Kalkış Yeri Kodu İst,Ank gibi
    private String FlightTime;//Uçuş Saati 14:00
    private String AirwayName;//Airway Ad

    private boolean isPromotion;//Promosyon var mı yok mu
    private boolean isDirect;
    private String ToAirPortName;//Iniş Yeri Şehir Havalimanı Adı
    private String ToCity;//Iniş Şehir İsmi
    private String ToAirportCode;//Iniş yeri mesela İKA hangi havalimanı olduğu
    private String LandingTime;//İniş Saati
    /**
     * Price is kept as the text supplied; nothing in this class derives it from BaseFee, TaxFee or
     * ServiceFee, so changing those fees leaves Price as it was.
     */
    private String Price;//Uçuş Fiyatı
    private String MoneyType; //Para birimi Euro,Dolar, Tl olabiliyor
    private String NumberOfTransfer;
    //Sefer İçin Gerekli Değerler
    private Boolean IsNoSeatsAvailable;         // Biletin tamamen satılmış olup olmadığı bilgisi.
    /**
     * AvailableSeats and the IsNoSeatsAvailable flag are stored separately and nothing here keeps
     * them consistent, so a count above zero can sit alongside a sold-out flag set to true.
     */
    private int AvailableSeats;             // Satışa açık olan koltuk sayısı
    private boolean IsReservable;           // Satışın açık olup olmadığı bilgisi.
    private String ProductId;               // Ürün ID'si
    /**
     * The list reference is stored as passed, so later changes the caller makes to that list show
     * through getSegments.
     */
    private List<Segment> Segments;         //Segmentler (Uçuşun alt aktarmalarında kullanılacak)
    private  String Logo;                   //Airway Logosu
    private String FlightDate;              //Uçuş tarihi
    private String TicketWay;               //Tek yön mü çift mi
    /**
     * Fees use mixed types: ServiceFee is an int while TaxFee and BaseFee are doubles, so adding
     * them together produces a double.
     */
    private int ServiceFee;                  //Servis Fiyatı
    private int BookingProviderId;          //hangi sağlayıcı olduğu
    private double TaxFee;                  //Vergi ücreti
    private double BaseFee;                 //Baz ücret
    private String LandingDate;             //İniş tarihi
    private String FlightId;                //Uçuş için id
    /**
     * The class label for display; it can differ from the ClassType argument because of the
     * promotion rule applied in the constructor.
     */
    private String classType;               // class
    /**
     * baggage is not a constructor parameter, so it stays null until setBaggage is called.
     */
    private String baggage;

    /**
     * Arguments are assigned by position, and most neighbours are Strings, so a swapped argument
     * still compiles. For classType: isPromotion true with ClassType "EKONOMI" gives "Promosyon"
     * because the comparison ignores case. isPromotion false with "Ekonomi" keeps "Ekonomi". A
     * null ClassType fails equalsIgnoreCase and is stored as null.
     */
    public LocalFlight(String logo, String flightCode, String fromAirPortName, String fromCity, String fromAirportCode, String flightTime, String airwayName, boolean isPromotion, boolean isDirect, String toAirPortName, String toCity, String toAirportCode, String landingTime, String price, String moneyType, String numberOfTransfer
            , Boolean IsNoSeatsAvailable, int AvailableSeats               // Satışa açık olan koltuk sayısı
            , boolean IsReservable             // Satışın açık olup olmadığı bilgisi.
            , String ProductId                 // Ürün ID'si
            , List<Segment> Segments
            , String FlightDate
            , String TicketWay,
                       int ServiceFee
            , int BookingProviderId,
                       double TaxFee,
                       double BaseFee,
                       String LandingDate,
                       String FlightId,
                       String ClassType) {

        this.FlightCode = flightCode;
        this.FromAirPortName = fromAirPortName;
        this.FromCity = fromCity;
        this.FromAirportCode = fromAirportCode;
        this.FlightTime = flightTime;
        this.AirwayName = airwayName;
        this.isPromotion = isPromotion;
        this.isDirect = isDirect;
        this.ToAirPortName = toAirPortName;
        this.ToCity = toCity;
        this.ToAirportCode = toAirportCode;
        this.LandingTime = landingTime;
        this.Price = price;
        this.MoneyType = moneyType;
        this.NumberOfTransfer = numberOfTransfer;

        //Sefer İçin Gerekli Olan Kısmı
        this.IsNoSeatsAvailable = IsNoSeatsAvailable;          // Biletin tamamen satılmış olup olmadığı bilgisi.
        this.AvailableSeats = AvailableSeats;                  // Satışa açık olan koltuk sayısı
        this.IsReservable = IsReservable;                      // Satışın açık olup olmadığı bilgisi.
        this.ProductId = ProductId;                            // Ürün ID'si
        this.Segments = Segments;                              //Segmentler (Uçuşun alt aktarmalarında kullanılacak)
        this.Logo = logo;                                      //Logo
        this.FlightDate = FlightDate;                          //Flight Date
        this.TicketWay = TicketWay;                            //Ticket Way
        this.ServiceFee = ServiceFee;                          //Servis Fiyatı
        this.BookingProviderId = BookingProviderId;            //hangi sağlayıcı olduğu
        this.TaxFee = TaxFee;                                  //Vergi ücreti
        this.BaseFee = BaseFee;                                //Baz ücret
        this.LandingDate = LandingDate;                        //İniş tarihi
        this.FlightId = FlightId;
        // Promosyonlu ekonomi uçuşları "Promosyon" sınıfı olarak gösterilir
        if(isPromotion == true && "Ekonomi".equalsIgnoreCase(ClassType))
            this.classType = "Promosyon";
        else
            this.classType = ClassType;

    }

    /**
     * Writes the same field as setIsPromotion; classType is not re-derived, so switching the
     * promotion on or off after construction leaves the class label unchanged.
     */
    public void setPromotion(boolean promotion) {
        isPromotion = promotion;
    }

    /**
     * Writes the same field as setIsDirect.
     */
    public void setDirect(boolean direct) {
        isDirect = direct;
    }

    /**
     * Returns the boxed flag, which may be null; getIsNoSeatsAvailable returns the same field, and
     * unboxing a null result in a boolean test throws NullPointerException.
     */
    public Boolean getNoSeatsAvailable() {
        return IsNoSeatsAvailable;
    }

    public void setNoSeatsAvailable(Boolean noSeatsAvailable) {
        IsNoSeatsAvailable = noSeatsAvailable;
    }

    /**
     * Writes the same field as setIsReservable.
     */
    public void setReservable(boolean reservable) {
        IsReservable = reservable;
    }

    public String getBaggage() {
        return baggage;
    }

    public void setBaggage(String baggage) {
        this.baggage = baggage;
    }

    public String getLandingDate() {
        return LandingDate;
    }

    public void setLandingDate(String landingDate) {
        LandingDate = landingDate;
    }

    public String getFlightId() {
        return FlightId;
    }

    public void setFlightId(String flightId) {
    }

    public double getBaseFee() {
        return BaseFee;
    }

    public void setBaseFee(double baseFee) {
        BaseFee = baseFee;
    }

    public double getTaxFee() {
        return TaxFee;
    }

    public void setTaxFee(double taxFee) {
        TaxFee = taxFee;
    }

    public int getBookingProviderId() {
        return BookingProviderId;
    }

    public void setBookingProviderId(int bookingProviderId) {
        BookingProviderId = bookingProviderId;
    }

    public int getServiceFee() {
        return ServiceFee;
    }

    public void setServiceFee(int serviceFee) {
        ServiceFee = serviceFee;
    }

    public String getTicketWay() {
        return TicketWay;
    }

    public void setTicketWay(String ticketWay) {
        TicketWay = ticketWay;
    }

    public String getFlightDate() {
        return FlightDate;
    }

    public void setFlightDate(String flightDate) {
        FlightDate = flightDate;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public List<Segment> getSegments() {
        return Segments;
    }

    public void setSegments(List<Segment> segments) {
        Segments = segments;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public Boolean getIsNoSeatsAvailable() {
        return IsNoSeatsAvailable;
    }

    public void setIsNoSeatsAvailable(Boolean isNoSeatsAvailable) {
        IsNoSeatsAvailable = isNoSeatsAvailable;
    }

    public int getAvailableSeats() {
        return AvailableSeats;
    }

    public void setAvailableSeats(int availableSeats) {
        AvailableSeats = availableSeats;
    }

    public boolean isReservable() {
        return IsReservable;
    }

    public void setIsReservable(boolean isReservable) {
        IsReservable = isReservable;
    }

    public String getFlightCode() {
        return FlightCode;
    }

    public void setFlightCode(String flightCode) {
        this.FlightCode = flightCode;
    }

    public String getFromAirPortName() {
        return FromAirPortName;
    }

    public void setFromAirPortName(String fromAirPortName) {
        this.FromAirPortName = fromAirPortName;
    }

    public String getFromCity() {
        return FromCity;
    }

    public void setFromCity(String fromCity) {
        this.FromCity = fromCity;
    }

    public String getFromAirportCode() {
        return FromAirportCode;
    }

    public void setFromAirportCode(String fromAirportCode) {
        this.FromAirportCode = fromAirportCode;
    }

    public String getFlightTime() {
        return FlightTime;
    }

    public void setFlightTime(String flightTime) {
        this.FlightTime = flightTime;
    }

    public String getAirwayName() {
        return AirwayName;
    }

    public void setAirwayName(String airwayName) {
        AirwayName = airwayName;
    }

    public boolean isPromotion() {
        return isPromotion;
    }

    /**
     * Same field as setPromotion; classType is not updated here either.
     */
    public void setIsPromotion(boolean promotion) {
        isPromotion = promotion;
    }

    public boolean isDirect() {
        return isDirect;
    }

    public void setIsDirect(boolean direct) {
        isDirect = direct;
    }

    public String getToAirPortName() {
        return ToAirPortName;
    }

    public void setToAirPortName(String toAirPortName) {
        this.ToAirPortName = toAirPortName;
    }

    public String getToCity() {
        return ToCity;
    }

    public void setToCity(String toCity) {
        this.ToCity = toCity;
    }

    public String getToAirportCode() {
        return ToAirportCode;
    }

    public void setToAirportCode(String toAirportCode) {
        ToAirportCode = toAirportCode;
    }

    public String getLandingTime() {
        return LandingTime;
    }

    public void setLandingTime(String landingTime) {
        LandingTime = landingTime;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getMoneyType() {
        return MoneyType;
    }

    public void setMoneyType(String moneyType) {
        MoneyType = moneyType;
    }

    public String getNumberOfTransfer() {
        return NumberOfTransfer;
    }

    /**
     * NumberOfTransfer is free text and is not tied to isDirect or to the size of Segments.
     */
    public void setNumberOfTransfer(String numOfTransfer) {
        this.NumberOfTransfer = numOfTransfer;
    }

    /**
     * Returns either the value derived in the constructor or the last value given to setClassType.
     */
    public String getClassType() { return classType; }

    /**
     * Stores the value as given, bypassing the promotion rule that the constructor applies.
     */
    public void setClassType(String classType) { this.classType = classType; }

}

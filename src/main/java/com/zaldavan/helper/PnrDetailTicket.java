package com.zaldavan.helper;

/**
 * Values for one ticket on the PNR detail screen. InvoiceLink and TicketLink are kept as given
 * Strings, with no URL check.
 */
public class PnrDetailTicket {

    //PNR Detay Ekranında kullanılacak yapı
    String TicketNumber;
    /**
     * The fields are package-private, so other classes in com.zaldavan.helper can read and write them
     * without the setters.
     */
    String InvoiceLink;
    String TicketLink;
    String PassengerName;
    String PassengerSurname;

    /***
     * Tüm değerleri alan constructor
     * @param TicketNumber Bilet Nosu geliyor
     * @param InvoiceLink Faturanın linki
     * @param TicketLink Biletin linki
     * @param PassengerName Yolcunun Adı
     * @param PassengerSurname Yolcunun Soyadı
     */
    public PnrDetailTicket(String TicketNumber , String InvoiceLink, String TicketLink, String PassengerName, String PassengerSurname)
    {
        this.TicketNumber = TicketNumber;
        this.InvoiceLink = InvoiceLink;
        this.TicketLink = TicketLink;
        this.PassengerName = PassengerName;
        this.PassengerSurname = PassengerSurname;
    }

    public String getTicketNumber() {
        return TicketNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        TicketNumber = ticketNumber;
    }

    public String getInvoiceLink() {
        return InvoiceLink;
    }

    public void setInvoiceLink(String invoiceLink) {
        InvoiceLink = invoiceLink;
    }

    public String getTicketLink() {
        return TicketLink;
    }

    public void setTicketLink(String ticketLink) {
        TicketLink = ticketLink;
    }

    public String getPassengerName() {
        return PassengerName;
    }

    public void setPassengerName(String passengerName) {
        PassengerName = passengerName;
    }

    public String getPassengerSurname() {
        return PassengerSurname;
    }

    public void setPassengerSurname(String passengerSurname) {
        PassengerSurname = passengerSurname;
    }

}

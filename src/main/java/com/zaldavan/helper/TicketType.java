package com.zaldavan.helper;

/**
 * Pairs the cabin class tag sent to the server with the name shown.
 */
public class TicketType {

    private String ticket_code;
    private String ticket_name;

    public TicketType(String ticket_code, String ticket_name) {
        this.ticket_code = ticket_code;
        this.ticket_name = ticket_name;
    }

    public String getTicket_code() {
        return ticket_code;
    }

    public String getTicket_name() {
        return ticket_name;
    }
}

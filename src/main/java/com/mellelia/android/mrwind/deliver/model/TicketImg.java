/*
 * Mutable pair of an image ID and an image string, each with a getter and setter. The field read
 * by the first getter is declared below it, which Java permits.
 */
package com.mellelia.android.mrwind.deliver.model;

public class TicketImg {
    private String ticket_img_id;

    public String getOrder_ticket_img() {
        return order_ticket_img;
    }

    private String order_ticket_img;

    public String getTicket_img_id() {
        return ticket_img_id;
    }

    public void setOrder_ticket_img(String order_ticket_img) {
        this.order_ticket_img = order_ticket_img;
    }

    public void setTicket_img_id(String ticket_img_id) {
        this.ticket_img_id = ticket_img_id;
    }
}

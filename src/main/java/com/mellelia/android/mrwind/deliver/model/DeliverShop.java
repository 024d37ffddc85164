/*
 * Plain holder for a shop entry: id, name and status strings, an int orders count, and a list of
 * OrderType. It has only getters and setters, so the list stays null until set.
 */
package com.mellelia.android.mrwind.deliver.model;

import java.util.ArrayList;

public class DeliverShop {
    private String shop_id;
    private String shop_name;
    private String status;
    private int orders;
    private ArrayList<OrderType> order_type;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public ArrayList<OrderType> getOrder_type() {
        return order_type;
    }

    public void setOrder_type(ArrayList<OrderType> order_type) {
        this.order_type = order_type;
    }
}

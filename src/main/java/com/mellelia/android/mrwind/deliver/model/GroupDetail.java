/*
 * Holder for one shop group: status, shop name, address and phone, its orders, and a
 * finished-order count. WindGroupFragment reads the status to show its hint, and in non-history
 * mode it adds local orders to this list in place, raises the count and blanks the status.
 */
package com.mellelia.android.mrwind.deliver.model;

import java.util.ArrayList;
import java.util.List;

public class GroupDetail {
    private String status;
    private String shop_name;
    private String shop_address;
    private String shop_tel;
    /**
     * Starts as an empty list, so getOrders can be added to before any set; setOrders replaces the
     * list the fragment mutates.
     */
    private List<OrderInfo> orders = new ArrayList<>();
    private int finished_order_count;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_address() {
        return shop_address;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }

    public String getShop_tel() {
        return shop_tel;
    }

    public void setShop_tel(String shop_tel) {
        this.shop_tel = shop_tel;
    }

    public List<OrderInfo> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderInfo> orders) {
        this.orders = orders;
    }

    public int getFinished_order_count() {
        return finished_order_count;
    }

    public void setFinished_order_count(int finished_order_count) {
        this.finished_order_count = finished_order_count;
    }
}

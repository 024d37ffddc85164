/*
 * Mutable holder for one shop's entry in a month's history: day text, shop id and name, the orders
 * as text, totals and an error flag. It has no logic of its own.
 */
package com.mellelia.android.mrwind.deliver.model;

/**
 * One shop's orders within a month's history, listed and grouped by the day of time.
 * distance_count is in metres. orders is shown as text as given.
 */
public class DeliveryHistoryMonth {
    /**
     * time is plain text, so grouping by day relies on the text's format rather than on a parsed
     * date.
     */
    private String time;
    private String shop_id;
    private String shop_name;
    private String orders;
    /**
     * order_count and distance_count are primitives, so absent values read as 0 and 0.0. Nothing
     * ties order_count to the text in orders.
     */
    private int order_count;
    private double distance_count;
    /**
     * The accessor is named isHas_error_orders after the field, and a missing value reads as
     * false.
     */
    private boolean has_error_orders;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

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

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public int getOrder_count() {
        return order_count;
    }

    public void setOrder_count(int order_count) {
        this.order_count = order_count;
    }

    public double getDistance_count() {
        return distance_count;
    }

    public void setDistance_count(double distance_count) {
        this.distance_count = distance_count;
    }

    public boolean isHas_error_orders() {
        return has_error_orders;
    }

    public void setHas_error_orders(boolean has_error_orders) {
        this.has_error_orders = has_error_orders;
    }
}

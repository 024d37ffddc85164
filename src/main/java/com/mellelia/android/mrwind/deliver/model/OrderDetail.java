/*
 * Read-only holder for a creation time, a shop name and three int counts. Nothing in the class
 * assigns the fields, so they keep null or 0 until set from outside.
 */
package com.mellelia.android.mrwind.deliver.model;

public class OrderDetail {

    private String create_at;
    private String shop_name;
    private int distance;
    private int order_count;
    private int distance_count;

    public String getCreate_at() {
        return create_at;
    }

    public String getShop_name() {
        return shop_name;
    }

    public int getDistance() {
        return distance;
    }

    public int getOrder_count() {
        return order_count;
    }

    public int getDistance_count() {
        return distance_count;
    }
}

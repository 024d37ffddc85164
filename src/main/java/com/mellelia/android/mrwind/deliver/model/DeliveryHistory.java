/*
 * Mutable holder for one month of history: the month as text, an order count, a distance and a
 * selection flag, with no logic.
 */
package com.mellelia.android.mrwind.deliver.model;

/**
 * One month of the rider's order history. time is the month's start as the server sends it and is
 * passed back unchanged to ask for that month's days. distance is in metres. checked is set only
 * on the device, for the month picked in the list.
 */
public class DeliveryHistory {
    private String time;
    /**
     * order_count and distance are primitives, so absent values read as 0 and 0.0.
     */
    private int order_count;
    private double distance;
    /**
     * Starts false. Nothing here clears the other months, so code that checks one month must
     * uncheck the previous one itself.
     */
    private boolean checked;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getOrder_count() {
        return order_count;
    }

    public void setOrder_count(int order_count) {
        this.order_count = order_count;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

/*
 * Plain mutable holder for one bill, with id and time as text and cost as a double, and no checks.
 */
package com.mellelia.android.mrwind.deliver.model;

/**
 * One month's bill. id names the bill when its details are fetched; cost is in yuan and is passed
 * on to the detail screen as a double extra.
 */
public class Bill {
    private String id;
    private String time;
    /**
     * A primitive double, so a missing cost reads as 0.0 rather than null.
     */
    private double cost;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }
}

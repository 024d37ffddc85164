/*
 * Carries daily and monthly order counts and distances. It has getters only, so nothing in this
 * class changes the values, and a newly constructed instance reports all four as zero.
 */
package com.mellelia.android.mrwind.deliver.model;

@SuppressWarnings({"UnusedDeclaration"})
public class OrderStatistic {
    private int daily_order_count;
    private int daily_distance;
    private int monthly_order_count;
    private int monthly_distance;

    public int getDaily_order_count() {
        return daily_order_count;
    }

    public int getDaily_distance() {
        return daily_distance;
    }

    public int getMonthly_order_count() {
        return monthly_order_count;
    }

    public int getMonthly_distance() {
        return monthly_distance;
    }
}

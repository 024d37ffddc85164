/*
 * Mutable holder of one member's id, name and order count, with no logic.
 */
package com.mellelia.android.mrwind.deliver.model;

/**
 * One team member's order count within the team's order history.
 */
public class TeamOrderHistoryDeliver {
    /**
     * A primitive long like Team.id, so an absent value reads as 0 rather than null, and
     * order_count likewise defaults to 0.
     */
    private long deliver_id;
    private String name;
    private int order_count;

    public long getDeliver_id() {
        return deliver_id;
    }

    public void setDeliver_id(long deliver_id) {
        this.deliver_id = deliver_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder_count() {
        return order_count;
    }

    public void setOrder_count(int order_count) {
        this.order_count = order_count;
    }
}

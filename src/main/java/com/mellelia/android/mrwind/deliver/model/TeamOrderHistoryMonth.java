/*
 * Groups a team's order history for one month: a time label, an order count and per-courier child
 * items. A flag records whether those children have already been added.
 */
package com.mellelia.android.mrwind.deliver.model;

import java.util.List;

public class TeamOrderHistoryMonth {
    private boolean added_child; //是否添加到树列中
    private String time;
    /**
     * Kept independently of childItems, so it need not equal the number of child items.
     */
    private int order_count;
    /**
     * Null until setChildItems is called. The list reference is stored as given, not copied.
     */
    private List<TeamOrderHistoryDeliver> childItems;

    public boolean isAdded_child() {
        return added_child;
    }

    public void setAdded_child(boolean added_child) {
        this.added_child = added_child;
    }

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

    public List<TeamOrderHistoryDeliver> getChildItems() {
        return childItems;
    }

    public void setChildItems(List<TeamOrderHistoryDeliver> childItems) {
        this.childItems = childItems;
    }
}

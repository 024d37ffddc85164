/*
 * Mutable title/cost pair with no sub-lines of its own, so bill lines nest only two levels deep.
 */
package com.mellelia.android.mrwind.deliver.model;

/**
 * A sub-line of a bill line; cost is text as given.
 */
public class SalaryDetailSubItem {
    private String title;
    private String cost;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }
}

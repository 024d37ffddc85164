/*
 * Mutable bill line that also serves as a display row. Lines that are received carry sub-lines in
 * details, while rows built with the three-argument constructor keep details as an empty list.
 */
package com.mellelia.android.mrwind.deliver.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A bill line with its sub-lines. item_type is set only on the device, when the lines are
 * flattened into rows: 0 for a section row, 1 for a sub row. cost is text as given, e.g. "12.0".
 */
public class SalaryDetailItem {
    /**
     * Defaults to 0, so a line read without this value counts as a section row until it is set.
     */
    private int item_type;
    private String title;
    private String cost;
    private List<SalaryDetailSubItem> details = new ArrayList<>();

    public SalaryDetailItem() {
    }

    /**
     * A flattened row with no sub-lines. The title is kept as a String (null stays null).
     */
    public SalaryDetailItem(int item_type, CharSequence title, String cost) {
        this.item_type = item_type;
        // Converting here lets callers pass any CharSequence, such as resource text. Only the
        // plain characters survive toString.
        this.title = title == null ? null : title.toString();
        this.cost = cost;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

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

    public List<SalaryDetailSubItem> getDetails() {
        return details;
    }

    public void setDetails(List<SalaryDetailSubItem> details) {
        this.details = details;
    }
}

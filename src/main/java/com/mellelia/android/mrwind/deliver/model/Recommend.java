/*
 * Summarises recommendations as a count, a bonus string and the list of individual records. It is
 * a plain bean with no checks between its fields.
 */
package com.mellelia.android.mrwind.deliver.model;

import java.util.List;

public class Recommend {
    /**
     * Stored separately from records, and setRecords does not update it, so it can differ from
     * records.size().
     */
    private int count;
    private String bonus;
    private List<RecommendRecord> records;

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<RecommendRecord> getRecords() {
        return records;
    }

    /**
     * Stores the list reference itself. Later changes to that list show through getRecords, and
     * the list stays null until it is set.
     */
    public void setRecords(List<RecommendRecord> records) {
        this.records = records;
    }
}

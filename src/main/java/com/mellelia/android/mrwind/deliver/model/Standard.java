/*
 * Mutable holder of one kind of work and its list of pay rules. type is free text, not an enum, so
 * unknown codes pass through unchanged.
 */
package com.mellelia.android.mrwind.deliver.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay rules for the rider's kind of work. type is the code ("leader", "full-time",
 * "part-time") and type_desc its label.
 */
public class Standard {
    private String type;
    private String type_desc;
    /**
     * Starts empty, so getStandards is non-null until setStandards(null) is called.
     */
    private List<StandardItem> standards = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_desc() {
        return type_desc;
    }

    public void setType_desc(String type_desc) {
        this.type_desc = type_desc;
    }

    public List<StandardItem> getStandards() {
        return standards;
    }

    public void setStandards(List<StandardItem> standards) {
        this.standards = standards;
    }
}

/*
 * Wraps one mutable list of bill lines; getDetails returns the live list itself.
 */
package com.mellelia.android.mrwind.deliver.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of one bill. The detail screen replaces details with a flat list of section and sub
 * rows before showing it.
 */
public class SalaryDetail {
    private List<SalaryDetailItem> details = new ArrayList<>();

    public List<SalaryDetailItem> getDetails() {
        return details;
    }

    /**
     * Accepts any list, including null, and drops the previous one.
     */
    public void setDetails(List<SalaryDetailItem> details) {
        this.details = details;
    }
}

/*
 * Groups day lists by attendance state plus a count of work days.
 */
package com.mellelia.android.mrwind.deliver.model;

import java.util.ArrayList;
import java.util.List;

public class Attendance {
    /**
     * Each list starts empty rather than null. Getters return these same list objects, so a
     * caller's changes alter this Attendance.
     */
    private List<String> rest = new ArrayList<>();
    private List<String> absent = new ArrayList<>();
    private List<String> rest_applying = new ArrayList<>();
    private List<String> rest_deny = new ArrayList<>();
    private List<String> rest_cancel_applying = new ArrayList<>();
    /**
     * Defaults to 0 when not set.
     */
    private int work_days;

    public List<String> getAbsent() {
        return absent;
    }

    public List<String> getRest() {
        return rest;
    }

    public List<String> getRest_applying() {
        return rest_applying;
    }

    public List<String> getRest_cancel_applying() {
        return rest_cancel_applying;
    }

    public List<String> getRest_deny() {
        return rest_deny;
    }

    public int getWork_days() {
        return work_days;
    }
}

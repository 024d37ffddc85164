/*
 * Mutable holder of a bill list and a notes string; getBills hands out the live list, not a copy.
 */
package com.mellelia.android.mrwind.deliver.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The rider's monthly bills. desc is not sent by the server; the salary screen sets its notes text
 * here. bills starts empty, so a reply without the key still gives an empty list.
 */
public class Salary {
    private List<Bill> bills = new ArrayList<>();
    private String desc;

    public List<Bill> getBills() {
        return bills;
    }

    /**
     * Passing null replaces the empty default, after which getBills returns null.
     */
    public void setBills(List<Bill> bills) {
        this.bills = bills;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}

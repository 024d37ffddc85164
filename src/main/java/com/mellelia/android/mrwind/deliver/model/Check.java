/*
 * Wraps one match flag that defaults to false.
 */
package com.mellelia.android.mrwind.deliver.model;

public class Check {
    private boolean if_matched;

    public boolean isIf_matched() {
        return if_matched;
    }
}

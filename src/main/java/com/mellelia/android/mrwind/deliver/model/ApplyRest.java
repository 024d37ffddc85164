/*
 * Carries the single off_time string for a rest request, and has no getter.
 */
package com.mellelia.android.mrwind.deliver.model;

public class ApplyRest {
    private String off_time;

    public ApplyRest(String off_time) {
        this.off_time = off_time;
    }
}

/*
 * Holds a courier's work background as three free-text strings: vehicle, how long and experience.
 * It is a plain bean with no parsing or checks.
 */
package com.mellelia.android.mrwind.deliver.model;

public class WorkInfo {
    private String vehicle;

    /**
     * Kept as a String, so any wording or duration format is stored as given and never parsed
     * here.
     */
    private String how_long;

    private String experience;

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getHow_long() {
        return how_long;
    }

    public void setHow_long(String how_long) {
        this.how_long = how_long;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

}

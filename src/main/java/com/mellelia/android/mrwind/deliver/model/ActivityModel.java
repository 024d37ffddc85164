/*
 * Describes an event item with text fields for subject, times, images, type and address, plus
 * flags for joining, interest and closure. Only interest_count can be changed through a method, so
 * the displayed count can be updated locally.
 */
package com.mellelia.android.mrwind.deliver.model;

public class ActivityModel {
    private String id, subject, start_time, end_time, img, cover_img, description,type,address;
    /**
     * Defaults to 0 and is the only field with a setter.
     */
    private int interest_count;
    /**
     * All three flags default to false when not set.
     */
    private boolean part_in, interested, is_close;

    public String getAddress() {
        return address;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getDescription() {
        return description;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getInterest_count() {
        return interest_count;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getSubject() {
        return subject;
    }

    public String getType() {
        return type;
    }

    public boolean isInterested() {
        return interested;
    }

    public boolean isIs_close() {
        return is_close;
    }

    public boolean isPart_in() {
        return part_in;
    }

    public void setInterest_count(int interest_count) {
        this.interest_count = interest_count;
    }
}

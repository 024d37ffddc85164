/*
 * Pairs a time string with a flag for whether the reply was read, and the flag defaults to false.
 */
package com.mellelia.android.mrwind.deliver.model;

public class JournalCalendar {
    private boolean is_read_reply;
    private String time;

    public String getTime() {
        return time;
    }

    public boolean isIs_read_reply() {
        return is_read_reply;
    }
}

/*
 * Carries the unread notice count and the total system notice count, both read-only and zero on a
 * new instance.
 */
package com.mellelia.android.mrwind.deliver.model;

@SuppressWarnings({"UnusedDeclaration"})
public class UnReadAnnounceNum {
    private int no_read_num;
    private int total_system_notice_num;

    public int getNo_read_num() {
        return no_read_num;
    }

    public int getTotal_system_notice_num() {
        return total_system_notice_num;
    }
}

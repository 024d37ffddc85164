/*
 * Mutable title/detail pair with no logic; both start null, and an empty title is stored as it is.
 */
package com.mellelia.android.mrwind.deliver.model;

/**
 * One pay rule: a title (may be empty) and its text.
 */
public class StandardItem {
    private String title;
    private String detail;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}

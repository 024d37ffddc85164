/*
 * Mutable holder of a single url string that starts null, with no url validation.
 */
package com.mellelia.android.mrwind.deliver.model;

/**
 * An uploaded picture as the server describes it; only its display url is kept.
 */
public class Image {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

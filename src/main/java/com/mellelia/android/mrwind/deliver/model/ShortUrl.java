/*
 * Wraps one shortened URL string that can only be read.
 */
package com.mellelia.android.mrwind.deliver.model;

@SuppressWarnings({"UnusedDeclaration"})
public class ShortUrl {
    private String url_short;

    public String getUrl_short() {
        return url_short;
    }
}

/*
 * Stand-in for RequestParams of com.loopj.android.httpCustom (a customised fork of loopj
 * android-async-http): string key/value pairs that AsyncHttpClient sends in the query string of a
 * GET or as an application/x-www-form-urlencoded body of a POST/PUT.
 */
package com.loopj.android.httpCustom;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public RequestParams() {
    }

    /**
     * Adds or replaces a pair; a null key or value is ignored.
     */
    public synchronized void put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public synchronized void remove(String key) {
        params.remove(key);
    }

    /**
     * The pairs URL-encoded as UTF-8, joined as k1=v1&k2=v2 in insertion order ("" when empty).
     */
    synchronized String toEncodedString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append('=');
                sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}

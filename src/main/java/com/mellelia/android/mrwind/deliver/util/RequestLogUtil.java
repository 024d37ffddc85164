/*
 * Two one-line forwards to Monitor with the arguments unchanged: logFetch records network_get and
 * logSubmit records network_post.
 */
package com.mellelia.android.mrwind.deliver.util;

/**
 * Logs a request of the test screen through Monitor: a fetch as a GET, a submit as a POST.
 */
public class RequestLogUtil {

    public static void logFetch(String viewId, String page, String desc) {
        Monitor.networkGet(viewId, page, desc);
    }

    public static void logSubmit(String viewId, String page, String desc) {
        Monitor.networkPost(viewId, page, desc);
    }
}

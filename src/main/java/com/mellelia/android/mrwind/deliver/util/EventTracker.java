/*
 * Each method forwards its arguments unchanged to one Monitor call, so the event type depends only
 * on the name called. logClick and trackClick record click. logEvent, track, trackFetch,
 * trackLoad, trackPage and trackRequest record network_get. trackAction, trackEvent, trackSubmit
 * and trackUpload record network_post.
 */
package com.mellelia.android.mrwind.deliver.util;

/**
 * Event calls of the other-version screens. Each writes one event through Monitor with the view
 * id, the page name and a description: the click names as a click, the names used before a
 * fetch as a GET request, the names used before a send as a POST request.
 */
public class EventTracker {

    /**
     * Records exactly what trackClick records; swapping one for the other changes nothing.
     */
    public static void logClick(String viewId, String page, String desc) {
        Monitor.click(viewId, page, desc);
    }

    public static void trackClick(String viewId, String page, String desc) {
        Monitor.click(viewId, page, desc);
    }

    /**
     * Despite its name, this records a GET request event, not a general event.
     */
    public static void logEvent(String viewId, String page, String desc) {
        Monitor.networkGet(viewId, page, desc);
    }

    public static void track(String viewId, String page, String desc) {
        Monitor.networkGet(viewId, page, desc);
    }

    public static void trackFetch(String viewId, String page, String desc) {
        Monitor.networkGet(viewId, page, desc);
    }

    public static void trackLoad(String viewId, String page, String desc) {
        Monitor.networkGet(viewId, page, desc);
    }

    public static void trackPage(String viewId, String page, String desc) {
        Monitor.networkGet(viewId, page, desc);
    }

    public static void trackRequest(String viewId, String page, String desc) {
        Monitor.networkGet(viewId, page, desc);
    }

    public static void trackAction(String viewId, String page, String desc) {
        Monitor.networkPost(viewId, page, desc);
    }

    /**
     * Records a POST event, unlike logEvent, which records a GET.
     */
    public static void trackEvent(String viewId, String page, String desc) {
        Monitor.networkPost(viewId, page, desc);
    }

    public static void trackSubmit(String viewId, String page, String desc) {
        Monitor.networkPost(viewId, page, desc);
    }

    public static void trackUpload(String viewId, String page, String desc) {
        Monitor.networkPost(viewId, page, desc);
    }
}

/*
 * Stand-in for the analytics agent com.analytics.sdk.AnalyticsAgent (a page/session statistics SDK):
 * sends nothing, only logs each call at debug level.
 */
package com.analytics.sdk;

import android.content.Context;
import android.util.Log;

public final class AnalyticsAgent {

    private static final String TAG = "AnalyticsAgent";

    private AnalyticsAgent() {
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start: " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end: " + page);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume: " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause: " + context.getClass().getSimpleName());
    }
}

/*
 * Stand-in for the statistics agent com.stats.agent.AnalyticsAgent (a page/session statistics
 * SDK): sends nothing, only logs each call at debug level.
 */
package com.stats.agent;

import android.content.Context;
import android.util.Log;

public final class AnalyticsAgent {

    private static final String TAG = "StatsAgent";

    private AnalyticsAgent() {
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start: " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end: " + page);
    }

    public static void startSession(Context context) {
        Log.d(TAG, "session start: " + context.getClass().getSimpleName());
    }

    public static void endSession(Context context) {
        Log.d(TAG, "session end: " + context.getClass().getSimpleName());
    }
}

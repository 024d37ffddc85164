/*
 * Stand-in for the analytics agent com.analytics.sdk.AnalyticsAgent (a page/session statistics SDK):
 * the same agent as com.analytics.agent.AnalyticsAgent under the package other screens import, so
 * each call goes to that stand-in, which sends nothing and only logs it.
 */
package com.analytics.sdk;

import android.content.Context;

public final class AnalyticsAgent {

    private AnalyticsAgent() {
    }

    public static void onPageStart(String page) {
        com.analytics.agent.AnalyticsAgent.onPageStart(page);
    }

    public static void onPageEnd(String page) {
        com.analytics.agent.AnalyticsAgent.onPageEnd(page);
    }

    public static void onResume(Context context) {
        com.analytics.agent.AnalyticsAgent.onResume(context);
    }

    public static void onPause(Context context) {
        com.analytics.agent.AnalyticsAgent.onPause(context);
    }
}

/*
 * Stand-in for com.e.a.b_2, an obfuscated page/session statistics agent: sends nothing, only logs
 * each call at debug level. As the callers use it: a(String) when a page starts (onResume),
 * b(String) when it ends (onPause), b(Context) in onResume, a(Context) in onPause.
 */
package com.e.a;

import android.content.Context;
import android.util.Log;

public final class b_2 {

    private static final String TAG = "b_2";

    private b_2() {
    }

    public static void a(String page) {
        Log.d(TAG, "page start: " + page);
    }

    public static void b(String page) {
        Log.d(TAG, "page end: " + page);
    }

    public static void a(Context context) {
        Log.d(TAG, "pause: " + context.getClass().getSimpleName());
    }

    public static void b(Context context) {
        Log.d(TAG, "resume: " + context.getClass().getSimpleName());
    }
}

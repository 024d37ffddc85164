package com.baidu.android.feedback.c;

import android.util.Log;

/**
 * Stand-in for the Baidu feedback SDK's logger: a = debug, b = error.
 */
public final class b {
    private b() {
    }

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.e(tag, msg);
    }
}

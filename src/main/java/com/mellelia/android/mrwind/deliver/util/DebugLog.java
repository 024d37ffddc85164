/*
 * Two static wrappers around android.util.Log. String.valueOf turns a null message into the text
 * "null" instead of handing null to Log.
 */
package com.mellelia.android.mrwind.deliver.util;

import android.util.Log;

import com.mellelia.android.mrwind.deliver.BuildConfig;

/**
 * Logs under Constant.TAG in debug builds only; release builds log nothing.
 */
public class DebugLog {

    public static void d(String message) {
        if (BuildConfig.DEBUG) {
            Log.d(Constant.TAG, String.valueOf(message));
        }
    }

    public static void e(String message) {
        if (BuildConfig.DEBUG) {
            Log.e(Constant.TAG, String.valueOf(message));
        }
    }
}

/*
 * Two static helpers with no state of their own: getMetaValue delegates to
 * ManifestMetaData.getString, and setBind keeps one flag through SharedPrefsUtil.
 */
package com.mellelia.android.mrwind.deliver.util;

import android.content.Context;

/**
 * Helpers for the Baidu push and feedback SDKs: their keys come from the manifest's meta-data, and
 * whether push is bound is kept in the main preferences file.
 */
public class BaiduUtils {
    /**
     * Key in Constant.SharedPrefrence.SHARED_NAME; true after a successful bind, false after an
     * unbind or a logout.
     */
    private static final String KEY_BIND = "baidu_push_bind";

    /**
     * The application meta-data value for key (e.g. "api_key"), or null if it is missing.
     */
    public static String getMetaValue(Context context, String key) {
        return ManifestMetaData.getString(context, key);
    }

    /**
     * The write commits before returning, so a read right after sees the new value; every call
     * overwrites the same key.
     */
    public static void setBind(Context context, boolean bound) {
        SharedPrefsUtil prefs = new SharedPrefsUtil(context, Constant.SharedPrefrence.SHARED_NAME);
        prefs.setBooleanSP(KEY_BIND, bound);
    }
}

/*
 * Both public getters read one key through get, which asks the PackageManager for this package's
 * ApplicationInfo with meta-data on every call. getInt then converts the raw object to a number
 * and getString to text. Nothing is cached, so every read repeats the lookup.
 */
package com.mellelia.android.mrwind.deliver.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the <meta-data> entries of the manifest's <application>.
 */
public class ManifestMetaData {

    /**
     * The value as an int. A numeric value written as text is parsed; a missing or non-numeric
     * value gives 0.
     */
    public static int getInt(Context context, String key) {
        Object value = get(context, key);
        // Any Number is narrowed with intValue, so a Float of 2.7 gives 2.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                // Text such as " 42 " is trimmed and parsed to 42. "4.2" or "abc" throws, is
                // logged, and falls through to 0.
                return Integer.parseInt(value.toString().trim());
            } catch (NumberFormatException e) {
                DebugLog.e("meta-data " + key + " is not a number: " + value);
            }
        }
        return 0;
    }

    /**
     * The value as text (a number is given as its decimal text), or null if the key is missing.
     */
    public static String getString(Context context, String key) {
        Object value = get(context, key);
        return value == null ? null : value.toString();
    }

    private static Object get(Context context, String key) {
        // A null context or key counts as missing instead of throwing.
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.e("meta-data " + key + ": " + e);
            return null;
        }
    }
}

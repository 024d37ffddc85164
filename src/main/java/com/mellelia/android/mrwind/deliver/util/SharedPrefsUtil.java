/*
 * Instance methods wrap one SharedPreferences object; each setter opens its own editor and commits
 * it on the calling thread. The static stat-id pair builds a new instance over the main file on
 * every call. A key must be read with the type it was written with, because SharedPreferences
 * throws ClassCastException otherwise.
 */
package com.mellelia.android.mrwind.deliver.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one SharedPreferences file, chosen by name. Each set writes at once, so a value
 * is there for the next read, in this or any other SharedPrefsUtil over the same file.
 */
public class SharedPrefsUtil {
    private final SharedPreferences mPreferences;

    public SharedPrefsUtil(Context context, String fileName) {
        // MODE_PRIVATE limits the file to this app, and instances opened with the same name share
        // the same data.
        mPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getStringSP(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    /**
     * A null value removes the key, so the next get returns its default.
     */
    public void setStringSP(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }

    public int getIntSP(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void setIntSP(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }

    public long getLongSP(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public void setLongSP(String key, long value) {
        mPreferences.edit().putLong(key, value).commit();
    }

    public boolean getBooleanSP(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void setBooleanSP(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }

    /**
     * Removes every key of this file only. Other files are untouched.
     */
    public void clearAll() {
        mPreferences.edit().clear().commit();
    }

    /**
     * The device-stat id that the server gave to InitializeService, or null before it has been
     * saved. It lives in the main file under Constant.SharedPrefrence.STAT_ID.
     */
    public static String getStatID(Context context) {
        // A new instance per call reads the same data, so no instance needs to be kept.
        SharedPrefsUtil prefs = new SharedPrefsUtil(context, Constant.SharedPrefrence.SHARED_NAME);
        return prefs.getStringSP(Constant.SharedPrefrence.STAT_ID, null);
    }

    /**
     * Stores the id as text, whatever its JSON type was. A whole number is written without a
     * fraction (gson may hand 12 over as the Double 12.0, which is kept as "12"). A null id removes
     * it.
     */
    public static void saveStatID(Context context, Object statId) {
        String value = null;
        // The equality test finds whole numbers: 12.0 equals its longValue 12 and becomes "12",
        // while 12.5 fails and is written as "12.5". A value outside the long range, such as 1e20,
        // also fails and keeps its Double text "1.0E20".
        if (statId instanceof Number && ((Number) statId).doubleValue() == ((Number) statId).longValue()) {
            value = String.valueOf(((Number) statId).longValue());
        } else if (statId != null) {
            // Strings and any other objects are stored as their toString text.
            value = String.valueOf(statId);
        }
        SharedPrefsUtil prefs = new SharedPrefsUtil(context, Constant.SharedPrefrence.SHARED_NAME);
        prefs.setStringSP(Constant.SharedPrefrence.STAT_ID, value);
    }
}

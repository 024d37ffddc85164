package com.baidu.android.feedback.c;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Baidu feedback SDK's user store: the user name and contact given by
 * FeedbackManager.setUserInfo and the push user id and channel id given by
 * FeedbackManager.setupPush, kept in the stand-in's SharedPreferences ("baidu_feedback_stub").
 * a/b/c/d read them back (null when never set).
 */
public final class c {
    private static final String PREFS = "baidu_feedback_stub";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_CONTACT = "user_contact";
    private static final String KEY_USER_ID = "push_user_id";
    private static final String KEY_CHANNEL_ID = "push_channel_id";

    private c() {
    }

    public static void saveUserInfo(Context context, String name, String contact) {
        prefs(context).edit().putString(KEY_USER_NAME, name).putString(KEY_USER_CONTACT, contact)
                .commit();
    }

    public static void savePushIds(Context context, String userId, String channelId) {
        prefs(context).edit().putString(KEY_USER_ID, userId).putString(KEY_CHANNEL_ID, channelId)
                .commit();
    }

    /** User name. */
    public static String a(Context context) {
        return prefs(context).getString(KEY_USER_NAME, null);
    }

    /** User contact. */
    public static String b(Context context) {
        return prefs(context).getString(KEY_USER_CONTACT, null);
    }

    /** Push user id. */
    public static String c(Context context) {
        return prefs(context).getString(KEY_USER_ID, null);
    }

    /** Push channel id. */
    public static String d(Context context) {
        return prefs(context).getString(KEY_CHANNEL_ID, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

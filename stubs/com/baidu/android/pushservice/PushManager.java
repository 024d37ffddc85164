package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Baidu push SDK's PushManager. Binding hands the app's push receiver (a
 * com.baidu.frontia.api.FrontiaPushMessageReceiver declared in its manifest) a bind result
 * broadcast with this install's push user id and channel id; unbinding hands it an unbind result.
 * The ids are made once per install and kept in the stand-in's own SharedPreferences
 * ("baidu_push_stub"). Broadcasts and extras are listed in FrontiaPushMessageReceiver.
 */
public class PushManager {
    private static final String PREFS = "baidu_push_stub";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_CHANNEL_ID = "channel_id";

    private static final SecureRandom sRandom = new SecureRandom();
    private static final Map<Integer, CustomPushNotificationBuilder> sBuilders =
            new HashMap<Integer, CustomPushNotificationBuilder>();

    /**
     * Binds this install for push. The result reaches the receiver's onBind: error code 0 with the
     * app id (derived from the API key), user id, channel id and a request id; or
     * PushConstants.ERROR_INVALID_API_KEY with null ids when the key is empty or the login type is
     * not PushConstants.LOGIN_TYPE_API_KEY.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        // The ids come from this device's random numbers, the app id comes from a hash of the API
        // key, and the result is broadcast at once; the real SDK gets them from the push server
        // and reports the bind when it answers.
        Intent result = resultIntent(context, PushConstants.METHOD_BIND);
        if (loginType != PushConstants.LOGIN_TYPE_API_KEY || TextUtils.isEmpty(apiKey)) {
            result.putExtra(PushConstants.EXTRA_ERROR_CODE, PushConstants.ERROR_INVALID_API_KEY);
        } else {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String userId = prefs.getString(KEY_USER_ID, null);
            String channelId = prefs.getString(KEY_CHANNEL_ID, null);
            if (userId == null || channelId == null) {
                userId = randomDigits();
                channelId = randomDigits();
                prefs.edit().putString(KEY_USER_ID, userId).putString(KEY_CHANNEL_ID, channelId)
                        .commit();
            }
            result.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
            result.putExtra(PushConstants.EXTRA_APP_ID,
                    String.valueOf(apiKey.hashCode() & Integer.MAX_VALUE));
            result.putExtra(PushConstants.EXTRA_USER_ID, userId);
            result.putExtra(PushConstants.EXTRA_CHANNEL_ID, channelId);
        }
        context.sendBroadcast(result);
    }

    /** Unbinds this install; the receiver's onUnbind gets error code 0 and a request id. */
    public static void stopWork(Context context) {
        Intent result = resultIntent(context, PushConstants.METHOD_UNBIND);
        result.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
        context.sendBroadcast(result);
    }

    /** Keeps the builder for notifications of the given builder id. */
    public static void setNotificationBuilder(Context context, int id,
                                              CustomPushNotificationBuilder builder) {
        synchronized (sBuilders) {
            // Builders are only kept here, as no notification is ever shown; the real SDK lays out
            // its notifications with them.
            sBuilders.put(id, builder);
        }
    }

    private static Intent resultIntent(Context context, String method) {
        Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushConstants.EXTRA_METHOD, method);
        intent.putExtra(PushConstants.EXTRA_REQUEST_ID, String.valueOf(sRandom.nextInt(Integer.MAX_VALUE)));
        return intent;
    }

    /** An 18-digit decimal id, like the push service's user and channel ids. */
    private static String randomDigits() {
        long low = 100000000000000000L;
        return String.valueOf(low + (sRandom.nextLong() & Long.MAX_VALUE) % (9 * low));
    }
}

package com.baidu.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.android.common.security.MD5Util;

import java.util.UUID;

/**
 * Stand-in for the Baidu common library's device parameters: the CUID, a per-install id made once
 * (upper-case MD5 of ANDROID_ID, or of a random UUID when there is none) and kept in the
 * stand-in's SharedPreferences ("baidu_common_stub").
 */
public final class CommonParam {
    private static final String PREFS = "baidu_common_stub";
    private static final String KEY_CUID = "cuid";

    private CommonParam() {
    }

    public static synchronized String getCUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String cuid = prefs.getString(KEY_CUID, null);
        if (cuid == null) {
            String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(seed)) {
                seed = UUID.randomUUID().toString();
            }
            cuid = MD5Util.toMd5(seed.getBytes(), true);
            prefs.edit().putString(KEY_CUID, cuid).commit();
        }
        return cuid;
    }
}

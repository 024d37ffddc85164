/*
 * A single static lookup: each call wraps the application instance in a new SharedPrefsUtil for
 * the SHARED_NAME file and returns its value for key, passing defValue through as the fallback.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.WindApplication;
import com.mellelia.android.mrwind.deliver.util.Constant;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;

/**
 * Reads the app's main "win_shared" preferences without a Context, through the running
 * application.
 */
public class PreferenceUtils {

    public static String getString(String key, String defValue) {
        return new SharedPrefsUtil(WindApplication.getInstance(), Constant.SharedPrefrence.SHARED_NAME)
                .getStringSP(key, defValue);
    }
}

package com.baidu.frontia;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.android.pushservice.PushConstants;

/**
 * Stand-in for the Baidu Frontia SDK's Application. initFrontiaApplication checks that the app
 * can take the stand-in push service's broadcasts: it logs a warning for each push action (see
 * com.baidu.frontia.api.FrontiaPushMessageReceiver) that no receiver of the app's manifest
 * declares.
 */
public class FrontiaApplication extends Application {
    private static final String TAG = "FrontiaApplication";

    public static void initFrontiaApplication(Context context) {
        String[] actions = {PushConstants.ACTION_RECEIVE, PushConstants.ACTION_MESSAGE,
                PushConstants.ACTION_NOTIFICATION_CLICK};
        for (String action : actions) {
            Intent intent = new Intent(action);
            intent.setPackage(context.getPackageName());
            // Only checks the manifest and logs; the real call initializes the Frontia SDK, which
            // this one does not.
            if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
                Log.w(TAG, "no receiver in the manifest for " + action);
            }
        }
    }
}

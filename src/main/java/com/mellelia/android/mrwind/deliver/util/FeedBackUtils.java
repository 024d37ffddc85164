/*
 * One static helper that sends a view intent for this package's page on the market: scheme. It
 * starts the intent in a new task because the context may not be an Activity, and shows a short
 * toast when no app can handle it.
 */
package com.mellelia.android.mrwind.deliver.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class FeedBackUtils {

    /**
     * Opens this app's page in an app market, or says so in a toast when no market app is
     * installed.
     */
    public static void goToMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Checking resolveActivity first sends the no-handler case into the same catch as a
            // failed startActivity, so both end in the toast.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                throw new ActivityNotFoundException("no market app");
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有找到应用市场，请安装后重试", Toast.LENGTH_SHORT).show();
        }
    }
}

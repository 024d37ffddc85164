/*
 * Handles replies delivered through the Baidu feedback receiver: it posts a notification whose tap
 * opens FeedbackActivity, then bumps a new-reply counter kept in the win_shared preferences.
 */
package com.mellelia.android.mrwind.deliver.receiver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.feedback.BDFeedbackReceiver;
import com.mellelia.android.mrwind.deliver.activity.FeedbackActivity;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

public class MyFeedbackReceiver extends BDFeedbackReceiver {
    @Override
    public void onFBMessage(Context context, String response) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every reply and
        // updates it in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        SystemUtils.showNotification(context, "问题反馈有新回复啦", response, pendingIntent);

        SharedPrefsUtil spu = new SharedPrefsUtil(context, "win_shared");
        // The counter reads 0 when absent, so the first reply stores 1 and the next stores 2.
        int feedback_new_response = spu.getIntSP("feedback_new_response", 0);
        spu.setIntSP("feedback_new_response", ++feedback_new_response);
    }
}

package com.baidu.android.feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Baidu feedback SDK's reply receiver. A developer's reply to the user's feedback
 * reaches the app as a broadcast with action "com.baidu.android.feedback.action.REPLY"
 * (ACTION_REPLY) and the reply text in the String extra "message" (EXTRA_MESSAGE), sent to the
 * app's own package; the app declares its subclass in the manifest with that action. onReceive
 * hands the text to onFBMessage and ignores other actions.
 */
public abstract class BDFeedbackReceiver extends BroadcastReceiver {
    public static final String ACTION_REPLY = "com.baidu.android.feedback.action.REPLY";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_REPLY.equals(intent.getAction())) {
            onFBMessage(context, intent.getStringExtra(EXTRA_MESSAGE));
        }
    }

    public abstract void onFBMessage(Context context, String message);
}

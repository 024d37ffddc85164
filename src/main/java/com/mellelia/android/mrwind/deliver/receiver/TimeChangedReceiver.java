/*
 * On every broadcast it receives, it calls CustomUtils.syncServerTime with the given context and
 * does nothing else.
 */
package com.mellelia.android.mrwind.deliver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellelia.android.mrwind.deliver.util.CustomUtils;

public class TimeChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        CustomUtils.syncServerTime(context);
    }
}

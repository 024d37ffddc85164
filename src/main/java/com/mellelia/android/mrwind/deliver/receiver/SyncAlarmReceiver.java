/*
 * On every sync alarm it logs a monitor event and calls CustomUtils.syncOrder, without the time
 * throttle the connectivity receiver applies.
 */
package com.mellelia.android.mrwind.deliver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;

public class SyncAlarmReceiver extends BroadcastReceiver implements MonitorInfo {
    @Override
    public void onReceive(Context context, Intent intent) {
        Monitor.click("", getContainerName(), "触发定时同步订单任务");
        CustomUtils.syncOrder(context);
    }

    @Override
    public String getContainerName() {
        // Container name reported to Monitor with each click event.
        return "SyncAlarmReceiver";
    }
}

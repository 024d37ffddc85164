/*
 * Records a monitor event for every connectivity broadcast. When the device is connected, it calls
 * CustomUtils.syncOrder at most once per Constant.Time.MINUTE of synced time. The throttle is the
 * last_network_active timestamp kept in the win_shared preferences.
 */
package com.mellelia.android.mrwind.deliver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellelia.android.mrwind.deliver.util.Constant;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.NetworkUtils;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;

public class ConnectivityChangeReceiver extends BroadcastReceiver implements MonitorInfo {

    @Override
    public void onReceive(Context context, Intent intent) {
        Monitor.click("", getContainerName(), "网络连接变更");
        if (NetworkUtils.isConnected(context)) {
            SharedPrefsUtil spu = new SharedPrefsUtil(context, "win_shared");
            long last_network_active = spu.getLongSP("last_network_active", 0);
            long now = TimeUtil.getSyncedNow(context);
            // With no stored timestamp the default 0 makes the gap equal to now itself, so the
            // first connection syncs. Storing now before syncing makes a second broadcast inside
            // the window skip the sync.
            if (now - last_network_active > Constant.Time.MINUTE) {
                spu.setLongSP("last_network_active", now);
                CustomUtils.syncOrder(context);
            }
        }
    }

    @Override
    public String getContainerName() {
        return "ConnectivityChangeReceiver";
    }
}

/*
 * On a shutdown broadcast, appends one line to netStat.log on external storage. The line holds the
 * synced time, a comma, then this app's received plus sent bytes as counted by TrafficStats since
 * boot.
 */
package com.mellelia.android.mrwind.deliver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Environment;

import com.mellelia.android.mrwind.deliver.util.TimeUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class ShutDownReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BufferedWriter bw = null;
        // Every exception, from the package lookup or from the file write, is swallowed, so the
        // receiver never throws during shutdown.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo("com.mellelia.android.mrwind.deliver", PackageManager.GET_ACTIVITIES);
            // TrafficStats returns a negative value when per-uid counts are unavailable, and that
            // value is clamped to 0. For example, 1500 received and -1 sent writes a total of
            // 1500.
            long inTraffic = TrafficStats.getUidRxBytes(ai.uid) < 0 ? 0 : TrafficStats.getUidRxBytes(ai.uid);
            long outTraffic = TrafficStats.getUidTxBytes(ai.uid) < 0 ? 0 : TrafficStats.getUidTxBytes(ai.uid);
            long totalTraffic = inTraffic + outTraffic;
            String time = TimeUtil.getSyncedTime(context);
            File log = new File(Environment.getExternalStorageDirectory(), "netStat.log");
            // The writer opens in append mode, so each shutdown adds a line instead of replacing
            // the file.
            FileWriter fw = new FileWriter(log, true);
            bw = new BufferedWriter(fw);
            bw.write(time + "," + totalTraffic);
            bw.newLine();
        } catch (Exception e) {
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (Exception e) {
            }
        }
    }
}

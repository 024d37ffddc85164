/*
 * Checks what the application does when the process starts and when the login and logout
 * broadcasts arrive. Start-up is seen through the application singleton, the map manager, a
 * monitor folder, and the InitializeService request that posts the device stat. Login sets the
 * logged flag and repeating alarms for position and sync. Logout clears notifications, resets the
 * push-bind flag and sends a push unbind request. runStartedService is shared with other job
 * tests, which use it to run a service as the system would.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.baidu.android.pushservice.PushConstants;
import com.mellelia.android.mrwind.deliver.JobTestBase;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.WindApplication;
import com.mellelia.android.mrwind.deliver.receiver.PositionAlarmBroadcastReceiver;
import com.mellelia.android.mrwind.deliver.receiver.SyncAlarmReceiver;
import com.mellelia.android.mrwind.deliver.service.InitializeService;
import com.mellelia.android.mrwind.deliver.util.BaiduUtils;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Job 1: process start-up (WindApplication, InitializeService, the login and logout broadcasts). */
public class StartUpJobTest extends JobTestBase {
    /**
     * The Wi-Fi MAC under which the test server records this device's stat id.
     */
    private static final String MAC = "0a:1b:2c:3d:4e:5f";

    /** Runs, as the system would, the last service of this class that the app started; returns its intent. */
    public static Intent runStartedService(Class<? extends IntentService> serviceClass) {
        // The whole started-service queue is drained and the last matching intent is kept; other
        // services are discarded, so later reads of the queue will not see them.
        Intent found = null;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Intents without a component are skipped rather than compared.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(serviceClass.getName())) {
                found = next;
            }
        }
        assertNotNull(serviceClass.getSimpleName() + " was not started", found);
        // Builds the service, creates it and runs handleIntent on this thread, the work an
        // IntentService would do on its worker thread.
        Robolectric.buildIntentService(serviceClass, found).create().handleIntent();
        return found;
    }

    @Test
    public void startUpReadiesTheLibrariesAndKeepsTheDeviceStatId() {
        WindApplication application = (WindApplication) app();
        assertSame(application, WindApplication.getInstance());
        assertNotNull(application.mBMapManager);
        assertTrue(new File(application.getFilesDir(), "monitor").isDirectory());

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress(MAC);
        // The MAC must be set before the service runs, so that the stat it posts carries this
        // address.
        shadowOf((WifiManager) application.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        Intent started = runStartedService(InitializeService.class);
        // The intent found carries FLAG_STAT under INTENT_FLAG, the flag this test expects for the
        // stat request.
        assertEquals(InitializeService.FLAG_STAT, started.getIntExtra(InitializeService.INTENT_FLAG, -1));
        // The id the server assigned for the MAC must equal the one saved on the phone; it is
        // polled because the post finishes after handleIntent returns.
        waitFor("the stat id", () -> server.deviceStatId(MAC) != null
                && String.valueOf(server.deviceStatId(MAC)).equals(SharedPrefsUtil.getStatID(app())));
    }

    @Test
    public void loginSetsThePositionAndSyncAlarmsAndLogoutClearsNotificationsAndStopsPush() {
        app().sendBroadcast(new Intent(WindApplication.BROAD_WIND_LOGIN));
        // Receivers run on the main looper, so it is idled before the effects are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs().getBooleanSP("logged", false));
        Map<String, Long> intervals = new HashMap<>();
        // Maps each alarm's target receiver class to its repeat interval.
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            intervals.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName(), alarm.interval);
        }
        // The position alarm repeats every 60,000 ms (one minute) and the sync alarm every 840,000
        // ms (14 minutes).
        assertEquals(Long.valueOf(60 * 1000), intervals.get(PositionAlarmBroadcastReceiver.class.getName()));
        assertEquals(Long.valueOf(14 * 60 * 1000), intervals.get(SyncAlarmReceiver.class.getName()));

        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted so the test can see that logout removes it.
        notifications.notify(1, new Notification.Builder(app()).setSmallIcon(R.drawable.notification_icon)
                .setContentTitle("新订单").build());
        // Push is marked as bound so that logout has a binding to undo.
        BaiduUtils.setBind(app(), true);
        app().sendBroadcast(new Intent(WindApplication.BROAD_WIND_LOGOUT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
        assertFalse(prefs().getBooleanSP("baidu_push_bind", true));
        boolean unbound = false;
        // Looks through every broadcast sent for one whose method extra is the push unbind method.
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            unbound |= PushConstants.METHOD_UNBIND.equals(sent.getStringExtra(PushConstants.EXTRA_METHOD));
        }
        assertTrue(unbound);
    }
}

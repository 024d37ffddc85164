/*
 * Covers three telemetry paths. Monitor's event log from one run is uploaded by a later launch and
 * then deleted. The device stat is posted at process start, keyed by the Wi-Fi MAC or, failing
 * that, the IMEI. Each shutdown broadcast adds a line to netStat.log. startedServices drains the
 * started-service queue and keeps the intents of one class, and the tests run those intents with
 * Robolectric's intent-service builder. Uploads are read back from the test server's store for the
 * log bucket.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.mellelia.android.mrwind.deliver.BuildConfig;
import com.mellelia.android.mrwind.deliver.JobTestBase;
import com.mellelia.android.mrwind.deliver.PortalActivity;
import com.mellelia.android.mrwind.deliver.WindApplication;
import com.mellelia.android.mrwind.deliver.activity.WindStartLogicActivity;
import com.mellelia.android.mrwind.deliver.service.InitializeService;
import com.mellelia.android.mrwind.deliver.service.UploadLogService;
import com.mellelia.android.mrwind.deliver.util.Constant;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.monitor.MonitorService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 7: telemetry. Monitor's event logs are uploaded to the log bucket and deleted, the device
 * stat is posted at process start, and a shutdown appends the traffic line.
 */
public class TelemetryJobTest extends JobTestBase {
    /**
     * Debug builds upload to the development log bucket and other builds to the main one, so the
     * test reads whichever bucket the build targets.
     */
    private static final String LOG_BUCKET = BuildConfig.DEBUG ? Constant.QN_LOG_SPACE_DEV : Constant.QN_LOG_SPACE;

    /** Takes the started services of the class, in the order they were started. */
    private List<Intent> startedServices(Class<?> service) {
        // Every other service in the queue is dropped, so a second call sees only the services
        // started after the first.
        List<Intent> found = new ArrayList<Intent>();
        Intent next;
        while ((next = shadowOf(app()).getNextStartedService()) != null) {
            if (next.getComponent().getClassName().equals(service.getName())) {
                found.add(next);
            }
        }
        return found;
    }

    @Test
    public void theNextLaunchUploadsTheEventLogsAndDeletesThem() throws Exception {
        // Starting the start screen records a monitor event for this run.
        launch(WindStartLogicActivity.class);
        // The next process start (WindApplication.onCreate) finishes the log of this one.
        ((WindApplication) app()).onCreate();
        final List<String> logs = MonitorService.GetUpLoadFileList();
        // After the simulated restart, exactly one finished log is waiting for upload.
        assertEquals(1, logs.size());

        // Offline, the launch leaves the logs for later.
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so that it can be restored for the next launch.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch(PortalActivity.class);
        assertTrue(startedServices(UploadLogService.class).isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        launch(PortalActivity.class);
        List<Intent> upload = startedServices(UploadLogService.class);
        assertEquals(1, upload.size());
        // Running the service uploads each listed file and deletes the file once its upload
        // succeeds.
        Robolectric.buildIntentService(UploadLogService.class, upload.get(0)).create().handleIntent();

        waitFor("the log upload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The file disappearing marks the end of the upload.
                return !new File(logs.get(0)).exists();
            }
        });
        List<String> keys = server.storedKeys(LOG_BUCKET);
        assertEquals(1, keys.size());
        // The stored key is the log file's name followed by an underscore and a suffix.
        assertTrue(keys.get(0).startsWith(new File(logs.get(0)).getName() + "_"));
        String uploaded = new String(server.stored(LOG_BUCKET, keys.get(0)), StandardCharsets.UTF_8);
        // The uploaded log holds the screen event as JSON with its target.
        assertTrue(uploaded, uploaded.contains("\"target\":\"WindLoginActivity\""));
        assertTrue(MonitorService.GetUpLoadFileList().isEmpty());
    }

    @Test
    public void theProcessStartPostsTheDeviceStatAndKeepsItsId() {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:1a:11:f0:00:01");
        WifiManager wifiManager = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifi);

        // The first queued InitializeService intent is run twice below, once for each kind of
        // device identifier.
        List<Intent> started = startedServices(InitializeService.class);
        assertEquals(0, started.get(0).getIntExtra(InitializeService.INTENT_FLAG, -1));
        Robolectric.buildIntentService(InitializeService.class, started.get(0)).create().handleIntent();
        waitFor("the stat id", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SharedPrefsUtil.getStatID(app()) != null;
            }
        });
        Long id = server.deviceStatId("02:1a:11:f0:00:01");
        assertNotNull(id);
        assertEquals(String.valueOf(id), SharedPrefsUtil.getStatID(app()));

        // Without a Wi-Fi MAC the IMEI identifies the phone.
        shadowOf(wifi).setMacAddress(null);
        // READ_PHONE_STATE is granted and a device id set before the same intent runs again,
        // because the service needs that permission to read the id.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("868686020000001");
        Robolectric.buildIntentService(InitializeService.class, started.get(0)).create().handleIntent();
        waitFor("the IMEI's stat id", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Long imei = server.deviceStatId("868686020000001");
                return imei != null && String.valueOf(imei).equals(SharedPrefsUtil.getStatID(app()));
            }
        });
    }

    @Test
    public void eachShutdownAppendsATrafficLine() throws Exception {
        // Two broadcasts, handled in one idle of the main looper, should leave two lines.
        app().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        app().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        shadowOf(Looper.getMainLooper()).idle();
        File log = new File(Environment.getExternalStorageDirectory(), "netStat.log");
        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        for (String line : lines) {
            // Each line is a timestamp with a numeric zone offset, then a comma, then a whole
            // number.
            assertTrue(line, line.matches("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}[+-]\\d{4},\\d+"));
        }
    }
}

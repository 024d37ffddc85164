/*
 * Checks that a launch through the portal starts the server-time sync service, which stores the
 * gap between the server clock and the phone clock in preferences, and that TimeUtil's synced
 * helpers add that gap. The test server's clock offset sets the expected gap. runStartedService
 * from the start-up test runs the service body on this thread. The second case shows that a system
 * time-change broadcast starts the sync again even when an offset is already stored.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mellelia.android.mrwind.deliver.JobTestBase;
import com.mellelia.android.mrwind.deliver.PortalActivity;
import com.mellelia.android.mrwind.deliver.activity.WindStartLogicActivity;
import com.mellelia.android.mrwind.deliver.service.SyncTimeService;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;

import org.junit.Test;

import java.text.SimpleDateFormat;

/** Job 4: server-time sync (SyncTimeService from PortalActivity and TimeChangedReceiver; TimeUtil). */
public class ServerTimeJobTest extends JobTestBase {
    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    private static final long HOUR = 60 * 60 * 1000;

    private void launchPortal() {
        waitForStarted(launch(PortalActivity.class), WindStartLogicActivity.class);
    }

    @Test
    public void theFirstLaunchStoresTheServerOffsetAndSyncedTimesUseIt() throws Exception {
        prefs().setIntSP("last_clear_data_version", 63);
        prefs().setBooleanSP("has_hint_create_short_cut", true);
        server.setClockOffset(HOUR);
        launchPortal();
        StartUpJobTest.runStartedService(SyncTimeService.class);
        // Polls for the flag because the offset may be written after handleIntent returns.
        waitFor("the offset", () -> prefs().getBooleanSP("has_cal_server_time_diff", false));

        long diff = prefs().getLongSP("server_time_diff", 0);
        // The 2 s tolerance covers the request round trip: with a 3,600,000 ms server offset, any
        // stored gap from 3,598,000 to 3,602,000 passes.
        assertEquals(HOUR, diff, 2000);
        assertEquals(System.currentTimeMillis() + diff, TimeUtil.getSyncedNow(app()), 1000);
        // Parses the formatted synced time back to milliseconds with the same pattern, so both the
        // pattern's resolution and the time between the calls fall within the 2 s margin.
        long synced = new SimpleDateFormat(TimeUtil.SERVER_DATE_FORMATTER).parse(TimeUtil.getSyncedTime(app())).getTime();
        assertEquals(System.currentTimeMillis() + diff, synced, 2000);

        // On this second launch the computed flag is already set, so the whole started-service
        // queue is drained and none of it may be SyncTimeService.
        launchPortal();
        Intent next;
        while ((next = shadowOf(app()).getNextStartedService()) != null) {
            assertNotEquals(SyncTimeService.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void aClockChangeSyncsAgain() {
        // Starts from a zero offset that is marked as computed, which on its own would keep a
        // launch from syncing.
        prefs().setBooleanSP("has_cal_server_time_diff", true);
        prefs().setLongSP("server_time_diff", 0);
        server.setClockOffset(-HOUR);
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // The broadcast is delivered on the main looper, so the looper is idled before the started
        // service is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        StartUpJobTest.runStartedService(SyncTimeService.class);
        // Waits until the stored gap is within 2 s of −3,600,000; adding HOUR moves that target to
        // zero.
        waitFor("the new offset", () -> Math.abs(prefs().getLongSP("server_time_diff", 0) + HOUR) < 2000);
    }
}

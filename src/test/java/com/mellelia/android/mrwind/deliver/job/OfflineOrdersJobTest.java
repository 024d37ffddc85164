/*
 * Checks offline order syncing against the test server. today builds time strings in the app's
 * server date format. startedSync drains the services the app has asked Robolectric to start and
 * keeps the SyncOrderService intent. The tests call the receivers directly and then run the
 * service by hand through Robolectric.buildService.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellelia.android.mrwind.deliver.model.OrderInfo;
import com.mellelia.android.mrwind.deliver.receiver.ConnectivityChangeReceiver;
import com.mellelia.android.mrwind.deliver.receiver.SyncAlarmReceiver;
import com.mellelia.android.mrwind.deliver.service.SyncOrderService;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Job 6: orders kept on the phone are posted by SyncOrderService (started by the sync alarm and by
 * a new connection) and deleted once the server has them; orders of earlier days are purged once
 * a day, and orders still without an address wait for one.
 */
public class OfflineOrdersJobTest extends DeliverJobTestBase {

    /** Today's start plus the hours, as the app writes times. */
    private static String today(int hours) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        // The hours are added after the time is set to midnight, so negative hours roll into the
        // day before: today(-12) is noon yesterday.
        day.add(Calendar.HOUR_OF_DAY, hours);
        return new SimpleDateFormat(TimeUtil.SERVER_DATE_FORMATTER).format(day.getTime());
    }

    /** The sync service the app asked for, or null. */
    private Intent startedSync() {
        Intent started;
        Intent sync = null;
        // Drains the whole queue, so each call also throws away anything started earlier; if
        // several sync intents are queued, the last one wins and other services are dropped.
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(SyncOrderService.class.getName())) {
                sync = started;
            }
        }
        return sync;
    }

    @Test
    public void theSyncAlarmPostsKeptOrdersAndPurgesEarlierDays() throws IOException {
        signIn(WANG);
        String now = TimeUtil.getSyncedTime(app());
        // Four kept orders: s2003 gets one at today's midnight and one now, s2001 gets one at noon
        // yesterday (an earlier day), and s2002 gets one now with an empty address.
        keptOrder("s2003", "13711110001", today(0), "北京市");
        keptOrder("s2003", "13711110002", now, "北京市");
        keptOrder("s2001", "13711110003", today(-12), "北京市");
        keptOrder("s2002", "13711110004", now, "");

        // Called only to empty the queue of services started during sign-in, so the next call sees
        // just what the alarm started.
        startedSync();
        new SyncAlarmReceiver().onReceive(app(), new Intent(app(), SyncAlarmReceiver.class));
        Intent sync = startedSync();
        assertNotNull(sync);
        // The receiver only asks for the service, so the test builds it from the captured intent
        // and gives it one start command.
        Robolectric.buildService(SyncOrderService.class, sync).create().startCommand(0, 1);
        // Only the address-less order is left once the two of today are posted and yesterday's
        // order is purged.
        waitFor("the kept orders to be posted", () -> keptOrders().size() == 1);

        List<OrderInfo> left = keptOrders();
        assertEquals("13711110004", left.get(0).getCustomer_phone());
        // The order left behind raises the address-update flag, and the purge records today as the
        // last clear date.
        assertTrue(prefs().getBooleanSP("need_update_order_address", false));
        assertTrue(TimeUtil.isSyncedToday(app(), prefs().getStringSP("last_clear_order_date", "")));
        JsonObject details = shopDetails("s2003");
        // Both sides are compared as milliseconds, so the server may format local_finished_time
        // differently from the app.
        assertEquals(TimeUtil.convertToMills(today(0)), TimeUtil.convertToMills(
                orderWithPhone(details, "13711110001").get("local_finished_time").getAsString()));
        assertNotNull(orderWithPhone(details, "13711110002"));
        // The earlier day is queried through history_time; the order purged from the phone must
        // never have reached the server.
        String yesterday = send(PrefsUtils.getToken(app()), "GET", "/apps/" + APP
                + "/orders/one_key_v6/deliver/shop_details/s2001?history_time=" + URLEncoder.encode(today(-12), "UTF-8"), null);
        assertNull(orderWithPhone(JsonParser.parseString(yesterday).getAsJsonObject(), "13711110003"));
    }

    @Test
    public void aNewConnectionSyncsAtMostOnceAMinute() {
        // Empties the queue first so the first change is judged on its own.
        startedSync();
        ConnectivityChangeReceiver receiver = new ConnectivityChangeReceiver();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver.onReceive(app(), change);
        assertNotNull(startedSync());

        // A second change right after the first falls inside the one-minute window, so no sync
        // starts.
        receiver.onReceive(app(), change);
        assertNull(startedSync());

        // Resetting the last-active time reopens the window, so the missing network is the only
        // reason the third change starts nothing.
        prefs().setLongSP("last_network_active", 0);
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        receiver.onReceive(app(), change);
        assertNull(startedSync());
    }
}

/*
 * Runs PositionAlarmBroadcastReceiver directly with a faked location fix and geocoder address,
 * then checks the cached fix in shared preferences, the rider's position on the test server and
 * the addresses of kept orders. alarmAt sets the last known GPS location before onReceive and
 * plants the geocoder result afterwards, reaching the receiver's mLocationClient and its mGeocoder
 * by reflection on those field names. serverPosition reads the rider JSON back. Each test signs in
 * first, and the posting test waits for wind_status to read allow before firing the alarm.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellelia.android.mrwind.deliver.model.OrderInfo;
import com.mellelia.android.mrwind.deliver.receiver.PositionAlarmBroadcastReceiver;
import com.mellelia.android.mrwind.deliver.service.SyncOrderService;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;

/**
 * Job 5: the position alarm locates the phone (Baidu LocationClient stand-in over the last known
 * location and its Geocoder address), caches the fix, posts it while the rider is allowed to work
 * and at most once a minute, and fills in the address of kept orders.
 */
public class PositionUploadJobTest extends DeliverJobTestBase {

    /** The alarm fires with the phone at this place: the receiver runs as the system runs it. */
    private void alarmAt(double latitude, double longitude, String street) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // A new receiver for each alarm, called directly with the app context rather than through
        // a broadcast.
        PositionAlarmBroadcastReceiver receiver = new PositionAlarmBroadcastReceiver();
        receiver.onReceive(app(), new Intent(app(), PositionAlarmBroadcastReceiver.class));
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("北京");
        address.setLocality("北京市");
        address.setSubLocality("朝阳区");
        address.setThoroughfare(street);
        // The geocoder result is planted after onReceive, because the client and its Geocoder are
        // read from the receiver only once it has run.
        Object client = ReflectionHelpers.getField(receiver, "mLocationClient");
        Geocoder geocoder = ReflectionHelpers.getField(client, "mGeocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
    }

    private JsonObject serverPosition() {
        JsonObject rider = JsonParser.parseString(server.riderJson(WANG)).getAsJsonObject();
        // Null until the server holds a position for the rider.
        return rider.has("position") ? rider.getAsJsonObject("position") : null;
    }

    @Test
    public void aFixIsCachedAndPostedAtMostOnceAMinute() {
        signIn(WANG);
        openShops();
        // Positions are posted only while wind_status reads allow, so the test waits for that
        // value first.
        waitFor("the rider's audit status", () -> prefs().getStringSP("wind_status", "").equals("allow"));

        alarmAt(39.9087, 116.4605, "建国路");
        waitFor("the position to be posted", () -> serverPosition() != null);
        JsonObject posted = serverPosition();
        assertEquals("39.9087", posted.get("latitude").getAsString());
        assertEquals("北京市", posted.get("city").getAsString());
        assertEquals("建国路", posted.get("street").getAsString());
        assertEquals("北京", prefs().getStringSP("state", ""));
        // Time of the first post, kept to show that the second alarm does not post again.
        long postedAt = prefs().getLongSP("last_post_location", 0);

        alarmAt(39.9140, 116.4030, "东华门大街");
        // The second alarm comes within the minute. The fix 39.9140 is cached as 39.914 along with
        // the new street, but last_post_location and the server's latitude keep the first post's
        // values.
        waitFor("the new fix to be cached", () -> prefs().getStringSP("latitude", "").equals("39.914"));
        assertEquals("东华门大街", prefs().getStringSP("street", ""));
        assertEquals(postedAt, prefs().getLongSP("last_post_location", 0));
        assertEquals("39.9087", serverPosition().get("latitude").getAsString());
    }

    @Test
    public void keptOrdersGetTheAddressAndNothingIsPostedUnlessAllowed() {
        signIn(WANG);
        // A kept order whose city the alarm is expected to fill in; wind_status is never set to
        // allow here.
        keptOrder("s2001", "13711112222", TimeUtil.getSyncedTime(app()), "");
        prefs().setBooleanSP("need_update_order_address", true);

        alarmAt(39.9087, 116.4605, "建国路");
        waitFor("the kept order's address", () -> "北京市".equals(keptOrders().get(0).getCity()));
        OrderInfo updated = keptOrders().get(0);
        // The finished address joins locality, sub-locality and thoroughfare: 北京市 + 朝阳区 + 建国路.
        assertEquals("北京市朝阳区建国路", updated.getFinished_address());
        assertEquals("39.9087", updated.getLatitude());
        // The flag must be cleared once addresses are filled; the true default makes a missing key
        // fail the check.
        assertFalse(prefs().getBooleanSP("need_update_order_address", true));
        Intent started;
        boolean syncStarted = false;
        // Drains every started service, since SyncOrderService need not be the first one started.
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            syncStarted |= started.getComponent().getClassName().equals(SyncOrderService.class.getName());
        }
        assertTrue(syncStarted);
        // Without an allow status, no position reached the server.
        assertNull(serverPosition());
    }

    @Test
    public void withoutAFixTheClientStopsAfterItsReport() {
        // No sign-in and no last known location, so the client gets no fix. After the looper runs,
        // its mStarted field must be false.
        PositionAlarmBroadcastReceiver receiver = new PositionAlarmBroadcastReceiver();
        receiver.onReceive(app(), new Intent(app(), PositionAlarmBroadcastReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        Object client = ReflectionHelpers.getField(receiver, "mLocationClient");
        assertFalse(ReflectionHelpers.<Boolean>getField(client, "mStarted"));
    }
}

/*
 * Drives the app's push receiver end to end. Each test broadcasts pass-through messages or bind
 * results to the app package and idles the main looper so the receiver runs. It then checks the
 * broadcasts, started pop-ups, notifications, prefs and server state the receiver leaves behind.
 * The helpers share the seen snapshot: push records the notifications already posted, so posted
 * can pick out the new one even when it arrives later from the repeat timer's thread. Setup marks
 * the rider allowed so dispatch is not dropped, and teardown cancels the receiver's static repeat
 * timer so it cannot post into a later test.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.android.pushservice.PushConstants;
import com.mellelia.android.mrwind.deliver.JobTestBase;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.AnnounceDetailActivity;
import com.mellelia.android.mrwind.deliver.activity.BlogDetailActivity;
import com.mellelia.android.mrwind.deliver.activity.NotifyCommonActivity;
import com.mellelia.android.mrwind.deliver.activity.NotifyEarnActivity;
import com.mellelia.android.mrwind.deliver.activity.NotifyForceActivity;
import com.mellelia.android.mrwind.deliver.activity.NotifyReminderDeliverActivity;
import com.mellelia.android.mrwind.deliver.activity.NotifyRewardActivity;
import com.mellelia.android.mrwind.deliver.activity.NotifyTeammateJoinActivity;
import com.mellelia.android.mrwind.deliver.activity.NotifyTeammateLeaveActivity;
import com.mellelia.android.mrwind.deliver.activity.WindMainActivity;
import com.mellelia.android.mrwind.deliver.activity.WindStartLogicActivity;
import com.mellelia.android.mrwind.deliver.model.Announce;
import com.mellelia.android.mrwind.deliver.receiver.BaiduPushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 8: push binding and dispatch (BaiduPushMessageReceiver, reached through the Baidu push
 * stand-in's broadcasts as the push service would deliver them).
 */
public class PushJobTest extends JobTestBase {
    /**
     * Prefix that the receiver and the pop-ups put on their extra keys; it is joined with names
     * such as SHOP_ID, TITLE or INTENT.
     */
    private static final String PREFIX = "com.mellelia.mrwind.EXTRA_";
    /**
     * Notifications present before the latest push; push replaces it and posted reads it to tell
     * new notifications from old ones.
     */
    private List<Notification> seen = new ArrayList<Notification>();

    @Before
    public void allow() {
        // The last test shows that a status of "checking" drops every message, so each test starts
        // allowed. Tests that need another status set it themselves.
        prefs().setStringSP("wind_status", "allow");
    }

    @After
    public void stopRepeat() {
        // The timer is a static field of the receiver, so it outlives this test instance. Left
        // running, a pending repeat would post a notification during a later test that does not
        // expect one.
        if (BaiduPushMessageReceiver.repeatTimer != null) {
            BaiduPushMessageReceiver.repeatTimer.cancel();
            BaiduPushMessageReceiver.repeatTimer = null;
        }
    }

    /** Delivers a pass-through message as the push service does. */
    private void push(String message) {
        // Snapshot is taken before the broadcast so that posted ignores notifications from earlier
        // pushes in the same test.
        seen = notifications();
        Intent intent = new Intent(PushConstants.ACTION_MESSAGE);
        // The explicit package makes the broadcast reach only this app's receiver.
        intent.setPackage(app().getPackageName());
        intent.putExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING, message);
        app().sendBroadcast(intent);
        // Runs the queued broadcast now; work the receiver hands to other threads is awaited
        // separately by posted or waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The content is inserted raw, so it must itself be JSON text. For example, message("order",
     * "new_order", "{}") gives
     * {"source":"order","type":"new_order","is_emergency":false,"content":{}}.
     */
    private static String message(String source, String type, String content) {
        return "{\"source\":\"" + source + "\",\"type\":\"" + type + "\",\"is_emergency\":false,\"content\":"
                + content + "}";
    }

    /**
     * Each call consumes one recorded start and fails unless it exists and targets the expected
     * class, so tests must check pop-ups in the order the receiver started them.
     */
    private Intent nextStarted(Class<?> expected) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** The notification that the last push posted (it may be posted from the repeat timer's thread). */
    private Notification posted() {
        // A one-element array lets the anonymous Callable hand its result out; when several unseen
        // notifications exist, the loop keeps the last one.
        final Notification[] found = new Notification[1];
        // Polled rather than read once, because a repeat may post from another thread after push
        // has returned.
        waitFor("a notification", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Notification notification : notifications()) {
                    if (!seen.contains(notification)) {
                        found[0] = notification;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static Intent opens(Notification notification) {
        // The notification's tap target, read back from the saved PendingIntent.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static String title(Notification notification) {
        // String.valueOf turns a missing title into "null" instead of throwing, so a mismatch
        // fails as an assertion.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * Counts every broadcast with the action since the test began, including any the test itself
     * sent.
     */
    private int broadcastsOf(String action) {
        int count = 0;
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void bindingOnStartPostsThePushTokenToTheServer() {
        // Launching the start screen triggers the bind; idling lets the bind call go out.
        launch(WindStartLogicActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        String userId = null;
        // The last broadcast with METHOD_BIND holds the user id that the app must then register
        // with the server as its token.
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if (PushConstants.METHOD_BIND.equals(intent.getStringExtra(PushConstants.EXTRA_METHOD))) {
                userId = intent.getStringExtra(PushConstants.EXTRA_USER_ID);
            }
        }
        assertNotNull(userId);
        final String token = userId;
        // The upload is asynchronous, so the server is polled instead of asserted at once.
        waitFor("the push token", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.pushTokens().containsKey(token);
            }
        });
        // The token is registered under the "deliver" role, and the bind flag is then set in
        // prefs.
        assertEquals("deliver", server.pushTokens().get(token));
        assertTrue(prefs().getBooleanSP("baidu_push_bind", false));
    }

    @Test
    public void aFailedBindShowsTheServersRefusalAndStaysUnbound() {
        // Simulates the push service answering a bind with an error code, sent straight to the
        // receiver with no screen launched.
        Intent result = new Intent(PushConstants.ACTION_RECEIVE);
        result.setPackage(app().getPackageName());
        result.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND);
        result.putExtra(PushConstants.EXTRA_ERROR_CODE, PushConstants.ERROR_INVALID_API_KEY);
        app().sendBroadcast(result);
        // The error surfaces as a toast; no token reaches the server and the bind flag stays
        // false.
        waitForToast("服务器繁忙，请稍后重试");
        assertTrue(server.pushTokens().isEmpty());
        assertFalse(prefs().getBooleanSP("baidu_push_bind", false));
    }

    @Test
    public void aNewOrderReloadsNotifiesAndRepeatsUntilTheRiderOpensTheApp() {
        // wind_status is cleared so the test proves that the main screen fetches it from the
        // server before the push; the guide version is preset so no guide screen starts.
        signIn("13800000001");
        prefs().setStringSP("wind_status", "");
        prefs().setIntSP("has_shown_guide_version", 2);
        launch(WindMainActivity.class);
        waitFor("wind_status from the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "allow".equals(prefs().getStringSP("wind_status", ""));
            }
        });

        // An emergency order with a shop must send a reload broadcast carrying the shop id, hold a
        // wake lock, post the emergency title, text and sound, and leave a repeat timer pending.
        push("{\"source\":\"order\",\"type\":\"new_order\",\"is_emergency\":true,"
                + "\"content\":{\"shop_id\":\"s1\",\"shop_name\":\"老王面馆\"}}");
        assertNotNull("the repeat is pending", BaiduPushMessageReceiver.repeatTimer);
        // Keeps the last new-order broadcast. If none was sent, it stays null and the next line
        // fails.
        Intent reload = null;
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if ("com.mellelia.mrwind.ACTION_NEW_ORDER".equals(intent.getAction())) {
                reload = intent;
            }
        }
        assertEquals("s1", reload.getStringExtra(PREFIX + "SHOP_ID"));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        Notification notification = posted();
        assertEquals("有紧急订单啦!", title(notification));
        assertEquals("老王面馆有新的订单啦,赶快去抢单!", text(notification));
        // The sound Uri ends with the raw resource id, so only the suffix is compared.
        assertTrue(String.valueOf(notification.sound).endsWith("/" + R.raw.emergency));

        Intent tap = opens(notification);
        assertEquals(WindMainActivity.class.getName(), tap.getComponent().getClassName());
        // Opening the main screen from the notification's intent resumes a screen, which must
        // cancel and clear the static repeat timer.
        launch(WindMainActivity.class, tap);
        assertNull("a resumed screen cancels the repeat", BaiduPushMessageReceiver.repeatTimer);

        // Without a shop name, the text falls back to the generic line; opening a different
        // screen, the earn pop-up, also leaves the timer cleared.
        push(message("order", "new_order", "{}"));
        assertEquals("附近有新的订单啦,赶快去抢单!", text(posted()));
        launch(NotifyEarnActivity.class);
        assertNull(BaiduPushMessageReceiver.repeatTimer);
    }

    @Test
    public void orderAndDeliverMessagesOpenTheirPopUps() {
        // Each push starts its pop-up, checked in order with nextStarted. The reminder also posts
        // a notification that opens the main screen.
        push(message("order", "remind_deliver", "{\"shop_name\":\"老王面馆\"}"));
        assertEquals("老王面馆", nextStarted(NotifyReminderDeliverActivity.class).getStringExtra("shopName"));
        Notification reminder = posted();
        assertEquals("商家催单啦!", title(reminder));
        assertEquals(WindMainActivity.class.getName(), opens(reminder).getComponent().getClassName());

        // tip sits at the top level of the message beside content, and reaches the earn pop-up as
        // a double.
        push("{\"source\":\"order\",\"type\":\"validate_to_deliver\",\"is_emergency\":false,\"tip\":2.5,"
                + "\"content\":{\"shop_name\":\"老王面馆\",\"order_count\":3}}");
        Intent earn = nextStarted(NotifyEarnActivity.class);
        assertEquals("老王面馆", earn.getStringExtra("shop_name"));
        assertEquals(3, earn.getIntExtra("order_count", 0));
        assertEquals(2.5, earn.getDoubleExtra("tip", 0), 0.001);

        // The name is taken from the entry in the new_deliver_info array.
        push(message("deliver", "deliver_team_new_add", "{\"new_deliver_info\":[{\"name\":\"张三\"}]}"));
        assertEquals("张三", nextStarted(NotifyTeammateJoinActivity.class).getStringExtra("name"));

        push(message("deliver", "deliver_team_remove", "{\"team_info\":{\"name\":\"闪电队\"}}"));
        assertEquals("闪电队", nextStarted(NotifyTeammateLeaveActivity.class).getStringExtra("team_name"));

        // A punishment passes type, amount and reason under the keys punishType, amount and
        // reason, and its notification has its own title.
        push(message("deliver", "deliver_punish", "{\"type\":0,\"amount\":20,\"reason\":\"超时\"}"));
        Intent reward = nextStarted(NotifyRewardActivity.class);
        assertEquals(0, reward.getIntExtra("punishType", -1));
        assertEquals(20, reward.getIntExtra("amount", 0));
        assertEquals("超时", reward.getStringExtra("reason"));
        assertEquals("惩罚", title(posted()));

        // The forced notice passes create_time through unchanged as a string; the pop-up does the
        // formatting.
        push(message("deliver", "force_deliver_notice",
                "{\"title\":\"通知\",\"body\":\"明天停工\",\"create_time\":\"2015-06-01T08:00:00+0800\"}"));
        Intent force = nextStarted(NotifyForceActivity.class);
        assertEquals("通知", force.getStringExtra(PREFIX + "TITLE"));
        assertEquals("明天停工", force.getStringExtra(PREFIX + "MSG"));
        assertEquals("2015-06-01T08:00:00+0800", force.getStringExtra(PREFIX + "TIME"));
    }

    @Test
    public void noticesAndBlogsNotifyAndOpenTheCommonPopUp() {
        // A breach notice marks the announce list for refresh. It posts a notification opening the
        // announcement detail in mode 1, and starts the common pop-up wrapping that same detail
        // intent.
        push(message("order", "order_breach",
                "{\"id\":\"a1\",\"title\":\"违约通知\",\"body\":\"订单违约\",\"type\":\"100\"}"));
        assertTrue(prefs().getBooleanSP("need_refresh_announce_list", false));
        Intent detail = opens(posted());
        assertEquals(AnnounceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a1", ((Announce) detail.getParcelableExtra(PREFIX + "ANNOUNCE")).getId());
        assertEquals(1, detail.getIntExtra(PREFIX + "MODE", 0));
        Intent common = nextStarted(NotifyCommonActivity.class);
        assertEquals("违约通知", common.getStringExtra(PREFIX + "TITLE"));
        assertEquals("订单违约", common.getStringExtra(PREFIX + "MSG"));
        Intent wrapped = common.getParcelableExtra(PREFIX + "INTENT");
        assertEquals(AnnounceDetailActivity.class.getName(), wrapped.getComponent().getClassName());

        // A blog raises the stored blog count from 0 to 1. The notification and the pop-up's
        // wrapped intent both open the blog detail with its id and link.
        push(message("notice", "blog", "{\"id\":\"b1\",\"title\":\"新政策\",\"link\":\"http://blog.example/b1\"}"));
        assertEquals(1, prefs().getIntSP("blog_count", 0));
        Intent blog = opens(posted());
        assertEquals(BlogDetailActivity.class.getName(), blog.getComponent().getClassName());
        assertEquals("b1", blog.getStringExtra(PREFIX + "ID"));
        assertEquals("http://blog.example/b1", blog.getStringExtra(PREFIX + "URL"));
        common = nextStarted(NotifyCommonActivity.class);
        assertEquals("新政策", common.getStringExtra(PREFIX + "MSG"));
        assertEquals("b1", ((Intent) common.getParcelableExtra(PREFIX + "INTENT")).getStringExtra(PREFIX + "ID"));
    }

    @Test
    public void aResignNoticeStopsDispatchUntilTheRiderIsAllowedAgain() {
        // A deliver notice of type 20001 clears wind_status, sets check_status to CHECK_QUITTED
        // and sends exactly one resign broadcast.
        push(message("deliver", "deliver_notice",
                "{\"id\":\"a2\",\"title\":\"离职通知\",\"body\":\"您已离职\",\"type\":\"20001\"}"));
        assertEquals("", prefs().getStringSP("wind_status", "x"));
        assertEquals("CHECK_QUITTED", prefs().getStringSP("check_status", ""));
        assertEquals(1, broadcastsOf("com.mellelia.mrwind.ACTION_RESIGN"));
        // After the resign, neither the notification nor the common pop-up links to any screen.
        assertNull(posted().contentIntent);
        assertNull(nextStarted(NotifyCommonActivity.class).getParcelableExtra(PREFIX + "INTENT"));

        // With wind_status now empty, a reminder is dropped: nothing starts and the resign
        // notification is still the only one.
        push(message("order", "remind_deliver", "{\"shop_name\":\"老王面馆\"}"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(1, notifications().size());
    }

    @Test
    public void messagesMissingTheirKeysOrNotAllowedAreDropped() {
        // Each message lacks something: a shop name, the is_emergency key, a teammate entry, or
        // the tip. The last body is not JSON at all. None of them may start a screen.
        push(message("order", "remind_deliver", "{}"));
        push("{\"source\":\"order\",\"type\":\"remind_deliver\",\"content\":{\"shop_name\":\"老王面馆\"}}");
        push(message("deliver", "deliver_team_new_add", "{\"new_deliver_info\":[]}"));
        push(message("order", "validate_to_deliver", "{\"shop_name\":\"老王面馆\",\"order_count\":3}"));
        push("not json");
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Any status other than "allow" blocks even a new order. There is no reload broadcast, no
        // repeat timer and no notification.
        prefs().setStringSP("wind_status", "checking");
        push(message("order", "new_order", "{\"shop_id\":\"s1\"}"));
        push(message("deliver", "deliver_team_new_add", "{\"new_deliver_info\":[{\"name\":\"张三\"}]}"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(0, broadcastsOf("com.mellelia.mrwind.ACTION_NEW_ORDER"));
        assertNull(BaiduPushMessageReceiver.repeatTimer);
        assertTrue(notifications().isEmpty());
    }
}

/*
 * Tests the feedback chat against the test server's feedback service, which keys replies by the
 * device's CUID. messages builds a fresh row for every item of the wrapped list adapter and reads
 * each body text. waitForMessages repeats this until the count is exact. The tests cover sending,
 * a pushed reply turning into a notification that reopens the chat, paging of older replies on
 * pull, the send button's enabled state, and failures with no network or an unreachable server.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.common.util.CommonParam;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mellelia.android.mrwind.deliver.JobTestBase;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.FeedbackActivity;
import com.mellelia.android.mrwind.deliver.activity.WindMainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 19: the feedback chat (FeedbackActivity, MyFeedbackReceiver) against the Baidu feedback stand-in. */
public class FeedbackJobTest extends JobTestBase {

    private static PullToRefreshListView list(FeedbackActivity chat) {
        return (PullToRefreshListView) chat.findViewById(R.id.lv_content);
    }

    /** The texts of the chat's messages, top to bottom. */
    private static List<String> messages(FeedbackActivity chat) {
        // The list has header views, so rows are read from the wrapped adapter, whose positions
        // start at the first message.
        ListView listView = list(chat).getRefreshableView();
        ListAdapter adapter = ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, listView).findViewById(R.id.tv_body)).getText().toString());
        }
        return texts;
    }

    private static List<String> waitForMessages(final FeedbackActivity chat, final int count) {
        waitFor(count + " messages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An exact count, so a later extra message fails the wait rather than passing it.
                return messages(chat).size() == count;
            }
        });
        return messages(chat);
    }

    private String cuid() {
        // Replies are queued on the server under this id, so they show up in this device's chat.
        return CommonParam.getCUID(app());
    }

    @Test
    public void aSentMessageShowsAndAReplyNotificationOpensTheChatWithIt() {
        // Queued before the chat opens, this reply becomes the chat's first message.
        server.addFeedbackReply(cuid(), "欢迎使用问题反馈");
        WindMainActivity main = MainScreenJobTest.openMain();
        ((Fragment) MainScreenJobTest.tab(main, 0)).getView().findViewById(R.id.ll_feedback).performClick();
        FeedbackActivity chat = launch(FeedbackActivity.class, waitForStarted(main, FeedbackActivity.class));
        waitForMessages(chat, 1);

        EditText text = (EditText) chat.findViewById(R.id.et_content);
        text.setText("配送箱的锁坏了");
        click(chat, R.id.btn_send);
        assertEquals("配送箱的锁坏了", waitForMessages(chat, 2).get(1));
        // A successful send clears the input and adds the text as the second message.
        assertEquals("", text.getText().toString());

        server.addFeedbackReply(cuid(), "请到站点领取新锁");
        Intent reply = new Intent("com.baidu.android.feedback.action.REPLY");
        reply.setPackage(app().getPackageName());
        reply.putExtra("message", "请到站点领取新锁");
        // This broadcast acts as the push of a new reply; idling lets the receiver run before the
        // unread counter and the notification are checked.
        app().sendBroadcast(reply);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, prefs().getIntSP("feedback_new_response", 0));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("问题反馈有新回复啦", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("请到站点领取新锁", shadowOf(shown.get(0)).getContentText().toString());

        // The notification's PendingIntent must target FeedbackActivity; launching its saved
        // intent reopens the chat with all three messages.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(FeedbackActivity.class.getName(), tap.getComponent().getClassName());
        FeedbackActivity opened = launch(FeedbackActivity.class, tap);
        List<String> chatNow = waitForMessages(opened, 3);
        assertEquals("欢迎使用问题反馈", chatNow.get(0));
        assertEquals("配送箱的锁坏了", chatNow.get(1));
        assertEquals("请到站点领取新锁", chatNow.get(2));
        // Opening the chat resets the unread counter to 0. The default of -1 tells a reset apart
        // from a missing key.
        assertEquals(0, prefs().getIntSP("feedback_new_response", -1));
    }

    @Test
    public void olderRepliesComePageByPage() {
        // With 25 replies and a page of 20, the first page starts at reply 6, since 25 − 20 = 5
        // earlier replies are held back.
        for (int i = 1; i <= 25; i++) {
            server.addFeedbackReply(cuid(), "回复" + i);
        }
        FeedbackActivity chat = launch(FeedbackActivity.class);
        List<String> page = waitForMessages(chat, 20);
        assertEquals("回复6", page.get(0));
        assertEquals("回复25", page.get(19));
        // Pull from start stays enabled while older replies remain.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list(chat).getMode());

        chat.onPullDownToRefresh(list(chat));
        List<String> all = waitForMessages(chat, 25);
        assertEquals("回复1", all.get(0));
        assertEquals("回复25", all.get(24));
        // Once all 25 are loaded, the mode becomes manual refresh only, so there is nothing more
        // to pull.
        assertEquals(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY, list(chat).getMode());
    }

    @Test
    public void sendIsEnabledOnlyWithTextAndAFailedSendShowsItsMessage() {
        FeedbackActivity chat = launch(FeedbackActivity.class);
        Button send = (Button) chat.findViewById(R.id.btn_send);
        EditText text = (EditText) chat.findViewById(R.id.et_content);
        // Send follows the input: disabled when empty, enabled with text, disabled again when
        // cleared.
        assertFalse(send.isEnabled());
        text.setText("你好");
        assertTrue(send.isEnabled());
        text.setText("");
        assertFalse(send.isEnabled());

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the send fails at once. The typed text stays in the input and no
        // message is added.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        text.setText("没有网络");
        click(chat, R.id.btn_send);
        waitForToast("发送失败，请重试");
        assertEquals("没有网络", text.getText().toString());
        assertEquals(0, messages(chat).size());
    }

    @Test
    public void aSendTheServerNeverAnswersShowsItsMessage() {
        FeedbackActivity chat = launch(FeedbackActivity.class);
        // Port 1 on localhost is used so the request cannot reach the feedback service. The
        // finally block restores the server's URL for later tests even when the wait fails.
        System.setProperty("baidu.feedback.url", "http://127.0.0.1:1/feedback");
        try {
            ((EditText) chat.findViewById(R.id.et_content)).setText("你好");
            click(chat, R.id.btn_send);
            waitForToast("发送失败，请重试");
        } finally {
            System.setProperty("baidu.feedback.url", server.feedbackUrl());
        }
    }
}

/*
 * Launches each push pop-up directly with the extras the receiver would put on its intent, then
 * checks what the pop-up shows and how it closes. intent builds a view intent aimed at a pop-up by
 * package and class name, and text reads a TextView. Each test adds extras, then drives clicks,
 * back presses or the main looper's clock.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.JobTestBase;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.BlogDetailActivity;
import com.mellelia.android.mrwind.deliver.activity.NotifyCommonActivity;
import com.mellelia.android.mrwind.deliver.activity.NotifyEarnActivity;
import com.mellelia.android.mrwind.deliver.activity.NotifyForceActivity;
import com.mellelia.android.mrwind.deliver.activity.NotifyReminderDeliverActivity;
import com.mellelia.android.mrwind.deliver.activity.NotifyRewardActivity;
import com.mellelia.android.mrwind.deliver.activity.NotifyTeammateJoinActivity;
import com.mellelia.android.mrwind.deliver.activity.NotifyTeammateLeaveActivity;

import org.junit.Test;

import java.time.Duration;

/**
 * Job 9: the pop-ups that push messages open (started by their own intents, as the push receiver
 * starts them).
 */
public class PushPopUpJobTest extends JobTestBase {
    /**
     * The same extra-key prefix the push receiver uses.
     */
    private static final String PREFIX = "com.mellelia.mrwind.EXTRA_";

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent intent(Class<? extends Activity> popUp) {
        // The component is set by package and class name; each test adds only the extras its
        // pop-up reads.
        return new Intent(Intent.ACTION_VIEW).setClassName("com.mellelia.android.mrwind.deliver", popUp.getName());
    }

    @Test
    public void theCommonPopUpShowsItsMessageAndOkOpensTheWrappedScreen() {
        // Copying the base intent keeps the blog target and adds the id the wrapped screen needs.
        Intent blog = new Intent(intent(BlogDetailActivity.class)).putExtra(PREFIX + "ID", "b1");
        Intent common = intent(NotifyCommonActivity.class)
                .putExtra(PREFIX + "TITLE", "你有一条新的动态播报啦！")
                .putExtra(PREFIX + "MSG", "新政策")
                .putExtra(PREFIX + "INTENT", blog);
        // The common pop-up ignores back. OK starts the wrapped intent and finishes; cancel
        // finishes without starting anything.
        NotifyCommonActivity ok = launch(NotifyCommonActivity.class, common);
        assertEquals("你有一条新的动态播报啦！", text(ok, R.id.tv_title));
        assertEquals("新政策", text(ok, R.id.tv_msg));
        ok.onBackPressed();
        assertFalse("back does not close it", ok.isFinishing());
        click(ok, R.id.btn_submit);
        Intent opened = shadowOf(ok).getNextStartedActivity();
        assertEquals(BlogDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("b1", opened.getStringExtra(PREFIX + "ID"));
        assertTrue(ok.isFinishing());

        // A fresh instance from the same intent, so nothing is recorded yet when cancel is
        // checked.
        NotifyCommonActivity cancel = launch(NotifyCommonActivity.class, common);
        click(cancel, R.id.btn_cancel);
        assertNull(shadowOf(cancel).getNextStartedActivity());
        assertTrue(cancel.isFinishing());
    }

    @Test
    public void theForcedNoticeClosesOnlyAfterItsThirtySecondCountdown() {
        // The forced notice cannot be closed until its countdown runs out; earlier taps on submit
        // are ignored.
        NotifyForceActivity force = launch(NotifyForceActivity.class, intent(NotifyForceActivity.class)
                .putExtra(PREFIX + "TITLE", "通知")
                .putExtra(PREFIX + "MSG", "明天停工")
                .putExtra(PREFIX + "TIME", "2015-06-01T08:00:00+0800"));
        assertEquals("通知", text(force, R.id.tv_title));
        assertEquals("明天停工", text(force, R.id.tv_msg));
        // The date is shown in the phone's time zone.
        assertTrue(text(force, R.id.tv_time).matches("2015年0(5月31|6月0[12])日"));

        // After 20 seconds of looper time the counter is still visible and reads 10 or 9, which
        // allows one tick of drift. A tap now leaves the screen open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(View.VISIBLE, force.findViewById(R.id.tv_counter).getVisibility());
        assertTrue(text(force, R.id.tv_counter).matches("9|10"));
        click(force, R.id.rl_submit);
        assertFalse(force.isFinishing());

        // Eleven more seconds make 31 in total, past the countdown, so the counter is hidden and
        // the tap finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(View.INVISIBLE, force.findViewById(R.id.tv_counter).getVisibility());
        click(force, R.id.rl_submit);
        assertTrue(force.isFinishing());
    }

    @Test
    public void theInformationPopUpsShowTheirExtrasAndClose() {
        // The order count is formatted into a sentence, while the tip 2.5 is shown as "2.5".
        NotifyEarnActivity earn = launch(NotifyEarnActivity.class, intent(NotifyEarnActivity.class)
                .putExtra("shop_name", "老王面馆").putExtra("order_count", 3).putExtra("tip", 2.5));
        assertEquals("老王面馆", text(earn, R.id.shop_name_tv));
        assertEquals("成功完成3单", text(earn, R.id.order_count_tv));
        assertEquals("2.5", text(earn, R.id.tip_tv));
        click(earn, R.id.submit_btn);
        assertTrue(earn.isFinishing());

        NotifyReminderDeliverActivity remind = launch(NotifyReminderDeliverActivity.class,
                intent(NotifyReminderDeliverActivity.class).putExtra("shopName", "老王面馆"));
        // The reminder shows the shop name with a suffix, and a tap on its mask closes it.
        assertEquals(View.VISIBLE, remind.findViewById(R.id.shop_name_tv).getVisibility());
        assertEquals("老王面馆催单啦", text(remind, R.id.shop_name_tv));
        click(remind, R.id.mask);
        assertTrue(remind.isFinishing());

        // punishType 0 renders as a punishment with a minus amount and type 1 as a reward with a
        // plus; 20 and 50 show as whole amounts.
        NotifyRewardActivity punish = launch(NotifyRewardActivity.class, intent(NotifyRewardActivity.class)
                .putExtra("punishType", 0).putExtra("amount", 20).putExtra("reason", "超时"));
        assertEquals("处罚 - 20 元", text(punish, R.id.title_tv));
        assertEquals("超时", text(punish, R.id.detail_tv));
        NotifyRewardActivity reward = launch(NotifyRewardActivity.class, intent(NotifyRewardActivity.class)
                .putExtra("punishType", 1).putExtra("amount", 50).putExtra("reason", "好评"));
        assertEquals("奖励 + 50 元", text(reward, R.id.title_tv));
        click(reward, R.id.submit_btn);
        assertTrue(reward.isFinishing());

        NotifyTeammateJoinActivity join = launch(NotifyTeammateJoinActivity.class,
                intent(NotifyTeammateJoinActivity.class).putExtra("name", "张三"));
        assertEquals("张三", text(join, R.id.name_tv));
        click(join, R.id.submit_btn);
        assertTrue(join.isFinishing());
    }

    @Test
    public void leavingTheTeamClearsTheStoredTeam() {
        // Seeds a stored team so the test can see the leave pop-up clear all three keys as soon as
        // it opens, before any tap.
        prefs().setStringSP("team_type", "teammate");
        prefs().setStringSP("team_name", "闪电队");
        prefs().setStringSP("team_id", "7");
        NotifyTeammateLeaveActivity leave = launch(NotifyTeammateLeaveActivity.class,
                intent(NotifyTeammateLeaveActivity.class).putExtra("team_name", "闪电队"));
        assertEquals("闪电队", text(leave, R.id.team_name_tv));
        assertEquals("", prefs().getStringSP("team_type", "x"));
        assertEquals("", prefs().getStringSP("team_name", "x"));
        assertEquals("", prefs().getStringSP("team_id", "x"));
        click(leave, R.id.mask);
        assertTrue(leave.isFinishing());
    }
}

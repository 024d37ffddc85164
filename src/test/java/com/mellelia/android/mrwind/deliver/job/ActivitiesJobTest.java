/*
 * Follows a rider through the promotions list, an activity's detail and the online join screen,
 * against the promotions seeded in the StubServer: a1 offline, a2 online, a3 ended. A detail
 * screen is always opened from an intent carrying EXTRA_ID and counts as loaded once its scroll
 * view shows. Join screens are launched from the request the detail started, and their result is
 * handed back to the detail. The joined state is therefore checked both on that detail and on a
 * freshly opened copy that reloads from the server.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.ActivityDetailActivity;
import com.mellelia.android.mrwind.deliver.activity.JoinOnlineActivityActivity;
import com.mellelia.android.mrwind.deliver.activity.WindActivityActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 53: promotional activities (WindActivityActivity, ActivityDetailActivity, JoinOnlineActivityActivity). */
public class ActivitiesJobTest extends PhotoJobTestBase {
    private static final String TEL = "13800000001";

    /** Opens the detail screen for the intent and waits for it to load. */
    private static ActivityDetailActivity detail(Intent intent) {
        final ActivityDetailActivity detail = launch(ActivityDetailActivity.class, intent);
        // The scroll view shows only once the detail has loaded, so it marks the end of loading.
        waitFor("the detail", () -> shown(detail, R.id.scroll_view));
        return detail;
    }

    /** The detail of an activity, opened as the list's tap opens it. */
    private ActivityDetailActivity detail(String id) {
        return detail(new Intent(app(), ActivityDetailActivity.class).putExtra("com.mellelia.mrwind.EXTRA_ID", id));
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theListOpensAnOfflineActivityToMarkInterestAndJoin() {
        signIn(TEL);
        WindActivityActivity activities = launch(WindActivityActivity.class);
        final ListView list = ((PullToRefreshListView) activities.findViewById(R.id.ad_list)).getRefreshableView();
        // The pull-to-refresh list adds header and footer rows, so these are subtracted from the
        // count; 3 then means exactly three promotions.
        waitFor("the activities", () -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        String[] subjects = {"骑手安全培训", "晒出你的配送瞬间", "春季骑行"};
        String[] states = {"线下活动", "线上活动", "已结束"};
        for (int i = 0; i < 3; i++) {
            // Adapter position i + 1 skips the header row that comes before the first promotion.
            View row = list.getAdapter().getView(i + 1, null, list);
            assertEquals(subjects[i], PerformanceJobTest.text(row, R.id.activity_subject));
            assertEquals(states[i], PerformanceJobTest.text(row, R.id.activity_state));
        }

        // For the same reason, list position 1 is the first promotion, a1.
        list.performItemClick(null, 1, 1);
        Intent open = waitForStarted(activities, ActivityDetailActivity.class);
        assertEquals("a1", open.getStringExtra("com.mellelia.mrwind.EXTRA_ID"));
        final ActivityDetailActivity detail = detail(open);
        assertEquals("骑手安全培训", text(detail, R.id.subject));
        assertEquals("线下活动", text(detail, R.id.activity_type));
        assertEquals("北京市朝阳区建国路88号", text(detail, R.id.delivery_address_text));
        assertEquals("感兴趣 1 人", text(detail, R.id.interest));

        click(detail, R.id.interest_button_layout);
        waitFor("the interest", () -> shown(detail, R.id.interested_layout));
        // Marking interest raises the count from 1 to 2 and swaps the button for the interested
        // layout. Tapping that layout withdraws the interest and the count drops back to 1.
        assertEquals("感兴趣 2 人", text(detail, R.id.interested_text));
        assertFalse(shown(detail, R.id.interest_button_layout));
        click(detail, R.id.interested_layout);
        waitFor("the interest withdrawn", () -> shown(detail, R.id.interest_button_layout));
        assertEquals("感兴趣 1 人", text(detail, R.id.interest));

        // Joining an offline activity first shows the rider's stored name and phone.
        click(detail, R.id.join_button);
        assertEquals("姓名: 王强", ExamJobTest.dialogText(R.id.real_name_text));
        assertEquals("号码: " + TEL, ExamJobTest.dialogText(R.id.tel_text));
        // Confirming sends the sign-up. On success the action row hides and the joined statement
        // shows.
        tapInDialog(R.id.confirm_button);
        waitForToast("报名成功");
        assertTrue(shown(detail, R.id.statement_part_in_layout));
        assertFalse(shown(detail, R.id.action_layout));
        // A new detail of a1 reloads from the server, which proves the sign-up was stored there
        // and not only shown on screen.
        assertTrue(shown(detail("a1"), R.id.statement_part_in_layout));

        // A closed activity offers nothing to do.
        ActivityDetailActivity closed = detail("a3");
        assertTrue(shown(closed, R.id.statement_closed_layout));
        assertFalse(shown(closed, R.id.action_layout));
    }

    /** Opens the online activity's join screen from its detail; returns the request. */
    private static Intent openJoin(ActivityDetailActivity detail) {
        assertEquals("线上活动", text(detail, R.id.activity_type));
        click(detail, R.id.join_button);
        Intent request = request(detail, JoinOnlineActivityActivity.class.getName());
        // The join request carries a2's id as EXTRA_ID.
        assertEquals("a2", request.getStringExtra("com.mellelia.mrwind.EXTRA_ID"));
        return request;
    }

    @Test
    public void anOnlineActivityNeedsTextOrAPhotoAndTakesAPhotoFromTheCamera() throws Exception {
        installPhotoApps();
        signIn(TEL);
        ActivityDetailActivity detail = detail("a2");
        Intent request = openJoin(detail);
        final JoinOnlineActivityActivity join = launch(JoinOnlineActivityActivity.class, request);

        // A submit with neither text nor a photo is refused at once with a toast.
        click(join, R.id.app_bar_submit);
        assertEquals("请输入内容或上传图片", ShadowToast.getTextOfLatestToast());

        click(join, R.id.image_preview);
        tapInDialog(R.id.dialog_take_photo);
        answerCamera(join, photo("shot.jpg"));
        // The photo counts as uploaded once the server holds exactly one upload key.
        waitFor("the photo uploaded", () -> uploadedKeys().size() == 1);
        final ImageView preview = (ImageView) join.findViewById(R.id.image_preview);
        // The preview is checked by its drawable's width, which ties it to the picked photo rather
        // than an empty image.
        waitFor("the preview", () -> preview.getDrawable() != null && preview.getDrawable().getIntrinsicWidth() == 400);

        click(join, R.id.app_bar_submit);
        waitForToast("发表成功");
        // Once the join screen's result reaches the detail, the detail shows the joined statement.
        handBack(detail, request, join);
        assertTrue(shown(detail, R.id.statement_part_in_layout));
        assertTrue(shown(detail("a2"), R.id.statement_part_in_layout));
    }

    @Test
    public void textAloneJoinsAnOnlineActivityOnce() {
        signIn(TEL);
        ActivityDetailActivity detail = detail("a2");
        Intent request = openJoin(detail);
        JoinOnlineActivityActivity join = launch(JoinOnlineActivityActivity.class, request);
        type(join, R.id.content_input, "雨夜送达的一单");
        click(join, R.id.app_bar_submit);
        waitForToast("发表成功");
        handBack(detail, request, join);
        assertTrue(shown(detail, R.id.statement_part_in_layout));

        // A second entry from a screen opened before the first one went in is refused.
        JoinOnlineActivityActivity again = launch(JoinOnlineActivityActivity.class, request);
        type(again, R.id.content_input, "再来一次");
        click(again, R.id.app_bar_submit);
        waitForToast("你已参加过该活动");
        // A refused entry leaves the screen open.
        assertFalse(again.isFinishing());
    }
}

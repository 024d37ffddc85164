/*
 * Checks screens that mostly start other screens, each with a signed-in rider. TrainActivity's
 * list starts the delivery guide or the test, InviteActivity's two pictures start
 * InvitationActivity in mode 0 or 1, and AnnounceActivity's fragment loads the notices. history()
 * builds the intent WindGroupHistoryActivity opens with: a shop id and a UTC time some days back.
 * The second test reads that screen's rows and the result it hands back on back press, both for a
 * shop that loads and for one that fails.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.AnnounceActivity;
import com.mellelia.android.mrwind.deliver.activity.InvitationActivity;
import com.mellelia.android.mrwind.deliver.activity.InviteActivity;
import com.mellelia.android.mrwind.deliver.activity.TrainActivity;
import com.mellelia.android.mrwind.deliver.activity.WindDeliverGuideActivity;
import com.mellelia.android.mrwind.deliver.activity.WindGroupHistoryActivity;
import com.mellelia.android.mrwind.deliver.activity.WindTestActivity;
import com.mellelia.android.mrwind.deliver.fragment.AnnounceFragment;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;

import org.junit.Test;

import java.util.Calendar;

/** Job 57, the host screens: TrainActivity, InviteActivity, AnnounceActivity, WindGroupHistoryActivity. */
public class HostScreensJobTest extends PhotoJobTestBase {
    /**
     * Both tests sign in with this phone number.
     */
    private static final String TEL = "13800000001";

    @Test
    public void trainingInvitationsAndNoticesOpenWhatTheyHost() {
        signIn(TEL);
        TrainActivity train = launch(TrainActivity.class);
        ListView items = (ListView) train.findViewById(R.id.list);
        assertEquals("员工手册", items.getItemAtPosition(0));
        // performItemClick takes a view, a position and an id, and no row view is needed. Position
        // 0 is the row whose item the assertion above names, and it starts
        // WindDeliverGuideActivity in mode 0.
        items.performItemClick(null, 0, 0);
        Intent guide = waitForStarted(train, WindDeliverGuideActivity.class);
        assertEquals(0, guide.getIntExtra("com.mellelia.mrwind.EXTRA_MODE", -1));
        // Position 1 starts WindTestActivity.
        items.performItemClick(null, 1, 1);
        waitForStarted(train, WindTestActivity.class);

        InviteActivity invite = launch(InviteActivity.class);
        click(invite, R.id.iv_deliver);
        // The delivery picture requests mode 0 and the shop picture requests mode 1, both under
        // the same mode extra.
        assertEquals(0, waitForStarted(invite, InvitationActivity.class).getIntExtra("com.mellelia.mrwind.EXTRA_MODE", -1));
        click(invite, R.id.iv_shop);
        assertEquals(1, waitForStarted(invite, InvitationActivity.class).getIntExtra("com.mellelia.mrwind.EXTRA_MODE", -1));

        AnnounceActivity notices = launch(AnnounceActivity.class);
        // AnnounceActivity places its fragment in the content root, so the fragment is found by
        // android.R.id.content.
        AnnounceFragment fragment = (AnnounceFragment) notices.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Waits until three notices have loaded, then checks the title of the first.
        assertEquals("请假申请", NoticesJobTest.waitForNotices(fragment, 3).get(0).getTitle());
    }

    /** The group of the shop on the day so many days ago, as the delivery history opens it. */
    private WindGroupHistoryActivity history(String shopId, int daysAgo) {
        Calendar time = Calendar.getInstance();
        // Subtracting DAY_OF_MONTH rolls across month ends; for example, daysAgo 1 on the first of
        // a month gives the last day of the previous month.
        time.add(Calendar.DAY_OF_MONTH, -daysAgo);
        Intent intent = new Intent(app(), WindGroupHistoryActivity.class);
        intent.putExtra("com.mellelia.mrwind.EXTRA_SHOP_ID", shopId);
        intent.putExtra("com.mellelia.mrwind.EXTRA_TIME", TimeUtil.convertToUtcTime(time.getTime()));
        return launch(WindGroupHistoryActivity.class, intent);
    }

    @Test
    public void aPastGroupShowsItsOrdersAndBackReturnsItsCount() {
        signIn(TEL);
        WindGroupHistoryActivity group = history("s2001", 1);
        final ListView orders = (ListView) group.findViewById(R.id.lv_order);
        // The lambda polls until the list has two rows: row 0 is the shop header with its finished
        // count, and row 1 is its single order.
        waitFor("the group", () -> orders.getAdapter().getCount() == 2);
        View shop = orders.getAdapter().getView(0, null, orders);
        assertEquals("老街面馆", PerformanceJobTest.text(shop, R.id.tv_shop_name));
        assertEquals("1", PerformanceJobTest.text(shop, R.id.tv_finished_order_count));
        View order = orders.getAdapter().getView(1, null, orders);
        assertEquals("8765", PerformanceJobTest.text(order, R.id.tv_tip));
        assertEquals("2.4公里", PerformanceJobTest.text(order, R.id.tv_distance));

        // Back hands the count to the caller: RESULT_OK, the same shop id, and 1 as the order
        // count, matching the one order shown.
        group.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(group).getResultCode());
        Intent result = shadowOf(group).getResultIntent();
        assertEquals("s2001", result.getStringExtra("com.mellelia.mrwind.EXTRA_SHOP_ID"));
        assertEquals(1, result.getIntExtra("com.mellelia.mrwind.EXTRA_ORDER_COUNT", -1));

        // A group that can't be loaded shows the empty view, which back closes first.
        final WindGroupHistoryActivity missing = history("s9999", 0);
        // Loading group s9999 fails, so the reload view appears with the failure title.
        waitFor("the empty view", () -> missing.findViewById(R.id.ract_reload).getVisibility() == View.VISIBLE);
        assertEquals("获取订单失败", text(missing, R.id.empty_title));
        // The first back only hides the empty view; the second finishes the screen with
        // RESULT_CANCELED.
        missing.onBackPressed();
        assertEquals(View.GONE, missing.findViewById(R.id.ract_reload).getVisibility());
        missing.onBackPressed();
        assertTrue(missing.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(missing).getResultCode());
    }
}

/*
 * Checks two screens reached outside normal navigation. MovementActivity is launched directly: its
 * submit starts InvitationActivity on the deliver page and finishes, and its cancel just finishes.
 * The cache test saves one OrderInfo locally, signs in to the main screen's tab 3 and taps the
 * title bar five times. It drains the started activities to show the cache viewer has not opened
 * yet; a sixth tap opens CacheDebuggerActivity, whose first content view lists the saved order as
 * one comma-separated line.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.CacheDebuggerActivity;
import com.mellelia.android.mrwind.deliver.activity.InvitationActivity;
import com.mellelia.android.mrwind.deliver.activity.MovementActivity;
import com.mellelia.android.mrwind.deliver.activity.WindMainActivity;
import com.mellelia.android.mrwind.deliver.model.OrderInfo;

import org.junit.Test;

/**
 * Job 40: the promotion screen (MovementActivity, started by its own intent) and the cache viewer
 * (CacheDebuggerActivity, six quick taps on the invitation tab's title).
 */
public class PromotionAndCacheJobTest extends MeJobTestBase {

    @Test
    public void thePromotionOpensTheInvitationOrCloses() {
        MovementActivity movement = launch(MovementActivity.class);
        click(movement, R.id.btn_submit);
        Intent invitation = waitForStarted(movement, InvitationActivity.class);
        assertTrue(movement.isFinishing());
        InvitationActivity opened = launch(InvitationActivity.class, invitation);
        assertEquals(InvitationActivity.MODE_DELIVER, ((ViewPager) opened.findViewById(R.id.vp_content)).getCurrentItem());

        MovementActivity closed = launch(MovementActivity.class);
        click(closed, R.id.iv_cancel);
        assertTrue(closed.isFinishing());
    }

    @Test
    public void sixQuickTapsOnTheInvitationTitleListTheKeptOrders() {
        // Ten fields are set in the order the cache viewer prints them, so the expected line reads
        // them back in that order.
        OrderInfo kept = new OrderInfo();
        kept.setShop_id("s2001");
        kept.setCustomer_phone("6789");
        kept.setLatitude("39.9087");
        kept.setLongitude("116.4605");
        kept.setState("北京");
        kept.setCity("北京市");
        kept.setDistrict("朝阳区");
        kept.setStreet("建外街道");
        kept.setOrder_type_id("t1");
        kept.setLocal_order_num("L0001");
        kept.save();

        signInToMain("13800000001");
        // Page 3's fragment holds rl_bar, the title that is tapped.
        WindMainActivity main = openMainTab(3);
        View bar = pagerFragment(main, R.id.vp_content, 3).getView().findViewById(R.id.rl_bar);
        for (int i = 0; i < 5; i++) {
            bar.performClick();
        }
        // Idles so that anything the five taps posted has run before the started activities are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Drains every started activity; after five taps none may be the cache viewer.
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            assertTrue(next.getComponent() == null || !next.getComponent().getClassName().equals(CacheDebuggerActivity.class.getName()));
        }
        bar.performClick();
        CacheDebuggerActivity cache = launch(CacheDebuggerActivity.class, waitForStarted(main, CacheDebuggerActivity.class));
        // The viewer's first content child is the text view holding the dump, in which each order
        // ends with a newline.
        TextView content = (TextView) ((ViewGroup) cache.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("s2001,6789,39.9087,116.4605,北京,北京市,朝阳区,建外街道,t1,L0001\n", content.getText().toString());
    }
}

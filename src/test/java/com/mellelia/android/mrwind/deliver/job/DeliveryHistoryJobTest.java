/*
 * Walks the delivery history from the main screen's third tab. It opens the history in mode 0 on
 * the current month and checks today's leading row and the order total. It then picks the month 35
 * days back from the month list and waits for that month's rows. Finally it taps a shop's row and
 * checks that WindGroupActivity opens in history mode with that day's single order. The steps must
 * run in this order, since each opens the screen the next one reads.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.WindAccountOrderDetailActivity;
import com.mellelia.android.mrwind.deliver.activity.WindGroupActivity;
import com.mellelia.android.mrwind.deliver.activity.WindMainActivity;
import com.mellelia.android.mrwind.deliver.fragment.WindGroupFragment;

import org.junit.Test;

import java.time.LocalDate;
import java.util.concurrent.Callable;

/**
 * Job 28: delivery history (WindAccountOrderDetailActivity and its fragment) by month, then by day
 * and shop, then one day's orders at a shop (WindGroupActivity in history mode).
 */
public class DeliveryHistoryJobTest extends MeJobTestBase {

    /**
     * Month labels are zero-padded, so month 3 gives "03月"; the month list is matched on the same
     * text.
     */
    private static String monthLabel(LocalDate day) {
        return String.format("%02d月", day.getMonthValue());
    }

    @Test
    public void monthsThenDaysThenADaysShop() {
        signInToMain("13800000001");
        WindMainActivity main = openMainTab(2);
        View me = pagerFragment(main, R.id.vp_content, 2).getView();
        // Waits for the account type to load before tapping history, so the me tab is fully filled
        // in.
        waitForText(me, R.id.tv_type, "队长");
        me.findViewById(R.id.ll_delivery_history).performClick();
        Intent request = waitForStarted(main, WindAccountOrderDetailActivity.class);
        assertEquals(0, request.getIntExtra("com.mellelia.mrwind.EXTRA_MODE", -1));
        WindAccountOrderDetailActivity history = launch(WindAccountOrderDetailActivity.class, request);

        // this month first: today's rows lead, newest day first
        LocalDate today = LocalDate.now();
        ListView days = ((PullToRefreshListView) history.findViewById(R.id.lv_content)).getRefreshableView();
        waitForText(history.getWindow().getDecorView(), R.id.tv_title, monthLabel(today));
        // The row count and order total expected for this month drop from 3 to 2 when today is the
        // first of the month.
        waitForItems(days, today.getDayOfMonth() > 1 ? 3 : 2);
        View first = row(days, 1);
        assertEquals(today.toString(), text(first, R.id.tv_section_date));
        assertEquals("老街面馆", text(first, R.id.tv_shop_name));
        assertEquals("2", text(first, R.id.tv_orders));
        assertEquals((today.getDayOfMonth() > 1 ? 3 : 2) + "单", text(history, R.id.tv_order_count));

        // the month picker: the month 35 days back has one day, with two shops
        final LocalDate before = today.minusDays(35);
        click(history, R.id.tv_title);
        ListView months = (ListView) history.findViewById(R.id.lv_month);
        int index = -1;
        // Keeps the last matching row, and index stays -1 if no row matches.
        for (int i = 0; i < months.getAdapter().getCount(); i++) {
            if (text(row(months, i), R.id.tv_time).equals(monthLabel(before))) {
                index = i;
            }
        }
        tapRow(months, index);
        assertEquals(monthLabel(before), text(history, R.id.tv_title));
        // The title changes at once but the rows load later, so the test waits until row 1 carries
        // the chosen day's date.
        waitFor("the rows of " + before, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(row(days, 1), R.id.tv_section_date).equals(before.toString());
            }
        });
        waitForItems(days, 2);
        assertEquals("快乐超市", text(row(days, 2), R.id.tv_shop_name));

        // that day's orders at the shop, read as history
        tapRow(days, 2);
        Intent shop = waitForStarted(history, WindGroupActivity.class);
        // The shop's row passes its id and the history mode, so the group screen shows that day's
        // orders rather than live ones.
        assertEquals("s2003", shop.getStringExtra("com.mellelia.mrwind.EXTRA_SHOP_ID"));
        assertEquals(WindGroupFragment.MODE_HISTORY, shop.getIntExtra("com.mellelia.mrwind.EXTRA_MODE", -1));
        final WindGroupActivity group = launch(WindGroupActivity.class, shop);
        final WindGroupFragment groupFragment = (WindGroupFragment) group.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        waitFor("the day's orders", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Data stays null until the day's orders arrive.
                return groupFragment.getAdapter().getData() != null;
            }
        });
        assertEquals(1, groupFragment.getAdapter().getData().getOrders().size());
        assertEquals("D0005", groupFragment.getAdapter().getData().getOrders().get(0).getOrder_num());
    }
}

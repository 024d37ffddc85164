/*
 * Checks the delivery tab's shop list and today's totals. Two orders are saved on the phone for
 * one shop, the tab is opened, and the test waits for the totals. It then checks the ranking of
 * rows, each row's status line and the distance. A third saved order plus the new-order broadcast
 * must make the tab reload and count it.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.DeliverShop;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

/** Job 21: the delivery tab lists the rider's shops with today's totals (DeliverShopFragment). */
public class DeliverShopsJobTest extends DeliverJobTestBase {

    /**
     * The header's count of today's orders, read from the shop fragment's view.
     */
    private String todayOrders() {
        return ((TextView) shops.getView().findViewById(R.id.tv_today_orders)).getText().toString();
    }

    @Test
    public void shopsAreRankedWithTodaysTotalsAndReloadOnANewOrder() {
        signIn(LI);
        // The synced time makes the saved orders fall on today as the app reckons it.
        String now = TimeUtil.getSyncedTime(app());
        keptOrder("s2003", "13711112222", now, "北京市");
        keptOrder("s2003", "13711113333", now, "北京市");
        openShops();
        waitFor("today's totals", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The header only reaches 3 once both saved orders are counted along with the rest
                // of today's orders.
                return todayOrders().equals("3");
            }
        });

        // waiting shop first, then the one the rider adopted, then by today's orders
        List<DeliverShop> rows = shopAdapter().getData();
        assertEquals("s2001", rows.get(0).getShop_id());
        assertEquals("s2002", rows.get(1).getShop_id());
        assertEquals("s2003", rows.get(2).getShop_id());
        // The third shop's count of 2 is the two orders saved above.
        assertEquals(2, rows.get(2).getOrders());
        assertEquals("1.1 公里", ((TextView) shops.getView().findViewById(R.id.tv_today_distance)).getText().toString());
        View waiting = shopRow("s2001");
        assertEquals("商家现在缺人！", ((TextView) waiting.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("请尽快上门取货", ((TextView) shopRow("s2002").findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.GONE, shopRow("s2003").findViewById(R.id.tv_status).getVisibility());

        keptOrder("s2002", "13711114444", now, "北京市");
        // Only after this broadcast may the tab reload; saving the order alone is not enough.
        app().sendBroadcast(new Intent("com.mellelia.mrwind.ACTION_NEW_ORDER"));
        waitFor("the reload after a new order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The second row, s2002, must now show 2 orders, and the total must rise by one to
                // 4.
                return todayOrders().equals("4") && shopAdapter().getData().get(1).getOrders() == 2;
            }
        });
    }
}

/*
 * Works a shop's order list in WindGroupActivity through the operations dialog that opens when a
 * row is tapped. It deletes a server order, deletes a kept local order, tries to delete a kept
 * order the sync service has already sent, and reports an order through ExceptionOrderActivity.
 * Each test signs in, may keep a local order, opens the shops, then opens one shop's orders and
 * waits for them to load, using DeliverJobTestBase helpers. Results are checked in the rows, in
 * the kept-order store, in the server's shop details and, after going back, in the shop list's
 * counts.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.ExceptionOrderActivity;
import com.mellelia.android.mrwind.deliver.activity.WindGroupActivity;
import com.mellelia.android.mrwind.deliver.model.OrderInfo;
import com.mellelia.android.mrwind.deliver.service.SyncOrderService;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/**
 * Job 25: problem orders in a shop's order list: deleting a server order or a kept one
 * (OrderListAdapter), and handing an order the shop declared invalid to customer service
 * (ExceptionOrderActivity).
 */
public class ProblemOrdersJobTest extends DeliverJobTestBase {

    /** Taps the order's row and returns the operations dialog. */
    private static Dialog tapOrder(WindGroupActivity group, String phone) {
        // rowOf gives the list position of the order with this phone; the click passes 0 as the
        // id.
        int position = rowOf(group, phone);
        ListView list = (ListView) group.findViewById(R.id.lv_order);
        list.performItemClick(row(group, position), position, 0);
        return ShadowDialog.getLatestDialog();
    }

    private static String finishedCount(WindGroupActivity group) {
        // The finished-order count is read from the view at row 0.
        return text(row(group, 0), R.id.tv_finished_order_count);
    }

    @Test
    public void deletingAServerOrderMarksItAndAKeptOneDisappears() throws IOException {
        signIn(WANG);
        keptOrder("s2001", "13711112222", TimeUtil.getSyncedTime(app()), "北京市");
        openShops();
        Intent request = openOrdersOf("s2001");
        final WindGroupActivity group = loaded(request);
        // Each delete lowers the count by one: 3 here, 2 after the server delete, then 1 after the
        // kept one.
        assertEquals("3", finishedCount(group));

        Dialog operations = tapOrder(group, "1234");
        // The exception action is hidden in this order's dialog; only delete is used.
        assertEquals(View.GONE, operations.findViewById(R.id.tv_exception).getVisibility());
        operations.findViewById(R.id.tv_delete).performClick();
        waitFor("the server's delete", () -> finishedCount(group).equals("2"));
        // The deleted server order stays in the list, marked 无效订单 with a note ending in 删除了该订单,
        // and its server status becomes DELIVER_DELETE.
        View deleted = row(group, rowOf(group, "1234"));
        assertEquals("无效订单", text(deleted, R.id.tv_exception_category));
        assertTrue(text(deleted, R.id.tv_exception).endsWith("删除了该订单"));
        assertEquals("DELIVER_DELETE", orderWithPhone(shopDetails("s2001"), "1234").get("status").getAsString());

        // The kept order's delete is checked without a wait: the count drops to 1, the adapter
        // still holds 3 items, and the kept store is empty.
        tapOrder(group, "13711112222").findViewById(R.id.tv_delete).performClick();
        assertEquals("1", finishedCount(group));
        assertEquals(3, orders(group).getCount());
        assertTrue(keptOrders().isEmpty());

        group.onBackPressed();
        // Going back hands the list's result to main; the shop row and the today total then both
        // read 1.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(group).getResultIntent());
        assertEquals("1", text(shopRow("s2001"), R.id.tv_orders));
        assertEquals("1", ((TextView) shops.getView().findViewById(R.id.tv_today_orders)).getText().toString());
    }

    @Test
    public void aKeptOrderSyncedMeanwhileCannotBeDeletedAndTheListReloads() {
        signIn(WANG);
        keptOrder("s2003", "13711112222", TimeUtil.getSyncedTime(app()), "北京市");
        openShops();
        final WindGroupActivity group = loaded(openOrdersOf("s2003"));
        // Runs the sync service by hand, so the kept order is sent to the server while the open
        // list still shows it as kept.
        Robolectric.buildService(SyncOrderService.class).create().startCommand(0, 1);
        waitFor("the kept order to be synced", () -> keptOrders().isEmpty());

        tapOrder(group, "13711112222").findViewById(R.id.tv_delete).performClick();
        waitForToast("删除失败，请重试");
        waitFor("the reloaded list", () -> {
            // rowOf minus one maps a list row to an index in the orders data. The reloaded order
            // has a server order number and no local one.
            OrderInfo reloaded = orders(group).getData().getOrders().get(rowOf(group, "13711112222") - 1);
            return TextUtils.isEmpty(reloaded.getLocal_order_num()) && reloaded.getOrder_num() != null;
        });
    }

    @Test
    public void anInvalidDeclaredOrderGoesToCustomerServiceAndTheShopCanBeCalled() throws IOException {
        signIn(WANG);
        openShops();
        WindGroupActivity group = loaded(openOrdersOf("s2003"));
        Dialog operations = tapOrder(group, "4321");
        operations.findViewById(R.id.tv_exception).performClick();
        // The report screen's intent is taken from the started-activity queue and launched as is.
        Intent request = shadowOf(group).getNextStartedActivity();
        assertEquals(ExceptionOrderActivity.class.getName(), request.getComponent().getClassName());

        final ExceptionOrderActivity exception = launch(ExceptionOrderActivity.class, request);
        assertEquals("13900000003", ((TextView) exception.findViewById(R.id.tv_shop_tel)).getText().toString());
        // Tapping the shop's phone starts ACTION_DIAL with a tel: URI, opening the dialer rather
        // than calling.
        click(exception, R.id.tv_shop_tel);
        Intent dial = shadowOf(exception).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13900000003"), dial.getData());

        click(exception, R.id.tv_apply_cs);
        final Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_submit).performClick();
        // The confirm dialog closing means the server has answered; the order's status there is
        // then ERROR_CUSTOMER_SERVICE.
        waitFor("customer service's answer", () -> !confirm.isShowing());
        assertEquals("ERROR_CUSTOMER_SERVICE", orderWithPhone(shopDetails("s2003"), "4321").get("status").getAsString());

        // Back must set RESULT_OK, and handing that result to the list updates the order's status
        // in the list data too.
        exception.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(exception).getResultCode());
        shadowOf(group).receiveResult(request, Activity.RESULT_OK, shadowOf(exception).getResultIntent());
        assertEquals("ERROR_CUSTOMER_SERVICE",
                orders(group).getData().getOrders().get(rowOf(group, "4321") - 1).getStatus());
    }
}

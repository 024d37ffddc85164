/*
 * Records finished orders from the shops list. Tapping a shop row queues an AddOrderActivity
 * start; the test launches that screen, picks a type from the grid, keys in the customer's phone
 * on the on-screen keypad and submits. What happens then depends on the cached position in
 * preferences. With a fresh fix the order is posted to the StubServer and the result updates the
 * shop counts. Without one the order is kept on the phone and a flag asks for its address to be
 * updated. main, shops, shopRow and the order helpers are inherited from DeliverJobTestBase.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.AddOrderActivity;
import com.mellelia.android.mrwind.deliver.adapter.OrderTypeAdapter;
import com.mellelia.android.mrwind.deliver.model.OrderInfo;
import com.mellelia.android.mrwind.deliver.model.OrderType;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

/**
 * Job 23: the rider records a finished order with its type and the customer's phone
 * (AddOrderActivity, reached by tapping a shop that is not waiting for a rider).
 * The "请选择订单类型" refusal is not tested: OrderTypeAdapter checks the first type from the start,
 * so a shop with several types always has one chosen.
 */
public class AddOrderJobTest extends DeliverJobTestBase {
    /**
     * KEYS[d] is the keypad view for digit d, so the array must stay in order from 0 to 9.
     */
    private static final int[] KEYS = {R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4,
            R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9};

    private Intent tapShop(String shopId) {
        shopRow(shopId).findViewById(R.id.ll_shop_name).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddOrderActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void keyIn(Activity add, String phone) {
        for (char c : phone.toCharArray()) {
            // c - '0' turns a digit character into its index, so '7' gives 7. A non-digit
            // character indexes out of range and throws.
            click(add, KEYS[c - '0']);
        }
    }

    /** The fix the position receiver caches (job 5). */
    private void freshPosition() {
        prefs().setStringSP("latitude", "39.9120");
        prefs().setStringSP("longitude", "116.4480");
        prefs().setStringSP("state", "北京");
        prefs().setStringSP("city", "北京市");
        prefs().setStringSP("district", "朝阳区");
        prefs().setStringSP("street", "建外街道");
        // Setting last_store_location to the synced current time makes the cached fix fresh.
        prefs().setLongSP("last_store_location", TimeUtil.getSyncedNow(app()));
    }

    @Test
    public void withAFreshPositionTheOrderIsPostedAndCounted() throws IOException {
        signIn(WANG);
        openShops();
        freshPosition();
        Intent request = tapShop("s2003");
        final AddOrderActivity add = launch(AddOrderActivity.class, request);
        GridView types = (GridView) add.findViewById(R.id.gv_types);
        assertEquals(View.VISIBLE, types.getVisibility());
        // Clicks grid position 1, which moves the check off the first type that the adapter checks
        // by default.
        types.performItemClick(null, 1, 0);
        keyIn(add, "13712345678");
        click(add, R.id.tv_submit);
        // Posting is asynchronous, so the test polls until the screen finishes.
        waitFor("the order to be posted", add::isFinishing);

        assertTrue(ShadowToast.showedToast("添加成功"));
        ShadowActivity shadow = shadowOf(add);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        OrderInfo posted = shadow.getResultIntent().getParcelableExtra("com.mellelia.mrwind.EXTRA_ORDER_INFO");
        assertNotNull(posted.getOrder_num());
        // A posted order leaves nothing kept on the phone.
        assertTrue(keptOrders().isEmpty());
        JsonObject order = orderWithPhone(shopDetails("s2003"), "13712345678");
        assertEquals("t1", order.get("order_type_id").getAsString());
        assertEquals("北京市", order.get("city").getAsString());

        // Robolectric does not deliver results, so the add screen's result is passed to the main
        // screen by hand.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadow.getResultIntent());
        // The counts now include the new order: today's total reads 3 and the shop's own count
        // reads 1.
        assertEquals("3", ((TextView) shops.getView().findViewById(R.id.tv_today_orders)).getText().toString());
        assertEquals("1", ((TextView) shopRow("s2003").findViewById(R.id.tv_orders)).getText().toString());
    }

    @Test
    public void typesReloadedShorterThanTheCheckedOneCheckTheFirst() {
        signIn(WANG);
        openShops();
        Intent request = tapShop("s2003");
        GridView types = (GridView) launch(AddOrderActivity.class, request).findViewById(R.id.gv_types);
        types.performItemClick(null, 1, 0);
        List<OrderType> all = request.getParcelableArrayListExtra("com.mellelia.mrwind.EXTRA_ORDER_TYPES");
        OrderTypeAdapter adapter = (OrderTypeAdapter) types.getAdapter();
        // With position 1 checked, cutting the list to one type must move the check back to the
        // first type rather than leave it past the end.
        adapter.setData(all.subList(0, 1));
        assertEquals(all.get(0).getId(), adapter.getChecked().getId());
    }

    @Test
    public void withoutAFreshPositionOrdersAreKeptAndFastOrdersWarn() {
        signIn(WANG);
        openShops();
        Intent request = tapShop("s2002");

        AddOrderActivity add = launch(AddOrderActivity.class, request);
        // For s2002 the type grid stays hidden, yet the kept orders below still carry its type,
        // t2.
        assertEquals(View.GONE, add.findViewById(R.id.gv_types).getVisibility());
        // A five-digit phone is refused with a toast and the screen stays open.
        keyIn(add, "12345");
        click(add, R.id.tv_submit);
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // Each of five quick orders made without a fresh position is kept locally and closes its
        // screen at once, and no warning shows yet.
        for (int i = 0; i < 5; i++) {
            add = launch(AddOrderActivity.class, request);
            assertEquals(View.GONE, add.findViewById(R.id.ll_warning).getVisibility());
            keyIn(add, "1371234567" + i);
            click(add, R.id.tv_submit);
            assertTrue(add.isFinishing());
        }

        List<OrderInfo> kept = keptOrders();
        assertEquals(5, kept.size());
        assertEquals("s2002", kept.get(0).getShop_id());
        assertEquals("t2", kept.get(0).getOrder_type_id());
        // Kept orders carry an empty city, because no position was cached.
        assertEquals("", kept.get(0).getCity());
        assertTrue(prefs().getBooleanSP("need_update_order_address", false));

        add = launch(AddOrderActivity.class, request);
        // After five kept orders, the next screen opens with the warning shown.
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_warning).getVisibility());
    }
}

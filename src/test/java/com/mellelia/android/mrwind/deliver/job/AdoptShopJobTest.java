/*
 * Tests the dialog that opens when a rider taps a shop waiting for him, checking both the shop row
 * and the server's record of the shop after each answer. tapWaitingShop opens that dialog for shop
 * s2001, and statusTag reads the row's status label. Each test signs in as WANG and opens the shop
 * list before tapping. In the stale-call test the steps must run in this order, because each
 * server call changes the shop's state, and the next tap sees that state.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/**
 * Job 22: a shop waiting for a rider asks, on tap, whether he has arrived; he adopts or refuses its
 * orders (DeliverShopAdapter's dialog, PostAdoptGroup, PostRefuseGroup).
 * The 406 message ("余额不足，请联系客服") is not tested: nothing in the stand-in server's state
 * (nor in the seed) makes adopt_group answer 406.
 */
public class AdoptShopJobTest extends DeliverJobTestBase {
    /**
     * The refuse endpoint later in this class is built by replacing adopt_group in this path with
     * refuse_group, so both share APP and the shop id s2001.
     */
    private static final String ADOPT = "/apps/" + APP + "/orders/one_key_v6/deliver/adopt_group/s2001";

    private Dialog tapWaitingShop() {
        shopRow("s2001").findViewById(R.id.ll_shop_name).performClick();
        // The dialog is the latest one shown, and the shop-name assertion guards against getting
        // back an older dialog by mistake.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("老街面馆", ((TextView) dialog.findViewById(R.id.tv_shop_name)).getText().toString());
        return dialog;
    }

    private String statusTag(String shopId) {
        TextView tag = (TextView) shopRow(shopId).findViewById(R.id.tv_status);
        // A hidden tag reads as "", so a test can expect "" for a shop with no status, whatever
        // text the hidden view still holds.
        return tag.getVisibility() == View.VISIBLE ? tag.getText().toString() : "";
    }

    @Test
    public void arrivingAdoptsTheShopsOrders() throws IOException {
        signIn(WANG);
        openShops();
        Dialog arrive = tapWaitingShop();
        arrive.findViewById(R.id.btn_submit).performClick();
        waitForToast("提交成功");

        assertFalse(arrive.isShowing());
        assertEquals("请尽快上门取货", statusTag("s2001"));
        // shopDetails reads the server's record, which proves the adopt reached the server and did
        // not only change the list.
        assertEquals("ADOPTED", shopDetails("s2001").get("status").getAsString());
    }

    @Test
    public void refusingDropsTheShopsCall() throws IOException {
        signIn(WANG);
        openShops();
        Dialog arrive = tapWaitingShop();
        arrive.findViewById(R.id.btn_cancel).performClick();
        waitForToast("提交成功");

        assertFalse(arrive.isShowing());
        assertEquals("", statusTag("s2001"));
        assertEquals("", shopDetails("s2001").get("status").getAsString());
    }

    @Test
    public void aStaleCallGetsEachRefusalsMessage() throws IOException {
        signIn(WANG);
        openShops();
        Dialog arrive = tapWaitingShop();

        // 415: the rider already adopted the shop (from another phone)
        String wang = PrefsUtils.getToken(app());
        // Adopting through the server with WANG's own token makes the app's submit a second
        // adoption by the same rider, which gives the 415 case.
        send(wang, "POST", ADOPT, null);
        arrive.findViewById(R.id.btn_submit).performClick();
        waitForToast("您已接过该店的的单了，请先配送");
        // On this refusal the arrive dialog stays open, and the same dialog is reused for the next
        // case.
        assertTrue(arrive.isShowing());

        // 409: another rider adopted it
        send(wang, "POST", ADOPT.replace("adopt_group", "refuse_group"), null);
        String zhao = tokenOf(ZHAO);
        send(zhao, "POST", ADOPT, null);
        arrive.findViewById(R.id.btn_submit).performClick();
        // The progress dialog comes first, so the answer is awaited by the arrive dialog closing.
        waitFor("the adopted-by-others dialog", () -> !arrive.isShowing());
        Dialog others = ShadowDialog.getLatestDialog();
        assertNotSame(arrive, others);
        others.findViewById(R.id.btn_submit).performClick();
        // Confirming the adopted-by-others dialog closes it.
        assertFalse(others.isShowing());

        // 422: the other rider delivered every waiting order, so none is left to adopt
        for (int i = 0; i < 3; i++) {
            JsonObject order = new JsonObject();
            order.addProperty("shop_id", "s2001");
            order.addProperty("to_telephone", "1370000000" + i);
            order.addProperty("order_type", "t1");
            send(zhao, "POST", "/apps/" + APP + "/orders/one_key_v6/deliver/finish_order", order);
        }
        // The arrive dialog has already closed, so the shop is tapped again, and assertNotSame
        // proves a new dialog opened.
        Dialog again = tapWaitingShop();
        assertNotSame(arrive, again);
        again.findViewById(R.id.btn_submit).performClick();
        waitForToast("接单失败，请重试");
        // After this failure the row shows the waiting tag again.
        assertEquals("商家现在缺人！", statusTag("s2001"));
    }
}

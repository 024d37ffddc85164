/*
 * Follows the mailing-address form opened from the account screen's address row. Submit checks the
 * province, the city and the detail in that order, and the city picker will not open until a
 * province is set. Areas are chosen through SimpleChooseAreaActivity by pickAreas, and the save is
 * confirmed in a dialog. The result is read back from the rider's ship_address field on the
 * server.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.AccountActivity;
import com.mellelia.android.mrwind.deliver.activity.ShipAddressActivity;
import com.mellelia.android.mrwind.deliver.activity.SimpleChooseAreaActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 48: the mailing address (AccountActivity's address row, ShipAddressActivity with
 * SimpleChooseAreaActivity for the province and the city).
 */
public class ShipAddressJobTest extends AccountJobTestBase {
    private static final String TEL = "13800000003";

    /**
     * The latest toast is read at once, which works only because these refusals are raised before
     * any request is made.
     */
    private static void submitRefused(ShipAddressActivity screen, String message) {
        click(screen, R.id.submit);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theProvinceCityAndDetailAreCheckedInTurnThenTheAddressIsSaved() {
        AccountActivity account = accountOf(TEL);
        click(account, R.id.delivery_address_layout);
        // The intent that the account screen started is launched by hand, since the shadowed
        // activity records the start but does not create the next screen.
        ShipAddressActivity screen = launch(ShipAddressActivity.class, waitForStarted(account, ShipAddressActivity.class));
        submitRefused(screen, "请选择省份");
        click(screen, R.id.mrwind_choose_city);
        assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
        // No picker is started for the city, because the city list depends on the chosen province.
        assertNull(startedForResult(screen, SimpleChooseAreaActivity.class));

        click(screen, R.id.mrwind_choose_state);
        pickAreas(screen, "浙江省");
        assertEquals("浙江省", text(screen, R.id.mrwind_state));
        submitRefused(screen, "请选择市");

        click(screen, R.id.mrwind_choose_city);
        pickAreas(screen, "宁波市");
        assertEquals("宁波市", text(screen, R.id.mrwind_city));
        submitRefused(screen, "请输入详细地址");

        type(screen, R.id.mrwind_address, "文三路100号");
        click(screen, R.id.submit);
        // The confirmation dialog appears only after the server replies, so it is polled for.
        waitFor("the saved dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.submit) != null);
        tapInDialog(R.id.submit);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The saved value joins the province, the city and the detail with no separators.
        assertEquals("浙江省宁波市文三路100号", field(TEL, "ship_address"));
    }
}

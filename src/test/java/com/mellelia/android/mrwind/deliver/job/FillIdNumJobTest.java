/*
 * Drives the rider's ID-number screen, which opens from the ID row of the account screen. One test
 * types a valid number, checks how the confirm dialog groups it and confirms. It then reads the
 * saved number from both the shared preferences and the server's record for the rider. The other
 * test checks that back, a refused number and a number already in use each keep the screen open,
 * and that the server record stays empty.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.Gravity;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.AccountActivity;
import com.mellelia.android.mrwind.deliver.activity.FillIdNumActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 45: fill in the ID card number (AccountActivity's empty ID row, FillIdNumActivity). */
public class FillIdNumJobTest extends AccountJobTestBase {
    /**
     * This is the rider's phone number; it picks both the account screen and the server record
     * that field() reads.
     */
    private static final String TEL = "13800000003";

    private FillIdNumActivity screen() {
        AccountActivity account = accountOf(TEL);
        click(account, R.id.id_card_layout);
        // The screen is launched from the intent the ID row actually started, so it is built from
        // exactly what the account screen sent.
        return launch(FillIdNumActivity.class, waitForStarted(account, FillIdNumActivity.class));
    }

    @Test
    public void theConfirmedNumberIsSavedAndTheScreenCloses() {
        FillIdNumActivity screen = screen();
        type(screen, R.id.id_num_input, "110101199003070003");
        click(screen, R.id.app_bar_submit);
        // The dialog shows the 18 characters in groups of 6, 4, 4 and 4, so 110101199003070003
        // reads as 110101 1990 0307 0003.
        assertEquals("110101 1990 0307 0003", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.show_id_num)).getText().toString());
        tapInDialog(R.id.app_bar_submit);

        // Saving finishes asynchronously, so the test polls until the screen finishes before it
        // reads the toast and the stored values.
        waitFor("the number saved", screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("110101199003070003", prefs().getStringSP("user_id_card", ""));
        assertEquals("110101199003070003", field(TEL, "id_card_num"));
    }

    @Test
    public void backIsBlockedABadNumberIsRefusedAndAnotherRidersNumberTooAfterItsConfirmation() {
        FillIdNumActivity screen = screen();
        screen.onBackPressed();
        assertEquals("请补全您的身份号码", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // This number differs from the accepted one only in its last character, and the screen
        // refuses it with a toast centred on the screen.
        type(screen, R.id.id_num_input, "110101199003070000");
        click(screen, R.id.app_bar_submit);
        assertEquals("身份证号填写有误，请检查", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());

        type(screen, R.id.id_num_input, "11010119950601234X");
        click(screen, R.id.app_bar_submit);
        // dialog_ok dismisses the confirmation without saving; the next submit reopens the dialog,
        // and its own submit sends a number the server reports as already used.
        tapInDialog(R.id.dialog_ok);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(screen, R.id.app_bar_submit);
        tapInDialog(R.id.app_bar_submit);
        waitForToast("该身份证号已被使用");
        assertFalse(screen.isFinishing());
        assertEquals("", field(TEL, "id_card_num"));
    }
}

/*
 * Drives the report screen end to end. openReport reaches ReportActivity through the report link
 * in the shops view, and each test then types into the content field and presses submit. One test
 * waits for the acknowledgement dialog and checks that confirming it closes both the dialog and
 * the screen. The other checks the empty-text check and the message shown for 201 characters of
 * text.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.ReportActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 26: the rider reports fraud from the delivery tab (ReportActivity, PostReport). */
public class ReportJobTest extends DeliverJobTestBase {

    /**
     * Signs in and opens the shops view before clicking, because the report link lives in that
     * view. The started intent is asserted to target ReportActivity before it is launched, so a
     * wrong target fails here and not in a later step.
     */
    private ReportActivity openReport() {
        signIn(WANG);
        openShops();
        shops.getView().findViewById(R.id.tv_report).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
        return launch(ReportActivity.class, intent);
    }

    @Test
    public void aReportIsPostedAndAcknowledged() {
        final ReportActivity report = openReport();
        ((EditText) report.findViewById(R.id.et_content)).setText("老街面馆的订单有人重复签收");
        click(report, R.id.btn_submit);
        // The post completes asynchronously, so this polls until the newest dialog both has a
        // submit button and is showing; requiring the button rules out any other dialog that lacks
        // one.
        waitFor("the acknowledgement", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit) != null
                && ShadowDialog.getLatestDialog().isShowing());

        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.btn_submit).performClick();
        assertFalse(done.isShowing());
        assertTrue(report.isFinishing());
    }

    @Test
    public void emptyTextIsRefusedAndTooLongTextGetsThe422Message() {
        ReportActivity report = openReport();
        click(report, R.id.btn_submit);
        // An empty field is refused at once, so the latest toast is read directly without waiting.
        assertEquals("请输入举报内容", ShadowToast.getTextOfLatestToast());

        StringBuilder longText = new StringBuilder();
        // 201 characters get past the empty check, and the too-long message (the 422 of the test
        // name) arrives asynchronously, hence waitForToast below.
        for (int i = 0; i < 201; i++) {
            longText.append('字');
        }
        ((EditText) report.findViewById(R.id.et_content)).setText(longText);
        click(report, R.id.btn_submit);
        waitForToast("文字太长，请精简");
        // A refused post leaves the screen open, so the text can be shortened and sent again.
        assertFalse(report.isFinishing());
    }
}

/*
 * Checks the resign screen in the two modes chosen by the EXTRA_MODE extra. In MODE_APPLY an empty
 * reason is refused locally. A filled-in reason is confirmed in a dialog and posted, after which
 * the screen switches to its applied layout, and both the server record and the applied_resign
 * preference record the application. MODE_APPLIED shows only the applied layout.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.ResignActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Job 36: resign (ResignActivity). */
public class ResignJobTest extends MeJobTestBase {

    /**
     * Launches from an explicit intent, so each call picks the mode directly.
     */
    private ResignActivity open(int mode) {
        return launch(ResignActivity.class, new Intent(app(), ResignActivity.class)
                .putExtra("com.mellelia.mrwind.EXTRA_MODE", mode));
    }

    @Test
    public void anEmptyReasonIsRefusedThenTheApplicationPostsAndShowsApplied() {
        signIn("13800000002");
        final ResignActivity resign = open(ResignActivity.MODE_APPLY);
        click(resign, R.id.btn_submit);
        assertEquals("请输入离开理由", ShadowToast.getTextOfLatestToast());
        // No confirmation dialog opens while the reason is empty.
        assertNull(dialogWith(R.id.btn_cancel));

        ((EditText) resign.findViewById(R.id.et_content)).setText("回老家读书");
        click(resign, R.id.btn_submit);
        // The first submit only opens a confirmation dialog. The post starts when the dialog's
        // submit is pressed and completes asynchronously, hence the wait.
        clickInDialog(R.id.btn_submit);
        waitFor("the applied state", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return resign.findViewById(R.id.ll_applied).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, resign.findViewById(R.id.ll_apply).getVisibility());
        assertTrue(prefs().getBooleanSP("applied_resign", false));
        String rider = server.riderJson("13800000002");
        // The rider JSON is passed as the failure message, so a failing run shows what the server
        // stored.
        assertTrue(rider, rider.contains("\"check_status\":\"CHECK_RESIGN\"") && rider.contains("\"resign_reason\":\"回老家读书\""));

        // opened again once applied, it shows the applied state only
        ResignActivity again = open(ResignActivity.MODE_APPLIED);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_applied).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.ll_apply).getVisibility());
    }
}

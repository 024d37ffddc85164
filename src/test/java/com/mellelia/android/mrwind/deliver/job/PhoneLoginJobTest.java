/*
 * Tests the SMS-code login against the test server. requestCode types a phone number into
 * WindLoginActivity, submits it, checks that the code screen gets the number as TEL, and launches
 * WindLoginRecodeActivity from that intent. The code typed on that screen is read back from the
 * server with lastCodeFor, so no test hard-codes it. Other tests make a server step fail, type
 * malformed input, or ask for a code twice within a minute.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.mellelia.android.mrwind.deliver.JobTestBase;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.WindLoginActivity;
import com.mellelia.android.mrwind.deliver.activity.WindLoginRecodeActivity;
import com.mellelia.android.mrwind.deliver.activity.WindStartLogicActivity;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 11: phone login with an SMS code (WindLoginActivity, WindLoginRecodeActivity). */
public class PhoneLoginJobTest extends JobTestBase {
    private static final String TEL = "13800000001";

    private WindLoginRecodeActivity requestCode(String typedTel) {
        WindLoginActivity login = launch(WindLoginActivity.class);
        ((EditText) login.findViewById(R.id.tel_edtxt)).setText(typedTel);
        click(login, R.id.submit_btn);
        Intent recode = waitForStarted(login, WindLoginRecodeActivity.class);
        // Whatever was typed, the extra must be the bare number; the first test types it with
        // spaces.
        assertEquals(TEL, recode.getStringExtra("tel"));
        return launch(WindLoginRecodeActivity.class, recode);
    }

    @Test
    public void theRightCodeLogsInStoresTheAccountAndRoutesOn() {
        // Typed with spaces, which the login screen must remove before sending.
        WindLoginRecodeActivity recode = requestCode("138 0000 0001");
        ((EditText) recode.findViewById(R.id.code_edtxt)).setText(server.lastCodeFor(TEL));
        click(recode, R.id.submit_btn);

        Intent next = waitForStarted(recode, WindStartLogicActivity.class);
        // The next screen is started with CLEAR_TOP set.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(PrefsUtils.getToken(app()).isEmpty());
        assertEquals("1001", prefs().getStringSP("userId", ""));
        // The wallet id is stored as an int, while the team id is stored as a string.
        assertEquals(501, prefs().getIntSP("wallet_id", 0));
        assertTrue(prefs().getBooleanSP("logged", false));
        assertTrue(prefs().getBooleanSP("has_register", false));
        assertEquals("leader", prefs().getStringSP("team_type", ""));
        assertEquals("7", prefs().getStringSP("team_id", ""));
    }

    @Test
    public void aFailedTeamTypeStopsTheChainWithAMessageAndLetsTheUserTryAgain() {
        // Only the next /team_type request fails, so the code is accepted and the chain breaks at
        // the account step.
        server.failNext("/team_type");
        WindLoginRecodeActivity recode = requestCode(TEL);
        ((EditText) recode.findViewById(R.id.code_edtxt)).setText(server.lastCodeFor(TEL));
        click(recode, R.id.submit_btn);
        waitForToast("获取账号信息失败");
        // The progress dialog must close and the submit button must be clickable again so the user
        // can retry.
        PhotoJobTestBase.waitForProgressClosed("the progress dialog to close");
        assertTrue(recode.findViewById(R.id.submit_btn).isClickable());
        assertNull(shadowOf(recode).getNextStartedActivity());
    }

    @Test
    public void aWrongPhoneIsRefusedAndNoCodeIsSent() {
        WindLoginActivity login = launch(WindLoginActivity.class);
        ((EditText) login.findViewById(R.id.tel_edtxt)).setText("1234");
        // Four digits are refused on the screen before any request is made.
        click(login, R.id.submit_btn);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aShortCodeIsRefusedAndAWrongCodeGetsThe422Message() {
        WindLoginRecodeActivity recode = requestCode(TEL);
        EditText code = (EditText) recode.findViewById(R.id.code_edtxt);
        code.setText("123");
        click(recode, R.id.submit_btn);
        // Fewer than six digits is refused by the screen itself.
        assertEquals("请输入6位数字验证码", ShadowToast.getTextOfLatestToast());

        // Picks a six-digit code that is sure to differ from the one sent: 111111 if the server
        // sent 000000, otherwise 000000.
        code.setText(server.lastCodeFor(TEL).equals("000000") ? "111111" : "000000");
        click(recode, R.id.submit_btn);
        // The server refuses the wrong code, and the screen shows its message for that case.
        waitForToast("验证码错误, 请仔细核对");
        assertFalse(prefs().getBooleanSP("logged", false));
    }

    @Test
    public void aCodeSentUnderAMinuteAgoIsReused() {
        requestCode(TEL);
        String first = server.lastCodeFor(TEL);

        WindLoginActivity again = launch(WindLoginActivity.class);
        ((EditText) again.findViewById(R.id.tel_edtxt)).setText(TEL);
        click(again, R.id.submit_btn);
        // The second request moves on to the code screen at once and the stored code is unchanged,
        // so no new code was sent within the minute.
        Intent recode = shadowOf(again).getNextStartedActivity();
        assertEquals(WindLoginRecodeActivity.class.getName(), recode.getComponent().getClassName());
        assertEquals(first, server.lastCodeFor(TEL));
    }
}

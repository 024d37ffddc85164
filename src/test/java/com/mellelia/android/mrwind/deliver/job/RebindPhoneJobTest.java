/*
 * Walks the three-step phone rebind: password, new number, then code. The account screen's phone
 * row opens the password screen. Each next helper types into one step, taps next and returns the
 * intent that step started for a result, and the test launches the following step from it. On
 * success the server moves the rider to the new number, and handBack returns each result to the
 * screen below so the chain closes from the top. The other tests stop at each step's local checks
 * and server refusals.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.AccountActivity;
import com.mellelia.android.mrwind.deliver.activity.RebindConfirmNewTelActivity;
import com.mellelia.android.mrwind.deliver.activity.RebindInputNewTelActivity;
import com.mellelia.android.mrwind.deliver.activity.RebindInputPasswordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 46: rebind the phone number (AccountActivity's phone row, RebindInputPasswordActivity,
 * RebindInputNewTelActivity, RebindConfirmNewTelActivity).
 */
public class RebindPhoneJobTest extends AccountJobTestBase {
    private static final String TEL = "13800000001";
    /**
     * The success test shows that the server accepts this number as free.
     */
    private static final String NEW_TEL = "13700000088";

    private RebindInputPasswordActivity passwordScreen() {
        AccountActivity account = accountOf(TEL);
        click(account, R.id.tel_layout);
        // The password screen is launched from the intent the account screen actually started.
        return launch(RebindInputPasswordActivity.class, waitForStarted(account, RebindInputPasswordActivity.class));
    }

    private static Intent next(RebindInputPasswordActivity screen, String password) {
        type(screen, R.id.et_password, password);
        click(screen, R.id.btn_next);
        // The password is checked by the server before the next step is started for a result, so
        // this waits.
        return waitForRequest(screen, RebindInputNewTelActivity.class);
    }

    private static Intent next(RebindInputNewTelActivity screen, String tel) {
        type(screen, R.id.et_tel, tel);
        click(screen, R.id.btn_next);
        return waitForRequest(screen, RebindConfirmNewTelActivity.class);
    }

    @Test
    public void thePasswordAndTheCodeSentToTheNewPhoneRebindItAndTheScreensClose() {
        RebindInputPasswordActivity password = passwordScreen();
        Intent toNewTel = next(password, PASSWORD);
        RebindInputNewTelActivity newTel = launch(RebindInputNewTelActivity.class, toNewTel);
        // The subhead confirms that the current number reached this step.
        assertEquals("你绑定的手机号为" + TEL, text(newTel, R.id.tv_subhead));
        Intent toConfirm = next(newTel, NEW_TEL);
        RebindConfirmNewTelActivity confirm = launch(RebindConfirmNewTelActivity.class, toConfirm);
        assertEquals("验证码已发送到您的手机" + NEW_TEL, text(confirm, R.id.tv_subhead));

        // The code is read from the server's record of the last code sent to the new number.
        type(confirm, R.id.et_code, server.lastCodeFor(NEW_TEL));
        click(confirm, R.id.btn_next);
        waitFor("the rebind", confirm::isFinishing);
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(NEW_TEL, prefs().getStringSP("userTel", ""));
        // The rider keeps id 1001 but now exists only under the new number, and the stored userTel
        // follows it.
        assertNull(server.riderJson(TEL));
        assertEquals(1001, rider(NEW_TEL).get("id").getAsInt());

        // The confirm result finishes the new-number screen, and that screen's result then
        // finishes the password screen, unwinding the stack in order.
        handBack(newTel, toConfirm, confirm);
        assertTrue(newTel.isFinishing());
        handBack(password, toNewTel, newTel);
        assertTrue(password.isFinishing());
    }

    @Test
    public void thePasswordIsCheckedHereAndByTheServer() {
        RebindInputPasswordActivity screen = passwordScreen();
        // An empty password and a five-character one fail locally with toasts. A six-character
        // wrong password reaches the server, which refuses it.
        click(screen, R.id.btn_next);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_password, "12345");
        click(screen, R.id.btn_next);
        assertEquals("密码长度为6到32位", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_password, "654321");
        click(screen, R.id.btn_next);
        waitForToast("密码错误");
        assertNull(startedForResult(screen, RebindInputNewTelActivity.class));
    }

    @Test
    public void theNewPhoneMustBeValidNewAndFree() {
        RebindInputNewTelActivity screen = launch(RebindInputNewTelActivity.class, next(passwordScreen(), PASSWORD));
        // Ten digits fail the local format check. The current number and another rider's number
        // are both refused by the server.
        type(screen, R.id.et_tel, "1380000000");
        click(screen, R.id.btn_next);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_tel, TEL);
        click(screen, R.id.btn_next);
        waitForToast("新手机号与原手机号相同");
        type(screen, R.id.et_tel, "13800000002");
        click(screen, R.id.btn_next);
        waitForToast("该手机号已被使用");
        assertNull(startedForResult(screen, RebindConfirmNewTelActivity.class));
    }

    @Test
    public void theCodeIsCheckedAndCanBeSentAgain() {
        RebindInputNewTelActivity newTel = launch(RebindInputNewTelActivity.class, next(passwordScreen(), PASSWORD));
        RebindConfirmNewTelActivity screen = launch(RebindConfirmNewTelActivity.class, next(newTel, NEW_TEL));
        // Empty and five-digit codes fail locally. A wrong six-digit code is refused, and the old
        // number still holds its rider.
        click(screen, R.id.btn_next);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_code, "12345");
        click(screen, R.id.btn_next);
        assertEquals("请输入6位验证码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_code, wrongCode(NEW_TEL));
        click(screen, R.id.btn_next);
        waitForToast("验证码错误或已过期");
        assertNotNull(server.riderJson(TEL));

        // Asking again sends a fresh code, and the latest code completes the rebind.
        click(screen, R.id.btn_get_code);
        waitForToast("验证码已发送");
        type(screen, R.id.et_code, server.lastCodeFor(NEW_TEL));
        click(screen, R.id.btn_next);
        waitFor("the rebind", screen::isFinishing);
        assertNotNull(server.riderJson(NEW_TEL));
    }
}

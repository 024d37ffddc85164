/*
 * Tests the password change, which needs an SMS code. codeScreen goes from the account screen to
 * the code screen and checks the tel and ID-card extras it receives. A correct code starts
 * ModifyPasswordActivity for a result, and finishing that screen closes both. Password checks run
 * on the phone before the code reaches the server, so a wrong code only shows up after a valid
 * password pair.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.AccountActivity;
import com.mellelia.android.mrwind.deliver.activity.ModifyPasswordActivity;
import com.mellelia.android.mrwind.deliver.activity.ModifyPasswordCheckCodeActivity;
import com.mellelia.android.mrwind.deliver.util.PasswordEncoder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 43: change the password with an SMS code (AccountActivity's button,
 * ModifyPasswordCheckCodeActivity, ModifyPasswordActivity).
 */
public class ChangePasswordJobTest extends AccountJobTestBase {
    private static final String TEL = "13800000001";

    /**
     * The account screen's confirm button must pass the rider's tel and ID card number on to the
     * code screen.
     */
    private ModifyPasswordCheckCodeActivity codeScreen() {
        AccountActivity account = accountOf(TEL);
        click(account, R.id.confirm);
        Intent next = waitForStarted(account, ModifyPasswordCheckCodeActivity.class);
        assertEquals(TEL, next.getStringExtra("com.mellelia.mrwind.EXTRA_TEL"));
        assertEquals("110105199001011234", next.getStringExtra("com.mellelia.mrwind.EXTRA_ID_CARD"));
        return launch(ModifyPasswordCheckCodeActivity.class, next);
    }

    private static void submit(ModifyPasswordActivity screen, String password, String confirm) {
        type(screen, R.id.password_input, password);
        type(screen, R.id.confirm_password_input, confirm);
        click(screen, R.id.app_bar_submit);
    }

    @Test
    public void theCodeSentToTheRidersPhoneChangesThePasswordAndBothScreensClose() {
        ModifyPasswordCheckCodeActivity code = codeScreen();
        // lastCodeFor gives the code the server most recently sent to this phone.
        type(code, R.id.code_input, server.lastCodeFor(TEL));
        click(code, R.id.app_bar_submit);
        Intent request = waitForRequest(code, ModifyPasswordActivity.class);
        ModifyPasswordActivity screen = launch(ModifyPasswordActivity.class, request);

        submit(screen, "newpass1", "newpass1");
        waitFor("the change", screen::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // field reads the rider's record on the server, where the password is kept in
        // PasswordEncoder's encoded form.
        assertEquals(PasswordEncoder.encode("newpass1"), field(TEL, "password"));
        // handBack delivers the password screen's result to the code screen, which finishes with
        // RESULT_OK.
        handBack(code, request, screen);
        assertTrue(code.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
    }

    @Test
    public void theCodeIsCheckedAndCanBeSentAgain() {
        ModifyPasswordCheckCodeActivity code = codeScreen();
        // The checks run in this order: empty code, then a length check (5 digits asks for 6),
        // then the server's check of a wrong code.
        click(code, R.id.app_bar_submit);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(code, R.id.code_input, "12345");
        click(code, R.id.app_bar_submit);
        assertEquals("请输入6位验证码", ShadowToast.getTextOfLatestToast());
        type(code, R.id.code_input, wrongCode(TEL));
        click(code, R.id.app_bar_submit);
        waitForToast("验证码错误或已过期");
        // A rejected code starts no password screen.
        assertNull(startedForResult(code, ModifyPasswordActivity.class));

        // After a resend, the newest code from the server is accepted.
        click(code, R.id.resend_button);
        waitForToast("验证码已发送");
        type(code, R.id.code_input, server.lastCodeFor(TEL));
        click(code, R.id.app_bar_submit);
        waitForRequest(code, ModifyPasswordActivity.class);
    }

    @Test
    public void theNewPasswordFollowsThePasswordRulesAndAWrongCodeIsRefused() {
        signIn(TEL);
        // The screen is started directly with a wrong code, so every check on the phone can be
        // tried before the server sees the code.
        ModifyPasswordActivity screen = start(ModifyPasswordActivity.class, "com.mellelia.mrwind.EXTRA_CODE", wrongCode(TEL));
        submit(screen, "", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        submit(screen, "12345", "");
        assertEquals("密码长度为6到32位", ShadowToast.getTextOfLatestToast());
        submit(screen, "newpass1", "");
        assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());
        // The trailing space makes the two entries differ, so the confirmation is compared without
        // trimming.
        submit(screen, "newpass1", "newpass1 ");
        assertEquals("密码不一致，请核查", ShadowToast.getTextOfLatestToast());

        submit(screen, "newpass1", "newpass1");
        waitForToast("验证码错误或已过期");
        // The password on the server is still the one from before the change.
        assertEquals(PasswordEncoder.encode(PASSWORD), field(TEL, "password"));
    }
}

/*
 * Walks the forgotten-password flow screen by screen. idCardScreen, codeScreen and passwordScreen
 * each build on the previous helper, so every test starts from login and drives the earlier steps
 * again before checking its own screen. The check code is read back from the test server with
 * lastCodeFor, and the new password is checked through the stored encoded field. A successful
 * reset ends on WindStartLogicActivity with the rider logged in. The refusal tests assert that bad
 * input stops at the current screen with a toast and no next activity.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.LoginActivity;
import com.mellelia.android.mrwind.deliver.activity.ResetCheckCodeActivity;
import com.mellelia.android.mrwind.deliver.activity.ResetInputIdCardActivity;
import com.mellelia.android.mrwind.deliver.activity.SetPasswordActivity;
import com.mellelia.android.mrwind.deliver.activity.WindStartLogicActivity;
import com.mellelia.android.mrwind.deliver.util.PasswordEncoder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 42: reset a forgotten password (LoginActivity's link, ResetInputIdCardActivity,
 * ResetCheckCodeActivity, SetPasswordActivity), then log in with the new one.
 */
public class ResetPasswordJobTest extends AccountJobTestBase {
    /**
     * The account's phone number, which the id-card step must pass on to the code step and which
     * keys the codes and stored fields on the test server.
     */
    private static final String TEL = "13800000002";
    /**
     * Ends in the check character X and is accepted. The refused variant in
     * aBadOrUnknownIdCardNumberIsRefused differs from it only in that last character.
     */
    private static final String ID_CARD = "11010119950601234X";

    private ResetInputIdCardActivity idCardScreen() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.forget_password);
        return launch(ResetInputIdCardActivity.class, waitForStarted(login, ResetInputIdCardActivity.class));
    }

    private ResetCheckCodeActivity codeScreen() {
        ResetInputIdCardActivity idCard = idCardScreen();
        type(idCard, R.id.et_id_card, ID_CARD);
        click(idCard, R.id.btn_next);
        Intent next = waitForStarted(idCard, ResetCheckCodeActivity.class);
        // The code step receives the phone number as an intent extra, although only the id card
        // was typed, so this checks that the card was matched to the account's number.
        assertEquals(TEL, next.getStringExtra("com.mellelia.mrwind.EXTRA_TEL"));
        return launch(ResetCheckCodeActivity.class, next);
    }

    private SetPasswordActivity passwordScreen() {
        ResetCheckCodeActivity code = codeScreen();
        // Types whatever code the server last issued for the number, so the test does not depend
        // on how codes are generated.
        type(code, R.id.et_code, server.lastCodeFor(TEL));
        click(code, R.id.btn_next);
        return launch(SetPasswordActivity.class, waitForStarted(code, SetPasswordActivity.class));
    }

    /**
     * Types into both fields on every call, even empty ones, so each submission overwrites the
     * text of the previous attempt.
     */
    private static void submit(SetPasswordActivity screen, String password, String confirm) {
        type(screen, R.id.et_password, password);
        type(screen, R.id.et_confirm_password, confirm);
        click(screen, R.id.btn_submit);
    }

    @Test
    public void theCodeSentToTheAccountsPhoneSetsTheNewPasswordWhichThenLogsIn() {
        SetPasswordActivity screen = passwordScreen();
        submit(screen, "abc12345", "abc12345");

        waitForStarted(screen, WindStartLogicActivity.class);
        assertTrue(ShadowToast.showedToast("密码设置成功"));
        // The server stores the PasswordEncoder encoding, so the comparison is against the encoded
        // form and not the plain text.
        assertEquals(PasswordEncoder.encode("abc12345"), field(TEL, "password"));
        assertEquals("1002", prefs().getStringSP("userId", ""));
        assertTrue(prefs().getBooleanSP("logged", false));
        assertEquals("allow", prefs().getStringSP("avatar_status", ""));
    }

    @Test
    public void aBadOrUnknownIdCardNumberIsRefused() {
        ResetInputIdCardActivity idCard = idCardScreen();
        click(idCard, R.id.btn_next);
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        // a wrong check character
        type(idCard, R.id.et_id_card, "110101199506012341");
        click(idCard, R.id.btn_next);
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        // The malformed number is refused locally, so no code is ever issued for the account's
        // phone.
        assertNull(server.lastCodeFor(TEL));

        // A well-formed number that no account uses passes the local check and is refused
        // asynchronously with the unregistered message, and no next screen starts.
        type(idCard, R.id.et_id_card, "110101199003070003");
        click(idCard, R.id.btn_next);
        waitForToast("该身份证号未注册");
        assertNull(shadowOf(idCard).getNextStartedActivity());
    }

    @Test
    public void theCodeMustHaveSixCharactersAndBeTheOneSentAndCanBeSentAgain() {
        ResetCheckCodeActivity code = codeScreen();
        click(code, R.id.btn_next);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Five characters give the six-character message before any request. wrongCode then
        // supplies six characters the server did not send, and that refusal arrives
        // asynchronously.
        type(code, R.id.et_code, "12345");
        click(code, R.id.btn_next);
        assertEquals("请输入6位验证码", ShadowToast.getTextOfLatestToast());
        type(code, R.id.et_code, wrongCode(TEL));
        click(code, R.id.btn_next);
        waitForToast("验证码错误或已过期");
        assertNull(shadowOf(code).getNextStartedActivity());

        String first = server.lastCodeFor(TEL);
        click(code, R.id.btn_get_code);
        waitForToast("验证码已发送");
        // After a resend the button is no longer clickable, and the newest code issued by the
        // server is the one accepted.
        assertFalse(code.findViewById(R.id.btn_get_code).isClickable());
        type(code, R.id.et_code, server.lastCodeFor(TEL));
        click(code, R.id.btn_next);
        waitForStarted(code, SetPasswordActivity.class);
    }

    @Test
    public void theNewPasswordFollowsThePasswordRules() {
        SetPasswordActivity screen = passwordScreen();
        // The checks come in order: empty, length outside 6 to 32 (both 5 and 33 characters fail),
        // missing confirmation, then mismatch. Each call therefore fixes one earlier fault to
        // reach the next message.
        submit(screen, "", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        submit(screen, "12345", "");
        assertEquals("密码长度为6到32位", ShadowToast.getTextOfLatestToast());
        submit(screen, "123456789012345678901234567890123", "");
        assertEquals("密码长度为6到32位", ShadowToast.getTextOfLatestToast());
        submit(screen, "abc12345", "");
        assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());
        submit(screen, "abc12345", "abc1234");
        assertEquals("密码不一致，请核查", ShadowToast.getTextOfLatestToast());
        // None of the refused submissions changed the stored password, which still encodes the
        // base class's PASSWORD.
        assertEquals(PasswordEncoder.encode(PASSWORD), field(TEL, "password"));
    }
}

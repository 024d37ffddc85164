/*
 * Drives the account-setup screen through its input checks, the verification-code request and the
 * submit against the test server. screen() seeds the registration profile in preferences before it
 * starts the activity. fill sets all four fields at once. Each test reads its outcome from toasts,
 * the started login intent and the rider record the server stored. The successful path needs the
 * code the server recorded for the number. The other tests show the order in which the checks run
 * and that a number that already has an account stops at submit.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.LoginActivity;
import com.mellelia.android.mrwind.deliver.activity.SetAccountActivity;
import com.mellelia.android.mrwind.deliver.util.PasswordEncoder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 49: create the account after registering (SetAccountActivity, started by its own intent
 * with the profile that the registration screens left in "win_shared").
 */
public class SetAccountJobTest extends AccountJobTestBase {
    /**
     * An 11-digit number with no rider on the test server yet, so creating the account can
     * succeed.
     */
    private static final String TEL = "13600000066";
    /**
     * The screen shows this 18-digit number split after 6, 10 and 14 characters, which gives
     * "110101-1990-0307-0003".
     */
    private static final String ID_CARD = "110101199003070003";

    /** The profile and image keys as RegisterActivity stores them. */
    private SetAccountActivity screen() {
        // The keys must be in place before start, because the activity reads the profile when it
        // is created.
        prefs().setStringSP("user_name", "陈晨");
        prefs().setStringSP("user_id_card", ID_CARD);
        prefs().setStringSP("user_expect_state", "北京");
        prefs().setStringSP("user_expect_city", "北京市");
        prefs().setStringSP("user_expect_district", "东城区");
        prefs().setStringSP("user_traffic_tool", "bike");
        prefs().setStringSP("user_avatar_id", "seed-avatar-1002.png");
        prefs().setStringSP("user_id_card_front_id", "seed-id-1001.png");
        prefs().setStringSP("user_id_card_back_id", "seed-id-back-1001.png");
        return start(SetAccountActivity.class);
    }

    /**
     * Sets every field on each call, so earlier values are overwritten and an empty string clears
     * a field; this lets the gate test supply one more field at each step.
     */
    private static void fill(SetAccountActivity screen, String password, String confirm, String tel, String code) {
        type(screen, R.id.et_password, password);
        type(screen, R.id.et_confirm_password, confirm);
        type(screen, R.id.tv_tel, tel);
        type(screen, R.id.et_send_code, code);
    }

    @Test
    public void theCodeSentToThePhoneCreatesTheRiderWithTheProfileAndTheAuditImages() {
        SetAccountActivity screen = screen();
        assertEquals("110101-1990-0307-0003", text(screen, R.id.id_card_number));
        // The code is left empty because sending a code needs only the password, the confirmation
        // and the phone number.
        fill(screen, "secret1", "secret1", TEL, "");
        click(screen, R.id.btn_send_code);
        // waitForToast is used rather than the latest toast because the send confirmation comes
        // after the server's reply.
        waitForToast("验证码已发送");
        // Reads the code the test server generated for this number, which is the only place it can
        // be learned.
        type(screen, R.id.et_send_code, server.lastCodeFor(TEL));
        click(screen, R.id.btn_submit);

        Intent login = waitForStarted(screen, LoginActivity.class);
        // The login screen is opened with FLAG_ACTIVITY_CLEAR_TOP, which removes the screens above
        // an existing login instance.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("帐号设置成功，请登录", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // The new number is kept locally under "userTel" as well as in the server's rider record.
        assertEquals(TEL, prefs().getStringSP("userTel", ""));
        JsonObject rider = rider(TEL);
        assertEquals("陈晨", rider.get("name").getAsString());
        assertEquals(ID_CARD, rider.get("id_card_num").getAsString());
        // The server holds the encoded password, so the expected value is PasswordEncoder's output
        // and not the typed text.
        assertEquals(PasswordEncoder.encode("secret1"), rider.get("password").getAsString());
        // The traffic tool from preferences lands in deliver_info.work_info.vehicle, and the image
        // keys land in the audit object.
        assertEquals("bike", rider.getAsJsonObject("deliver_info").getAsJsonObject("work_info").get("vehicle").getAsString());
        assertEquals("seed-avatar-1002.png", rider.getAsJsonObject("audit").get("avatar_image_id").getAsString());
        assertEquals("seed-id-back-1001.png", rider.getAsJsonObject("audit").get("id_image_back").getAsString());
    }

    @Test
    public void thePasswordAndPhoneGateTheCodeAndTheCodeGatesTheSubmit() {
        SetAccountActivity screen = screen();
        // The send button checks, in order, that the password is present, that it is 6 to 32
        // characters, that the confirmation is present, that the two match, and that the phone
        // number is valid; each step supplies just enough to get past one more check.
        click(screen, R.id.btn_send_code);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Five characters, one below the minimum of six.
        fill(screen, "12345", "", "", "");
        click(screen, R.id.btn_send_code);
        assertEquals("密码长度为6到32位", ShadowToast.getTextOfLatestToast());
        fill(screen, "secret1", "", "", "");
        click(screen, R.id.btn_send_code);
        assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());
        fill(screen, "secret1", "secret2", "", "");
        click(screen, R.id.btn_send_code);
        assertEquals("密码不一致，请核查", ShadowToast.getTextOfLatestToast());
        // Ten digits, so the phone check refuses it and the server never records a code for it.
        fill(screen, "secret1", "secret1", "1360000006", "");
        click(screen, R.id.btn_send_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCodeFor("1360000006"));

        fill(screen, "secret1", "secret1", TEL, "");
        // Submit checks the code in turn: empty, then not six digits, then rejected by the server.
        click(screen, R.id.btn_submit);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_send_code, "12345");
        click(screen, R.id.btn_submit);
        assertEquals("请输入6位验证码", ShadowToast.getTextOfLatestToast());
        // Six digits passes the local check, but the server holds no such code for the number, so
        // no rider is created.
        type(screen, R.id.et_send_code, "123456");
        click(screen, R.id.btn_submit);
        waitForToast("验证码错误或已过期");
        assertNull(server.riderJson(TEL));
    }

    @Test
    public void aPhoneThatHasAnAccountIsRefused() {
        SetAccountActivity screen = screen();
        // A number that already has a rider on the test server: the code is still sent, and only
        // the submit refuses it.
        fill(screen, "secret1", "secret1", "13800000001", "");
        click(screen, R.id.btn_send_code);
        waitForToast("验证码已发送");
        type(screen, R.id.et_send_code, server.lastCodeFor("13800000001"));
        click(screen, R.id.btn_submit);
        waitForToast("该手机号已注册");
        // The screen stays open so another number can be entered.
        assertFalse(screen.isFinishing());
    }
}

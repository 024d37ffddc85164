/*
 * Tests completing an account: the gate screen, and the detail screen where the ID card number and
 * a password are set. When the number is not passed in, it is typed and checked along with the
 * password. When EXTRA_ID_CARD gives it, the field is locked and only the password is sent. A
 * valid form asks for confirmation in a dialog before posting, and finishing the detail screen
 * also closes the gate.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.CompleteInfoActivity;
import com.mellelia.android.mrwind.deliver.activity.CompleteInfoDetailActivity;
import com.mellelia.android.mrwind.deliver.util.PasswordEncoder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 50: complete the account (CompleteInfoActivity, started by its own intent, and
 * CompleteInfoDetailActivity; EXTRA_ID_CARD selects whether the ID card number is typed).
 */
public class CompleteInfoJobTest extends AccountJobTestBase {
    private static final String EXTRA_ID_CARD = "com.mellelia.mrwind.EXTRA_ID_CARD";

    /**
     * Submits with both password fields filled as given; the ID card field keeps whatever it
     * already holds.
     */
    private static void fill(CompleteInfoDetailActivity screen, String password, String confirm) {
        type(screen, R.id.password_input, password);
        type(screen, R.id.confirm_input, confirm);
        click(screen, R.id.submit);
    }

    @Test
    public void withoutANumberTheTypedOneIsSentWithThePasswordAndBothScreensClose() {
        String tel = "13800000003";
        signIn(tel);
        CompleteInfoActivity gate = start(CompleteInfoActivity.class);
        // The gate cannot be left with back before the account is complete.
        gate.onBackPressed();
        assertEquals("请完善帐号信息", ShadowToast.getTextOfLatestToast());
        assertFalse(gate.isFinishing());
        click(gate, R.id.submit);
        Intent request = waitForRequest(gate, CompleteInfoDetailActivity.class);
        CompleteInfoDetailActivity screen = launch(CompleteInfoDetailActivity.class, request);
        assertEquals("完善帐号信息", text(screen, R.id.title));

        type(screen, R.id.id_card_input, "110101199003070003");
        fill(screen, "secret1", "secret1");
        // A valid form asks for confirmation in a dialog before posting.
        tapInDialog(R.id.submit);
        waitFor("the account completed", screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("110101199003070003", field(tel, "id_card_num"));
        assertEquals(PasswordEncoder.encode("secret1"), field(tel, "password"));
        // The number is also kept in prefs under user_id_card.
        assertEquals("110101199003070003", prefs().getStringSP("user_id_card", ""));
        // The detail screen's result, handed back to the gate, finishes the gate.
        handBack(gate, request, screen);
        assertTrue(gate.isFinishing());
    }

    @Test
    public void theTypedNumberAndThePasswordAreChecked() {
        signIn("13800000003");
        CompleteInfoDetailActivity screen = start(CompleteInfoDetailActivity.class);
        // This number is refused as incorrect, while the one typed next passes the check.
        type(screen, R.id.id_card_input, "110101199003070000");
        fill(screen, "secret1", "secret1");
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.id_card_input, "11010119950601234X");
        // The password checks run in the same order and show the same messages as on the
        // password-change screen.
        fill(screen, "", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        fill(screen, "12345", "");
        assertEquals("密码长度为6到32位", ShadowToast.getTextOfLatestToast());
        fill(screen, "secret1", "");
        assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());
        fill(screen, "secret1", "secret2");
        assertEquals("密码不一致，请核查", ShadowToast.getTextOfLatestToast());

        // another rider's number
        fill(screen, "secret1", "secret1");
        tapInDialog(R.id.submit);
        waitForToast("该身份证号已被使用");
        assertFalse(screen.isFinishing());
        // The refused submit left this rider's password on the server empty.
        assertEquals("", field("13800000003", "password"));
    }

    @Test
    public void withTheNumberGivenOnlyThePasswordIsSet() {
        String tel = "13800000002";
        signIn(tel);
        // With the number given, the title changes and the ID card field is prefilled and
        // disabled.
        CompleteInfoDetailActivity screen = start(CompleteInfoDetailActivity.class, EXTRA_ID_CARD, "11010119950601234X");
        assertEquals("设置帐号", text(screen, R.id.title));
        assertFalse(screen.findViewById(R.id.id_card_input).isEnabled());
        assertEquals("11010119950601234X", text(screen, R.id.id_card_input));
        fill(screen, "secret1", "secret1");
        tapInDialog(R.id.submit);
        waitFor("the password set", screen::isFinishing);
        assertEquals(PasswordEncoder.encode("secret1"), field(tel, "password"));
    }
}

/*
 * Walks the password login from EntranceActivity into LoginActivity against the test server.
 * loginFromEntrance launches the entrance, taps its login button and launches the LoginActivity it
 * asked for; type fills both fields and taps submit, so each call is one login attempt. The tests
 * cover a login by ID number with the profile it stores, a login by job number, and the refusals
 * made by the screen and by the server.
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
import com.mellelia.android.mrwind.deliver.activity.EntranceActivity;
import com.mellelia.android.mrwind.deliver.activity.LoginActivity;
import com.mellelia.android.mrwind.deliver.activity.WindStartLogicActivity;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 41: log in with the ID card number (or job number) and password (EntranceActivity,
 * LoginActivity). Nothing in the app starts EntranceActivity: it is started by its own intent.
 */
public class PasswordLoginJobTest extends JobTestBase {

    private LoginActivity loginFromEntrance() {
        EntranceActivity entrance = launch(EntranceActivity.class, new Intent(app(), EntranceActivity.class));
        click(entrance, R.id.login);
        // waitForStarted returns the intent the entrance asked for, and LoginActivity is built
        // from it so any extras come along.
        return launch(LoginActivity.class, waitForStarted(entrance, LoginActivity.class));
    }

    private static void type(LoginActivity login, String id, String password) {
        ((EditText) login.findViewById(R.id.id_input)).setText(id);
        ((EditText) login.findViewById(R.id.password_input)).setText(password);
        // Submitting is part of typing; passing an empty string leaves that field empty, which the
        // screen's own checks refuse.
        click(login, R.id.app_bar_submit);
    }

    @Test
    public void theIdNumberAndPasswordLogInAndTheProfileAndAuditImagesAreStored() {
        LoginActivity login = loginFromEntrance();
        type(login, "110105199001011234", "123456");

        Intent next = waitForStarted(login, WindStartLogicActivity.class);
        // CLEAR_TASK must be set so the login screens do not stay under the next screen, and the
        // login activity also finishes itself.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(login.isFinishing());
        assertFalse(PrefsUtils.getToken(app()).isEmpty());
        assertEquals("1001", prefs().getStringSP("userId", ""));
        assertTrue(prefs().getBooleanSP("logged", false));
        assertTrue(prefs().getBooleanSP("has_register", false));
        assertEquals("王强", prefs().getStringSP("user_name", ""));
        assertEquals("electric_bike", prefs().getStringSP("user_traffic_tool", ""));
        assertTrue(prefs().getBooleanSP("has_upload_id_card", false));
        assertEquals("allow", prefs().getStringSP("avatar_status", ""));
        // The avatar path from the server is stored as a full URL on the test server's base
        // address.
        assertEquals(server.baseUrl() + "/images/seed-avatar-1001.png", prefs().getStringSP("avatar_img", ""));
    }

    @Test
    public void theJobNumberAlsoLogsIn() {
        type(loginFromEntrance(), "1002", "123456");
        // Only the logged flag is awaited here; the started screen and the other stored fields are
        // covered by the ID-number test.
        waitFor("logged in", () -> prefs().getBooleanSP("logged", false));
        assertEquals("1002", prefs().getStringSP("userId", ""));
    }

    @Test
    public void emptyFieldsAreRefusedInOrderTheHelpLinkDialsAndAWrongPasswordGetsTheServersMessage() {
        LoginActivity login = loginFromEntrance();
        type(login, "", "");
        // The ID is checked before the password: with both empty only the ID message shows, and a
        // filled ID moves on to the password message.
        assertEquals("请输入工号/身份证号", ShadowToast.getTextOfLatestToast());
        type(login, "110105199001011234", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Neither refusal starts a screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        click(login, R.id.receive_phone);
        Intent dial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100000", dial.getDataString());

        type(login, "110105199001011234", "654321");
        // The wrong password is refused by the server, its message is shown as a toast, and the
        // token stays null rather than empty.
        waitForToast("工号/身份证号或密码错误");
        assertFalse(prefs().getBooleanSP("logged", false));
        assertNull(PrefsUtils.getToken(app()));
    }
}

/*
 * Checks the declaration screen in two roles. Reached through the start screen after a sign-in, it
 * gates agreement on a ticked box and records acceptance as version 2 in the prefs. Disagreeing
 * wipes the login and user data but keeps certain one-off flags. Reached from the login screen, it
 * only shows the text. declarationAfterSignIn launches the start screen and follows the intent it
 * fires, so the declaration is opened exactly as the app routes to it.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.JobTestBase;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.WindDeclarationActivity;
import com.mellelia.android.mrwind.deliver.activity.WindLoginActivity;
import com.mellelia.android.mrwind.deliver.activity.WindStartLogicActivity;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 10: accept the registration declaration (WindDeclarationActivity). */
public class DeclarationJobTest extends JobTestBase {

    /**
     * The rider must be signed in before the start screen launches, or it will not route to the
     * declaration.
     */
    private WindDeclarationActivity declarationAfterSignIn() {
        signIn("13800000001");
        WindStartLogicActivity start = launch(WindStartLogicActivity.class);
        return launch(WindDeclarationActivity.class, waitForStarted(start, WindDeclarationActivity.class));
    }

    @Test
    public void agreeingNeedsTheBoxTickedThenStoresVersion2AndRoutesOn() {
        WindDeclarationActivity declaration = declarationAfterSignIn();
        assertFalse(((TextView) declaration.findViewById(R.id.declaration_tv)).getText().toString().isEmpty());
        // Submitting with the box unticked must show the expected toast, start nothing and leave
        // the stored version at its default of 0.
        click(declaration, R.id.btn_submit);
        assertEquals("请先勾选“我已阅读风先生注册服务条款”", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(declaration).getNextStartedActivity());
        assertEquals(0, prefs().getIntSP("has_read_declaration", 0));

        // Tapping the whole agree row, not just the box, ticks the checkbox.
        click(declaration, R.id.ll_agree);
        assertTrue(((CheckBox) declaration.findViewById(R.id.cb_agree)).isChecked());
        click(declaration, R.id.btn_submit);
        waitForStarted(declaration, WindStartLogicActivity.class);
        // Acceptance is stored as 2, and the screen finishes after handing control back to the
        // start screen.
        assertEquals(2, prefs().getIntSP("has_read_declaration", 0));
        assertTrue(declaration.isFinishing());
    }

    @Test
    public void theLoginScreensLinkOnlyShowsTheText() {
        WindLoginActivity login = launch(WindLoginActivity.class);
        click(login, R.id.declaration_tv);
        WindDeclarationActivity declaration = launch(WindDeclarationActivity.class, waitForStarted(login, WindDeclarationActivity.class));
        assertFalse(((TextView) declaration.findViewById(R.id.declaration_tv)).getText().toString().isEmpty());
        // In this mode both the agree row and the action buttons are hidden, so the screen cannot
        // accept or refuse.
        assertEquals(View.GONE, declaration.findViewById(R.id.ll_agree).getVisibility());
        assertEquals(View.GONE, declaration.findViewById(R.id.ll_action).getVisibility());
    }

    @Test
    public void disagreeingWipesTheAccountAndGoesBackToLogin() {
        // Seeds values before sign-in whose fate after disagreeing is checked: the clear-data
        // version must survive and the rule_shared entry must be removed.
        prefs().setIntSP("last_clear_data_version", 63);
        new SharedPrefsUtil(app(), "rule_shared").setStringSP("rule", "kept until disagree");
        WindDeclarationActivity declaration = declarationAfterSignIn();
        SharedPrefsUtil login = new SharedPrefsUtil(app(), "share_prefs_nt_login");
        // Confirms the sign-in actually stored a token and a user, so the nulls checked after
        // disagreeing prove a wipe.
        assertNotNull(login.getStringSP("share_prefs_token", null));
        assertNotNull(PrefsUtils.getUser(app()));
        click(declaration, R.id.btn_cancel);
        WindStartLogicActivity start = launch(WindStartLogicActivity.class, waitForStarted(declaration, WindStartLogicActivity.class));

        // After the wipe, the login flag, user id, token, user and rules are cleared. The
        // clear-data version stays 63, and the shortcut-hint and guide flags end up true.
        assertFalse(prefs().getBooleanSP("logged", false));
        assertEquals("", prefs().getStringSP("userId", ""));
        assertNull(login.getStringSP("share_prefs_token", null));
        assertNull(PrefsUtils.getUser(app()));
        assertNull(new SharedPrefsUtil(app(), "rule_shared").getStringSP("rule", null));
        assertEquals(63, prefs().getIntSP("last_clear_data_version", 0));
        assertTrue(prefs().getBooleanSP("has_hint_create_short_cut", false));
        assertTrue(prefs().getBooleanSP("has_show_guide", false));
        // The start screen, now without a login, must route on to the login screen.
        waitForStarted(start, WindLoginActivity.class);
    }
}

/*
 * Tests the agreement screens for the delivery guide and the rules. readAndAgree walks a screen
 * through its countdown: back and decline are refused while the agree button stays disabled, then
 * the main looper is advanced until the button unlocks and is pressed. Each test then reads the
 * agreed version back from prefs.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.WindDeliverGuideActivity;
import com.mellelia.android.mrwind.deliver.activity.WindDeliverRuleActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 56: agreeing to the guide or the rules (WindDeliverGuideActivity, WindDeliverRuleActivity). */
public class AgreeGuideJobTest extends PhotoJobTestBase {
    /**
     * This toast is expected on both back and decline while agreement is still required.
     */
    private static final String REFUSED = "请点同意才能开始正常接单";

    /** Back and "disagree" are refused; "agree" is allowed after the minute of reading. */
    private static void readAndAgree(Activity screen) {
        View agree = screen.findViewById(R.id.submit);
        assertFalse(agree.isEnabled());
        assertTrue(text(screen, R.id.submit).matches("同意\\(\\d+s\\)"));
        screen.onBackPressed();
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes the decline assertion fail if decline shows no toast of its
        // own, instead of passing on the one left by back.
        ShadowToast.reset();
        click(screen, R.id.decline);
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Advancing 30 s and then 31 s more (61 s in all) brackets the countdown: the button is
        // still disabled at 30 s and enabled by 61 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(agree.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(agree.isEnabled());
        assertEquals("同意", text(screen, R.id.submit));
        click(screen, R.id.submit);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theGuideIsAgreedToAfterReadingAndItsVersionStored() {
        // Mode 1 is the agreeing mode; the read-only launch below passes no mode extra.
        Intent intent = new Intent(app(), WindDeliverGuideActivity.class).putExtra("com.mellelia.mrwind.EXTRA_MODE", 1);
        WindDeliverGuideActivity guide = launch(WindDeliverGuideActivity.class, intent);
        assertFalse(text(guide, R.id.win_declaration_explain_body).isEmpty());
        readAndAgree(guide);
        // 0 is the default for a missing key, so reading 1 proves agreeing stored the version.
        assertEquals(1, prefs().getIntSP("HAS_READ_DELIVER_GUIDE_VERSION", 0));

        // Opened to read only (mode 0), it has nothing to agree to and back leaves.
        WindDeliverGuideActivity reading = launch(WindDeliverGuideActivity.class);
        assertEquals(View.GONE, reading.findViewById(R.id.declaration_action_wrapper).getVisibility());
        reading.onBackPressed();
        assertTrue(reading.isFinishing());
    }

    @Test
    public void theRulesAreAgreedToAfterReadingAndTheirVersionStored() {
        WindDeliverRuleActivity rules = launch(WindDeliverRuleActivity.class);
        readAndAgree(rules);
        assertEquals(1, prefs().getIntSP("HAS_READ_DELIVER_RULE_VERSION", 0));
    }
}

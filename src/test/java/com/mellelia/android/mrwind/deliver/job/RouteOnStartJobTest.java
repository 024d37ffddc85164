/*
 * Tests where WindStartLogicActivity sends the rider on start, and that it finishes itself after
 * each redirect. Going by the preferences set here, a rider who is not logged in goes to login,
 * and a logged-in rider goes to the declaration until has_read_declaration is 2. After that the
 * rider goes to register until counted as registered, and otherwise to the main screen.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mellelia.android.mrwind.deliver.JobTestBase;
import com.mellelia.android.mrwind.deliver.activity.RegisterActivity;
import com.mellelia.android.mrwind.deliver.activity.WindDeclarationActivity;
import com.mellelia.android.mrwind.deliver.activity.WindLoginActivity;
import com.mellelia.android.mrwind.deliver.activity.WindMainActivity;
import com.mellelia.android.mrwind.deliver.activity.WindStartLogicActivity;

import org.junit.Test;

/** Job 3: routing on start (WindStartLogicActivity). */
public class RouteOnStartJobTest extends JobTestBase {

    /**
     * Launches a fresh start screen on each call, so each route reflects the preferences as they
     * stand at that moment.
     */
    private static void routesTo(Class<? extends android.app.Activity> target) {
        WindStartLogicActivity start = launch(WindStartLogicActivity.class);
        waitForStarted(start, target);
        assertTrue(start.isFinishing());
    }

    @Test
    public void aNewRiderGoesToLoginThenToTheDeclarationThenToRegister() {
        routesTo(WindLoginActivity.class);
        signIn("13900000009");
        assertFalse(prefs().getBooleanSP("has_register", false));
        routesTo(WindDeclarationActivity.class);
        // 2 is the value these tests store to get past the declaration.
        prefs().setIntSP("has_read_declaration", 2);
        routesTo(RegisterActivity.class);
    }

    @Test
    public void aRegisteredRiderReachesTheMainScreenOnceTheDeclarationIsRead() {
        signIn("13800000001");
        routesTo(WindDeclarationActivity.class);
        prefs().setIntSP("has_read_declaration", 2);
        routesTo(WindMainActivity.class);
        // Reaching the main screen also leaves iswind set to true.
        assertTrue(prefs().getBooleanSP("iswind", false));
    }

    @Test
    public void aCompletedProfileCountsAsRegisteredOnlyWithTheIdCard() {
        // Sets the preferences directly, without signing in. A completed profile alone still
        // routes to register; once has_upload_id_card is set, the rider reaches the main screen
        // and has_register is stored as true.
        prefs().setBooleanSP("logged", true);
        prefs().setIntSP("has_read_declaration", 2);
        prefs().setBooleanSP("isprefect", true);
        routesTo(RegisterActivity.class);
        prefs().setBooleanSP("has_upload_id_card", true);
        routesTo(WindMainActivity.class);
        assertTrue(prefs().getBooleanSP("has_register", false));
    }
}

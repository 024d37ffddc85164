/*
 * Tests WindMainActivity: its four tabs, switching between them, storing the audit status, and the
 * forced guide that main starts only until the guide version is stored. The static tab and
 * openMain helpers are shared with other job tests. The guide test follows the whole chain: main
 * starts GuideStepActivity in force mode and finishes, the last page stores the version and starts
 * WindStartLogicActivity, and that opens a main screen which starts no guide.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.JobTestBase;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.GuideStepActivity;
import com.mellelia.android.mrwind.deliver.activity.WindMainActivity;
import com.mellelia.android.mrwind.deliver.activity.WindStartLogicActivity;
import com.mellelia.android.mrwind.deliver.fragment.AnnounceFragment;
import com.mellelia.android.mrwind.deliver.fragment.DeliverShopFragment;
import com.mellelia.android.mrwind.deliver.fragment.InvitationFragment;
import com.mellelia.android.mrwind.deliver.fragment.PersonFragment;
import com.mellelia.android.mrwind.deliver.util.Constant;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Job 15: the main screen (WindMainActivity): its tabs, the audit status and the forced guide. */
public class MainScreenJobTest extends JobTestBase {

    /** The fragment the main screen's pager holds at the position (FragmentPagerAdapter's tag). */
    static Object tab(WindMainActivity main, int position) {
        // Builds the tag FragmentPagerAdapter gives its pages, "android:switcher:" + pager id +
        // ":" + position. It returns null for a page the adapter has not created yet.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + position);
    }

    /** Opens the main screen as WindStartLogicActivity does once the guide has been seen. */
    static WindMainActivity openMain() {
        // Called from static helpers, so it takes the application from RuntimeEnvironment instead
        // of the test's prefs(). Storing the current guide version is what keeps main from
        // starting the guide.
        new SharedPrefsUtil(RuntimeEnvironment.getApplication(), "win_shared")
                .setIntSP("has_shown_guide_version", Constant.GUIDE_VERSION);
        return launch(WindMainActivity.class);
    }

    @Test
    public void theFourTabsShowAndSwitchAndTheAuditStatusIsStored() {
        signIn("13800000001");
        final WindMainActivity main = openMain();

        LinearLayout tabs = (LinearLayout) main.findViewById(R.id.ll_tabs);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_content);
        assertEquals(4, tabs.getChildCount());
        // The tab views are in pager order, so the index of each title is also its page position.
        String[] titles = {"公告", "配送", "个人", "邀请"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals(0, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(0).isSelected());
        assertTrue(tab(main, 0) instanceof AnnounceFragment);
        assertTrue(tab(main, 1) instanceof DeliverShopFragment);
        assertTrue(tab(main, 2) instanceof PersonFragment);
        assertTrue(tab(main, 3) instanceof InvitationFragment);

        // The tab click switches the pager and the selected state straight away, so no idle is
        // needed before asserting.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());

        // The audit status comes from the server later, so the test polls for wind_status. It then
        // expects check_status to be stored by that same time.
        waitFor("the audit status", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "allow".equals(prefs().getStringSP("wind_status", ""));
            }
        });
        assertEquals("CHECK_WORKING", prefs().getStringSP("check_status", ""));
    }

    @Test
    public void theForcedGuideShowsOnceAndStoresItsVersionAtTheEnd() {
        signIn("13800000001");
        // No guide version is stored here, and this is the state in which main is expected to
        // start the guide in force mode and finish itself.
        prefs().setIntSP("has_read_declaration", 2);
        WindMainActivity first = launch(WindMainActivity.class);
        Intent guideIntent = waitForStarted(first, GuideStepActivity.class);
        assertEquals(GuideStepActivity.MODE_FORCE, guideIntent.getIntExtra("com.mellelia.mrwind.EXTRA_MODE", -1));
        assertTrue(first.isFinishing());

        GuideStepActivity guide = launch(GuideStepActivity.class, guideIntent);
        // In force mode back is ignored, so the guide can only be left from its last page.
        guide.onBackPressed();
        assertFalse(guide.isFinishing());
        HandbookJobTest.stepToTheLastPage(guide);
        // The bottom-left view on the last page ends the guide, stores GUIDE_VERSION and finishes.
        click(guide, R.id.view_bottom_left);
        assertEquals(Constant.GUIDE_VERSION, prefs().getIntSP("has_shown_guide_version", 0));
        assertTrue(guide.isFinishing());

        // Each screen is launched from the Intent the previous one started: guide to start logic
        // to main.
        WindStartLogicActivity logic = launch(WindStartLogicActivity.class, waitForStarted(guide, WindStartLogicActivity.class));
        WindMainActivity again = launch(WindMainActivity.class, waitForStarted(logic, WindMainActivity.class));
        assertFalse(again.isFinishing());
        assertNotNull(tab(again, 0));
        // Goes through every activity the new main screen started, so a guide started at any point
        // fails the test.
        Intent next;
        while ((next = shadowOf(again).getNextStartedActivity()) != null) {
            assertFalse(GuideStepActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }
}

/*
 * Walks the handbook flows: from tab 2 of the main screen to HandbookActivity and its two rule web
 * pages, then through GuideStepActivity and GuideActivity. The guide's six pictures are told apart
 * by the drawable resource each was created from. openWebPage checks that a tapped row starts
 * BaseWebViewActivity with the expected title and loaded URL. The second test reaches the rules
 * page from tab 0, backs out of a guide started with no mode, and pages GuideActivity's pager to
 * its last picture.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.JobTestBase;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.BaseWebViewActivity;
import com.mellelia.android.mrwind.deliver.activity.GuideActivity;
import com.mellelia.android.mrwind.deliver.activity.GuideStepActivity;
import com.mellelia.android.mrwind.deliver.activity.HandbookActivity;
import com.mellelia.android.mrwind.deliver.activity.WindMainActivity;

import org.junit.Test;

/** Job 20: the handbook, the rules pages and the guides (HandbookActivity, BaseWebViewActivity, GuideStepActivity, GuideActivity). */
public class HandbookJobTest extends JobTestBase {

    /** Taps through the guide's steps 0 to 4 as their pictures ask, ending on the last step (5). */
    static void stepToTheLastPage(GuideStepActivity guide) {
        // Each step must show its tap target before it is clicked, so a missing or hidden target
        // fails at that step rather than later.
        for (int step = 0; step < 5; step++) {
            assertEquals(step, shownStep(guide));
            // Steps 0, 1 and 2 advance with view_bottom, step 3 with view_center and step 4 with
            // view_bottom_right; for step 3, for example, this yields view_center.
            int next = step < 3 ? R.id.view_bottom : step == 3 ? R.id.view_center : R.id.view_bottom_right;
            assertEquals(View.VISIBLE, guide.findViewById(next).getVisibility());
            click(guide, next);
        }
        assertEquals(5, shownStep(guide));
    }

    /**
     * Maps the picture on iv_content back to its step by the resource id Robolectric recorded when
     * the drawable was created. A picture outside the six gives -1, which makes every step
     * assertion fail.
     */
    private static int shownStep(GuideStepActivity guide) {
        ImageView image = (ImageView) guide.findViewById(R.id.iv_content);
        int[] icons = {R.drawable.ic_guide0, R.drawable.ic_guide1, R.drawable.ic_guide2,
                R.drawable.ic_guide3, R.drawable.ic_guide4, R.drawable.ic_guide5};
        int resId = shadowOf(image.getDrawable()).getCreatedFromResId();
        for (int i = 0; i < icons.length; i++) {
            if (icons[i] == resId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads the started intent with getNextStartedActivity, without waiting, so the tap must start
     * the page at once. It then launches that intent and checks the title and the URL the WebView
     * last loaded.
     */
    private static BaseWebViewActivity openWebPage(Activity from, int id, String title, String url) {
        click(from, id);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), intent.getComponent().getClassName());
        BaseWebViewActivity page = launch(BaseWebViewActivity.class, intent);
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
        return page;
    }

    @Test
    public void theHandbookOpensItsPagesAndTheGuideStepsThroughAndRestarts() {
        WindMainActivity main = MainScreenJobTest.openMain();
        // Tab 2 is the fragment whose view holds the ll_handbook row.
        Fragment person = (Fragment) MainScreenJobTest.tab(main, 2);
        person.getView().findViewById(R.id.ll_handbook).performClick();
        HandbookActivity handbook = launch(HandbookActivity.class, waitForStarted(main, HandbookActivity.class));

        openWebPage(handbook, R.id.ll_service_rules, "示例公司服务规范", "http://company.example/mobile/01.html");
        openWebPage(handbook, R.id.ll_manage_rules, "示例公司管理条例", "http://company.example/mobile/02.html");

        click(handbook, R.id.ll_guide);
        Intent guideIntent = shadowOf(handbook).getNextStartedActivity();
        // When the handbook opens the guide, the intent must carry MODE_JUST_SHOW under the mode
        // extra.
        assertEquals(GuideStepActivity.MODE_JUST_SHOW, guideIntent.getIntExtra("com.mellelia.mrwind.EXTRA_MODE", -1));
        GuideStepActivity guide = launch(GuideStepActivity.class, guideIntent);
        stepToTheLastPage(guide);
        // On the last step, view_bottom_right starts the guide over at step 0; only
        // view_bottom_left, tapped at the end of the second walk, finishes it.
        click(guide, R.id.view_bottom_right);
        assertEquals(0, shownStep(guide));
        stepToTheLastPage(guide);
        click(guide, R.id.view_bottom_left);
        assertTrue(guide.isFinishing());
        // Finishing this guide starts no further screen.
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void theRulesOpenFromTheNoticesTabBackLeavesTheGuideOnDemandAndThePictureGuideEndsOnItsLastPage() {
        WindMainActivity main = MainScreenJobTest.openMain();
        View notices = ((Fragment) MainScreenJobTest.tab(main, 0)).getView();
        notices.findViewById(R.id.ll_rule).performClick();
        Intent rules = waitForStarted(main, BaseWebViewActivity.class);
        BaseWebViewActivity page = launch(BaseWebViewActivity.class, rules);
        assertEquals("风先生规则", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://article.example/?p=241", shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());

        // This intent carries no mode extra, and back alone closes the guide it opens.
        Intent justShow = new Intent(app(), GuideStepActivity.class);
        GuideStepActivity guide = launch(GuideStepActivity.class, justShow);
        guide.onBackPressed();
        assertTrue(guide.isFinishing());

        // GuideActivity's pager shows the guide pictures; only the last page's button closes it.
        GuideActivity pictures = launch(GuideActivity.class);
        ViewPager pager = (ViewPager) pictures.findViewById(R.id.vp_content);
        // The pager has six pages, one for each picture from ic_guide0 to ic_guide5.
        assertEquals(6, pager.getAdapter().getCount());
        View first = MeJobTestBase.pagerFragment(pictures, R.id.vp_content, 0).getView();
        assertEquals(R.drawable.ic_guide0, shadowOf(((ImageView) first.findViewById(R.id.iv_guide)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, first.findViewById(R.id.btn_enter).getVisibility());
        // Jumps to page 5 without animation, then idles the main looper so the pending page change
        // is carried out before that page's fragment is looked up.
        pager.setCurrentItem(5, false);
        shadowOf(Looper.getMainLooper()).idle();
        View last = MeJobTestBase.pagerFragment(pictures, R.id.vp_content, 5).getView();
        assertEquals(R.drawable.ic_guide5, shadowOf(((ImageView) last.findViewById(R.id.iv_guide)).getDrawable()).getCreatedFromResId());
        last.findViewById(R.id.btn_enter).performClick();
        assertTrue(pictures.isFinishing());
    }
}

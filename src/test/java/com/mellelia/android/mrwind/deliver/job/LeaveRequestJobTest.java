/*
 * Tests how a team leader answers a teammate's leave request, reusing the NoticesJobTest and
 * MainScreenJobTest helpers to open the first notice on the notices tab. In the accept test, the
 * detail screen shows that the request was handled and returns RESULT_OK with the notice id. The
 * test feeds that result back to the main screen, which marks the notice read, and a refresh then
 * brings it back processed. In the refusal test, two detail screens are open on the same notice.
 * After the first one denies, an answer from the stale one fails with a toast and leaves its
 * buttons in place, and the teammate receives the refusal notice.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mellelia.android.mrwind.deliver.JobTestBase;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.AnnounceDetailActivity;
import com.mellelia.android.mrwind.deliver.activity.WindMainActivity;
import com.mellelia.android.mrwind.deliver.fragment.AnnounceFragment;
import com.mellelia.android.mrwind.deliver.model.Announce;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

/** Job 17: the team leader answers a teammate's leave request (AnnounceDetailActivity, notice type 30101). */
public class LeaveRequestJobTest extends JobTestBase {
    /**
     * These phone numbers are only sign-in identities; what each user sees comes from the server's
     * seeded data.
     */
    private static final String LEADER = "13800000001";
    private static final String TEAMMATE = "13800000002";

    /**
     * The answer goes to the server, so the test waits for tv_handled to become visible instead of
     * asserting straight after the click.
     */
    private static void waitForHandled(final AnnounceDetailActivity detail) {
        waitFor("the answer to be accepted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.tv_handled).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void acceptingGoesToTheServerAndTheNoticeComesBackProcessed() {
        signIn(LEADER);
        WindMainActivity main = MainScreenJobTest.openMain();
        final AnnounceFragment fragment = NoticesJobTest.notices(main);
        // Waits for three notices; the leave request (type 30101) is expected to be the first.
        List<Announce> shown = NoticesJobTest.waitForNotices(fragment, 3);
        assertEquals("30101", shown.get(0).getType());

        // The Intent the fragment started is kept because the result at 208 has to be matched to
        // that same request.
        Intent requestIntent = NoticesJobTest.open(main, fragment, 0);
        AnnounceDetailActivity detail = launch(AnnounceDetailActivity.class, requestIntent);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_action).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_handled).getVisibility());
        click(detail, R.id.btn_allow);
        waitForHandled(detail);
        assertEquals(View.GONE, detail.findViewById(R.id.ll_action).getVisibility());

        click(detail, R.id.iv_back);
        // Back finishes the screen, and the result code and data it set can be read from its
        // shadow afterwards.
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals("n2", result.getStringExtra("com.mellelia.mrwind.EXTRA_ANNOUNCE_ID"));
        // Gives the main screen the detail's result as if the detail had just closed. The notice
        // at index 0 is then expected to be marked read locally, before any refresh.
        shadowOf(main).receiveResult(requestIntent, Activity.RESULT_OK, result);
        assertTrue(NoticesJobTest.adapter(fragment).getData().get(0).isHas_read());

        // Reloads from the server and waits until index 0 is both processed and read, so the local
        // read mark does not get lost on reload.
        fragment.onPullDownToRefresh(NoticesJobTest.list(fragment));
        waitFor("the notice to come back processed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Announce first = NoticesJobTest.adapter(fragment).getData().get(0);
                return first.getArgs().isProcessed() && first.isHas_read();
            }
        });
        AnnounceDetailActivity again = launch(AnnounceDetailActivity.class, NoticesJobTest.open(main, fragment, 0));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_handled).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.ll_action).getVisibility());
    }

    @Test
    public void aRefusalReachesTheTeammateAndASecondAnswerFailsWithItsMessage() {
        signIn(LEADER);
        WindMainActivity main = MainScreenJobTest.openMain();
        AnnounceFragment fragment = NoticesJobTest.notices(main);
        NoticesJobTest.waitForNotices(fragment, 3);
        AnnounceDetailActivity first = launch(AnnounceDetailActivity.class, NoticesJobTest.open(main, fragment, 0));
        // The stale screen is opened before any answer, so it still shows its action buttons when
        // its answer is rejected.
        AnnounceDetailActivity stale = launch(AnnounceDetailActivity.class, NoticesJobTest.open(main, fragment, 0));

        click(first, R.id.btn_deny);
        waitForHandled(first);
        click(stale, R.id.btn_allow);
        // The server refuses a second answer to the same request, and the screen shows the failure
        // toast instead of finishing.
        waitForToast("提交失败，请重试");
        assertEquals(View.VISIBLE, stale.findViewById(R.id.ll_action).getVisibility());
        assertFalse(stale.isFinishing());

        // Signs in as the teammate in the same test, so the teammate's notice list is loaded under
        // the new login.
        signIn(TEAMMATE);
        WindMainActivity teammate = MainScreenJobTest.openMain();
        List<Announce> notices = NoticesJobTest.waitForNotices(NoticesJobTest.notices(teammate), 3);
        assertEquals("30102", notices.get(0).getType());
        // The body is passed as the message so that a mismatch shows the actual text.
        assertTrue(notices.get(0).getBody(), notices.get(0).getBody().endsWith("休假申请已被拒绝"));
    }
}

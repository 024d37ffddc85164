/*
 * Tests TeamActivity, which shows TeamLeaderFragment to the leader and TeammateFragment to a
 * teammate. Both list the team, and tapping a member opens a dialog whose call button starts a
 * dial intent for that member. Row positions count the list's one header, so members start at
 * position 1.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.TeamActivity;
import com.mellelia.android.mrwind.deliver.fragment.TeamLeaderFragment;
import com.mellelia.android.mrwind.deliver.fragment.TeammateFragment;

import org.junit.Test;

/** Job 32: my team (TeamActivity with TeamLeaderFragment or TeammateFragment by team type). */
public class MyTeamJobTest extends MeJobTestBase {

    private static ListView members(TeamActivity team) {
        // Takes the fragment placed in ll_content, whichever of the two it is, and returns the
        // inner ListView of its pull-to-refresh list.
        View page = team.getSupportFragmentManager().findFragmentById(R.id.ll_content).getView();
        return ((PullToRefreshListView) page.findViewById(R.id.lv_content)).getRefreshableView();
    }

    /** Taps the member's row, then the call button of the dialog; returns the dial intent. */
    private static Intent call(TeamActivity team, int position) {
        tapRow(members(team), position);
        clickInDialog(R.id.btn_tel);
        // Returns the next activity the team screen started after the tap, which is the dial
        // intent, or null if nothing was started.
        return shadowOf(team).getNextStartedActivity();
    }

    @Test
    public void theLeaderSeesTheMembersWithTheirCountsAndCallsOne() {
        signIn("13800000001");
        TeamActivity team = launch(TeamActivity.class);
        // The fragment class is chosen by the signed-in user's role, which here is the leader.
        assertEquals(TeamLeaderFragment.class, team.getSupportFragmentManager().findFragmentById(R.id.ll_content).getClass());
        ListView list = members(team);
        // the leader, a teammate and a phone invited but not yet registered
        waitForItems(list, 3);
        assertEquals("王强", text(row(list, 1), R.id.tv_name));
        assertEquals("2", text(row(list, 1), R.id.tv_today_orders));
        assertEquals("李明", text(row(list, 2), R.id.tv_name));
        assertEquals("1", text(row(list, 2), R.id.tv_today_orders));
        assertEquals("1", text(row(list, 2), R.id.tv_month_orders));
        // A phone that was invited but has not registered yet shows its number in row 3 instead of
        // a name.
        assertEquals("13700000009", text(row(list, 3), R.id.tv_tel));

        // Position 2 is the teammate, so the dial URI carries the teammate's number.
        Intent dial = call(team, 2);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }

    @Test
    public void aTeammateSeesTheTeamAndCallsTheLeader() {
        signIn("13800000002");
        TeamActivity team = launch(TeamActivity.class);
        assertEquals(TeammateFragment.class, team.getSupportFragmentManager().findFragmentById(R.id.ll_content).getClass());
        ListView list = members(team);
        waitForItems(list, 3);
        assertEquals("王强", text(row(list, 1), R.id.tv_name));
        assertEquals("李明", text(row(list, 2), R.id.tv_name));

        // In the teammate's list position 1 is the leader, so the dial goes to the leader's
        // number.
        assertEquals("tel:13800000001", call(team, 1).getDataString());
    }
}

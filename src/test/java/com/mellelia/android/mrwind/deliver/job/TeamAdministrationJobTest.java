/*
 * Runs the team screens against the test server: a leave application that is denied and then
 * accepted, the borrow screens, and member removal through TeamLeaderAdapter and through
 * DeliverAdapter. members() reaches the list inside the team fragment's pull-to-refresh view.
 * waitForItems waits for the server's reply to settle the count. A removal goes through a confirm
 * dialog and then a second dialog that names the member, and the list shrinks only after both are
 * confirmed.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.NotifyApplyLeaveActivity;
import com.mellelia.android.mrwind.deliver.activity.NotifyBorrowApplyActivity;
import com.mellelia.android.mrwind.deliver.activity.NotifyBorrowSuccessActivity;
import com.mellelia.android.mrwind.deliver.activity.TeamActivity;
import com.mellelia.android.mrwind.deliver.activity.TeamSelectMateBorrowActivity;
import com.mellelia.android.mrwind.deliver.adapter.DeliverAdapter;
import com.mellelia.android.mrwind.deliver.adapter.TeamLeaderAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * Job 35: team administration. Nothing in the app starts these screens (they are started by their
 * own intents), DeliverAdapter is used by no screen and TeamLeaderAdapter's removal is called by
 * none of its members: each is run here as its code stands.
 */
public class TeamAdministrationJobTest extends MeJobTestBase {

    private static ListView members(TeamActivity team) {
        // The member list lives in the fragment placed in ll_content; getRefreshableView returns
        // the inner ListView that the adapter is set on.
        View page = team.getSupportFragmentManager().findFragmentById(R.id.ll_content).getView();
        return ((PullToRefreshListView) page.findViewById(R.id.lv_content)).getRefreshableView();
    }

    private static NotifyApplyLeaveActivity leaveApplication() {
        // Each call starts a fresh screen with the team id, the member id and the member's name as
        // extras; the same member id is removed in the reflection test below.
        return launch(NotifyApplyLeaveActivity.class, new Intent(RuntimeEnvironment.getApplication(), NotifyApplyLeaveActivity.class)
                .putExtra("team_id", "7").putExtra("id", "1002").putExtra("name", "李明"));
    }

    @Test
    public void aLeaveApplicationIsDeniedThenAccepted() {
        signIn("13800000001");
        NotifyApplyLeaveActivity deny = leaveApplication();
        assertEquals("李明", text(deny, R.id.tv_name));
        // Denying finishes the screen and keeps the member, so a newly launched team screen still
        // shows three items.
        click(deny, R.id.btn_cancel);
        waitForToast("已拒绝李明离队");
        assertTrue(deny.isFinishing());
        waitForItems(members(launch(TeamActivity.class)), 3);

        NotifyApplyLeaveActivity accept = leaveApplication();
        // Accepting finishes the screen, and the member is dropped from the team on the server.
        click(accept, R.id.btn_ok);
        waitForToast("已批准李明离队");
        assertTrue(accept.isFinishing());
        ListView left = members(launch(TeamActivity.class));
        waitForItems(left, 2);
        // The invited number is still listed after the member has left.
        assertEquals("13700000009", text(row(left, 2), R.id.tv_tel));
    }

    @Test
    public void theBorrowScreensOnlySelectAndClose() {
        NotifyBorrowApplyActivity apply = launch(NotifyBorrowApplyActivity.class);
        // The apply button leaves the screen open; only deny closes it.
        click(apply, R.id.btn_apply);
        assertFalse(apply.isFinishing());
        click(apply, R.id.btn_deny);
        assertTrue(apply.isFinishing());

        NotifyBorrowSuccessActivity success = launch(NotifyBorrowSuccessActivity.class);
        click(success, R.id.btn_submit);
        assertTrue(success.isFinishing());

        TeamSelectMateBorrowActivity select = launch(TeamSelectMateBorrowActivity.class);
        // The mate-selection list starts empty, and a submit with nothing chosen leaves the screen
        // open.
        assertEquals(0, ((ListView) select.findViewById(R.id.lv_team)).getAdapter().getCount());
        click(select, R.id.btn_submit);
        assertFalse(select.isFinishing());
    }

    @Test
    public void theLeadersListRemovesAMember() throws Exception {
        signIn("13800000001");
        TeamActivity team = launch(TeamActivity.class);
        ListView list = members(team);
        waitForItems(list, 3);
        // The ListView wraps its adapter to hold header views, so the wrapper is unwrapped to
        // reach TeamLeaderAdapter.
        TeamLeaderAdapter adapter = (TeamLeaderAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

        // delDeliver is not public, so it is called through reflection with setAccessible, passing
        // a member id and a name.
        Method delDeliver = TeamLeaderAdapter.class.getDeclaredMethod("delDeliver", long.class, String.class);
        delDeliver.setAccessible(true);
        delDeliver.invoke(adapter, 1002L, "李明");
        // The first dialog shows the member's name; confirming it leads to a second dialog, which
        // shows the name once the server replies.
        assertEquals("李明", text(dialogWith(R.id.btn_submit).getWindow().getDecorView(), R.id.tv_name));
        clickInDialog(R.id.btn_submit);
        waitForText(waitForDialogWith(R.id.name_tv).getWindow().getDecorView(), R.id.name_tv, "李明");
        clickInDialog(R.id.submit_btn);
        // Two items are left once both dialogs are confirmed.
        waitForItems(list, 2);
    }

    @Test
    public void theDeliverListRemovesAMemberAndCancelsAnInvitation() {
        signIn("13800000001");
        TeamActivity team = launch(TeamActivity.class);
        ListView list = members(team);
        waitForItems(list, 3);
        // Fed the data from the team list: an invitation sits at position 1 and a teammate at
        // position 0.
        final DeliverAdapter adapter = new DeliverAdapter(team);
        adapter.setData(((TeamLeaderAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getData());
        assertEquals(2, adapter.getCount());

        // The invitation row offers to cancel the invitation; cancelling needs no dialog, and the
        // row goes once the server answers.
        View invited = adapter.getView(1, null, list);
        assertEquals("13700000009", text(invited, R.id.name_tv));
        assertEquals("取消邀请", text(invited, R.id.del_deliver_tv));
        invited.findViewById(R.id.del_deliver_tv).performClick();
        waitForToast("取消邀请成功");
        waitFor("the invitation to go", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getCount() == 1;
            }
        });

        View mate = adapter.getView(0, null, list);
        assertEquals("李明", text(mate, R.id.name_tv));
        // Removing a teammate goes through two dialogs, both confirmed with submit_btn, before the
        // adapter empties.
        mate.findViewById(R.id.del_deliver_tv).performClick();
        clickInDialog(R.id.submit_btn);
        waitForText(waitForDialogWith(R.id.name_tv).getWindow().getDecorView(), R.id.name_tv, "李明");
        clickInDialog(R.id.submit_btn);
        waitFor("the teammate to go", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getCount() == 0;
            }
        });
    }
}

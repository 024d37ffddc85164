/*
 * Interprets the reservation status polled for NotifyNewOrderActivity. A WAIT_ADOPT reply changes
 * nothing; any other reply, including a null body or an unknown status, shows a matching toast and
 * finishes the activity. A failure finishes it only on 404.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.model.GroupStatus;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * NotifyNewOrderActivity's status check: while the reservation waits (WAIT_ADOPT) the prompt
 * stays; once it is taken, refused or gone the prompt says so and closes.
 */
public class GroupStatusCallback extends ApiCallback<GroupStatus> {
    private final NotifyNewOrderActivity activity;

    public GroupStatusCallback(NotifyNewOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, GroupStatus data) {
        // A null reply yields a null status, which matches none of the known values and falls
        // through to the cancelled toast.
        String status = data == null ? null : data.getStatus();
        if ("WAIT_ADOPT".equals(status)) {
            return;
        }
        if ("ADOPTED".equals(status)) {
            SystemUtils.showToast(activity, "你已接过该预约");
        } else if ("ADOPTED_BY_OTHERS".equals(status)) {
            SystemUtils.showToast(activity, "预约已被其他风先生接走");
        } else if ("REFUSED".equals(status)) {
            SystemUtils.showToast(activity, "你已拒绝该预约");
        } else {
            SystemUtils.showToast(activity, "预约已取消");
        }
        activity.finish();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        // 404 is taken as the reservation being gone, so it gets the same toast as a cancelled
        // one.
        if (statusCode == 404) {
            SystemUtils.showToast(activity, "预约已取消");
            activity.finish();
        }
        // otherwise the prompt stays; the next check may get through
    }
}

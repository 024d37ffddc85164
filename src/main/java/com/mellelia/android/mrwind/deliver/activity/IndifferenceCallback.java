/*
 * Handles the reply to withdrawing interest on ActivityDetailActivity: the returned count is
 * copied into the activity's model, the interested layout is hidden, and the interest button
 * layout is shown with its label rewritten to include the count.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.view.View;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.ActivityModel;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * ActivityDetailActivity: the interest is withdrawn; the interest button comes back, with the new
 * count.
 */
public class IndifferenceCallback extends ApiCallback<ActivityModel> {
    private final ActivityDetailActivity activity;

    public IndifferenceCallback(ActivityDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, ActivityModel data) {
        activity.showLoading("", false);
        // activity.activity is the detail screen's own ActivityModel field; writing the reply's
        // count into it keeps the model in step with the server.
        activity.activity.setInterest_count(data.getInterest_count());
        activity.interestedLayout.setVisibility(View.GONE);
        activity.interestButtonLayout.setVisibility(View.VISIBLE);
        ((TextView) activity.findViewById(R.id.interest)).setText("感兴趣 " + data.getInterest_count() + " 人");
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showLoading("", false);
        // On failure both layouts stay as they were.
        SystemUtils.showToast(activity, failureText(statusCode, message, "提交失败"));
    }
}

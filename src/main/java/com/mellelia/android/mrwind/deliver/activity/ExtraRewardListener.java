/*
 * Handles the reward list reply for ExtraAwardActivity: both outcomes call showProgress with false
 * first, success hands the list to the activity's rewardAdapter, and failure toasts the
 * failureText result with a fallback.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.model.Reward;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

import java.util.List;

/**
 * ExtraAwardActivity: lists the rewards and penalties.
 */
public class ExtraRewardListener extends ApiCallback<List<Reward>> {
    private final ExtraAwardActivity activity;

    public ExtraRewardListener(ExtraAwardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, List<Reward> data) {
        activity.showProgress("", false);
        // The list is passed on before the empty check, so the adapter receives null or empty
        // results too.
        activity.rewardAdapter.setRewards(data);
        if (data == null || data.isEmpty()) {
            SystemUtils.showToast(activity, "暂无奖惩记录");
        }
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showProgress("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "获取奖惩记录失败"));
    }
}

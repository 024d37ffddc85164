/*
 * Receives the test for WindTestActivity: when it has at least one question it is stored in the
 * activity's windTest field; otherwise, or on failure, the callback only calls showProgress with
 * false and shows a toast.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.model.WindTest;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * WindTestActivity: keeps the fetched test, which the start button then starts.
 */
public class FetchTestCallback extends ApiCallback<WindTest> {
    private final WindTestActivity activity;

    public FetchTestCallback(WindTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, WindTest data) {
        activity.showProgress("", false);
        // A null test, a null question list or an empty list all count as no test, and windTest
        // keeps its previous value because the return comes before the assignment.
        if (data == null || data.getQuestions() == null || data.getQuestions().isEmpty()) {
            SystemUtils.showToast(activity, "暂无测试题");
            return;
        }
        activity.windTest = data;
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showProgress("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "获取测试失败"));
    }
}

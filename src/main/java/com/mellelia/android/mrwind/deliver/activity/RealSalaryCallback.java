/*
 * Passes the fetched SalaryReal to SalaryRealActivity.showSalary after ending the loading state;
 * on failure it ends loading and toasts the failureText result with a fallback.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.model.SalaryReal;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * SalaryRealActivity: shows the month's performance.
 */
public class RealSalaryCallback extends ApiCallback<SalaryReal> {
    private final SalaryRealActivity activity;

    public RealSalaryCallback(SalaryRealActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, SalaryReal data) {
        activity.showLoading("", false);
        // data is passed on as received, so any null handling is left to showSalary.
        activity.showSalary(data);
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showLoading("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "获取绩效数据失败"));
    }
}

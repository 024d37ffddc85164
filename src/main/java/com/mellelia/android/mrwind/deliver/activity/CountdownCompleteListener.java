/*
 * Reacts once WindTestActivity's countdown chronometer completes by showing a toast and calling
 * submitTest on the activity.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.readystatesoftware.countdown.CountdownChronometer;

/**
 * WindTestActivity's time limit: when the countdown ends, the answers given so far are submitted.
 */
public class CountdownCompleteListener implements CountdownChronometer.OnCompleteListener {

    private final WindTestActivity mActivity;

    public CountdownCompleteListener(WindTestActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onComplete(CountdownChronometer chronometer) {
        // A test screen that is already finishing is skipped, so a countdown that ends while it
        // closes neither submits nor shows a toast.
        if (mActivity.isFinishing()) {
            return;
        }
        SystemUtils.showToast(mActivity, "考试时间到，自动提交");
        mActivity.submitTest();
    }
}

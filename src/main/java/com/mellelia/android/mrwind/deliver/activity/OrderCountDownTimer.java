/*
 * A CountDownTimer that polls: each tick calls queryGroupStatus on the activity, and when the time
 * runs out it finishes the activity whatever the last status was.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.CountDownTimer;

/**
 * Runs until NotifyNewOrderActivity's reservation deadline: each tick asks for the reservation's
 * status, and the prompt closes when the deadline passes.
 */
public class OrderCountDownTimer extends CountDownTimer {

    private final NotifyNewOrderActivity mActivity;

    public OrderCountDownTimer(NotifyNewOrderActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mActivity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Sends one status request per tick, so a 1000 ms interval over 30 s asks about 30 times.
        mActivity.queryGroupStatus();
    }

    @Override
    public void onFinish() {
        mActivity.finish();
    }
}

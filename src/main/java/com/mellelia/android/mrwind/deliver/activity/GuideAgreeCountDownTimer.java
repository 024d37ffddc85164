package com.mellelia.android.mrwind.deliver.activity;

import android.os.CountDownTimer;

/**
 * Keeps WindDeliverGuideActivity's agree button disabled while it counts down the seconds left
 * for reading, e.g. "同意(59s)", then enables it.
 */
public class GuideAgreeCountDownTimer extends CountDownTimer {

    private final WindDeliverGuideActivity mActivity;

    public GuideAgreeCountDownTimer(WindDeliverGuideActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mActivity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mActivity.agreeButton.setEnabled(false);
        mActivity.agreeButton.setText("同意(" + (millisUntilFinished / 1000) + "s)");
    }

    @Override
    public void onFinish() {
        mActivity.agreeButton.setText("同意");
        mActivity.agreeButton.setEnabled(true);
    }
}

/*
 * A CountDownTimer bound to one button: every tick disables it and shows the whole seconds left,
 * and onFinish restores the plain label and enables it.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Keeps WindDeliverGuideActivity's agree button disabled while it counts down the seconds left
 * for reading, e.g. "同意(59s)", then enables it. Other agree screens extend it with their own
 * button.
 */
public class GuideAgreeCountDownTimer extends CountDownTimer {

    private final Button mAgreeButton;

    public GuideAgreeCountDownTimer(WindDeliverGuideActivity activity, long millisInFuture, long countDownInterval) {
        // Reads activity.agreeButton at construction, so the activity must have set that field
        // before building the timer.
        this(activity.agreeButton, millisInFuture, countDownInterval);
    }

    protected GuideAgreeCountDownTimer(Button agreeButton, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mAgreeButton = agreeButton;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mAgreeButton.setEnabled(false);
        // Integer division drops the remainder: 59500 ms left shows as 59s.
        mAgreeButton.setText("同意(" + (millisUntilFinished / 1000) + "s)");
    }

    @Override
    public void onFinish() {
        mAgreeButton.setText("同意");
        mAgreeButton.setEnabled(true);
    }
}

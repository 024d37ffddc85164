/*
 * Timer that hands WindDeliverRuleActivity's agreeButton to GuideAgreeCountDownTimer, which does
 * all the counting; the caller chooses the total and the tick, both in milliseconds.
 */
package com.mellelia.android.mrwind.deliver.activity;

/**
 * Keeps WindDeliverRuleActivity's agree button disabled while it counts down the seconds left for
 * reading, e.g. "同意(59s)", then enables it.
 */
public class RuleAgreeCountDownTimer extends GuideAgreeCountDownTimer {

    public RuleAgreeCountDownTimer(WindDeliverRuleActivity activity, long millisInFuture, long countDownInterval) {
        super(activity.agreeButton, millisInFuture, countDownInterval);
    }
}

/*
 * Counts down the wait before a verification code can be requested again, shown on either a Button
 * or a TextView. Which view is used depends on the constructor called, and each callback
 * null-checks both views. onTick shows the remaining seconds. onFinish restores the view's text so
 * the user can request again.
 */
package com.mellelia.android.mrwind.deliver.util;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;

public class CheckCodeCountDownTimer extends CountDownTimer {
    private Button action_check_btn;
    private TextView action_check_tv;

    /**
     * This constructor leaves the button's enabled state as it is. onFinish is what sets it
     * enabled.
     */
    public CheckCodeCountDownTimer(Button action_check_btn, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.action_check_btn = action_check_btn;
    }

    public CheckCodeCountDownTimer(TextView action_check_tv, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.action_check_tv = action_check_tv;
        // The text view stays unclickable until onFinish makes it clickable again.
        action_check_tv.setClickable(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors the value, and single digits get a leading zero. For example,
        // 7500 ms shows "(07)", while 65000 ms shows "(65)" with no cap on digits.
        long seconds = millisUntilFinished / 1000;
        String btnText = "获取验证码(";
        if (seconds < 10) {
            btnText += "0";
        }
        btnText += seconds + ")";
        if (action_check_btn != null) {
            action_check_btn.setText(btnText);
        }
        if (action_check_tv != null)
        {
            action_check_tv.setText(btnText);
            action_check_tv.setTextColor(action_check_tv.getResources().getColor(R.color.text_light));
        }
    }

    @Override
    public void onFinish() {
        if (action_check_btn != null) {
            action_check_btn.setEnabled(true);
            action_check_btn.setText("获取验证码");
        }
        if (action_check_tv != null)
        {
            // When the countdown ends, the text view changes to a prompt in red.
            action_check_tv.setText("没有收到验证码?");
            action_check_tv.setClickable(true);
            action_check_tv.setTextColor(action_check_tv.getResources().getColor(R.color.red));
        }
    }
}

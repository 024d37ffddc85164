/*
 * Stand-in for readystatesoftware's CountdownChronometer (com.readystatesoftware.countdown): a
 * TextView counting down to its base, a wall-clock time in ms (System.currentTimeMillis()). The
 * time left is taken when the base is set and then measured on SystemClock.elapsedRealtime(), so
 * a change of the phone's clock does not disturb it. Once started it shows the time left as mm:ss,
 * updated each second while attached to a window, and calls its OnCompleteListener once when the
 * base is reached.
 */
package com.readystatesoftware.countdown;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownChronometer extends TextView {

    public interface OnCompleteListener {
        void onComplete(CountdownChronometer chronometer);
    }

    /** The base as an elapsedRealtime() value. */
    private long mEnd;
    private boolean mStarted;
    private boolean mAttached;
    private boolean mTicking;
    private OnCompleteListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mTicking) {
                update();
            }
        }
    };

    public CountdownChronometer(Context context) {
        this(context, null);
    }

    public CountdownChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the wall-clock time (ms) the countdown ends at. */
    public void setBase(long base) {
        long remaining = base - System.currentTimeMillis();
        mEnd = SystemClock.elapsedRealtime() + remaining;
        showRemaining(remaining);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mListener = listener;
    }

    public void start() {
        mStarted = true;
        updateTicking();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        updateTicking();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
        updateTicking();
    }

    private void updateTicking() {
        boolean ticking = mStarted && mAttached;
        if (ticking != mTicking) {
            mTicking = ticking;
            mHandler.removeCallbacks(mTick);
            if (ticking) {
                update();
            }
        }
    }

    /** Shows the time left; at the base it stops and tells the listener, else ticks again. */
    private void update() {
        long remaining = mEnd - SystemClock.elapsedRealtime();
        showRemaining(remaining);
        if (remaining <= 0) {
            mStarted = false;
            mTicking = false;
            if (mListener != null) {
                mListener.onComplete(this);
            }
            return;
        }
        // Next tick when the shown second changes.
        long delay = remaining % 1000;
        mHandler.postDelayed(mTick, delay == 0 ? 1000 : delay);
    }

    /** mm:ss, rounded up to whole seconds so it reads 00:00 only at the base. */
    private void showRemaining(long remaining) {
        long seconds = remaining <= 0 ? 0 : (remaining + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }
}

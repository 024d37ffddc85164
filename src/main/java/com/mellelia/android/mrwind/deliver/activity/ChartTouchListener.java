/*
 * Turns the page's CustomScrollView interception off through setInterceptEnabled while a touch on
 * the chart starts or moves, and back on when the touch ends or is cancelled.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.view.MotionEvent;
import android.view.View;

import com.mellelia.android.mrwind.deliver.widget.CustomScrollView;

/**
 * Lets SalaryRealActivity's chart be dragged sideways inside the page's scroll view: while a
 * finger is on the chart the scroll view leaves the touches to it. The chart still handles every
 * event itself.
 */
public class ChartTouchListener implements View.OnTouchListener {

    private final CustomScrollView mScrollView;

    public ChartTouchListener(SalaryRealActivity activity, CustomScrollView scrollView) {
        mScrollView = scrollView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mScrollView.setInterceptEnabled(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL is handled together with UP, so an interrupted gesture also turns
                // interception back on.
                mScrollView.setInterceptEnabled(true);
                break;
        }
        // Returning false means the listener does not consume the event, which is what lets the
        // chart keep its own handling.
        return false;
    }
}

/*
 * Lets its owner switch off gesture interception at run time through one flag. The flag is read on
 * every intercept call, so a change applies to the next touch event.
 */
package com.mellelia.android.mrwind.deliver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that can be told to leave touches to its children, e.g. while a chart inside it is
 * dragged sideways.
 */
public class CustomScrollView extends ScrollView {

    /**
     * Starts true, so it acts as a normal ScrollView until told otherwise.
     */
    private boolean mInterceptEnabled = true;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * False stops this view from taking over a gesture, until set true again.
     */
    public void setInterceptEnabled(boolean enabled) {
        mInterceptEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, super is not even asked, so the scroll view never steals a gesture from
        // a child.
        return mInterceptEnabled && super.onInterceptTouchEvent(ev);
    }
}

/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library.PullToRefreshBase):
 * a vertical LinearLayout around one scrollable view. A finger pull that starts while that view
 * is at its top (or at its end) and goes at least REFRESH_DISTANCE_DP far calls the listener's
 * onPullDownToRefresh (or onPullUpToRefresh); no new pull starts until onRefreshComplete.
 * Only the members this project calls, plus what they need.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Which pulls start a refresh. MANUAL_REFRESH_ONLY and DISABLED allow no pull at all.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** How far (in dp) the finger must travel before a release starts a refresh. */
    private static final int REFRESH_DISTANCE_DP = 48;

    private static final int PULL_NONE = 0;
    private static final int PULL_START = 1;
    private static final int PULL_END = 2;

    private final T mRefreshableView;
    private final TextView mStartLabel;
    private final TextView mEndLabel;
    private final int mTouchSlop;
    private final int mRefreshDistance;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    /** Direction of the pull the finger is making now, PULL_NONE when none. */
    private int mPull = PULL_NONE;
    private float mDownY;

    protected PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A release starts a refresh after a fixed finger travel; the library instead compares its
        // header's scroll, which follows the finger at half speed, with the header's height.
        mRefreshDistance = (int) (REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density);
        mStartLabel = createLabel(context);
        mEndLabel = createLabel(context);
        mRefreshableView = createRefreshableView(context, attrs, wrap(mStartLabel), wrap(mEndLabel));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the wrapped view and places the two indicator rows in it (first and last row). They
     * take no height unless a pull or a refresh is under way.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs, View startIndicator, View endIndicator);

    /** True when the wrapped view shows its first content, so a downward pull may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its last content, so an upward pull may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Ends the refresh under way (if any) and hides its indicator, so the next pull can start.
     */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mStartLabel.setVisibility(GONE);
        mEndLabel.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            mPull = PULL_NONE;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPull == PULL_NONE) {
                    detectPull(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPull = PULL_NONE;
                break;
        }
        return mPull != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            mPull = PULL_NONE;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch (e.g. a touch on the padding).
                mDownY = ev.getY();
                mPull = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPull == PULL_NONE) {
                    detectPull(ev);
                }
                if (mPull != PULL_NONE) {
                    boolean far = pullDistance(ev) >= mRefreshDistance;
                    if (mPull == PULL_START) {
                        showLabel(mStartLabel, far ? "松开刷新" : "下拉刷新");
                    } else {
                        showLabel(mEndLabel, far ? "松开加载" : "上拉加载更多");
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mPull != PULL_NONE) {
                    int pull = mPull;
                    boolean far = pullDistance(ev) >= mRefreshDistance;
                    mPull = PULL_NONE;
                    if (far) {
                        startRefreshing(pull);
                    } else {
                        onRefreshComplete();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mPull != PULL_NONE) {
                    mPull = PULL_NONE;
                    onRefreshComplete();
                }
                return true;
        }
        return true;
    }

    private boolean canPull() {
        return !mRefreshing && (pullsFromStart() || pullsFromEnd());
    }

    private boolean pullsFromStart() {
        return mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH;
    }

    private boolean pullsFromEnd() {
        return mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH;
    }

    /** Sets mPull when the finger has left the slop in a direction the mode and view allow. */
    private void detectPull(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        if (dy > mTouchSlop && pullsFromStart() && isReadyForPullStart()) {
            mPull = PULL_START;
        } else if (dy < -mTouchSlop && pullsFromEnd() && isReadyForPullEnd()) {
            mPull = PULL_END;
        }
    }

    /** Finger travel in the direction of the pull under way; negative when moved back past the start. */
    private float pullDistance(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        return mPull == PULL_START ? dy : -dy;
    }

    private void startRefreshing(int pull) {
        mRefreshing = true;
        if (pull == PULL_START) {
            showLabel(mStartLabel, "正在刷新...");
            if (mListener != null) {
                mListener.onPullDownToRefresh(this);
            }
        } else {
            showLabel(mEndLabel, "正在加载...");
            if (mListener != null) {
                mListener.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * Only the text and visibility change; the library's header also shows an arrow or a spinner
     * and scrolls into view along with the pull.
     */
    private static void showLabel(TextView label, String text) {
        label.setText(text);
        label.setVisibility(VISIBLE);
    }

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(0, padding, 0, padding);
        label.setGravity(android.view.Gravity.CENTER);
        label.setVisibility(GONE);
        return label;
    }

    /** A frame whose height follows the label's visibility (a GONE label leaves it 0 high). */
    private static View wrap(TextView label) {
        FrameLayout frame = new FrameLayout(label.getContext());
        frame.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return frame;
    }
}

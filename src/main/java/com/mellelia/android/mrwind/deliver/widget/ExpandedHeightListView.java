/*
 * Gives a ListView a height spec large enough that it lays out every row and reports their total
 * height. Scrolling is left to the enclosing view.
 */
package com.mellelia.android.mrwind.deliver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that is as tall as all its rows, for use inside a ScrollView (or a popup that
 * scrolls). It does not scroll by itself; every row is laid out at once, so keep lists short.
 */
public class ExpandedHeightListView extends ListView {

    public ExpandedHeightListView(Context context) {
        super(context);
    }

    public ExpandedHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandedHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a spec can carry makes ListView measure every row and
        // take their total height instead of the one-row height it uses when unbounded.
        int expandSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(Integer.MAX_VALUE),
                MeasureSpec.AT_MOST);
        // The width spec passes through unchanged, so only the height behaviour differs from
        // ListView.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

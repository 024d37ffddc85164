/*
 * Adds nothing to LineChartView; both constructors pass straight through, so layouts can refer to
 * this class name with unchanged behaviour.
 */
package com.mellelia.android.mrwind.deliver.widget;

import android.content.Context;
import android.util.AttributeSet;

import lecho.lib.hellocharts.view.LineChartView;

/**
 * The line chart of SalaryRealActivity's layout; it behaves as hellocharts' LineChartView.
 */
public class CustomLineChartView extends LineChartView {

    public CustomLineChartView(Context context) {
        super(context);
    }

    public CustomLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

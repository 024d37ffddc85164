/*
 * Builds a popup with a date picker and two buttons, with no layout file, and hands both button
 * taps to one listener. The window only produces strings and holds no date of its own: the caller
 * sets the start date through getDatePicker, shows the window at the position it chooses, and
 * dismisses it from the listener.
 */
package com.mellelia.android.mrwind.deliver.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.Locale;

/**
 * Bottom sheet with a date picker and cancel / OK buttons, built in code. OK reports the date as
 * "1990年", "05月", "01日" (month and day with two digits), so the three parts joined read
 * "1990年05月01日". Neither button dismisses this window; the listener closes it.
 */
public class DatePickerPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Callbacks for the two buttons; each runs while the window is still open.
     */
    public interface IDatePickerListener {
        void onDatePickSubmit(String year, String month, String day);

        void onDatePickCancel();
    }

    /**
     * Must not be null: onClick calls it without checking.
     */
    private IDatePickerListener mListener;

    private DatePicker mDatePicker;
    private Button btn_cancel;
    private Button btn_submit;

    public DatePickerPopupWindow(Context context, IDatePickerListener listener) {
        super(context);
        mListener = listener;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        btn_cancel = new Button(context);
        btn_cancel.setText("取消");
        btn_submit = new Button(context);
        btn_submit.setText("确定");
        // An empty weighted view pushes OK to the right edge, cancel stays on the left.
        View spacer = new View(context);
        bar.addView(btn_cancel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 makes the spacer take all the spare width of the bar.
        bar.addView(spacer, new LinearLayout.LayoutParams(0, 0, 1));
        bar.addView(btn_submit, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Left alone, the picker starts on the current date.
        mDatePicker = new DatePicker(context);
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(mDatePicker, pickerParams);

        btn_cancel.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        this.setContentView(root);
        // Full width, with only the height the content needs.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key focus and the back key reaches it.
        this.setFocusable(true);
        // A background is set so the popup handles touches outside it and the back key; it is
        // transparent so the white of root shows through.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        // Compared by identity, because the listener is attached only to these two buttons.
        if (v == btn_submit) {
            // getMonth() counts from 0, so June is 5 and is reported as "06月".
            String year = mDatePicker.getYear() + "年";
            // Locale.US keeps the padded numbers in ASCII digits, whatever the device's locale.
            String month = String.format(Locale.US, "%02d月", mDatePicker.getMonth() + 1);
            String day = String.format(Locale.US, "%02d日", mDatePicker.getDayOfMonth());
            mListener.onDatePickSubmit(year, month, day);
        } else if (v == btn_cancel) {
            mListener.onDatePickCancel();
        }
    }

    /**
     * The picker, so the shown date can be set before opening the window.
     */
    public DatePicker getDatePicker() {
        return mDatePicker;
    }
}

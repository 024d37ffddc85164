/*
 * Shows a typed code one character per box. The EditText et_fake holds the input, and mTextWatcher
 * redraws the eleven TextViews in mCodeViews after each change. getCode reads the EditText, so it
 * returns the whole text even past eleven characters, while the boxes show only the first eleven.
 */
package com.mellelia.android.mrwind.deliver.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;

import java.util.ArrayList;
import java.util.List;

public class EnterCodeWidget extends LinearLayout {

    private EditText et_fake;

    private List<TextView> mCodeViews;

    public EnterCodeWidget(Context context) {
        this(context, null);
    }

    public EnterCodeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_enter_code, this, true);
        et_fake = (EditText) findViewById(R.id.fake_et);
        // mTextWatcher is a field initializer, which runs before this constructor body, so it is
        // already non-null here.
        et_fake.addTextChangedListener(mTextWatcher);

        mCodeViews = new ArrayList<>();
        mCodeViews.add((TextView) findViewById(R.id.code1_tv));
        mCodeViews.add((TextView) findViewById(R.id.code2_tv));
        mCodeViews.add((TextView) findViewById(R.id.code3_tv));
        mCodeViews.add((TextView) findViewById(R.id.code4_tv));
        mCodeViews.add((TextView) findViewById(R.id.code5_tv));
        mCodeViews.add((TextView) findViewById(R.id.code6_tv));
        mCodeViews.add((TextView) findViewById(R.id.code7_tv));
        mCodeViews.add((TextView) findViewById(R.id.code8_tv));
        mCodeViews.add((TextView) findViewById(R.id.code9_tv));
        mCodeViews.add((TextView) findViewById(R.id.code10_tv));
        mCodeViews.add((TextView) findViewById(R.id.code11_tv));
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshTextView(s.toString());
        }
    };

    /**
     * Box i gets character i or is cleared. So "12345" fills boxes 1 to 5 and blanks the other
     * six, including any characters left from longer earlier text. The bound 11 must match the
     * number of views added to mCodeViews.
     */
    private void refreshTextView(String s) {
        for (int i = 0; i < 11; i++) {
            if (i < s.length()) {
                mCodeViews.get(i).setText(s.substring(i, i + 1));
            } else {
                mCodeViews.get(i).setText("");
            }
        }
    }

    public String getCode() {
        return et_fake.getText().toString();
    }
}

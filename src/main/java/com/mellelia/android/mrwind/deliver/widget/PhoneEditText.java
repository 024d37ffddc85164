/*
 * Groups what the user types as "xxx xxxx xxxx" on every change, through one TextWatcher.
 * beforeTextChanged notes whether a lone space is being deleted. afterTextChanged then regroups
 * the whole text and moves the cursor back after the same count of digits. A flag keeps the
 * watcher's own edits from coming back through it.
 */
package com.mellelia.android.mrwind.deliver.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText for a mobile number that shows it in groups, e.g. "138 1234 5678": three
 * characters, then groups of four. The spaces are only for display; callers remove them with
 * replaceAll(" ", "") before using the number.
 */
public class PhoneEditText extends EditText {

    public PhoneEditText(Context context) {
        super(context);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Phone input brings up the dial-pad keyboard.
        setInputType(InputType.TYPE_CLASS_PHONE);
        addTextChangedListener(new GroupingWatcher());
    }

    /**
     * Puts a space after the 3rd, 7th, 11th... character and nowhere else.
     */
    static String group(CharSequence text) {
        // Spaces are dropped first, so regrouping already grouped text returns it unchanged.
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != ' ') {
                digits.append(c);
            }
        }
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // For example, "13812345678" becomes "138 1234 5678": spaces go before digit indexes 3
            // and 7.
            if (i == 3 || (i > 3 && (i - 3) % 4 == 0)) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        return grouped.toString();
    }

    private class GroupingWatcher implements TextWatcher {
        // True while this watcher rewrites the text, so its own change is not handled again.
        private boolean mRewriting;
        // Where a lone space was deleted by backspace, or -1.
        private int mDeletedSpaceAt = -1;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (mRewriting) {
                return;
            }
            // Only a single-character removal of a space counts, which is what backspace on a
            // space produces; any other edit resets the mark to -1.
            mDeletedSpaceAt = (count == 1 && after == 0 && s.charAt(start) == ' ') ? start : -1;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mRewriting) {
                return;
            }
            // The mark is consumed right away, so it applies to this change only.
            int deletedSpaceAt = mDeletedSpaceAt;
            mDeletedSpaceAt = -1;
            // delete and replace below call the watchers again synchronously; the flag makes those
            // nested calls return at once.
            mRewriting = true;
            try {
                // Backspace on a space would only have the space put back, so the character
                // before it is removed instead.
                if (deletedSpaceAt > 0 && deletedSpaceAt <= s.length()) {
                    s.delete(deletedSpaceAt - 1, deletedSpaceAt);
                    setSelection(deletedSpaceAt - 1);
                }
                String current = s.toString();
                String grouped = group(current);
                if (!grouped.equals(current)) {
                    // The cursor stays after the same number of non-space characters.
                    int cursor = Math.max(0, Math.min(getSelectionEnd(), current.length()));
                    int kept = 0;
                    for (int i = 0; i < cursor; i++) {
                        if (current.charAt(i) != ' ') {
                            kept++;
                        }
                    }
                    // The whole text is replaced in one edit; the nested watcher calls this
                    // triggers are ignored because of mRewriting.
                    s.replace(0, s.length(), grouped);
                    int position = 0;
                    int seen = 0;
                    while (position < grouped.length() && seen < kept) {
                        if (grouped.charAt(position) != ' ') {
                            seen++;
                        }
                        position++;
                    }
                    // position never goes past grouped.length(), so the selection stays in range.
                    setSelection(position);
                }
            } finally {
                mRewriting = false;
            }
        }
    }
}

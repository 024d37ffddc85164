/*
 * Fills JournalDetailActivity's views from the fetched Journal: the creation time and content
 * always, plus a reply block that depends on whether a reply exists. Failure toasts, with its own
 * text for 404.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.Journal;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;

/**
 * JournalDetailActivity: shows the day's journal and the reply to it, if any.
 */
public class JournalListener extends ApiCallback<Journal> {
    private final JournalDetailActivity activity;

    public JournalListener(JournalDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Journal data) {
        activity.showProgress("", false);
        ((TextView) activity.findViewById(R.id.journal_time)).setText(TimeUtil.formatTo(data.getCreate_time(), "MM-dd HH:mm"));
        ((TextView) activity.findViewById(R.id.journal_content)).setText(data.getContent());
        TextView replyTime = (TextView) activity.findViewById(R.id.journal_reply_time);
        TextView reply = (TextView) activity.findViewById(R.id.journal_reply);
        // isEmpty covers both a null and an empty reply; the reply time is then cleared so no time
        // stands next to the placeholder.
        if (TextUtils.isEmpty(data.getReply())) {
            replyTime.setText("");
            reply.setText("暂无回复");
        } else {
            // Both times are formatted to month-day hour:minute without the year, through
            // TimeUtil.formatTo.
            replyTime.setText("回复 " + TimeUtil.formatTo(data.getReply_time(), "MM-dd HH:mm"));
            reply.setText(data.getReply());
        }
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showProgress("", false);
        // A 404 is read as no journal for that day and gets its own text instead of the
        // failureText result.
        SystemUtils.showToast(activity, statusCode == 404 ? "当天没有日报" : failureText(statusCode, message, "获取日报失败"));
    }
}

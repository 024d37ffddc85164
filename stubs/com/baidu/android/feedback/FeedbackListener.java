package com.baidu.android.feedback;

import com.baidu.android.feedback.message.FBMessage;

import java.util.List;

/**
 * Stand-in for the Baidu feedback SDK's result listener. FeedbackManager calls it on the main
 * looper; resultCode is 0 on success and -1 on failure (then the message or list is null).
 */
public interface FeedbackListener {
    /** The sent message as the server stored it. */
    void onSendResult(int resultCode, FBMessage message);

    /** A page of FBMessage, newest first, and whether older ones remain. */
    void onFetchResult(int resultCode, List messages, boolean hasMore);
}

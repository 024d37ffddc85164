package com.baidu.android.feedback.message;

/**
 * Stand-in for the Baidu feedback SDK's message: id, text, time (epoch ms) and author
 * (from() 1 = written by the user on this device, 0 = a reply from the developer).
 */
public class FBMessage {
    private final long mMsgId;
    private final String mMsgBody;
    private final long mTime;
    private final int mFrom;

    public FBMessage(long msgId, String msgBody, long time, int from) {
        mMsgId = msgId;
        mMsgBody = msgBody;
        mTime = time;
        mFrom = from;
    }

    public long getMsgId() {
        return mMsgId;
    }

    public String getMsgBody() {
        return mMsgBody;
    }

    public long getTime() {
        return mTime;
    }

    public int from() {
        return mFrom;
    }
}

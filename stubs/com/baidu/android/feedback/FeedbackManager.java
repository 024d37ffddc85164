package com.baidu.android.feedback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.feedback.b.a;
import com.baidu.android.feedback.message.FBMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Baidu feedback SDK's entry point. It keeps the user's name, contact and push
 * ids, and hands register, send and fetch to the SDK's request manager
 * (com.baidu.android.feedback.b.a), which posts forms to the feedback server (the system property
 * "baidu.feedback.url", see b.d) on its own thread. Replies are JSON:
 * send {"msg_id","msg_body","time","from"}, fetch {"messages":[...],"has_more"}. Listener calls
 * come on the main looper with 0 on success and -1 on failure (no network, non-200, I/O error,
 * unreadable reply, or send/fetch before register).
 */
public class FeedbackManager {
    private static final String TAG = "FeedbackManager";
    private static FeedbackManager sInstance;

    private final Context mContext;
    private final a mRequests;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mRegistered;

    private FeedbackManager(Context context) {
        mContext = context;
        mRequests = new a(context);
    }

    /** One manager per application context. */
    public static synchronized FeedbackManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new FeedbackManager(app);
        }
        return sInstance;
    }

    /** Stores the user's name and contact, which the next register sends along. */
    public void setUserInfo(String userName, String userContact) {
        com.baidu.android.feedback.c.c.saveUserInfo(mContext, userName, userContact);
    }

    /** Stores the push user id and channel id, which the next register sends along. */
    public void setupPush(String userId, String channelId) {
        com.baidu.android.feedback.c.c.savePushIds(mContext, userId, channelId);
    }

    /**
     * Sets the API key and user info and registers this install (cuid) with the server, whose
     * reply is {"status":0}. A failed register is only logged.
     */
    public void register(String apiKey, String userName, String userContact) {
        setUserInfo(userName, userContact);
        mRequests.a(apiKey);
        mRegistered = true;
        mRequests.a(new com.baidu.android.feedback.b.c() {
            @Override
            public void a(int code, String result) {
                int status = -1;
                if (code == 0) {
                    try {
                        status = new JSONObject(result).getInt("status");
                    } catch (JSONException e) {
                        status = -1;
                    }
                }
                if (status != 0) {
                    com.baidu.android.feedback.c.b.b(TAG, "register failed: " + result);
                }
            }
        });
    }

    /** Sends a message; the listener gets the message as stored by the server. */
    public void sendFeedback(String message, final FeedbackListener listener) {
        if (!mRegistered) {
            deliverSend(listener, -1, null);
            return;
        }
        mRequests.a(message, new com.baidu.android.feedback.b.c() {
            @Override
            public void a(int code, String result) {
                FBMessage sent = null;
                if (code == 0) {
                    try {
                        sent = parse(new JSONObject(result));
                    } catch (JSONException e) {
                        com.baidu.android.feedback.c.b.b(TAG, "bad send reply: " + result);
                    }
                }
                deliverSend(listener, sent != null ? 0 : -1, sent);
            }
        });
    }

    /**
     * Fetches at most limit messages with ids below beginId (toBefore) or above it, newest first.
     */
    public void fetchFeedback(int beginId, int limit, boolean toBefore, final FeedbackListener listener) {
        if (!mRegistered) {
            deliverFetch(listener, -1, null, false);
            return;
        }
        mRequests.a(beginId, toBefore, limit, new com.baidu.android.feedback.b.c() {
            @Override
            public void a(int code, String result) {
                List<FBMessage> messages = null;
                boolean hasMore = false;
                if (code == 0) {
                    try {
                        JSONObject reply = new JSONObject(result);
                        JSONArray array = reply.getJSONArray("messages");
                        messages = new ArrayList<FBMessage>();
                        for (int i = 0; i < array.length(); i++) {
                            messages.add(parse(array.getJSONObject(i)));
                        }
                        hasMore = reply.getBoolean("has_more");
                    } catch (JSONException e) {
                        com.baidu.android.feedback.c.b.b(TAG, "bad fetch reply: " + result);
                        messages = null;
                    }
                }
                deliverFetch(listener, messages != null ? 0 : -1, messages, hasMore);
            }
        });
    }

    private static FBMessage parse(JSONObject json) throws JSONException {
        return new FBMessage(json.getLong("msg_id"), json.getString("msg_body"),
                json.getLong("time"), json.getInt("from"));
    }

    private void deliverSend(final FeedbackListener listener, final int code, final FBMessage message) {
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSendResult(code, message);
            }
        });
    }

    private void deliverFetch(final FeedbackListener listener, final int code,
                              final List<FBMessage> messages, final boolean hasMore) {
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFetchResult(code, messages, code == 0 && hasMore);
            }
        });
    }
}

/*
 * Shows a chat-style feedback thread backed by Baidu's FeedbackManager, registering the user and
 * then loading the message history when the screen opens. Sends post the edit box text, and
 * fetches load pages of history; both report through the one shared mFeedbackListener, which moves
 * to the UI thread before touching views. Paging state (mLastMsgId, mPageCount, mFirstLoad) is
 * reset by init() on create and on every new intent. The list allows only manual refresh until a
 * full page arrives, after which a pull-down fetches again from the stored message id.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.android.feedback.FeedbackListener;
import com.baidu.android.feedback.FeedbackManager;
import com.baidu.android.feedback.message.FBMessage;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.adapter.FeedbackAdapter;
import com.mellelia.android.mrwind.deliver.util.BaiduUtils;
import com.mellelia.android.mrwind.deliver.util.Constant;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Collections;
import java.util.List;

public class FeedbackActivity extends WindBaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, MonitorInfo {

    private PullToRefreshListView lv_content;
    private EditText et_content;
    private Button btn_send;

    private SharedPrefsUtil mSharedPrefsUtil;

    private FeedbackAdapter mAdapter;
    /**
     * Cursor passed to fetchFeedback; it starts at Integer.MAX_VALUE for the first page and is
     * replaced by the id of a message from the last full page.
     */
    private int mLastMsgId = Integer.MAX_VALUE;
    /**
     * Requested page size, also compared with the returned count to decide whether pulling for
     * more is enabled.
     */
    private int mPageCount = 20;
    /**
     * True until the first successful fetch, which is the only one that scrolls the list to its
     * last item.
     */
    private boolean mFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Must be created before initBaiduFeedback and init, which both read or write this prefs
        // file.
        mSharedPrefsUtil = new SharedPrefsUtil(this, "win_shared");
        // Registration runs before init() so the fetch it starts goes out for a registered user.
        initBaiduFeedback();
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_service).setOnClickListener(this);
        lv_content = (PullToRefreshListView) findViewById(R.id.lv_content);
        mAdapter = new FeedbackAdapter(this);
        lv_content.setAdapter(mAdapter);
        lv_content.setOnRefreshListener(this);
        // Pull-to-refresh stays off until onFetchResult sees a full page.
        lv_content.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        et_content = (EditText) findViewById(R.id.et_content);
        btn_send = (Button) findViewById(R.id.btn_send);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled only while the box holds at least one character;
                // before the first edit it keeps its state from the layout.
                if (s == null || s.toString().length() == 0) {
                    btn_send.setEnabled(false);
                } else {
                    btn_send.setEnabled(true);
                }
            }
        });
        btn_send.setOnClickListener(this);
        // Runs last because it uses mAdapter and lv_content, which are set above.
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent for this instance resets paging and clears the adapter, so the whole thread
        // is fetched again.
        init();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_send) {
            Monitor.click("btn_send", getContainerName(), "发送反馈");
            sendFeedback();
        } else if (id == R.id.iv_back) {
            Monitor.click("iv_back", getContainerName(), "返回");
            onBackPressed();
        } else if (id == R.id.ll_service) {
            SystemUtils.makeCall(this, Constant.SERVICE_TEL);
        }
    }

    @Override
    public void onBackPressed() {
        // Goes to WindMainActivity with CLEAR_TOP and then finishes, so back always lands on the
        // main screen rather than on whatever opened this one.
        Monitor.jump("", getContainerName(), WindMainActivity.class.getSimpleName());
        Intent intent = new Intent(FeedbackActivity.this, WindMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Fetches the next page using the cursor and page size from the last successful full page.
        fetchFeedback();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public String getContainerName() {
        return "FeedbackActivity";
    }

    private void init() {
        // Opening the thread zeroes the stored count of new responses.
        mSharedPrefsUtil.setIntSP("feedback_new_response", 0);
        mLastMsgId = Integer.MAX_VALUE;
        mPageCount = 20;
        mFirstLoad = true;
        mAdapter.clearData();
        fetchFeedback();
    }

    private void initBaiduFeedback() {
        String userId = mSharedPrefsUtil.getStringSP("userId", "");
        String userName = mSharedPrefsUtil.getStringSP("user_name", "");
        String tel = mSharedPrefsUtil.getStringSP("userTel", "");
        // Builds "name (id)", for example name "abc" and id "7" give "abc (7)"; with both prefs
        // missing it becomes " ()".
        String remark = userName + " (" + userId + ")";
        FeedbackManager.getInstance(this).register(BaiduUtils.getMetaValue(getApplicationContext(), "api_key"), remark, tel);
    }

    private void sendFeedback() {
        Monitor.networkPost("", getContainerName(), "发送反馈");
        String content = et_content.getText().toString();
        // The result arrives later through onSendResult; the text is cleared only on success, so a
        // failed send keeps it for retry.
        FeedbackManager.getInstance(this).sendFeedback(content, mFeedbackListener);
    }

    private void fetchFeedback() {
        Monitor.networkGet("", getContainerName(), "历史反馈");
        try {
            // If this throws, one retry follows with the page size raised by one. A second failure
            // is handled as a failed fetch, so the list stays as it is.
            FeedbackManager.getInstance(FeedbackActivity.this).fetchFeedback(mLastMsgId, mPageCount, true, mFeedbackListener);
        } catch (Exception e) {
            // retry once with a different page size
            try {
                // The raised size stays in effect until init() resets it, so from 20 it becomes 21
                // and later fetches and the full-page check in onFetchResult use 21.
                mPageCount++;
                FeedbackManager.getInstance(FeedbackActivity.this).fetchFeedback(mLastMsgId, mPageCount, true, mFeedbackListener);
            } catch (Exception e2) {
                // Routing the failure through the listener stops the refresh indicator and logs
                // it, just like a failed fetch.
                mFeedbackListener.onFetchResult(-1, null, false);
            }
        }
    }

    private FeedbackListener mFeedbackListener = new FeedbackListener() {
        @Override
        public void onSendResult(final int resultCode, final FBMessage fbMessage) {
            // Listener calls may arrive off the main thread, so every view change is posted to the
            // UI thread.
            FeedbackActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A result code of 0 means the message was accepted; anything else shows a
                    // retry toast.
                    if (resultCode == 0) {
                        Monitor.callbackSuccess("", getContainerName(), 200, "发送反馈");
                        SystemUtils.toggleSoftInput(FeedbackActivity.this, et_content, false);
                        et_content.getText().clear();
                        mAdapter.addData(fbMessage);
                        // Scrolls to the last row, where the just-sent message was added.
                        lv_content.getRefreshableView().setSelection(mAdapter.getCount() - 1);
                    } else {
                        Monitor.callbackFailure("", getContainerName(), "发送反馈");
                        SystemUtils.showToast(FeedbackActivity.this, "发送失败，请重试", Gravity.CENTER);
                    }
                }
            });
        }

        @Override
        public void onFetchResult(final int resultCode, final List fbMessages, final boolean hasMore) {
            FeedbackActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Called before checking the result so the refresh indicator stops on success
                    // and on failure.
                    lv_content.onRefreshComplete();
                    // A null list is handled as a failure even when the code is 0.
                    if (resultCode == 0 && fbMessages != null) {
                        Monitor.callbackSuccess("", getContainerName(), 200, "反馈列表");
                        // Reverses the returned list in place before it is read or added.
                        Collections.reverse(fbMessages);
                        // With a page size of 20, getting 12 messages turns pulling off; getting
                        // 20 turns pull-down on and stores the id of the first item after reversal
                        // as the next cursor.
                        if (fbMessages.size() < mPageCount) {
                            lv_content.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                        } else {
                            lv_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            // The id is cast to int before it is stored as the cursor.
                            mLastMsgId = (int) (((FBMessage) fbMessages.get(0)).getMsgId());
                        }
                        mAdapter.addData(fbMessages);
                        if (mFirstLoad) {
                            lv_content.getRefreshableView().setSelection(mAdapter.getCount() - 1);
                            mFirstLoad = false;
                        }
                    } else {
                        Monitor.callbackFailure("", getContainerName(), "反馈列表");
                    }
                }
            });
        }
    };
}

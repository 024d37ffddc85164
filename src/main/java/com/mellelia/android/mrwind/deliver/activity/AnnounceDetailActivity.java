/*
 * Shows one announcement passed in the launching intent and, for type "30101", lets the user
 * accept or refuse a time-off request through PatchTimeOffAnswer. Each time the screen is drawn,
 * renderUI calls setHasRead. Type "100" is recorded as read only in local shared preferences, and
 * every other type is marked read on the server. A successful answer sets mResult to RESULT_OK,
 * which back navigation from the list uses to hand the announcement id back to the caller.
 * onNewIntent can replace the announcement, so it resets that result and redraws.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.Announce;
import com.mellelia.android.mrwind.deliver.processor.PatchReadAnnounce;
import com.mellelia.android.mrwind.deliver.processor.PatchTimeOffAnswer;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class AnnounceDetailActivity extends WindBaseActivity implements View.OnClickListener, MonitorInfo {
    private Announce mAnnounce;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_body;
    private TextView tv_handled;
    private LinearLayout ll_action;

    /**
     * Launch modes read from the EXTRA_MODE extra: list mode finishes back to the caller, and
     * notification mode opens WindMainActivity on the toolbar back button because there is no
     * caller to return to.
     */
    public final static int MODE_FROM_ANNOUNCE_LIST = 0;
    public final static int MODE_FROM_NOTIFICATION = 1;
    private int mMode;
    /**
     * Stays 0 until an answer succeeds, then becomes RESULT_OK. It is compared against RESULT_OK
     * when leaving the screen.
     */
    private int mResult;

    private SharedPrefsUtil mSharedPrefsUtil;
    /**
     * Holds per-announcement boolean flags keyed by announcement id, separate from the general
     * "win_shared" preferences.
     */
    private SharedPrefsUtil mAnnounceSharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announce_detail);

        mAnnounce = getIntent().getParcelableExtra("com.mellelia.mrwind.EXTRA_ANNOUNCE");
        mMode = getIntent().getIntExtra("com.mellelia.mrwind.EXTRA_MODE", MODE_FROM_ANNOUNCE_LIST);
        mSharedPrefsUtil = new SharedPrefsUtil(this, "win_shared");
        mAnnounceSharedPrefs = new SharedPrefsUtil(this, "annouce_shared");

        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_body = (TextView) findViewById(R.id.tv_body);
        tv_handled = (TextView) findViewById(R.id.tv_handled);
        ll_action = (LinearLayout) findViewById(R.id.ll_action);
        renderUI();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        mAnnounce = intent.getParcelableExtra("com.mellelia.mrwind.EXTRA_ANNOUNCE");
        // The result is cleared so an answer given for the previous announcement is not reported
        // for the new one.
        mResult = 0;
        mMode = intent.getIntExtra("com.mellelia.mrwind.EXTRA_MODE", MODE_FROM_ANNOUNCE_LIST);
        renderUI();
    }

    private void renderUI() {
        tv_title.setText(mAnnounce.getTitle());
        tv_time.setText(TimeUtil.formatTo(mAnnounce.getCreate_time(), "MM月dd日  HH:mm"));
        tv_body.setText(mAnnounce.getBody());

        String type = mAnnounce.getType();
        // Both views are hidden first because renderUI also runs from onNewIntent, and state left
        // over from the previous announcement would otherwise stay visible.
        tv_handled.setVisibility(View.GONE);
        ll_action.setVisibility(View.GONE);
        // 请假申请通知
        if (type.equals("30101")) {
            // A processed request shows only the handled label, and an unprocessed one shows the
            // deny and allow buttons wired to onClick.
            if (mAnnounce.getArgs().isProcessed()) {
                tv_handled.setVisibility(View.VISIBLE);
            } else {
                ll_action.setVisibility(View.VISIBLE);
                Button btn_deny = (Button) findViewById(R.id.btn_deny);
                Button btn_allow = (Button) findViewById(R.id.btn_allow);
                btn_deny.setOnClickListener(this);
                btn_allow.setOnClickListener(this);
            }
        }

        // Because this runs on every render, reopening or re-delivering the same announcement
        // marks it read again.
        setHasRead();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            if (mMode == MODE_FROM_ANNOUNCE_LIST) {
                // The id is returned only after a successful answer, so the caller can tell which
                // list entry changed.
                if(mResult == RESULT_OK){
                    Intent intent = new Intent();
                    intent.putExtra("com.mellelia.mrwind.EXTRA_ANNOUNCE_ID", mAnnounce.getId());
                    setResult(RESULT_OK, intent);
                }
                finish();
            } else {
                Intent intent = new Intent(this, WindMainActivity.class);
                startActivity(intent);
                finish();
            }
        } else if (id == R.id.btn_deny) {
            Monitor.click("btn_deny", getContainerName(), "拒绝");
            patchVacationApply(false);
        } else if (id == R.id.btn_allow) {
            Monitor.click("btn_allow",getContainerName(),"同意");
            patchVacationApply(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the toolbar back button, the system back key takes this path in both modes and
        // never starts WindMainActivity.
        if(mResult == RESULT_OK){
            Intent intent = new Intent();
            intent.putExtra("com.mellelia.mrwind.EXTRA_ANNOUNCE_ID", mAnnounce.getId());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private void setHasRead() {
        String type = mAnnounce.getType();
        // 广播通知只在本地记录已读
        if (type.equals("100")) {
            // The stored cutoff defaults to 0. Only announcements created after it get a local
            // flag: with a cutoff of 5000 ms, an announcement at 4000 ms is left unflagged.
            long announceDividerTime = mSharedPrefsUtil.getLongSP("announce_divider_time", 0L);
            long time = TimeUtil.convertToMills(mAnnounce.getCreate_time());
            if (time > announceDividerTime) {
                mAnnounceSharedPrefs.setBooleanSP(mAnnounce.getId(), true);
            }
        } else {
            // Every type other than "100" is marked read on the server.
            patchReadAnnounce(mAnnounce.getId());
        }
    }


    /**
     * 监控所需
     */
    @Override
    public String getContainerName() {
        return "AnnounceDetailActivity";
    }

    /**
     * Sends JSON with time_off_id, id and answer ("accept" when allow is true, "refuse"
     * otherwise). Because the map is a HashMap, key order in the body is not fixed, and getBytes
     * uses the platform default charset.
     */
    private void patchVacationApply(final boolean allow) {
        showProgressDialog("提交中...", true);
        Map<String, String> param = new HashMap<>();
        param.put("time_off_id", mAnnounce.getArgs().getTime_off_id());
        param.put("id", mAnnounce.getId());
        if (allow) {
            param.put("answer", "accept");
        } else {
            param.put("answer", "refuse");
        }
        String postBody = new Gson().toJson(param);
        HttpEntity body = new ByteArrayEntity(postBody.getBytes());

        ProcessorCallback callback = new ProcessorCallback() {
            @Override
            public void onSucess(int statusCode, Object result) {
                Monitor.callbackSuccess("", getContainerName(),statusCode, "处理请假申请");
                showProgressDialog("", false);
                // On success the buttons give way to the handled label without reloading the
                // announcement, and the announcement is marked read again.
                tv_handled.setVisibility(View.VISIBLE);
                ll_action.setVisibility(View.GONE);
                patchReadAnnounce(mAnnounce.getId());
                mResult = RESULT_OK;
            }

            @Override
            public void onSucess(int statusCode, List result) {

            }

            @Override
            public void onFail(String errorMsg) {
                Monitor.callbackFailure("",getContainerName(),errorMsg,"处理请假申请");
                showProgressDialog("", false);
                SystemUtils.showToast(AnnounceDetailActivity.this, "提交失败，请重试");
            }
        };
        PatchTimeOffAnswer processor = new PatchTimeOffAnswer(this, null, body, "application/json", callback, null);
        Monitor.networkPatch("", getContainerName(), "处理请假申请", param);
        processor.process();
    }

    private void patchReadAnnounce(String id) {
        // No callback is passed, so this activity takes no action on the outcome of the read
        // patch.
        PatchReadAnnounce processor = new PatchReadAnnounce(this, null, null, null, null, null);
        Monitor.networkPatch("", getContainerName(), "标记通知为已读");
        processor.process(id);
    }

}

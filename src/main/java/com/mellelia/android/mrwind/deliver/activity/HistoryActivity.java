/*
 * Shows a paged list of withdrawal or recharge records for the wallet stored under "wallet_id",
 * chosen by the "flag" extra. onCreate reads the extras, builds the views and adapter, then loads
 * page 1. Pulling down resets mPage to 1 and reloads; pulling up increments mPage and appends.
 * Both loaders share mList and mHistoryAdapter: a fresh load clears the list, a load-more appends
 * to it, and a page shorter than PAGE_COUNT turns pull-up off. A confirmed withdrawal started from
 * the withdraw label also reloads page 1.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.adapter.HistoryAdapter;
import com.mellelia.android.mrwind.deliver.model.Order;
import com.mellelia.android.mrwind.deliver.model.WithDraw;
import com.mellelia.android.mrwind.deliver.processor.GetRechargeHistory;
import com.mellelia.android.mrwind.deliver.processor.GetWithdrawHistory;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends WindBaseActivity implements StandardWorkActivity, View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2 {

    /**
     * Value of the "flag" extra that selects withdrawal records; any other value, such as
     * RECHARGE_FLAG, selects recharge records.
     */
    public static final int WITHDRAW_FLAG = 0;

    public static final int RECHARGE_FLAG = 1;

    private static final int WITHDRAW_REQUEST_CODE = 1;

    /**
     * Records requested per page, and also the test for whether another page may exist: a reply
     * with 10 items enables pull-up, and one with 9 or fewer disables it.
     */
    private static final int PAGE_COUNT = 10;

    private int mFlag;

    private PullToRefreshListView lv_history;

    private LinearLayout linear_empty;

    private TextView tv_withdraw;

    private SharedPrefsUtil mSharedPrefsUtil;

    private HistoryAdapter mHistoryAdapter;

    private String mAmount;

    /**
     * 1-based page number sent as the "page" parameter; it is reset to 1 for fresh loads and
     * bumped for load-more.
     */
    private int mPage = 1;

    /**
     * Raw list holding WithDraw or Order items depending on mFlag. The adapter holds this same
     * instance, so it is mutated in place and never replaced.
     */
    private List mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // getExtras() must be non-null here, so the launcher has to supply at least one extra; a
        // missing "flag" reads as 0, which means withdrawal mode.
        mFlag = getIntent().getExtras().getInt("flag");
        mAmount = getIntent().getExtras().getString("amount");
        initCustom();
        initListener();
        getHistory(false);
    }

    @Override
    public void initCustom() {
        mSharedPrefsUtil = new SharedPrefsUtil(this, "win_shared");
        tv_withdraw = (TextView) findViewById(R.id.withdraw_tv);
        // Recharge mode hides the withdraw label, so the WITHDRAW_REQUEST_CODE path can only be
        // reached in withdrawal mode.
        if (mFlag == WITHDRAW_FLAG) {
            ((TextView) findViewById(R.id.title_tv)).setText("提现记录");
            ((TextView) findViewById(R.id.no_record_tv)).setText("您还没有提现记录哦～");
        }
        else {
            ((TextView) findViewById(R.id.title_tv)).setText("充值记录");
            ((TextView) findViewById(R.id.no_record_tv)).setText("您还没有充值记录哦～");
            tv_withdraw.setVisibility(View.GONE);
        }
        lv_history = (PullToRefreshListView) findViewById(R.id.history_lv);
        linear_empty = (LinearLayout) findViewById(R.id.empty_linear);
        // The list must exist before the adapter is built, because the adapter receives this
        // instance.
        mList = new ArrayList();
        mHistoryAdapter = new HistoryAdapter(this, mList, mFlag);
        lv_history.getRefreshableView().setAdapter(mHistoryAdapter);
        lv_history.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        lv_history.getRefreshableView().setSelector(getResources().getDrawable(R.drawable.selector_common_button_transparent));
        // Starts with pull-down only; a loader switches to BOTH once a full page arrives.
        lv_history.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void initListener() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        tv_withdraw.setOnClickListener(this);
        lv_history.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.withdraw_tv:
                Intent intent = new Intent(this, WithDrawActivity.class);
                intent.putExtra("amount", mAmount);
                // Hands the amount received by this activity on to WithDrawActivity.
                intent.putExtra("type", "total_alipay");
                startActivityForResult(intent, WITHDRAW_REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed withdrawal triggers a reload. Resetting mPage first makes the reload
        // replace the list instead of appending to it.
        if (requestCode == WITHDRAW_REQUEST_CODE && resultCode == RESULT_OK) {
            mPage = 1;
            getHistory(false);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mPage = 1;
        getHistory(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // mPage advances before the request is sent; a failed load-more steps it back.
        mPage++;
        getHistory(true);
    }

    /**
     * Dispatches on mFlag; isMore tells the loader whether to append to mList or replace it.
     */
    private void getHistory(final boolean isMore) {
        if (mFlag == WITHDRAW_FLAG) {
            getWithDrawHistory(isMore);
        }
        else {
            getRechargeHistory(isMore);
        }
    }

    /**
     * Shows a progress dialog, requests page mPage of withdrawal records, and applies the reply in
     * the callback below.
     */
    private void getWithDrawHistory(final boolean isMore) {
        showProgressDialog("获取提现记录", true);
        ProcessorCallback<WithDraw> processorCallback = new ProcessorCallback<WithDraw>() {
            @Override
            public void onSucess(int statusCode, WithDraw withDraw) {
                showProgressDialog("", false);
            }

            @Override
            public void onSucess(int statusCode, List<WithDraw> withDraws) {
                showProgressDialog("", false);
                lv_history.onRefreshComplete();
                // For example, a pull-down after three pages have loaded clears all 30 items
                // before the fresh first page is added.
                if (!isMore) {
                    mList.clear();
                }
                if (withDraws.size() < PAGE_COUNT) {
                    lv_history.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                else {
                    lv_history.setMode(PullToRefreshBase.Mode.BOTH);
                }
                mList.addAll(withDraws);
                mHistoryAdapter.notifyDataSetChanged();
                checkListStatus();
            }

            @Override
            public void onFail(String message) {
                // Undoes the increment made in onPullUpToRefresh, so the next pull-up asks for the
                // same page again.
                if (isMore) mPage--;
                showProgressDialog("", false);
                checkListStatus();
                lv_history.onRefreshComplete();
            }
        };
        GetWithdrawHistory getWithdrawHistory = new GetWithdrawHistory(this, null, processorCallback, WithDraw.class);
        getWithdrawHistory.putParam("page", "" + mPage);
        getWithdrawHistory.putParam("count", "" + PAGE_COUNT);
        // Passes the wallet id from shared preferences to process(), or 0 when none is stored.
        getWithdrawHistory.process(mSharedPrefsUtil.getIntSP("wallet_id", 0));
    }

    /**
     * Same flow as getWithDrawHistory, but for recharge orders, with the same page, count and
     * wallet id.
     */
    private void getRechargeHistory(final boolean isMore) {
        showProgressDialog("获取充值记录", true);
        ProcessorCallback<Order> processorCallback = new ProcessorCallback<Order>() {
            @Override
            public void onSucess(int statusCode, Order order) {
                showProgressDialog("", false);
            }

            @Override
            public void onSucess(int statusCode, List<Order> orders) {
                showProgressDialog("", false);
                lv_history.onRefreshComplete();
                if (!isMore) {
                    mList.clear();
                }
                if (orders.size() < PAGE_COUNT) {
                    lv_history.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                else {
                    lv_history.setMode(PullToRefreshBase.Mode.BOTH);
                }
                mList.addAll(orders);
                mHistoryAdapter.notifyDataSetChanged();
                checkListStatus();
            }

            @Override
            public void onFail(String message) {
                // A failure leaves mList as it was; the empty panel is still re-checked and the
                // pull indicator stopped.
                if (isMore) mPage--;
                showProgressDialog("", false);
                checkListStatus();
                lv_history.onRefreshComplete();
            }
        };
        GetRechargeHistory getRechargeHistory = new GetRechargeHistory(this, null, processorCallback, Order.class);
        getRechargeHistory.putParam("page", "" + mPage);
        getRechargeHistory.putParam("count", "" + PAGE_COUNT);
        getRechargeHistory.process(mSharedPrefsUtil.getIntSP("wallet_id", 0));
    }

    /**
     * Toggles the empty-state panel from mList. It runs after both successful and failed loads, so
     * a failed first load still shows the panel.
     */
    private void checkListStatus() {
        if (mList.isEmpty()) {
            linear_empty.setVisibility(View.VISIBLE);
        }
        else {
            linear_empty.setVisibility(View.GONE);
        }
    }
}

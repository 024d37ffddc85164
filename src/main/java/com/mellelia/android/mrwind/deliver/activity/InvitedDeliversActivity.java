/*
 * Lists the people the user has invited, one page at a time, above a summary of the invite count
 * and bonus. Pulling down reloads from page 1 and replaces the list; pulling up requests mPage and
 * appends. Each request goes through a GetRecommendRecord processor, whose callback hides the
 * progress dialog, stops the refresh indicator, and on success advances mPage. After each success,
 * pulling up is enabled only when the last page was full, and the summary text is rebuilt with the
 * count and bonus in red.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.adapter.InvitedDeliversAdapter;
import com.mellelia.android.mrwind.deliver.model.Recommend;
import com.mellelia.android.mrwind.deliver.processor.GetRecommendRecord;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.Constant;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class InvitedDeliversActivity extends WindBaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, MonitorInfo {

    private LinearLayout ll_count;
    private TextView tv_award;
    private TextView tv_list_title;
    private PullToRefreshListView lv_content;

    private InvitedDeliversAdapter mAdapter;
    /**
     * Next page to request; 1 means the first page.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invited_delivers);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ll_count = (LinearLayout) findViewById(R.id.ll_count);
        tv_award = (TextView) findViewById(R.id.tv_award);
        tv_list_title = (TextView) findViewById(R.id.tv_list_title);
        lv_content = (PullToRefreshListView) findViewById(R.id.lv_content);
        mAdapter = new InvitedDeliversAdapter(this);
        lv_content.setAdapter(mAdapter);
        lv_content.setOnItemClickListener(mAdapter);
        lv_content.setOnRefreshListener(this);
        lv_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The first load is a refresh, so it replaces the adapter data and starts from page 1.
        getDelivers(false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getDelivers(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getDelivers(true);
    }

    @Override
    public String getContainerName() {
        return "InvitedDeliversActivity";
    }

    private void getDelivers(final boolean isMore) {
        if (!isMore) {
            // Reset happens before the request is built below, so a refresh always asks for page
            // 1.
            mPage = 1;
        }
        // Each request shows the progress dialog; both callbacks hide it again.
        showProgressDialog("获取数据...", true);
        ProcessorCallback<Recommend> processorCallback = new ProcessorCallback<Recommend>() {
            @Override
            public void onSucess(int statusCode, Recommend recommend) {
                Monitor.callbackSuccess("", getContainerName(), statusCode, "已邀请的示例公司");
                showProgressDialog("", false);
                lv_content.onRefreshComplete();
                // Advanced only on success, so a failed load-more asks for the same page next
                // time; for example, a first load of page 1 leaves mPage at 2 for the next
                // pull-up.
                mPage++;
                if (isMore) {
                    mAdapter.addData(recommend);
                } else {
                    mAdapter.setData(recommend);
                }
                // A short page means no more records, so only pull-down stays enabled; a full page
                // enables pulling both ways.
                if (recommend.getRecords().size() < Constant.PAGE_COUNT) {
                    lv_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    lv_content.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // The summary views stay hidden until the first successful load.
                ll_count.setVisibility(View.VISIBLE);
                tv_list_title.setVisibility(View.VISIBLE);
                String highlight1 = "目前您已经推荐";
                String highlight2 = recommend.getCount() + "";
                String highlight3 = "人，若您推荐的人在一个月内没有离职，您将获得";
                String highlight4 = recommend.getBonus() + "元";
                String highlight5 = "奖励";
                String text = highlight1 + highlight2 + highlight3 + highlight4 + highlight5;
                SpannableString ss = new SpannableString(text);
                int color = getResources().getColor(R.color.red);
                ForegroundColorSpan fcs = new ForegroundColorSpan(color);
                // a span object can only cover one range, so each highlight needs its own
                ForegroundColorSpan fcs2 = new ForegroundColorSpan(color);
                // For a count of 3 and a bonus of 50, highlight1 has 7 characters, so the count is
                // colored over [7, 8).
                ss.setSpan(fcs, highlight1.length(), highlight1.length() + highlight2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Continuing that example, highlight3 has 22 characters, so "50元" is colored over
                // [30, 33).
                ss.setSpan(fcs2, highlight1.length() + highlight2.length() + highlight3.length(), highlight1.length() + highlight2.length() + highlight3.length() + highlight4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_award.setText(ss);
            }

            @Override
            public void onSucess(int statusCode, List<Recommend> recommends) {

            }

            @Override
            public void onFail(String s) {
                Monitor.callbackFailure("", getContainerName(), s, "已邀请示例公司");
                showProgressDialog("", false);
                lv_content.onRefreshComplete();
            }
        };
        // Parameters are added before process() so the request carries type, page and page size.
        GetRecommendRecord getRecommendRecord = new GetRecommendRecord(this, null, processorCallback, Recommend.class);
        getRecommendRecord.putParam("type", "deliver");
        getRecommendRecord.putParam("page", mPage + "");
        getRecommendRecord.putParam("count", "" + Constant.PAGE_COUNT);
        Monitor.networkGet("", getContainerName(), "已邀请示例公司");
        getRecommendRecord.process();
    }
}

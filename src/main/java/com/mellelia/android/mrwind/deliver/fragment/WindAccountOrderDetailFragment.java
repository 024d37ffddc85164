/*
 * Shows a courier's delivery history one month at a time. It first requests the list of months,
 * loads them into a drop-down list that sits hidden above the screen, checks the first month and
 * shows its totals. It then requests that month's per-day detail into the pull-to-refresh list.
 * Tapping the title slides the month list in or out behind a mask, and picking a month re-checks
 * it, collapses the list, refreshes the totals and reloads the details. The detail request reads
 * the checked month, so it only runs after the month list has been filled.
 */
package com.mellelia.android.mrwind.deliver.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.adapter.AccountOrderDetailAdapter;
import com.mellelia.android.mrwind.deliver.model.DeliveryHistory;
import com.mellelia.android.mrwind.deliver.model.DeliveryHistoryMonth;
import com.mellelia.android.mrwind.deliver.processor.GetDeliveryHistory;
import com.mellelia.android.mrwind.deliver.processor.GetDeliveryHistoryMonth;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.mellelia.android.mrwind.deliver.util.ViewHolder;
import com.mellelia.android.mrwind.deliver.widget.ExpandedHeightListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own pull-to-refresh listener, click listener and monitoring container, so
 * every callback below routes back into these fields.
 */
public class WindAccountOrderDetailFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, MonitorInfo {

    /**
     * Compared against the mode argument: leader passes true to the detail adapter and hides the
     * distance total, while teammate shows it.
     */
    public static final int MODE_LEADER = 0;
    public static final int MODE_TEAMMATE = 1;

    private SharedPrefsUtil mSharedPrefsUtil;
    private ExpandedHeightListView lv_month;
    private MonthAdapter mMonthAdapter;
    private View mask;
    private LinearLayout ll_count;
    private TextView tv_order_count;
    private TextView tv_distance_count;
    private PullToRefreshListView lv_content;

    private TextView tv_title;
    /**
     * Flipped on every toggleChooseMonth call; a title tap passes its negation to open or close
     * the list.
     */
    private boolean mIsExpandedTitle;

    private AccountOrderDetailAdapter mAdapter;

    /**
     * Next detail page to request. It is reset to 1 for a fresh load and increased after each
     * successful response, so the first load sends page 1 and leaves mPage at 2.
     */
    private int mPage = 1;
    private int mMode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_wind_order_detail, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        if (v != null) {
            v.findViewById(R.id.iv_back).setOnClickListener(this);
            mSharedPrefsUtil = new SharedPrefsUtil(getActivity(), "win_shared");

            // Bundle.getInt returns 0 for a missing key, which is MODE_LEADER.
            mMode = getArguments().getInt("com.mellelia.mrwind.EXTRA_MODE");

            tv_title = (TextView) v.findViewById(R.id.tv_title);

            lv_month = (ExpandedHeightListView) v.findViewById(R.id.lv_month);
            mMonthAdapter = new MonthAdapter();
            lv_month.setAdapter(mMonthAdapter);
            lv_month.setOnItemClickListener(mMonthAdapter);

            mask = v.findViewById(R.id.mask);
            mask.setOnClickListener(this);

            ll_count = (LinearLayout) v.findViewById(R.id.ll_count);
            tv_order_count = (TextView) v.findViewById(R.id.tv_order_count);
            tv_distance_count = (TextView) v.findViewById(R.id.tv_distance_count);

            lv_content = (PullToRefreshListView) v.findViewById(R.id.lv_content);
            // The boolean tells the detail adapter whether it is showing leader data.
            mAdapter = new AccountOrderDetailAdapter(getActivity(), mMode == MODE_LEADER);
            lv_content.setAdapter(mAdapter);
            lv_content.setOnItemClickListener(mAdapter);
            lv_content.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
            // Pulling stays disabled until the month list arrives, because a refresh would ask the
            // month adapter for a checked item it does not have yet.
            lv_content.setMode(PullToRefreshBase.Mode.DISABLED);
            lv_content.setOnRefreshListener(this);

            // Starts the chain: months first, then the first month's details from inside that
            // callback.
            getDeliveryHistory();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Pull-down reloads page 1 of the currently checked month, replacing the list.
        getDeliveryHistoryMonth(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Each click is logged with this fragment's container name before it is handled.
                Monitor.click("iv_back", getContainerName(), "返回");
                getActivity().finish();
                break;
            case R.id.tv_title:
                Monitor.click("tv_title", getContainerName(), "显示或隐藏月份选择栏");
                toggleChooseMonth(!mIsExpandedTitle);
                break;
            case R.id.mask:
                Monitor.click("mask", getContainerName(), "隐藏月份选择栏");
                toggleChooseMonth(false);
                break;
        }
    }

    @Override
    public String getContainerName() {
        return "WindAccountOrderDetailFragment";
    }

    private void getDeliveryHistory() {
        // Every callback path below hides this dialog again with showProgressDialog("", false).
        showProgressDialog("获取记录...", true);
        ProcessorCallback<DeliveryHistory> callback = new ProcessorCallback<DeliveryHistory>() {
            @Override
            public void onSucess(int statusCode, DeliveryHistory object) {

            }

            @Override
            public void onSucess(int statusCode, List<DeliveryHistory> data) {
                Monitor.callbackSuccess("", getContainerName(), statusCode, "配送记录月份");
                showProgressDialog("", false);
                // With no months, the title click listener is removed, so the picker cannot open
                // over an empty adapter and no detail request is made.
                if (data.size() > 0) {
                    mMonthAdapter.setData(data);
                    // keep the month list hidden above the screen until the title is tapped
                    lv_month.animate().y(-lv_month.getHeight()).setDuration(0);

                    // setData checks index 0, so the title and totals start on the first returned
                    // month.
                    DeliveryHistory history = data.get(0);
                    tv_title.setText(TimeUtil.formatTo(history.getTime(), "MM月"));
                    tv_title.setOnClickListener(WindAccountOrderDetailFragment.this);
                    updateCount();

                    // Pull-down is enabled only now that a checked month exists.
                    lv_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    getDeliveryHistoryMonth(false);
                }
                else {
                    tv_title.setOnClickListener(null);
                }
            }

            @Override
            public void onFail(String message) {
                Monitor.callbackFailure("", getContainerName(), message, "配送记录月份");
                showProgressDialog("", false);
                SystemUtils.showToast(getActivity(), "获取失败，请重试");
            }
        };
        GetDeliveryHistory processor = new GetDeliveryHistory(getActivity(), null, callback, DeliveryHistory.class);
        Monitor.networkGet("", getContainerName(), "配送记录月份");
        processor.process();
    }

    /**
     * When more is true, the next page is appended. When it is false, the page is reset and the
     * list is replaced. Every call shown here passes false.
     */
    private void getDeliveryHistoryMonth(final boolean more) {
        showProgressDialog("获取订单明细", true);
        if (!more) {
            mPage = 1;
        }
        ProcessorCallback<DeliveryHistoryMonth> callback = new ProcessorCallback<DeliveryHistoryMonth>() {
            @Override
            public void onSucess(int statusCode, DeliveryHistoryMonth object) {
                // A single-object response only hides the dialog and leaves the list as it is.
                showProgressDialog("", false);
            }

            @Override
            public void onSucess(int statusCode, List<DeliveryHistoryMonth> data) {
                Monitor.callbackSuccess("", getContainerName(), statusCode, "每月配送详情");
                showProgressDialog("", false);
                // Ends the pull spinner even when the load came from a month click rather than a
                // pull.
                lv_content.onRefreshComplete();

                mPage++;

                if (more) {
                    mAdapter.addData(data);
                }
                else {
                    mAdapter.setData(data);
                }
            }

            @Override
            public void onFail(String message) {
                Monitor.callbackFailure("", getContainerName(), message, "每月配送详情");
                showProgressDialog("", false);
                lv_content.onRefreshComplete();
                SystemUtils.showToast(getActivity(), "获取失败，请重试");
            }
        };

        // The processor needs the activity as its context, so no request is built while the
        // fragment is detached.
        if (getActivity() != null) {
            GetDeliveryHistoryMonth processor = new GetDeliveryHistoryMonth(getActivity(), null, callback, DeliveryHistoryMonth.class);
            // Asks for day-level rows of the checked month, up to 31 per page, which covers one
            // month's days.
            processor.putParam("view", "DAY");
            processor.putParam("time", mMonthAdapter.getCheckedItem().getTime());
            processor.putParam("count", "31");
            processor.putParam("page", mPage + "");
            Monitor.networkGet("", getContainerName(), "每月配送详情");
            processor.process();
        }
    }

    private void toggleChooseMonth(boolean expand) {
        // Ensures the list is shown before it slides, whichever direction it moves.
        lv_month.setVisibility(View.VISIBLE);
        if (expand) {
            // y(0) brings the list's top edge to its parent's top. Collapsing moves it up by its
            // own height, so it ends fully above the screen.
            lv_month.animate().y(0).setDuration(200);
            tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_white, 0);
            // The mask catches taps outside the list; its click collapses the list.
            mask.setVisibility(View.VISIBLE);
        }
        else {
            lv_month.animate().y(-lv_month.getHeight()).setDuration(200);
            tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_white, 0);
            mask.setVisibility(View.GONE);
        }
        mIsExpandedTitle = !mIsExpandedTitle;
    }

    /**
     * Reads the checked month, so it must only run after a non-empty setData.
     */
    private void updateCount() {
        ll_count.setVisibility(View.VISIBLE);

        DeliveryHistory history = mMonthAdapter.getCheckedItem();
        tv_title.setText(TimeUtil.formatTo(history.getTime(), "MM月"));
        tv_order_count.setText(history.getOrder_count() + "单");
        if (mMode == MODE_LEADER) {
            tv_distance_count.setVisibility(View.GONE);
        }
        else {
            tv_distance_count.setVisibility(View.VISIBLE);
            // The distance is divided by 1000 and shown with one decimal, so 12345 becomes 12.3.
            tv_distance_count.setText(String.format("%.1f公里", history.getDistance() / 1000.0));
        }
    }

    /**
     * Backs the month picker. It keeps one checked DeliveryHistory, tracked both in the items'
     * checked flags and in mCurrentCheckedItem, and a pick drives the reload of totals and
     * details.
     */
    private class MonthAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private List<DeliveryHistory> mData = new ArrayList<DeliveryHistory>();
        /**
         * Index into mData of the checked month; getCheckedItem depends on it matching the flags.
         */
        private int mCurrentCheckedItem;

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_month_history, parent, false);
            }

            DeliveryHistory history = mData.get(position);

            TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
            tv_time.setText(TimeUtil.formatTo(history.getTime(), "MM月"));

            ImageView iv_check = ViewHolder.get(convertView, R.id.iv_check);
            // The checked month gets the stronger text colour and a visible tick. Others keep
            // their space with INVISIBLE, so the rows stay aligned.
            if (history.isChecked()) {
                tv_time.setTextColor(getActivity().getResources().getColor(R.color.text_content));
                iv_check.setVisibility(View.VISIBLE);
            }
            else {
                tv_time.setTextColor(getActivity().getResources().getColor(R.color.text_light));
                iv_check.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Single selection: the clicked row is checked and every other row is cleared, so only
            // one flag is true afterwards.
            for (int i = 0; i < mData.size(); i++) {
                DeliveryHistory history = mData.get(i);
                if (position == i) {
                    history.setChecked(true);
                    mCurrentCheckedItem = position;
                }
                else {
                    history.setChecked(false);
                }
            }
            notifyDataSetChanged();

            // The order matters: collapse first, then update the title and totals from the new
            // index, then fetch page 1 of that month.
            toggleChooseMonth(false);
            updateCount();
            getDeliveryHistoryMonth(false);
        }

        public void setData(List<DeliveryHistory> data) {
            // The list reference is kept rather than copied, and only the first item is marked
            // checked. Flags on the other items are left as received.
            this.mData = data;
            if (mData.size() > 0) {
                DeliveryHistory history = mData.get(0);
                history.setChecked(true);
                mCurrentCheckedItem = 0;
            }
            notifyDataSetChanged();
        }

        public List<DeliveryHistory> getData() {
            return mData;
        }

        public DeliveryHistory getCheckedItem() {
            // List.get throws on an empty list, so callers reach this only after months were
            // loaded.
            return mData.get(mCurrentCheckedItem);
        }
    }
}

/*
 * Shows one shop's group of orders in a list, with a back button and a hint bar. onActivityCreated
 * reads the shop id and mode from the arguments, builds the adapter, then calls getGroupDetail,
 * which requests the group by shop id. On success, history mode hands the server result straight
 * to the adapter; any other mode first merges in this shop's orders from the local database
 * through attachLocalOrders. renderUI then sets the hint from the group status. The adapter's
 * GroupDetail is the shared state read by renderUI and changed by onActivityResult, and each step
 * logs to Monitor under getContainerName.
 */
package com.mellelia.android.mrwind.deliver.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.adapter.OrderListAdapter;
import com.mellelia.android.mrwind.deliver.model.GroupDetail;
import com.mellelia.android.mrwind.deliver.model.OrderInfo;
import com.mellelia.android.mrwind.deliver.processor.GetGroupDetail;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class WindGroupFragment extends BaseFragment implements View.OnClickListener, MonitorInfo {

    /**
     * Request code checked in onActivityResult; a RESULT_OK result with this code marks the
     * returned order in the list.
     */
    public static final int REQ_APPLY_CS = 0;
    /**
     * In this mode the request carries history_time and local orders are not merged; any other
     * mode value merges them.
     */
    public static final int MODE_HISTORY = 1;

    private ListView lv_order;
    private OrderListAdapter mAdapter;
    private LinearLayout ll_hint;

    private String mShopId;
    private int mMode;
    private SharedPrefsUtil mSharedPrefsUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wind_group, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Holds last_clear_order_date for attachLocalOrders, so it must be set before
        // getGroupDetail runs.
        mSharedPrefsUtil = new SharedPrefsUtil(getActivity(), "win_shared");
        // Arguments must be present. The shop id is both the request key and the shop_id filter of
        // the local query, and getInt yields 0 when the mode is absent, which counts as
        // non-history.
        mShopId = getArguments().getString("com.mellelia.mrwind.EXTRA_SHOP_ID");
        mMode = getArguments().getInt("com.mellelia.mrwind.EXTRA_MODE");

        View v = getView();
        v.findViewById(R.id.iv_back).setOnClickListener(this);

        ll_hint = (LinearLayout)v.findViewById(R.id.ll_hint);

        lv_order = (ListView)v.findViewById(R.id.lv_order);
        // The adapter gets this fragment and the mode, and also serves as the list's item click
        // listener.
        mAdapter = new OrderListAdapter(getActivity(), this, mMode);
        lv_order.setAdapter(mAdapter);
        lv_order.setOnItemClickListener(mAdapter);
        // Called last because the callback writes to mAdapter and ll_hint, which must already
        // exist.
        getGroupDetail();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_APPLY_CS:
                    OrderInfo order = data.getParcelableExtra("com.mellelia.mrwind.EXTRA_ORDER_INFO");
                    // Matches by order number, not by reference, because the parcelled extra is a
                    // separate object; only the first match is updated and redrawn.
                    List<OrderInfo> orderInfos = mAdapter.getData().getOrders();
                    for(OrderInfo o : orderInfos) {
                        if(o.getOrder_num().equals(order.getOrder_num())) {
                            o.setStatus("ERROR_CUSTOMER_SERVICE");
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The click is logged before the activity handles back.
                Monitor.click("iv_back", getContainerName(), "返回");
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public String getContainerName() {
        // Used as the container key in every Monitor call in this class.
        return "WindGroupFragment";
    }

    public OrderListAdapter getAdapter() {
        return mAdapter;
    }

    private void renderUI() {
        GroupDetail groupDetail = mAdapter.getData();
        // Only the exact status ADOPTED shows the hint; attachLocalOrders sets the status to empty
        // when it adds local orders, which hides it.
        if(groupDetail.getStatus().equals("ADOPTED")) {
            ll_hint.setVisibility(View.VISIBLE);
        } else {
            ll_hint.setVisibility(View.GONE);
        }
    }

    public void getGroupDetail() {
        // Shown here and dismissed with false in both the success and the failure callback.
        showProgressDialog("获取订单详情", true);

        ProcessorCallback<GroupDetail> callback = new ProcessorCallback<GroupDetail>() {
            @Override
            public void onSucess(int statusCode, GroupDetail result) {
                Monitor.callbackSuccess("", getContainerName(), statusCode, "预约详情");
                showProgressDialog("", false);
                // History mode shows the server result as is, with no local merge.
                if(mMode == MODE_HISTORY) {
                    mAdapter.setData(result);
                } else {
                    mAdapter.setData(attachLocalOrders(result));
                }
                renderUI();
            }

            @Override
            public void onSucess(int statusCode, List<GroupDetail> result) {
            }

            @Override
            public void onFail(String failInfo) {
                Monitor.callbackFailure("", getContainerName(), failInfo, "预约详情");
                showProgressDialog("", false);
                SystemUtils.showToast(getActivity(), "获取失败，请重试");
            }
        };

        GetGroupDetail getGroupDetail = new GetGroupDetail(
                getActivity(), null, callback, GroupDetail.class);
        HashMap<String, String> evtParams = new HashMap<>();
        // history_time goes both into the request and into the logged event; in other modes the
        // event params stay empty.
        if(mMode == MODE_HISTORY) {
            getGroupDetail.putParam("history_time", getArguments().getString("com.mellelia.mrwind.EXTRA_TIME"));
            evtParams.put("history_time", getArguments().getString("com.mellelia.mrwind.EXTRA_TIME"));
        }
        Monitor.networkGet("", getContainerName(), "预约详情", evtParams);
        // The result arrives later in the callback above, not as a return value.
        getGroupDetail.process(mShopId);
    }

    private GroupDetail attachLocalOrders(GroupDetail groupDetail) {
        // CustomUtils.clearOrders runs whenever the stored date fails isSyncedToday, and the new
        // sync time is then stored so later calls that day skip the clear.
        String date = mSharedPrefsUtil.getStringSP("last_clear_order_date", "");
        if(!TimeUtil.isSyncedToday(getActivity(), date)) {
            // 清空数据库中的数据
            CustomUtils.clearOrders(getActivity());
            // 更新last sync date
            mSharedPrefsUtil.setStringSP("last_clear_order_date", TimeUtil.getSyncedTime(getActivity()));
        }

        // ActiveAndroid query with a bound parameter: this shop's orders, oldest
        // local_finished_time first.
        List<OrderInfo> localOrders = new Select().from(OrderInfo.class).where("shop_id = ?", mShopId)
                .orderBy("local_finished_time ASC")
                .execute();
        // With no local orders the server result is returned untouched, status included.
        if (localOrders.size() != 0) {
            // Example: the server sends 3 orders and a finished count of 5, and 2 local rows
            // exist; the list grows to 5 and the count to 7. The status is then blanked and the
            // list re-sorted. Collections.sort is stable, so items with equal times keep the
            // local-before-server order set by the insert at index 0.
            groupDetail.getOrders().addAll(0, localOrders);
            groupDetail.setFinished_order_count(groupDetail.getFinished_order_count() +
                    localOrders.size());
            groupDetail.setStatus("");
            Collections.sort(groupDetail.getOrders(), new OrderComparator());
        }
        return groupDetail;
    }

    // Newest finished order first.
    class OrderComparator implements Comparator<OrderInfo> {
        @Override
        public int compare(OrderInfo lhs, OrderInfo rhs) {
            long l = TimeUtil.convertToMills(lhs.getLocal_finished_time());
            long r = TimeUtil.convertToMills(rhs.getLocal_finished_time());
            // Arguments are swapped to sort in descending order: lhs at 1000 ms and rhs at 2000 ms
            // gives a positive result, so rhs sorts first.
            return Long.compare(r, l);
        }
    }
}

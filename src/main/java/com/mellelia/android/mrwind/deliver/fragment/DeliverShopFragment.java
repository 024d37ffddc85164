/*
 * Shows a paged, pull-to-refresh list of delivery shops under a header with today's order count
 * and distance. onActivityCreated wires the views and starts two independent requests:
 * getOrderStatistic fills the header and getShops fills the list. Pull-down and the new-order
 * broadcast reload both from page one, and pull-up appends the next page. Server counts are topped
 * up with locally stored OrderInfo rows, for the header total and per shop in filterShops. Results
 * returned with REQ_ADD_ORDER or REQ_SHOW_DETAIL patch the header and adapter in place without a
 * request, reading the header count back from its text.
 */
package com.mellelia.android.mrwind.deliver.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.ReportActivity;
import com.mellelia.android.mrwind.deliver.adapter.DeliverShopAdapter;
import com.mellelia.android.mrwind.deliver.model.DeliverShop;
import com.mellelia.android.mrwind.deliver.model.OrderInfo;
import com.mellelia.android.mrwind.deliver.model.OrderStatistic;
import com.mellelia.android.mrwind.deliver.processor.GetDeliverShops;
import com.mellelia.android.mrwind.deliver.processor.GetOrderStatistic;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.Constant;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class DeliverShopFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, MonitorInfo, View.OnClickListener {

    /**
     * Request codes matched in onActivityResult to choose how the counts are patched: adding one
     * order, or syncing a shop to the count a detail screen returns.
     */
    public static final int REQ_ADD_ORDER = 1;
    public static final int REQ_SHOW_DETAIL = 2;
    // views
    private TextView tv_today_orders;
    private TextView tv_today_distance;
    private LinearLayout ll_empty;
    /**
     * Its mode switches between BOTH and PULL_FROM_START in getShops, depending on whether the
     * last page came back full.
     */
    private PullToRefreshListView lv_content;

    // models
    private SharedPrefsUtil mSharedPrefsUtil;

    // adapter
    private DeliverShopAdapter mAdapter;

    // page index
    private int mPage = 1;

    public static DeliverShopFragment newInstance() {
        DeliverShopFragment fragment = new DeliverShopFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deliver_shop, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();

        // models
        mSharedPrefsUtil = new SharedPrefsUtil(getActivity(), "win_shared");

        // views
        tv_today_orders = (TextView) view.findViewById(R.id.tv_today_orders);
        tv_today_distance = (TextView) view.findViewById(R.id.tv_today_distance);

        view.findViewById(R.id.tv_report).setOnClickListener(this);

        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);

        lv_content = (PullToRefreshListView) view.findViewById(R.id.lv_content);

        // adapter
        mAdapter = new DeliverShopAdapter(getActivity(), this);
        lv_content.setAdapter(mAdapter);

        lv_content.setOnRefreshListener(this);
        // Both pull directions start enabled; getShops narrows this to pull-down only once a page
        // comes back short.
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);

        // The two requests run independently and neither waits for the other, so the header and
        // list may fill in either order.
        getOrderStatistic();
        getShops(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered here and unregistered in onPause so the calls stay paired; unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        getActivity().registerReceiver(mNewOrderReceiver, new IntentFilter(Constant.Action.NEW_ORDER));
    }

    @Override
    public void onPause() {
        super.onPause();

        getActivity().unregisterReceiver(mNewOrderReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK leaves the header and list untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_ADD_ORDER) {
                // Relies on the header text being a bare integer, as getOrderStatistic writes it;
                // any other text makes parseInt throw NumberFormatException.
                int orderCount = Integer.parseInt(tv_today_orders.getText().toString()) + 1;
                tv_today_orders.setText(orderCount + "");

                String shopId = data.getStringExtra("com.mellelia.mrwind.EXTRA_SHOP_ID");

                // Only the first shop with a matching id is updated. If none matches, only the
                // header count changes.
                for (DeliverShop shop : mAdapter.getData()) {
                    if (shop.getShop_id().equals(shopId)) {
                        shop.setStatus("");
                        shop.setOrders(shop.getOrders() + 1);
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else if (requestCode == REQ_SHOW_DETAIL) {
                String shopId = data.getStringExtra("com.mellelia.mrwind.EXTRA_SHOP_ID");
                // A missing extra reads as 0, and that value is still written to the matching
                // shop.
                int orderCount = data.getIntExtra("com.mellelia.mrwind.EXTRA_ORDER_COUNT", 0);

                // diff stays 0 when no shop matches, so the header keeps its value. Example: a
                // shop showing 3 orders and a returned count of 5 give diff 2, taking a header of
                // 10 to 12.
                int diff = 0;

                for (DeliverShop shop : mAdapter.getData()) {
                    if (shop.getShop_id().equals(shopId)) {
                        diff = orderCount - shop.getOrders();
                        shop.setOrders(orderCount);
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }

                int todayOrderCount = Integer.parseInt(tv_today_orders.getText().toString()) + diff;
                tv_today_orders.setText(todayOrderCount + "");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_report:
                Monitor.click("tv_report", getContainerName(), "举报");

                Intent intent = new Intent(getActivity(), ReportActivity.class);
                startActivity(intent);

                break;

            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        Monitor.click("", getContainerName(), "下拉刷新商户");

        // Runs before the header and first page are requested again.
        CustomUtils.syncOrder(getActivity());

        getOrderStatistic();
        getShops(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        Monitor.click("", getContainerName(), "上拉加载更多商户");

        // Requests the current mPage, which the previous successful load already advanced past the
        // last page shown.
        getShops(true);
    }

    @Override
    public String getContainerName() {
        return "DeliverShopFragment";
    }

    /**
     * Reloads the header and the first page, like pull-down but without syncOrder.
     */
    private BroadcastReceiver mNewOrderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getOrderStatistic();
            getShops(false);
        }
    };

    private void getOrderStatistic() {
        ProcessorCallback<OrderStatistic> processorCallback = new ProcessorCallback<OrderStatistic>() {
            @Override
            public void onSucess(int statusCode, OrderStatistic statistic) {
                Monitor.callbackSuccess("", getContainerName(), statusCode, "订单统计");

                // The local rows are counted without any filter, so every stored OrderInfo is
                // added. Example: a server daily count of 7 and 2 local rows show 9.
                List<OrderInfo> orderInfos = new Select().from(OrderInfo.class).execute();
                int count = statistic.getDaily_order_count() + orderInfos.size();

                tv_today_orders.setText(count + "");

                // Divides by 1000.0 and keeps one decimal, so 12340 is shown as 12.3.
                // String.format without a Locale uses the default locale, so the decimal separator
                // may be a comma.
                tv_today_distance.setText(String.format("%.1f 公里", statistic.getDaily_distance() / 1000.0));
            }

            // Left empty; only the single-object callback updates the header.
            @Override
            public void onSucess(int statusCode, List<OrderStatistic> orderStatistics) {
            }

            @Override
            public void onFail(String message) {
                Monitor.callbackFailure("", getContainerName(), message, "订单统计");

                SystemUtils.showToast(getActivity(), "获取统计信息失败");
            }
        };


        String userId = mSharedPrefsUtil.getStringSP("userId", "");
        GetOrderStatistic getOrderStatistic = new GetOrderStatistic(getActivity(), null,
                processorCallback, OrderStatistic.class);
        getOrderStatistic.putParam("time", "day");
        Monitor.networkGet("", getContainerName(), "订单统计");
        getOrderStatistic.process(userId);
    }

    private void getShops(final boolean isMore) {
        // A fresh load restarts at page 1, while load-more keeps mPage as advanced by the last
        // success.
        if (!isMore) {
            mPage = 1;
        }

        // isMore is final so each callback knows whether its page replaces the list or is appended
        // to it.
        ProcessorCallback<DeliverShop> processorCallback = new ProcessorCallback<DeliverShop>() {
            @Override
            public void onSucess(int statusCode, DeliverShop deliverShop) {
            }

            @Override
            public void onSucess(int statusCode, List<DeliverShop> deliverShops) {
                Monitor.callbackSuccess("", getContainerName(), statusCode, "配送商户");

                lv_content.onRefreshComplete();

                // Advanced only on success, so a failed load-more asks for the same page again
                // next time.
                mPage++;

                if (isMore) {
                    mAdapter.addData(filterShops(deliverShops));
                } else {
                    mAdapter.setData(filterShops(deliverShops));

                    // The empty view follows the raw page size, and only on a fresh load;
                    // appending never hides or shows it.
                    if (deliverShops.size() > 0) {
                        ll_empty.setVisibility(View.GONE);
                    } else {
                        ll_empty.setVisibility(View.VISIBLE);
                    }
                }

                // PAGE_COUNT_LARGE is also the "count" parameter below. A short page means there is
                // nothing more, so pull-up is turned off. A last page of exactly 20 costs one more
                // request that comes back short.
                if (deliverShops.size() < Constant.PAGE_COUNT_LARGE) {
                    lv_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    lv_content.setMode(PullToRefreshBase.Mode.BOTH);
                }

            }

            @Override
            public void onFail(String message) {
                Monitor.callbackFailure("", getContainerName(), message, "配送商户");

                // A failure only ends the refresh spinner; the list, mPage and pull mode keep
                // their values.
                lv_content.onRefreshComplete();
            }
        };

        GetDeliverShops getDeliverShops = new GetDeliverShops(getActivity(), null,
                processorCallback, DeliverShop.class);
        // Sent as a string parameter together with the page size; paging is 1-based, as mPage
        // starts and resets at 1.
        getDeliverShops.putParam("page", mPage + "");
        getDeliverShops.putParam("count", Constant.PAGE_COUNT_LARGE + "");
        Monitor.networkGet("", getContainerName(), "配送商户");
        getDeliverShops.process();
    }

    /**
     * Changes the given shops in place and returns the same list. Each shop costs one local query
     * on shop_id, and the ordering has no effect because only the row count is used. Example: a
     * server count of 4 and one stored row with that shop_id make 5.
     */
    private List<DeliverShop> filterShops(List<DeliverShop> shops) {
        for (DeliverShop shop : shops) {
            String shopId = shop.getShop_id();
            List<OrderInfo> orderInfos = new Select()
                    .from(OrderInfo.class)
                    .where("shop_id = ?", shopId)
                    .orderBy("local_finished_time ASC")
                    .execute();

            shop.setOrders(shop.getOrders() + orderInfos.size());
        }

        return shops;
    }

}

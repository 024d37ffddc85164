/*
 * Shows one group's detail as a list: row 0 is a shop header with name, address, phone and
 * finished-order count, and each later row is one order with time, address, phone, distance and a
 * status bar. Tapping an order row opens a reused dialog offering up to two actions. One starts an
 * exception flow through the fragment. The other deletes the order, either as a row in the local
 * ActiveAndroid cache or on the server through PatchDeleteOrder. Both delete paths edit mData in
 * place and call notifyDataSetChanged, so the list redraws from the same GroupDetail that getView
 * reads.
 */
package com.mellelia.android.mrwind.deliver.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.ExceptionOrderActivity;
import com.mellelia.android.mrwind.deliver.activity.WindGroupActivity;
import com.mellelia.android.mrwind.deliver.fragment.WindGroupFragment;
import com.mellelia.android.mrwind.deliver.model.GroupDetail;
import com.mellelia.android.mrwind.deliver.model.OrderInfo;
import com.mellelia.android.mrwind.deliver.processor.PatchDeleteOrder;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.mellelia.android.mrwind.deliver.util.ViewHolder;

import java.util.List;

public class OrderListAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener,
        MonitorInfo {

    private Context mContext;
    private WindGroupFragment mFragment;
    private GroupDetail mData;

    /**
     * Set once in the constructor; a value of 1 hides the delete action in showOperationDialog.
     */
    private int mMode;

    //Process
    private ProgressDialog mProgressDialog;

    //Dialog
    private AlertDialog mOperationDialog;

    /**
     * Row 0 is always the header; every later row is an order, which is why getViewTypeCount
     * returns TYPE_COUNT.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ORDER = 1;
    private static final int TYPE_COUNT = 2;

    public OrderListAdapter(Context context, WindGroupFragment fragment, int mode) {
        mContext = context;
        mFragment = fragment;
        mMode = mode;
    }

    @Override
    public String getContainerName() {
        // Reported as the container name with every Monitor event raised from this adapter.
        return "WindGroupFragment";
    }


    @Override
    public int getCount() {

        // One header row plus one row per order, so 3 orders give 4 rows. With no data set there
        // are no rows and no header.
        return mData == null ? 0 : mData.getOrders().size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {

        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {

        return position == 0 ? TYPE_HEADER : TYPE_ORDER;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        int type = getItemViewType(position);

        // A recycled view always matches the row's type because getItemViewType separates header
        // and order layouts, so only a missing view needs inflating.
        if (convertView == null) {
            if (type == TYPE_HEADER) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_detail, viewGroup, false);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_list, viewGroup, false);
            }
        }

        if (type == TYPE_HEADER) { //header
            TextView tv_shop_name = ViewHolder.get(convertView, R.id.tv_shop_name);
            tv_shop_name.setText(mData.getShop_name());

            TextView tv_shop_address = ViewHolder.get(convertView, R.id.tv_shop_address);
            final String shop_address = mData.getShop_address();
            tv_shop_address.setText(shop_address);

            LinearLayout ll_shop_address = ViewHolder.get(convertView, R.id.ll_shop_address);
            ll_shop_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Monitor.click("ll_shop_address", getContainerName(), "显示选择地图弹框");

                    ((WindGroupActivity) mContext).locationToMap(shop_address, shop_address);
                }
            });

            final String shop_tel = mData.getShop_tel();
            TextView tv_shop_tel = ViewHolder.get(convertView, R.id.tv_shop_tel);
            tv_shop_tel.setText(shop_tel);

            LinearLayout ll_shop_tel = ViewHolder.get(convertView, R.id.ll_shop_tel);
            ll_shop_tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Monitor.click("ll_shop_tel", getContainerName(), "拨打商户电话");

                    SystemUtils.makeCall(mContext, shop_tel);
                }
            });

            TextView tv_finished_order_count = ViewHolder.get(convertView, R.id.tv_finished_order_count);
            // Concatenated with an empty string so setText receives text rather than an int, which
            // setText would treat as a resource id.
            tv_finished_order_count.setText(mData.getFinished_order_count() + "");

        } else {

            // Order rows start at position 1, so position 1 shows order 0.
            final OrderInfo orderInfo = mData.getOrders().get(position - 1);

            TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
            tv_time.setText(TimeUtil.formatTo(orderInfo.getLocal_finished_time(), "HH：mm"));

            TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
            String address = orderInfo.getFinished_address();
            if (TextUtils.isEmpty(address)) {

                long now = TimeUtil.getSyncedNow(mContext);
                long finished_time = TimeUtil.convertToMills(orderInfo.getLocal_finished_time());

                // With no finished address, the row compares synced now with the finish time
                // against 30 minutes (1,800,000 ms). An order finished 45 minutes ago shows the
                // no-address text, and one finished 10 minutes ago shows the still-fetching text.
                if (now - finished_time > 30 * 60 * 1000) {//30min
                    address = "没有签收地址";
                } else {
                    address = "签收地址正在获取中...";
                }
            }
            tv_address.setText(address);

            TextView tv_tip = ViewHolder.get(convertView, R.id.tv_tip);
            tv_tip.setText(orderInfo.getCustomer_phone());

            TextView tv_distance = ViewHolder.get(convertView, R.id.tv_distance);
            int distance = orderInfo.getDistance();
            // A distance of -1 shows a calculating label. Otherwise meters become kilometers with
            // one decimal, e.g. 2360 shows as 2.4.
            if (distance == -1) {
                tv_distance.setText("计算距离中");
            } else {
                tv_distance.setText(String.format("%.1f公里", orderInfo.getDistance() / 1000.0));
            }

            //ERROR----------------------------------------
            String order_status = orderInfo.getStatus();
            String exception_category = "";
            String exception = "";
            LinearLayout ll_exception = ViewHolder.get(convertView, R.id.ll_exception);
            TextView tv_exception_category = ViewHolder.get(convertView, R.id.tv_exception_category);
            TextView tv_exception = ViewHolder.get(convertView, R.id.tv_exception);

            // The bar is made visible and its category background reset to red before the status
            // checks. A recycled row may have been hidden or greyed, and each row must start from
            // these defaults.
            ll_exception.setVisibility(View.VISIBLE);
            tv_exception_category.setBackgroundColor(mContext.getResources().getColor(R.color.red)); //default
            // Invalid outcomes (a courier deletion, an unpaid add, a breach by the courier) switch
            // the category to grey. The other listed statuses keep red. A deleted order also shows
            // the time of its last update.
            if (order_status.equals("DELIVER_DELETE")) {
                exception_category = "无效订单";
                tv_exception_category.setBackgroundColor(mContext.getResources().getColor(R.color.bg_grey_darker));
                exception = "你于" + TimeUtil.formatToHHmm(orderInfo.getUpdate_time()) + "删除了该订单";
            } else if (order_status.equals("WAIT_PAY")) {
                exception_category = "异 常";
                exception = "商家资金不足，请提醒商家在24点前完成充值，否则该单无效";
            } else if (order_status.equals("ERROR") || order_status.equals("ERROR_CUSTOMER_SERVICE")) {
                exception_category = "异 常";
                exception = "商家已申报该订单无效";
            } else if (order_status.equals("ERROR_UNPAY")) {
                exception_category = "无效订单";
                tv_exception_category.setBackgroundColor(mContext.getResources().getColor(R.color.bg_grey_darker));
                exception = "商家资金不足，加单失败，该订单为无效订单";
            } else if (order_status.equals("BREACH_DELIVER")) {
                exception_category = "无效订单";
                tv_exception_category.setBackgroundColor(mContext.getResources().getColor(R.color.bg_grey_darker));
                exception = "管控判定订单无效";
            } else if (order_status.equals("BREACH_USER")) {
                exception_category = "有效订单";
                exception = "管控判定订单有效";
            } else if (order_status.equals("ERROR_CANCEL")) {
                exception_category = "有效订单";
                exception = "商家已撤销异常申报";
            } else {
                // Any status not matched above, such as a normal finished order, shows no bar.
                ll_exception.setVisibility(View.GONE);
            }
            tv_exception_category.setText(exception_category);
            tv_exception.setText(exception);
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header and opens nothing.
        if (position > 0) {
            OrderInfo orderInfo = mData.getOrders().get(position - 1);
            showOperationDialog(orderInfo);
        }

    }

    public void setData(GroupDetail detail) {
        mData = detail;
        notifyDataSetChanged();
    }

    public GroupDetail getData() {
        return mData;
    }

    private void showOperationDialog(final OrderInfo orderInfo) {

        // Delete is offered unless mode is 1, and the exception action only for ERROR or
        // ERROR_CUSTOMER_SERVICE orders. With neither, no dialog appears.
        boolean isCanDelete = mMode != 1;
        boolean isCanMonitor = orderInfo.getStatus().equals("ERROR") || orderInfo.getStatus().equals("ERROR_CUSTOMER_SERVICE");

        if (!isCanDelete && !isCanMonitor) {
            return;
        }

        // The dialog is built on first use and reused afterwards. A later call only calls show on
        // the existing instance, then reconfigures it for the current order.
        if (mOperationDialog == null) {
            mOperationDialog = CustomUtils.createDialogNormal(mContext, R.layout.dialog_order_operation, false);
        } else {
            mOperationDialog.show();
        }

        TextView tv_exception = (TextView) mOperationDialog.findViewById(R.id.tv_exception);
        View divider_exception = mOperationDialog.findViewById(R.id.divider_exception);
        TextView tv_delete = (TextView) mOperationDialog.findViewById(R.id.tv_delete);

        // All options are hidden first because the dialog is shared. Without this reset, an option
        // enabled for an earlier order would still show for this one.
        tv_exception.setVisibility(View.GONE);
        divider_exception.setVisibility(View.GONE);
        tv_delete.setVisibility(View.GONE);

        if (isCanMonitor) {
            tv_exception.setVisibility(View.VISIBLE);
            divider_exception.setVisibility(View.VISIBLE);
            // Listeners are rebound on every call so each click acts on the order that opened the
            // dialog, not an earlier one.
            tv_exception.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Monitor.click("tv_exception", getContainerName(), "申请监控介入");

                    if (mOperationDialog != null && mOperationDialog.isShowing()) {
                        mOperationDialog.dismiss();
                    }
                    handleException(orderInfo);
                }
            });
        }

        if (isCanDelete) {
            tv_delete.setVisibility(View.VISIBLE);
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Monitor.click("tv_delete", getContainerName(), "删除订单");

                    deleteOrder(orderInfo);
                }
            });
        }
    }

    private void handleException(OrderInfo orderInfo) {
        Monitor.jump("", getContainerName(), "ExceptionOrderActivity");

        Intent intent = new Intent(mContext, ExceptionOrderActivity.class);
        intent.putExtra("com.mellelia.mrwind.EXTRA_ORDER_INFO", orderInfo);
        intent.putExtra("com.mellelia.mrwind.EXTRA_SHOP_TEL", mData.getShop_tel());
        // Started from the fragment with REQ_APPLY_CS, so the fragment receives the result rather
        // than the activity.
        mFragment.startActivityForResult(intent, WindGroupFragment.REQ_APPLY_CS);
    }

    private void deleteOrder(OrderInfo orderInfo) {

        // An order with no local order number goes to the server delete. One with a local number
        // is removed from the local cache.
        if (TextUtils.isEmpty(orderInfo.getLocal_order_num())) {

            if (mOperationDialog != null && mOperationDialog.isShowing()) {
                mOperationDialog.dismiss();
            }

            patchDeleteOrder(orderInfo);

        } else {

            if (mOperationDialog != null && mOperationDialog.isShowing()) {
                mOperationDialog.dismiss();
            }

            // Looks up the cached row by its local order number in the ActiveAndroid table.
            OrderInfo order = new Select().from(OrderInfo.class).where("local_order_num = ?", orderInfo.getLocal_order_num()).executeSingle();

            // If the cached row is no longer found, the delete is reported as failed and the
            // fragment reloads the group detail.
            if (order == null) {
                Monitor.click("", getContainerName(), "缓存订单已同步，删除失败");

                SystemUtils.showToast(mContext, "删除失败，请重试");
                mFragment.getGroupDetail();
            } else {
                Monitor.click("", getContainerName(), "手动删除缓存订单");

                // The cached row is deleted, the order removed from the shown list, and the
                // finished count lowered by one, all without a server call.
                order.delete();
                mData.getOrders().remove(orderInfo);
                mData.setFinished_order_count(mData.getFinished_order_count() - 1);
                notifyDataSetChanged();
            }

        }

    }

    //----------------------------------------------------------------------------------------------
    //网络请求
    private void patchDeleteOrder(final OrderInfo orderInfo) {

        // The progress dialog stays up until one of the callbacks below hides it.
        showProgressDialog("删除中...", true);

        ProcessorCallback callback = new ProcessorCallback() {
            @Override
            public void onSucess(int code, List list) {
            }

            @Override
            public void onSucess(int code, Object object) {
                Monitor.callbackSuccess("", getContainerName(), code, "删除订单");

                showProgressDialog("", false);

                // The status is read before it is overwritten below. Only orders in one of these
                // five statuses were counted as finished, so only they lower the count.
                String originStatus = orderInfo.getStatus();

                if (originStatus.equals("FINISHED") || originStatus.equals("VALIDATE") || originStatus.equals("ERROR_CANCEL") || originStatus.equals("BREACH_USER") || originStatus.equals("WAIT_PAY")) {
                    mData.setFinished_order_count(mData.getFinished_order_count() - 1);
                }

                // The order is marked as deleted by the courier with the synced time, so its row
                // redraws with the grey invalid bar showing that time.
                orderInfo.setStatus("DELIVER_DELETE");
                orderInfo.setUpdate_time(TimeUtil.getSyncedTime(mContext));

                notifyDataSetChanged();

                if (mOperationDialog != null && mOperationDialog.isShowing()) {
                    mOperationDialog.dismiss();
                }
            }

            @Override
            public void onFail(String exception) {
                Monitor.callbackFailure("", getContainerName(), exception, "删除订单");

                showProgressDialog("", false);

                // On failure the order and counts are left unchanged and a retry toast is shown.
                SystemUtils.showToast(mContext, "删除失败，请重试");
            }
        };

        PatchDeleteOrder deleteOrder = new PatchDeleteOrder(mContext, null, null, "application/json", callback, null);
        Monitor.networkPatch("", getContainerName(), "删除订单");
        // The server delete is keyed by the order number, not the local order number.
        deleteOrder.process(orderInfo.getOrder_num());
    }

    //----------------------------------------------------------------------------------------------
    public void showProgressDialog(final String msg, final boolean isShow) {
        // Creates the cancelable dialog lazily and reuses it, updating only the message. Hiding
        // dismisses it only when it exists and is showing. Any exception from showing or
        // dismissing is printed, not thrown.
        try {
            if (isShow) {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(mContext);
                    mProgressDialog.setCancelable(true);
                }
                mProgressDialog.setMessage(msg);
                mProgressDialog.show();
            } else {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

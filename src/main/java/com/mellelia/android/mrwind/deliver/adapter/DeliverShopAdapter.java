/*
 * Lists delivery shops sorted by status and order count, and turns taps on each row into either an
 * arrive-at-shop dialog or another screen started through the hosting fragment for a result. A row
 * whose status is WAIT_ADOPT opens a dialog whose submit and cancel buttons post an adopt or a
 * refuse request for that shop. The request callbacks change that shop's status in place, refresh
 * the list and close the dialog. Other rows open the add-order screen, and tapping the order count
 * opens the group screen. One progress dialog and the most recent arrive dialog are kept in fields
 * and shared by every request.
 */
package com.mellelia.android.mrwind.deliver.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.AddOrderActivity;
import com.mellelia.android.mrwind.deliver.activity.WindGroupActivity;
import com.mellelia.android.mrwind.deliver.fragment.DeliverShopFragment;
import com.mellelia.android.mrwind.deliver.model.DeliverShop;
import com.mellelia.android.mrwind.deliver.processor.PostAdoptGroup;
import com.mellelia.android.mrwind.deliver.processor.PostRefuseGroup;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * getContainerName supplies the container name passed to every Monitor call in this adapter.
 */
public class DeliverShopAdapter extends BaseAdapter implements MonitorInfo {
    private Context mContext;
    /**
     * Rows in display order. setData and addData both re-sort after changing it, but getData hands
     * out this same list, so changes made through that reference are not sorted until the next set
     * or add.
     */
    private List<DeliverShop> mData;
    /**
     * Holds only the most recently created arrive dialog; the adopt and refuse callbacks dismiss
     * whatever dialog is stored here when they finish.
     */
    private AlertDialog mArriveDialog;
    private DeliverShopFragment mFragment;
    /**
     * Created on the first show and reused for every later request.
     */
    private ProgressDialog mProgressDialog;

    public DeliverShopAdapter(Context context, DeliverShopFragment fragment) {
        mData = new ArrayList<DeliverShop>();
        mContext = context;
        mFragment = fragment;
    }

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_deliver_shop, parent, false);
        }

        // position is bounded by getCount, which is mData.size(), so the lookup stays in range.
        final DeliverShop deliverShop = mData.get(position);

        //shop_name
        String shopName = deliverShop.getShop_name();
        TextView tv_shop_name = ViewHolder.get(convertView, R.id.tv_shop_name);
        tv_shop_name.setText(shopName);

        //status_tag
        final String status = deliverShop.getStatus();
        TextView tv_status = ViewHolder.get(convertView, R.id.tv_status);
        // Hidden first because convertView may be a recycled row from another shop; without this
        // reset, a label from an earlier status would stay visible on a shop that should show
        // none.
        tv_status.setVisibility(View.GONE);
        if (status.equals("WAIT_ADOPT")) {
            tv_status.setVisibility(View.VISIBLE);
            tv_status.setText("商家现在缺人！");
        } else if (status.equals("ADOPTED")) {
            tv_status.setVisibility(View.VISIBLE);
            tv_status.setText("请尽快上门取货");
        }

        //click_area
        LinearLayout ll_shop_name = ViewHolder.get(convertView, R.id.ll_shop_name);
        // The listener is set again on every bind so it captures this position's shop and status,
        // not those of the row the view was recycled from.
        ll_shop_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status.equals("WAIT_ADOPT")) {
                    Monitor.click("ll_shop_name", getContainerName(), "显示到店弹框");
                    showArriveShopDialog(deliverShop);
                } else {
                    Monitor.click("ll_shop_name", getContainerName(), "加单");
                    addOrder(deliverShop);
                }
            }
        });

        //orders_number
        int orders = deliverShop.getOrders();
        TextView tv_orders = ViewHolder.get(convertView, R.id.tv_orders);
        // Appending "" passes a String; setText(int) would treat the count as a string resource
        // id.
        tv_orders.setText(orders + "");

        LinearLayout ll_orders = ViewHolder.get(convertView, R.id.ll_orders);
        ll_orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Monitor.jump("ll_orders", getContainerName(), "WindGroupActivity");
                Intent intent = new Intent(mContext, WindGroupActivity.class);
                intent.putExtra("com.mellelia.mrwind.EXTRA_SHOP_ID", deliverShop.getShop_id());
                // Started through the fragment so the result is delivered to the fragment with
                // REQ_SHOW_DETAIL.
                mFragment.startActivityForResult(intent, DeliverShopFragment.REQ_SHOW_DETAIL);
            }
        });

        return convertView;
    }

    @Override
    public String getContainerName() {
        return "DeliverShopAdapter";
    }

    /**
     * Passes the shop id, name and order types to the add-order screen; the result comes back to
     * the fragment under REQ_ADD_ORDER.
     */
    private void addOrder(DeliverShop deliverShop) {
        Monitor.jump("", getContainerName(), "AddOrderActivity");
        Intent intent = new Intent(mContext, AddOrderActivity.class);
        intent.putExtra("com.mellelia.mrwind.EXTRA_SHOP_ID", deliverShop.getShop_id());
        intent.putExtra("com.mellelia.mrwind.EXTRA_SHOP_NAME", deliverShop.getShop_name());
        intent.putParcelableArrayListExtra("com.mellelia.mrwind.EXTRA_ORDER_TYPES", deliverShop.getOrder_type());
        mFragment.startActivityForResult(intent, DeliverShopFragment.REQ_ADD_ORDER);
    }

    /**
     * Stores the dialog in mArriveDialog so the request callbacks can close it. Cancel does not
     * just close the dialog: it sends a refuse request for the shop.
     */
    private void showArriveShopDialog(final DeliverShop deliverShop) {
        mArriveDialog = CustomUtils.createDialogNormal(mContext, R.layout.dialog_arrive_shop, false);
        TextView tv_shop_name = (TextView) mArriveDialog.findViewById(R.id.tv_shop_name);
        tv_shop_name.setText(deliverShop.getShop_name());
        mArriveDialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postArriveShop(deliverShop);
            }
        });
        mArriveDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postRefuseShop(deliverShop);
            }
        });
    }

    /**
     * On success the status becomes empty, which matches neither WAIT_ADOPT nor ADOPTED, so the
     * label hides and the next tap goes to add-order. The row keeps its place, because
     * notifyDataSetChanged does not re-sort. On failure the arrive dialog stays open so the user
     * can try again.
     */
    private void postRefuseShop(final DeliverShop deliverShop) {
        showProgressDialog("提交中...", true);

        ProcessorCallback callback = new ProcessorCallback() {
            @Override
            public void onSucess(int statusCode, Object responseObj) {
                Monitor.callbackSuccess("", getContainerName(), statusCode, "拒绝预约");
                showProgressDialog("", false);
                SystemUtils.showToast(mContext, "提交成功");
                deliverShop.setStatus("");
                DeliverShopAdapter.this.notifyDataSetChanged();
                if (mArriveDialog != null && mArriveDialog.isShowing()) {
                    mArriveDialog.dismiss();
                }
            }

            @Override
            public void onSucess(int statusCode, List list) {

            }

            @Override
            public void onFail(String errMsg) {
                Monitor.callbackFailure("", getContainerName(), errMsg, "拒绝预约");
                showProgressDialog("", false);
                SystemUtils.showToast(mContext, "提交失败");
            }
        };

        PostRefuseGroup processor = new PostRefuseGroup(mContext, null, null, null, callback, null);

        Monitor.networkPost("", getContainerName(), "拒绝预约");
        processor.process(deliverShop.getShop_id());
    }

    /**
     * On success the status becomes ADOPTED, so the label switches to the pickup text and the next
     * tap on the row opens add-order instead of this dialog.
     */
    private void postArriveShop(final DeliverShop deliverShop) {
        showProgressDialog("提交中...", true);

        ProcessorCallback callback = new ProcessorCallback() {
            @Override
            public void onSucess(int statusCode, Object responseObj) {
                Monitor.callbackSuccess("", getContainerName(), statusCode, "接预约");
                showProgressDialog("", false);
                SystemUtils.showToast(mContext, "提交成功");
                deliverShop.setStatus("ADOPTED");
                DeliverShopAdapter.this.notifyDataSetChanged();
                if (mArriveDialog != null && mArriveDialog.isShowing()) {
                    mArriveDialog.dismiss();
                }
            }

            @Override
            public void onSucess(int statusCode, List list) {

            }

            @Override
            public void onFail(String errMsg) {
                Monitor.callbackFailure("", getContainerName(), errMsg, "接预约");
                showProgressDialog("", false);
                // errMsg is compared as a code string and must not be null. Only 409 closes the
                // arrive dialog and opens the adopted-by-others dialog. 406, 422, 415 and any
                // other value show a toast and leave the arrive dialog open.
                if (errMsg.equals("409")) {
                    showAdoptedByOthers();
                    if (mArriveDialog != null && mArriveDialog.isShowing()) {
                        mArriveDialog.dismiss();
                    }
                } else if (errMsg.equals("406")) {
                    SystemUtils.showToast(mContext, "余额不足，请联系客服");
                } else if (errMsg.equals("422")){
                    SystemUtils.showToast(mContext, "接单失败，请重试");
                } else if (errMsg.equals("415")){
                    SystemUtils.showToast(mContext, "您已接过该店的的单了，请先配送");
                } else {
                    SystemUtils.showToast(mContext, "提交失败");
                }
            }
        };

        PostAdoptGroup processor = new PostAdoptGroup(mContext, null, null, null, callback, null);

        Monitor.networkPost("", getContainerName(), "接预约");
        processor.process(deliverShop.getShop_id());
    }

    /**
     * The local dialog reference lets its own button dismiss it; nothing else here keeps hold of
     * it.
     */
    private void showAdoptedByOthers() {
        final AlertDialog dialog = CustomUtils.createDialogNormal(mContext, R.layout.dialog_adopted_by_others, false);
        dialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The whole list is re-sorted after appending, so new shops are merged into status order
     * instead of being left at the end.
     */
    public void addData(List<DeliverShop> list) {
        mData.addAll(list);
        Collections.sort(mData, new ShopComparator());
        this.notifyDataSetChanged();
    }

    public void setData(List<DeliverShop> list) {
        mData.clear();
        mData.addAll(list);
        Collections.sort(mData, new ShopComparator());
        this.notifyDataSetChanged();
    }

    public List<DeliverShop> getData() {
        return mData;
    }

    /**
     * With show true, the dialog is created once, gets its message updated and is shown. With show
     * false, msg is ignored and the dialog is dismissed only if it is showing. Exceptions from any
     * of these dialog calls are printed and swallowed, so a failed dialog call never stops the
     * request flow.
     */
    public void showProgressDialog(String msg, boolean show) {
        try {
            if (show) {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(mContext);
                    mProgressDialog.setCancelable(true);
                }
                mProgressDialog.setMessage(msg);
                mProgressDialog.show();
            } else if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ranks WAIT_ADOPT as 2, ADOPTED as 1 and any other status as 0, and puts higher ranks first.
     * Shops with equal rank are ordered by more orders first.
     */
    class ShopComparator implements Comparator<DeliverShop> {
        @Override
        public int compare(DeliverShop lhs, DeliverShop rhs) {
            int lValue = 0;
            int rValue = 0;

            lValue = lhs.getStatus().equals("ADOPTED") ? 1 : lValue;
            // The statuses are mutually exclusive, so this line overrides the previous result only
            // for WAIT_ADOPT.
            lValue = lhs.getStatus().equals("WAIT_ADOPT") ? 2 : lValue;

            rValue = rhs.getStatus().equals("ADOPTED") ? 1 : rValue;
            rValue = rhs.getStatus().equals("WAIT_ADOPT") ? 2 : rValue;

            // Example: lhs ADOPTED (1) and rhs WAIT_ADOPT (2) give 2-1=1, which is positive, so
            // rhs sorts first. With equal rank, lhs having 3 orders and rhs 5 gives 5-3=2, so rhs
            // again sorts first.
            return rValue - lValue == 0 ? rhs.getOrders() - lhs.getOrders() : rValue - lValue;
        }
    }
}

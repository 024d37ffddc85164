/*
 * Shows one past order group of a shop as a read-only list with two row types. setSummary swaps in
 * the whole GroupDetail and refreshes. getCount, getItem and getView all map a position to either
 * the summary header at 0 or order position-1. Nothing is shown until a summary has been set.
 */
package com.mellelia.android.mrwind.deliver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.GroupDetail;
import com.mellelia.android.mrwind.deliver.model.OrderInfo;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.mellelia.android.mrwind.deliver.util.ViewHolder;

/**
 * A past order group of one shop, read-only: row 0 is the shop with its finished-order count,
 * every later row one order.
 */
public class WindGroupHistoryAdapter extends BaseAdapter {

    /**
     * View type ids must run from 0 to getViewTypeCount()-1 so that ListView can recycle each kind
     * separately.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ORDER = 1;

    private final Context mContext;
    /**
     * The single source for every row; it is replaced, never edited in place.
     */
    private GroupDetail mSummary;

    public WindGroupHistoryAdapter(Context context) {
        mContext = context;
    }

    public void setSummary(GroupDetail summary) {
        mSummary = summary;
        notifyDataSetChanged();
    }

    /**
     * Null until the group has loaded.
     */
    public GroupDetail getSummary() {
        return mSummary;
    }

    @Override
    public int getCount() {
        // No rows at all until a summary has arrived, so the header is never drawn with a null
        // summary.
        if (mSummary == null) {
            return 0;
        }
        // One header plus one row per order, so 3 orders give 4 rows and a null order list gives
        // just the header.
        return 1 + (mSummary.getOrders() == null ? 0 : mSummary.getOrders().size());
    }

    @Override
    public Object getItem(int position) {
        // Rows after the header are offset by one: position 1 is order 0.
        return position == 0 ? mSummary : mSummary.getOrders().get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ORDER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Chooses the layout by view type, so a recycled convertView always comes from the same
        // layout kind.
        if (getItemViewType(position) == TYPE_HEADER) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_detail, parent, false);
            }
            ((TextView) ViewHolder.get(convertView, R.id.tv_shop_name)).setText(mSummary.getShop_name());
            ((TextView) ViewHolder.get(convertView, R.id.tv_shop_address)).setText(mSummary.getShop_address());
            ((TextView) ViewHolder.get(convertView, R.id.tv_shop_tel)).setText(mSummary.getShop_tel());
            ((TextView) ViewHolder.get(convertView, R.id.tv_finished_order_count)).setText(mSummary.getFinished_order_count() + "");
            return convertView;
        }

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_history_order, parent, false);
        }
        // Same offset as getItem: position 1 reads order 0.
        OrderInfo order = mSummary.getOrders().get(position - 1);
        // Prefers the server's finish time and falls back to the time recorded on the device when
        // the server value is empty.
        String finished = TextUtils.isEmpty(order.getFinished_time()) ? order.getLocal_finished_time() : order.getFinished_time();
        ((TextView) ViewHolder.get(convertView, R.id.tv_time)).setText(TimeUtil.formatTo(finished, "HH:mm"));
        ((TextView) ViewHolder.get(convertView, R.id.tv_tip)).setText(order.getCustomer_phone());
        // Metres as km with one decimal; -1 means the distance was never worked out.
        TextView distance = ViewHolder.get(convertView, R.id.tv_distance);
        // Any negative distance gives an empty text; otherwise, for example, 1500 metres is
        // divided by 1000.0 and shown as 1.5 km.
        distance.setText(order.getDistance() < 0 ? "" : String.format("%.1f公里", order.getDistance() / 1000.0));
        String address = order.getFinished_address();
        ((TextView) ViewHolder.get(convertView, R.id.tv_address)).setText(TextUtils.isEmpty(address) ? "没有签收地址" : address);
        return convertView;
    }
}

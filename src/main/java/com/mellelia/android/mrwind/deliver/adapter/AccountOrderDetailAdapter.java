/*
 * Shows a list of delivery-history entries grouped by day, one row per shop. A date header opens
 * each day's group, and dividers appear only between rows of the same day. Both decisions compare
 * each row's time with its neighbours, so the data must be ordered so that entries from one day
 * sit next to each other. Tapping a row opens a group screen in history mode for that shop and
 * time. setData replaces the rows and addData appends to them, and both redraw the list.
 */
package com.mellelia.android.mrwind.deliver.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.WindGroupActivity;
import com.mellelia.android.mrwind.deliver.fragment.WindGroupFragment;
import com.mellelia.android.mrwind.deliver.model.DeliveryHistoryMonth;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.mellelia.android.mrwind.deliver.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AccountOrderDetailAdapter extends BaseAdapter implements OnItemClickListener {


    /**
     * Owned by the adapter: callers fill it only through setData or addData, which copy entries
     * into this list.
     */
    private List<DeliveryHistoryMonth> mData;

    private Context mContext;
    /**
     * When true, rows hide the distance column.
     */
    private boolean isLeader;

    public AccountOrderDetailAdapter(Context context, boolean isLeader) {
        this.mData = new ArrayList<>();
        this.mContext = context;
        this.isLeader = isLeader;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows keep the visibility set for their last position, so every view below is
        // given an explicit state in both branches.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_detail, parent, false);
        }

        DeliveryHistoryMonth deliveryHistoryMonth = mData.get(position);
        String time = deliveryHistoryMonth.getTime();

        // 分组标签
        LinearLayout ll_section = ViewHolder.get(convertView, R.id.ll_section);
        // Each row shows the header when it is first in the list or starts a new day. For times on
        // day A, day A and day B, rows 0 and 2 show the header and row 1 hides it.
        if (position == 0) {
            ll_section.setVisibility(View.VISIBLE);
        } else {
            String preTime = mData.get(position - 1).getTime();
            if (TimeUtil.isSameDay(time, preTime)) {
                ll_section.setVisibility(View.GONE);
            } else {
                ll_section.setVisibility(View.VISIBLE);
            }
        }
        TextView tv_section_date = ViewHolder.get(convertView, R.id.tv_section_date);
        tv_section_date.setText(TimeUtil.formatTo(time, "yyyy-MM-dd"));
        // 公里数
        TextView tv_distance_count = ViewHolder.get(convertView, R.id.tv_distance_count);
        if (isLeader) {
            tv_distance_count.setVisibility(View.GONE);
        } else {
            tv_distance_count.setVisibility(View.VISIBLE);
            // The count is divided by 1000 and shown with one decimal and the 公里 suffix, so a
            // count of 3200 shows as "3.2公里".
            tv_distance_count.setText(String.format("%.1f公里", deliveryHistoryMonth.getDistance_count() / 1000.0));
        }
        // 订单数
        TextView tv_order_count = ViewHolder.get(convertView, R.id.tv_order_count);
        tv_order_count.setText(deliveryHistoryMonth.getOrder_count() + "单");
        // 店铺
        TextView tv_shop_name = ViewHolder.get(convertView, R.id.tv_shop_name);
        String shop_name = deliveryHistoryMonth.getShop_name();
        if (deliveryHistoryMonth.isHas_error_orders()) {
            // Two spaces are appended, and the image span covers only the last one. The exception
            // icon replaces that space, and the first space keeps a gap after the shop name.
            String content = shop_name + "  ";
            SpannableString spanString = new SpannableString(content);
            ImageSpan span = new ImageSpan(mContext, R.drawable.ic_exception);
            spanString.setSpan(span, spanString.length() - 1,
                    spanString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_shop_name.setText(spanString);
        } else {
            tv_shop_name.setText(shop_name);
        }
        // 订单数
        TextView tv_orders = ViewHolder.get(convertView, R.id.tv_orders);
        tv_orders.setText(deliveryHistoryMonth.getOrders() + "");

        // 分割线
        View divider = ViewHolder.get(convertView, R.id.divider);
        // The divider is shown only when the next row is on the same day. For day A, day A and day
        // B, row 0 shows it, row 1 hides it before the new section, and row 2 hides it as the last
        // row.
        if (position == getCount() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            String nextTime = mData.get(position + 1).getTime();
            if (TimeUtil.isSameDay(time, nextTime)) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list position is one ahead of the data index, so tapping position 1 opens
        // mData.get(0).
        DeliveryHistoryMonth deliveryHistoryMonth = mData.get(position - 1);
        Intent intent = new Intent(mContext, WindGroupActivity.class);
        intent.putExtra("com.mellelia.mrwind.EXTRA_SHOP_ID", deliveryHistoryMonth.getShop_id());
        intent.putExtra("com.mellelia.mrwind.EXTRA_TIME", deliveryHistoryMonth.getTime());
        intent.putExtra("com.mellelia.mrwind.EXTRA_ORDER_COUNT", deliveryHistoryMonth.getOrders());
        intent.putExtra("com.mellelia.mrwind.EXTRA_MODE", WindGroupFragment.MODE_HISTORY);
        mContext.startActivity(intent);
    }


    /**
     * Replaces all rows and redraws.
     */
    public void setData(List<DeliveryHistoryMonth> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends rows after the existing ones without clearing them, then redraws.
     */
    public void addData(List<DeliveryHistoryMonth> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }
}

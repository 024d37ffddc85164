/*
 * Shows a list of order types, each row holding a logo loaded by Ion and a name, and tracks one
 * checked entry by its index. Clicking a row through onItemClick moves the checked index and
 * redraws. getView then styles the row at that index with a red border, red text, a check mark and
 * a red-tinted logo. setData replaces the entries, and getChecked returns the entry at the checked
 * index, so callers can read the choice after the user has picked.
 */
package com.mellelia.android.mrwind.deliver.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.OrderType;
import com.mellelia.android.mrwind.deliver.util.ViewHolder;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class OrderTypeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context mContext;
    private List<OrderType> mData;
    /**
     * Index into mData of the checked entry. It starts at the first entry; setData keeps it while
     * the new list still has it, else goes back to the first entry.
     */
    private int mCheckedPosition = 0;

    public OrderTypeAdapter(Context context) {
        this.mContext = context;
        this.mData = new ArrayList<OrderType>();
    }

    @Override
    public int getCount() {
        return mData.size();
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
    public View getView(int i, View itemView, ViewGroup viewGroup) {
        if (itemView == null) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_order_type, viewGroup, false);
        }
        OrderType orderType = mData.get(i);

        final ImageView iv_logo = ViewHolder.get(itemView, R.id.iv_logo);
        String logo = orderType.getLogo();
        // A null or empty logo hides the image with INVISIBLE, which keeps its space, so the row
        // keeps the same layout as rows that have a logo.
        if (TextUtils.isEmpty(logo)) {
            iv_logo.setVisibility(View.INVISIBLE);
        } else {
            iv_logo.setVisibility(View.VISIBLE);
            Ion.with(iv_logo).load(logo);
        }

        TextView tv_name = ViewHolder.get(itemView, R.id.tv_name);
        String name = orderType.getName();
        tv_name.setText(name);

        RelativeLayout rl_content = ViewHolder.get(itemView, R.id.rl_content);
        ImageView iv_checked = ViewHolder.get(itemView, R.id.iv_checked);

        // Rows are recycled, so both branches set every styled property; otherwise a view last
        // used for the checked row would keep its red border, red text, check mark and tint.
        if (i == mCheckedPosition) {
            rl_content.setBackgroundResource(R.drawable.bg_border_red);
            tv_name.setTextColor(mContext.getResources().getColor(R.color.text_red));
            iv_checked.setVisibility(View.VISIBLE);

            // Tint the logo red to mark the checked entry. The view keeps the filter, so a logo
            // that Ion sets later is tinted too.
            iv_logo.setColorFilter(0xffef4242, PorterDuff.Mode.SRC_ATOP);
        } else {
            rl_content.setBackgroundResource(R.drawable.bg_border_grey_light);
            tv_name.setTextColor(mContext.getResources().getColor(R.color.text_light));
            iv_checked.setVisibility(View.INVISIBLE);

            iv_logo.clearColorFilter();
        }
        return itemView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Each row is drawn from mData.get(i), so the clicked position is also the index of its
        // entry; notifyDataSetChanged redraws both the old and the new checked rows.
        mCheckedPosition = i;
        notifyDataSetChanged();
    }

    public void setData(List<OrderType> data) {
        // Copies the given entries into the adapter's own list, so the caller's list can change
        // afterwards without touching the adapter.
        this.mData.clear();
        this.mData.addAll(data);
        if (mCheckedPosition >= mData.size()) mCheckedPosition = 0;
        notifyDataSetChanged();
    }

    public OrderType getChecked() {
        // With an empty list the index is 0 and get throws IndexOutOfBoundsException, so this
        // needs setData to have supplied at least one entry.
        return mData.get(mCheckedPosition);
    }
}

/*
 * Lists the parts of a salary detail, drawing each entry as either a section row or a sub row,
 * each with its own layout. The entry's item_type decides which. Every row shows a title and, when
 * one is present, a cost with a currency suffix. setData swaps in a new SalaryDetail and redraws,
 * and with none set the list is empty.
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
import com.mellelia.android.mrwind.deliver.model.SalaryDetail;
import com.mellelia.android.mrwind.deliver.model.SalaryDetailItem;
import com.mellelia.android.mrwind.deliver.util.ViewHolder;

public class SalaryDetailAdapter extends BaseAdapter {
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_SUB = 1;
    private static final int TYPE_COUNT = 2;

    private Context mContext;
    private SalaryDetail mData;

    public SalaryDetailAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.getDetails().size();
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
    public int getItemViewType(int position) {
        SalaryDetailItem item = mData.getDetails().get(position);
        // Android expects view types from 0 to getViewTypeCount() - 1, so any item_type other than
        // 0, whatever its value, is folded into TYPE_SUB.
        return item.getItem_type() == TYPE_SECTION ? TYPE_SECTION : TYPE_SUB;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int i, View itemView, ViewGroup viewGroup) {
        int type = getItemViewType(i);

        if (itemView == null) {
            if (type == TYPE_SECTION) {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_salary_detail_section, viewGroup, false);
            } else {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_salary_detail_sub, viewGroup, false);
            }
        }

        SalaryDetailItem item = mData.getDetails().get(i);

        TextView tv_title = ViewHolder.get(itemView, R.id.tv_title);
        tv_title.setText(item.getTitle());

        TextView tv_cost = ViewHolder.get(itemView, R.id.tv_cost);
        String cost = item.getCost();
        // A null or empty cost hides the view with GONE, so it takes no space; recycled views need
        // VISIBLE set back in the other branch.
        if (TextUtils.isEmpty(cost)) {
            tv_cost.setVisibility(View.GONE);
        } else {
            tv_cost.setVisibility(View.VISIBLE);
            tv_cost.setText(item.getCost() + " 元");
        }
        return itemView;
    }

    public void setData(SalaryDetail data) {
        this.mData = data;
        notifyDataSetChanged();
    }
}

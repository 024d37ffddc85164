/*
 * Lists a salary's bills, one row per bill with its month and cost, followed by a last row with
 * the salary's description. Two row layouts are used, and getItemViewType picks one from the
 * position alone, so bill rows map straight to bills by index. Tapping a bill row starts
 * SalaryDetailActivity with the bill's id, time and cost as extras, while taps on the description
 * row are ignored. setData swaps in a new Salary and redraws.
 */
package com.mellelia.android.mrwind.deliver.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.SalaryDetailActivity;
import com.mellelia.android.mrwind.deliver.model.Bill;
import com.mellelia.android.mrwind.deliver.model.Salary;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.mellelia.android.mrwind.deliver.util.ViewHolder;

public class SalaryAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_DESC = 1;
    private static final int TYPE_COUNT = 2;

    private Context mContext;
    private Salary mData;

    public SalaryAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // There is one row per bill plus one for the description; for example 3 bills give 4 rows,
        // with positions 0 to 2 for bills and 3 for the description. Before setData, or after
        // setData(null), the list is empty.
        return mData == null ? 0 : mData.getBills().size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    // The last row holds the salary description, all others are bills
    @Override
    public int getItemViewType(int position) {
        return position == getCount() - 1 ? TYPE_DESC : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int i, View itemView, ViewGroup viewGroup) {
        int type = getItemViewType(i);

        // The list hands back a recycled view only of the same view type, so a view inflated here
        // for one type is reused only for that type.
        if (itemView == null) {
            if (type == TYPE_ITEM) {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_salary, viewGroup, false);
            } else {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_salary_desc, viewGroup, false);
            }
        }

        if (type == TYPE_ITEM) {
            // The description is the last row, so bill rows come first and position i is also the
            // bill's index.
            Bill bill = mData.getBills().get(i);

            TextView tv_time = ViewHolder.get(itemView, R.id.tv_time);
            tv_time.setText(TimeUtil.formatTo(bill.getTime(), "MM月"));

            TextView tv_cost = ViewHolder.get(itemView, R.id.tv_cost);
            tv_cost.setText(bill.getCost() + " 元");
        } else {
            TextView tv_desc = ViewHolder.get(itemView, R.id.tv_desc);
            tv_desc.setText(mData.getDesc());
        }
        return itemView;
    }

    public void setData(Salary data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // The last position is the description row, which has no bill to open.
        if (i == getCount() - 1) {
            return;
        }

        Bill bill = mData.getBills().get(i);

        Intent intent = new Intent(mContext, SalaryDetailActivity.class);
        intent.putExtra("com.mellelia.mrwind.EXTRA_BILL_ID", bill.getId());
        intent.putExtra("com.mellelia.mrwind.EXTRA_TIME", bill.getTime());
        intent.putExtra("com.mellelia.mrwind.EXTRA_MONTH_SALARY", bill.getCost());

        Monitor.jump("lv_content", "SalaryActivity", "SalaryDetailActivity");

        mContext.startActivity(intent);
    }
}

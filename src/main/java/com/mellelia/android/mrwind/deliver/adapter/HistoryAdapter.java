/*
 * Shows a list of either withdrawal or recharge records as rows in a list view. The constructor's
 * flag picks the mode: 0 means every element is a WithDraw, and any other value means every
 * element is a Recharge. getCount reports the list size. getView reuses a recycled row through its
 * ViewHolder tag, then fills in or hides the row's text fields for the chosen mode.
 */
package com.mellelia.android.mrwind.deliver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.Recharge;
import com.mellelia.android.mrwind.deliver.model.WithDraw;
import com.mellelia.android.mrwind.deliver.util.Constant;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list is untyped and its element class depends on mFlag; getView casts each element, so a
     * list that does not match the flag throws ClassCastException.
     */
    private List mDatas;
    /**
     * 0 selects withdrawal rows; any other value selects recharge rows.
     */
    private int mFlag;

    public HistoryAdapter(Context context, List datas, int flag) {
        mContext = context;
        mDatas = datas;
        mFlag = flag;
    }

    public int getCount() {
        return mDatas.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The row is inflated and its five text views looked up only when no recycled view is
        // supplied; storing the holder as the tag lets later reuse skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_history, null);
            holder = new ViewHolder();
            holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
            holder.amount_tv = (TextView) convertView.findViewById(R.id.amount_tv);
            holder.amount1_tv = (TextView) convertView.findViewById(R.id.amount1_tv);
            holder.status_tv = (TextView) convertView.findViewById(R.id.status_tv);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the visibility of each field they use because a recycled row keeps
        // whatever state it was last given.
        if (mFlag == 0) {
            WithDraw withDraw = (WithDraw) mDatas.get(position);
            String time = withDraw.getCreate_time();
            holder.time_tv.setText(TimeUtil.formatTo(time, "yyyy-MM-dd HH:mm"));
            holder.type_tv.setVisibility(View.VISIBLE);
            holder.type_tv.setText(Constant.parseWithdrawType(withDraw.getType()));
            holder.amount_tv.setVisibility(View.GONE);
            holder.status_tv.setVisibility(View.VISIBLE);
            holder.status_tv.setText(Constant.parseWithdrawStatus(withDraw.getStatus()));
            // The colour is chosen by comparing the label returned from parseWithdrawStatus, so it
            // depends on that exact text; the else branch resets the colour so a reused red row
            // does not stay red.
            if (holder.status_tv.getText().toString().trim().equals("处理中")) {
                holder.status_tv.setTextColor(mContext.getResources().getColor(R.color.red));
            }else {
                holder.status_tv.setTextColor(mContext.getResources().getColor(R.color.text_content));
            }
            // In withdrawal mode the amount goes in amount1_tv, because amount_tv is hidden for
            // these rows.
            holder.amount1_tv.setVisibility(View.VISIBLE);
            holder.amount1_tv.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.amount1_tv.setText(withDraw.getAmount() + "");
        } else {
            Recharge recharge = (Recharge) mDatas.get(position);
            String time = recharge.getCreate_time();
            holder.time_tv.setText(TimeUtil.formatTo(time, "yyyy-MM-dd HH:mm"));
            holder.type_tv.setVisibility(View.GONE);
            holder.amount_tv.setVisibility(View.VISIBLE);
            holder.amount_tv.setTextColor(mContext.getResources().getColor(R.color.text_green));
            // A recharge of 50 shows as "+ 50" in green.
            holder.amount_tv.setText("+ " + recharge.getAmount());
            holder.status_tv.setVisibility(View.GONE);
            holder.amount1_tv.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's text views so that binding a recycled row needs no view lookups.
     */
    class ViewHolder {
        TextView time_tv;
        TextView type_tv;
        TextView amount_tv;
        TextView status_tv;
        TextView amount1_tv;
    }
}

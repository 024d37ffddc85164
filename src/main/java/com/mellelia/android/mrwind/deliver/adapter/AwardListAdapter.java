/*
 * BaseAdapter over a private list of Reward objects. setRewards replaces the whole list and
 * notifies. getView fills one item_award row per reward with the name, the formatted time, the
 * signed amount and the month total.
 */
package com.mellelia.android.mrwind.deliver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.Reward;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.mellelia.android.mrwind.deliver.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The extra rewards (positive money) and penalties (negative money) of ExtraAwardActivity, each
 * with its name, time, amount and the month's total.
 */
public class AwardListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Reward> mData = new ArrayList<>();

    public AwardListAdapter(Context context) {
        mContext = context;
    }

    public void setRewards(List<Reward> rewards) {
        // A null argument leaves the list empty rather than keeping the old rows.
        mData.clear();
        if (rewards != null) {
            mData.addAll(rewards);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; all four fields are set below, so nothing from its
        // previous reward remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_award, parent, false);
        }
        Reward reward = mData.get(position);
        TextView name = ViewHolder.get(convertView, R.id.award_name);
        name.setText(reward.getName());
        TextView time = ViewHolder.get(convertView, R.id.award_time);
        // create_time is formatted by TimeUtil.formatTo down to the minute.
        time.setText(TimeUtil.formatTo(reward.getCreate_time(), "yyyy-MM-dd HH:mm"));
        // A reward shows as "+20元", a penalty as "-20元".
        TextView money = ViewHolder.get(convertView, R.id.award_money);
        // Only a positive amount gets an explicit "+", and a negative one carries its own minus. A
        // zero amount gets no sign and, not being below 0, takes main_blue.
        money.setText((reward.getMoney() > 0 ? "+" : "") + reward.getMoney() + "元");
        money.setTextColor(mContext.getResources().getColor(reward.getMoney() < 0 ? R.color.red : R.color.main_blue));
        TextView monthAmount = ViewHolder.get(convertView, R.id.award_month_amount);
        monthAmount.setText("本月合计 " + reward.getMonth_amount() + "元");
        return convertView;
    }
}

/*
 * Lists the entries of a salary standard as rows with an optional title and a detail text. In the
 * second-to-last row the detail is drawn underlined in blue, and tapping it opens
 * PunishRuleActivity with the standard's type as an extra. All other rows show plain detail text.
 * setData swaps in a new Standard and redraws, and with none set the list is empty.
 */
package com.mellelia.android.mrwind.deliver.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.PunishRuleActivity;
import com.mellelia.android.mrwind.deliver.model.Standard;
import com.mellelia.android.mrwind.deliver.model.StandardItem;
import com.mellelia.android.mrwind.deliver.util.ViewHolder;

public class SalaryStandardAdapter extends BaseAdapter {
    private Context mContext;
    private Standard mData;

    public SalaryStandardAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.getStandards().size();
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
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_salary_standard, viewGroup, false);
        }

        StandardItem item = mData.getStandards().get(i);

        TextView tv_title = ViewHolder.get(itemView, R.id.tv_title);
        // A null or empty title hides the title view with GONE, so the row shows only its detail.
        if (TextUtils.isEmpty(item.getTitle())) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(item.getTitle());
        }

        TextView tv_detail = ViewHolder.get(itemView, R.id.tv_detail);
        // The second-to-last entry links to the punishment rules
        if (i == getCount() - 2) {
            // With 5 entries the linked row is position 3, but with a single entry getCount() - 2
            // is -1, so no row gets the link. The detail is wrapped in an underline tag and parsed
            // as HTML, so any markup in it is parsed too.
            tv_detail.setText(Html.fromHtml("<u>" + item.getDetail() + "</u>"));
            tv_detail.setTextColor(mContext.getResources().getColor(R.color.blue));
            tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PunishRuleActivity.class);
                    intent.putExtra("com.mellelia.mrwind.EXTRA_SALARY_TYPE", mData.getType());
                    mContext.startActivity(intent);
                }
            });
        } else {
            // A recycled view may come from the linked row, so the color and the click listener
            // are reset here, and the null listener keeps plain rows from opening the rules
            // screen.
            tv_detail.setText(item.getDetail());
            tv_detail.setTextColor(mContext.getResources().getColor(R.color.text_light));
            tv_detail.setOnClickListener(null);
        }
        return itemView;
    }

    public void setData(Standard data) {
        this.mData = data;
        notifyDataSetChanged();
    }
}

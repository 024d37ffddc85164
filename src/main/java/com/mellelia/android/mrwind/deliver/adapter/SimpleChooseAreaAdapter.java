/*
 * Shows a list of areas as rows holding just each area's name. setData copies the given areas into
 * the adapter's own list and redraws, and getData hands back that same internal list.
 */
package com.mellelia.android.mrwind.deliver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.Area;
import com.mellelia.android.mrwind.deliver.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SimpleChooseAreaAdapter extends BaseAdapter {
    private Context mContext;
    private List<Area> mData;

    public SimpleChooseAreaAdapter(Context context) {
        this.mContext = context;
        this.mData = new ArrayList<Area>();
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
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_simple_choose_area, viewGroup, false);
        }
        Area area = mData.get(i);

        TextView tv_name = ViewHolder.get(itemView, R.id.tv_name);
        tv_name.setText(area.getName());
        return itemView;
    }

    public void setData(List<Area> data) {
        // Clearing first means each call replaces the entries rather than appending to them.
        this.mData.clear();
        this.mData.addAll(data);
        notifyDataSetChanged();
    }

    public List<Area> getData() {
        // Returns the adapter's own list rather than a copy, so callers see later setData changes,
        // and any change they make alters what the list shows once notifyDataSetChanged runs.
        return mData;
    }
}

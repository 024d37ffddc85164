/*
 * Shows a pageable list of ActivityModel items and opens the detail screen for a tapped one. The
 * adapter keeps its own list: setActivities clears it and then hands off to addActivities, which
 * appends a page and refreshes the view. getView builds each row from the model's cover, subject,
 * time window and a state label. onItemClick reads the tapped item back from the AdapterView, so
 * rows that are not models are ignored.
 */
package com.mellelia.android.mrwind.deliver.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.ActivityDetailActivity;
import com.mellelia.android.mrwind.deliver.model.ActivityModel;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.mellelia.android.mrwind.deliver.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The promotional activities of WindActivityActivity, loaded page by page. A tap opens the
 * activity's detail.
 */
public class WindActivityAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Used both to inflate rows and to start the detail activity, so it must be able to start
     * activities.
     */
    private final Context mContext;
    /**
     * Owned by the adapter; callers' lists are copied in with addAll, so changing them later does
     * not change the rows.
     */
    private final List<ActivityModel> mData = new ArrayList<>();

    public WindActivityAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the list, e.g. with page 1.
     */
    public void setActivities(List<ActivityModel> activities) {
        // Clearing first and then delegating means a page-1 reload triggers exactly one refresh,
        // from addActivities.
        mData.clear();
        addActivities(activities);
    }

    /**
     * Appends a further page.
     */
    public void addActivities(List<ActivityModel> activities) {
        // A null page leaves the list unchanged, but the view is still refreshed.
        if (activities != null) {
            mData.addAll(activities);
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
        // The row position doubles as its id, so ids are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so every field below must be set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wind_activity, parent, false);
        }
        ActivityModel activity = mData.get(position);
        ImageView cover = ViewHolder.get(convertView, R.id.activity_cover);
        // The list shows the cover picture; the detail page shows img.
        String coverUrl = TextUtils.isEmpty(activity.getCover_img()) ? activity.getImg() : activity.getCover_img();
        // Clearing the old drawable first keeps a recycled row from showing the previous item's
        // cover while the new one loads.
        cover.setImageDrawable(null);
        CustomUtils.loadImage(cover, coverUrl);
        TextView subject = ViewHolder.get(convertView, R.id.activity_subject);
        subject.setText(activity.getSubject());
        TextView time = ViewHolder.get(convertView, R.id.activity_time);
        time.setText(TimeUtil.formatTo(activity.getStart_time(), "MM-dd HH:mm") + " -- "
                + TimeUtil.formatTo(activity.getEnd_time(), "MM-dd HH:mm"));
        TextView state = ViewHolder.get(convertView, R.id.activity_state);
        // The state label has a precedence: a closed activity is labelled as ended even if the
        // rider took part, and the joined label wins over the online/offline type.
        if (activity.isIs_close()) {
            state.setText("已结束");
        } else if (activity.isPart_in()) {
            state.setText("已参加");
        } else {
            // Any type other than exactly "OFFLINE", including null, gets the online label.
            state.setText("OFFLINE".equals(activity.getType()) ? "线下活动" : "线上活动");
        }
        return convertView;
    }

    /**
     * Positions may include the list's header rows, so the item is taken from the list itself.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Header and footer rows return something that is not an ActivityModel, so they are
        // ignored here.
        if (!(item instanceof ActivityModel)) {
            return;
        }
        Intent intent = new Intent(mContext, ActivityDetailActivity.class);
        intent.putExtra("com.mellelia.mrwind.EXTRA_ID", ((ActivityModel) item).getId());
        mContext.startActivity(intent);
    }
}

/*
 * Shows announcements as list rows whose background and new-badge depend on read state and type.
 * Unread items of type "30101" get a yellow background and no badge. Other unread items get a
 * white background and the badge, and read items get a white background without the badge. Tapping
 * a row opens the announcement detail. For type "30101" the detail is started through the owning
 * fragment for a result; other types are marked read first. setData and addData fill the list, and
 * getData exposes it.
 */
package com.mellelia.android.mrwind.deliver.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.AnnounceDetailActivity;
import com.mellelia.android.mrwind.deliver.fragment.AnnounceFragment;
import com.mellelia.android.mrwind.deliver.model.Announce;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.mellelia.android.mrwind.deliver.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AnnounceAdapter extends BaseAdapter implements OnItemClickListener {


    private List<Announce> mData;

    /**
     * Used to start the detail screen for type "30101", so that the result returns to this
     * fragment under REQ_VACATION_APPLY.
     */
    private AnnounceFragment mFragment;
    private Context mContext;

    public AnnounceAdapter(Context context, AnnounceFragment fragment) {
        this.mData = new ArrayList<>();
        this.mContext = context;
        this.mFragment = fragment;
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

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_announce, parent, false);
        }

        Announce announce = mData.get(position);
        String type = announce.getType();
        boolean has_read = announce.isHas_read();

        LinearLayout ll_content = ViewHolder.get(convertView, R.id.ll_content);
        ImageView iv_new_announce = ViewHolder.get(convertView, R.id.iv_new_announce);
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        TextView tv_body = ViewHolder.get(convertView, R.id.tv_body);

        // Both branches set the background and the badge, so a recycled row never keeps the
        // styling of its previous announcement.
        if (has_read == true) {
            // 已读
            ll_content.setBackgroundResource(R.drawable.selector_white_grey);
            iv_new_announce.setVisibility(View.INVISIBLE);
        } else {
            if (type.equals("30101")) {
                ll_content.setBackgroundResource(R.drawable.selector_yellow_dark);
                iv_new_announce.setVisibility(View.INVISIBLE);
            } else {
                ll_content.setBackgroundResource(R.drawable.selector_white_grey);
                iv_new_announce.setVisibility(View.VISIBLE);
            }
        }
        tv_title.setText(announce.getTitle());
        tv_time.setText(TimeUtil.formatTo(announce.getCreate_time(), "MM月dd日 HH:mm"));
        tv_body.setText(announce.getBody());

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The list position is one ahead of the data index, so position 1 maps to mData.get(0).
        Announce announce = mData.get(position - 1);
        String type = announce.getType();
        // Type "30101" is not marked read here; its read state is left to whoever handles the
        // fragment's result.
        if (type.equals("30101")) {
            Intent i = new Intent(mContext,
                    AnnounceDetailActivity.class);
            i.putExtra("com.mellelia.mrwind.EXTRA_ANNOUNCE", announce);
            mFragment.startActivityForResult(i, AnnounceFragment.REQ_VACATION_APPLY);
        } else {
            // The flag is changed in memory without notifyDataSetChanged, so the read styling
            // appears when the row is next bound.
            announce.setHas_read(true);
            Intent i = new Intent(mContext,
                    AnnounceDetailActivity.class);
            i.putExtra("com.mellelia.mrwind.EXTRA_ANNOUNCE", announce);
            mContext.startActivity(i);
        }
        Monitor.jump("", "AnnounceFragment", "AnnounceDetailActivity");

    }


    public void setData(List<Announce> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<Announce> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy. Changes made through it are not redrawn until
     * notifyDataSetChanged is called.
     */
    public List<Announce> getData() {
        return mData;
    }

}

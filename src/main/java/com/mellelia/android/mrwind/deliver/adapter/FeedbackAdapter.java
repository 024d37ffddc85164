/*
 * Shows a feedback conversation as a chat list, with one of two row layouts chosen by each
 * message's sender. A time header appears on the first message and wherever more than ten minutes
 * separate a message from the one before it. Client rows show the avatar stored in preferences,
 * and only the last row shows a divider. Messages can be replaced all at once, appended one at a
 * time at the end, or inserted as a batch at the front.
 */
package com.mellelia.android.mrwind.deliver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.feedback.message.FBMessage;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.mellelia.android.mrwind.deliver.util.ViewHolder;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends BaseAdapter {
    private List<FBMessage> mData;
    private Context mContext;
    /**
     * Read once in the constructor, so later changes to the stored avatar are not seen by this
     * adapter.
     */
    private String mAvatarUrl;
    private static final int TYPE_CLIENT = 0;
    private static final int TYPE_SERVER = 1;
    private static final int TYPE_COUNT = 2;

    public FeedbackAdapter(Context context) {
        mData = new ArrayList<FBMessage>();
        mContext = context;
        SharedPrefsUtil sharedPrefsUtil = new SharedPrefsUtil(context, "win_shared");
        mAvatarUrl = sharedPrefsUtil.getStringSP("avatar_img", "");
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
    public int getItemViewType(int position) {
        FBMessage fbMessage = mData.get(position);
        // A sender value of 1 means a client row; any other value means a server row.
        return fbMessage.from() == 1 ? TYPE_CLIENT : TYPE_SERVER;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of types getItemViewType returns, so the list view only passes
        // back a convertView of the same layout; getView relies on this when it skips inflation.
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (convertView == null) {
            if (type == TYPE_CLIENT) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feedback_client, parent, false);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feedback_server, parent, false);
            }
        }

        FBMessage fbMessage = mData.get(position);

        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        long time = fbMessage.getTime();
        // Visibility is set in every branch because rows are recycled. Example: with the previous
        // message at 0 ms and this one at 600,001 ms, the gap exceeds 10*60*1000 = 600,000, so the
        // header shows; a gap of exactly 600,000 hides it.
        if (position == 0){
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(TimeUtil.formatTo(fbMessage.getTime(), "MM月dd日 HH:mm"));
        } else {
            long preTime = mData.get(position-1).getTime();
            if (time - preTime > 10*60*1000){
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText(TimeUtil.formatTo(time, "MM月dd日 HH:mm"));
            } else {
                tv_time.setVisibility(View.GONE);
            }
        }

        ImageView iv_avatar = ViewHolder.get(convertView, R.id.iv_avatar);
        // Server rows keep the avatar from their layout. A digits-only stored value falls back to
        // the default small avatar; any other value is loaded as a URL through Ion.
        if (type == TYPE_CLIENT){
            if(TextUtils.isDigitsOnly(mAvatarUrl)){
                iv_avatar.setImageResource(R.drawable.ic_avatar_small);
            } else {
                Ion.with(iv_avatar).load(mAvatarUrl);
            }
        }

        TextView tv_body = ViewHolder.get(convertView, R.id.tv_body);
        tv_body.setText(fbMessage.getMsgBody());

        View divider = ViewHolder.get(convertView, R.id.divider);
        // Recomputed on every bind, so after a message is appended the divider moves to the new
        // last row.
        if (position == this.getCount()-1){
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setData(List<FBMessage> list){
        mData.clear();
        mData.addAll(list);
        this.notifyDataSetChanged();
    }

    public void addData(List<FBMessage> list){
        // Inserts the batch at index 0 in its own order. The old first row then gets its time
        // header recomputed against its new predecessor.
        mData.addAll(0, list);
        this.notifyDataSetChanged();
    }

    public void addData(FBMessage fbMessage){
        mData.add(fbMessage);
        this.notifyDataSetChanged();
    }

    public void clearData(){
        mData.clear();
        this.notifyDataSetChanged();
    }
}

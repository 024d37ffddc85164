package com.mellelia.android.mrwind.deliver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.Teammate;
import com.mellelia.android.mrwind.deliver.util.ViewHolder;
import com.koushikdutta.ion.Ion;

import java.util.List;

/**
 * Single-choice list of teammates, each row showing a radio button, an avatar and a name. The
 * selected row is tracked by index rather than by the radio buttons, so getView re-checks each
 * button on every bind.
 */
public class TeammateSelectAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Must not be null, since getCount calls size on it directly.
     */
    private List<Teammate> mDatas;
    /**
     * Starts at 0, so the first teammate is selected until changeSelected is called; with an empty
     * list it still reports 0.
     */
    private int mSelectedIndex = 0;

    public TeammateSelectAdapter(Context context, List<Teammate> data) {
        mContext = context;
        mDatas = data;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_teammate_borrow, parent, false);
        }

        RadioButton rb_select = ViewHolder.get(convertView, R.id.rb_select);
        ImageView iv_avatar = ViewHolder.get(convertView, R.id.iv_avatar);
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);

        Teammate teammate = mDatas.get(position);
        String avatar_url = (teammate.getImage() != null) ? teammate.getImage().getUrl() : "";
        String name = teammate.getName();

        // Every row is rechecked against the stored index so a recycled row never keeps a stale
        // check.
        rb_select.setChecked(mSelectedIndex == position);

        if(!TextUtils.isEmpty(avatar_url)){
            Ion.with(iv_avatar).load(avatar_url);
        }else{
            iv_avatar.setImageResource(R.drawable.ic_avatar_small);
        }
        tv_name.setText(name);

        return convertView;
    }

    public void changeSelected(int position){
        // Redraws only when the index actually changes, so repeated taps on the selected row cause
        // no refresh.
        if(position != mSelectedIndex){
            mSelectedIndex = position;
            notifyDataSetChanged();
        }
    }

    public int getSelectedIndex(){
        return mSelectedIndex;
    }


}

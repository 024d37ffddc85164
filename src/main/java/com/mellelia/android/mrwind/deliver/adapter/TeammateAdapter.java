/*
 * Lists a team with the leader in the first row and the teammates after it, and offers a call
 * dialog for whichever person is tapped. setData supplies the Team that getCount, getView and
 * onItemClick all read. Unlike the leader screen, the leader row can also be tapped here, and each
 * tap opens the same dialog through showOperations.
 */
package com.mellelia.android.mrwind.deliver.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.Team;
import com.mellelia.android.mrwind.deliver.model.Teammate;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.ViewHolder;
import com.koushikdutta.ion.Ion;

public class TeammateAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context mContext;
    /**
     * Stays null until setData; until then getCount returns 0 and no row is bound.
     */
    private Team mTeam;

    public TeammateAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // One row for the leader plus one per teammate; a team with null teammates still gets its
        // leader row.
        return (mTeam == null) ? 0 : (mTeam.getTeammates() == null) ? 1 : (mTeam.getTeammates().size() + 1);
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
        // Recycled rows are rebound fully, so the avatar, the leader icon and the divider are set
        // in both branches below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_leader_leader, parent, false);
        }

        ImageView iv_avatar = ViewHolder.get(convertView, R.id.iv_avatar);
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        TextView tv_tel = ViewHolder.get(convertView, R.id.tv_tel);
        TextView tv_today_orders = ViewHolder.get(convertView, R.id.tv_today_orders);
        TextView tv_month_orders = ViewHolder.get(convertView, R.id.tv_month_orders);

        String avatar_url;
        String name;
        String tel;
        String today_orders;
        String month_orders;

        // Row 0 is the leader and row n is teammate n - 1.
        if(position == 0){
            avatar_url = (mTeam.getLeader_image() != null) ? mTeam.getLeader_image().getUrl() : "";
            name = mTeam.getLeader_name();
            tel = mTeam.getLeader_tel();
            today_orders = mTeam.getLeader_today_total_orders() + "";
            month_orders = mTeam.getLeader_month_total_orders() + "";
            tv_name.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_leader,0);
        }else{
            Teammate teammate = mTeam.getTeammates().get(position - 1);
            avatar_url = (teammate.getImage() != null) ? teammate.getImage().getUrl() : "";
            name = teammate.getName();
            tel = teammate.getTel();
            today_orders = teammate.getToday_total_orders() + "";
            month_orders = teammate.getMonth_total_orders() + "";
            tv_name.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }

        // Falls back to the placeholder when there is no URL, which also overwrites an avatar left
        // on a recycled row.
        if(!TextUtils.isEmpty(avatar_url)){
            Ion.with(iv_avatar).load(avatar_url);
        }else{
            iv_avatar.setImageResource(R.drawable.ic_avatar_small);
        }
        tv_name.setText(name);
        tv_tel.setText(tel);
        tv_today_orders.setText(today_orders);
        tv_month_orders.setText(month_orders);

        View divider_bottom = ViewHolder.get(convertView, R.id.divider_bottom);
        // Only the last row shows its bottom divider.
        if (position == getCount() - 1) {
            divider_bottom.setVisibility(View.VISIBLE);
        } else {
            divider_bottom.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions are one higher than bind positions: 1 maps to the leader, 2 to teammate
        // 0, and 0 does nothing.
        if(position == 1){
            showOperations(mTeam.getLeader_tel());
        }else if(position > 1){
            Teammate teammate = mTeam.getTeammates().get(position - 2);
            showOperations(teammate.getTel());
        }
    }

    /**
     * Opens the operations dialog with the number on its call button; calling and cancelling both
     * dismiss it.
     */
    private void showOperations(final String tel){
        final AlertDialog dialog = CustomUtils.createDialog(mContext, R.layout.dialog_deliver_operations, R.style.DialogInOutAnimation, false);
        Button btn_tel = (Button) dialog.findViewById(R.id.btn_tel);
        btn_tel.setText("拨打：" + tel);
        btn_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.makeCall(mContext, tel);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    public void setData(Team team) {
        mTeam = team;
        notifyDataSetChanged();
    }

}

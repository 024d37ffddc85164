/*
 * Shows a team as a list whose first row is the leader and whose remaining rows are the teammates,
 * and opens a call dialog when a teammate row is tapped. Everything is driven by the Team handed
 * to setData: getCount and getView read it on every bind, and the click handler indexes into its
 * teammates. A second flow builds a bottom confirmation dialog, sends a PATCH through PatchTeam to
 * remove a teammate, shows a result dialog on success, and then calls back into the owning
 * fragment's getTeam.
 */
package com.mellelia.android.mrwind.deliver.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.fragment.TeamLeaderFragment;
import com.mellelia.android.mrwind.deliver.model.Team;
import com.mellelia.android.mrwind.deliver.model.Teammate;
import com.mellelia.android.mrwind.deliver.processor.PatchTeam;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.ViewHolder;
import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class TeamLeaderAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context mContext;
    /**
     * Only used after a removal has been confirmed, to call the fragment's getTeam.
     */
    private TeamLeaderFragment mFragment;
    /**
     * Stays null until setData is called, so the list starts empty.
     */
    private Team mTeam;

    public TeamLeaderAdapter(Context context, TeamLeaderFragment fragment) {
        mContext = context;
        mFragment = fragment;
    }

    @Override
    public int getCount() {
        // Counts one leader row plus one row per teammate: no team gives 0, a team with null
        // teammates gives 1, and a team with 3 teammates gives 4. Because of this, getView never
        // runs while mTeam is null and never touches a null teammate list.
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
        // Reuses the recycled row when one is offered, so every view state set below must be
        // written on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_leader_leader, parent, false);
        }

        ImageView iv_right_arrow = ViewHolder.get(convertView, R.id.iv_right_arrow);
        // The leader row hides the arrow and every other row shows it; both branches are needed
        // because recycled views keep the last visibility.
        if(position == 0){
            iv_right_arrow.setVisibility(View.INVISIBLE);
        }else{
            iv_right_arrow.setVisibility(View.VISIBLE);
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

        // Row 0 reads the leader fields of the team; row n reads teammate n - 1, so row 1 is
        // teammate 0.
        if(position == 0){
            avatar_url = (mTeam.getLeader_image() != null) ? mTeam.getLeader_image().getUrl() : "";
            name = mTeam.getLeader_name();
            tel = mTeam.getLeader_tel();
            today_orders = mTeam.getLeader_today_total_orders() + "";
            month_orders = mTeam.getLeader_month_total_orders() + "";
            // Draws the leader icon to the right of the name, and the teammate branch clears it so
            // a recycled leader row does not keep it.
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

        // The placeholder is set explicitly when there is no URL so a recycled row does not keep
        // the previous person's avatar.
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
        // Only the last row shows the bottom divider; with 3 teammates getCount is 4, so only
        // position 3 shows it.
        if (position == getCount() - 1) {
            divider_bottom.setVisibility(View.VISIBLE);
        } else {
            divider_bottom.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions are treated as one higher than the positions getView uses: position 1
        // maps to the leader and is ignored here, and position 2 maps to teammate 0.
        if(position > 1){
            Teammate teammate = mTeam.getTeammates().get(position - 2);
            final AlertDialog dialog = CustomUtils.createDialog(mContext, R.layout.dialog_deliver_operations, R.style.DialogInOutAnimation, false);
            Button btn_tel = (Button) dialog.findViewById(R.id.btn_tel);
            final String tel = teammate.getTel();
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
    }

    /**
     * Builds a full-width bottom dialog that shows the teammate's name and, on submit, starts the
     * removal request for that id.
     */
    private void delDeliver(final long deliver_id, final String name){
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        // show() comes before setContentView because AlertDialog installs its own layout when it
        // is first shown, which would replace a custom layout set earlier.
        dialog.show();
        dialog.setContentView(R.layout.dialog_del_deliver);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Stretches the window to full width and pins it to the bottom edge of the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.DialogInOutAnimation);
        TextView tv_name = (TextView)dialog.findViewById(R.id.tv_name);
        tv_name.setText(name);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request is sent, so a failure is reported
                // only by the toast.
                dialog.dismiss();
                patchDelDeliver(deliver_id, name);
            }
        });
    }

    private void patchDelDeliver(final long deliver_id, final String name){
        Map<String, String> param = new HashMap<>();
        // The id is put in as a string, so a deliver id of 42 serializes to
        // {"remove_deliver_id_set":"42"}.
        param.put("remove_deliver_id_set", deliver_id + "");

        HttpEntity entity = new ByteArrayEntity(new Gson().toJson(param).getBytes());

        // Only the single-team success matters: it opens the result dialog, the list variant does
        // nothing, and a failure shows a retry toast.
        PatchTeam patchTeam = new PatchTeam(mContext, null, entity, "application/json", new ProcessorCallback<Team>() {
            @Override
            public void onSucess(int statusCode, Team team) {
                showDelDeliver(name);
            }

            @Override
            public void onSucess(int statusCode, List<Team> teams) {

            }

            @Override
            public void onFail(String error) {
                SystemUtils.showToast(mContext, "解除队员失败，请重试");
            }
        }, null);
        // The team id is passed as a string and read from mTeam when the request is made, so mTeam
        // must be set by then.
        patchTeam.process(mTeam.getId() + "");
    }

    /**
     * Shows the name of the removed teammate in a bottom dialog whose confirm button closes it and
     * then calls the fragment's getTeam.
     */
    private void showDelDeliver(final String name){
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.setContentView(R.layout.dialog_deleted_deliver);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.DialogInOutAnimation);
        TextView name_tv = (TextView)dialog.findViewById(R.id.name_tv);
        name_tv.setText(name);
        dialog.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mFragment.getTeam();
            }
        });
    }

    /**
     * Replaces the whole team and redraws every row; passing null empties the list.
     */
    public void setData(Team team) {
        mTeam = team;
        notifyDataSetChanged();
    }

    public Team getData(){
        return mTeam;
    }
}

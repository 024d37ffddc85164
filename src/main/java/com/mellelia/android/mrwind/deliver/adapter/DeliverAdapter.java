/*
 * Shows the teammates of one team as list rows and lets the user remove them. A row whose teammate
 * id is 0 is a pending invitation, shown by phone number; its button sends a PATCH carrying
 * remove_anonymous. Other rows show avatar and name; their button opens a bottom dialog that
 * confirms, then sends a PATCH with remove_deliver_id_set. After a cancelled invitation, or once
 * the user closes the removal notice, getTeam refetches the team and hands it to setData, which
 * redraws the list. setData must supply a team before rows are drawn or requests are sent, since
 * both read mTeam.
 */
package com.mellelia.android.mrwind.deliver.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.Team;
import com.mellelia.android.mrwind.deliver.model.Teammate;
import com.mellelia.android.mrwind.deliver.processor.GetTeam;
import com.mellelia.android.mrwind.deliver.processor.PatchTeam;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class DeliverAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, build dialogs, show toasts and create the request processors.
     */
    private Context mContext;

    /**
     * Team being shown; null until setData is called, which gives an empty list.
     */
    private Team mTeam;

    public DeliverAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // The row count is the teammate list size, or 0 when the team or its list is null, so an
        // adapter without data draws nothing.
        return mTeam != null && mTeam.getTeammates() != null ? mTeam.getTeammates().size() : 0;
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
        ViewHolder holder;
        // A new row is inflated once and its views are cached in a ViewHolder stored as the tag;
        // recycled rows take the holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_deliver, parent, false);
            holder.avatar_iv = (ImageView) convertView.findViewById(R.id.avatar_iv);
            holder.name_holder_tv = (TextView) convertView.findViewById(R.id.name_holder_tv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.del_deliver_tv = (TextView) convertView.findViewById(R.id.del_deliver_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position stays inside the teammate list because getCount returns that list's size.
        final Teammate teammate = mTeam.getTeammates().get(position);
        final long deliver_id = teammate.getId();
        // A teammate with id 0 has no account yet, so the row shows the placeholder image and the
        // phone number instead of avatar and name.
        if (deliver_id == 0) {
            holder.avatar_iv.setImageResource(R.drawable.ic_empty_person);
            holder.name_holder_tv.setText("邀请中...");
            holder.name_tv.setText(teammate.getTel());
            holder.del_deliver_tv.setText("取消邀请");
            // The listener is set on every bind, so a recycled row never keeps the action of the
            // teammate it showed before.
            holder.del_deliver_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    patchCancelInvitation(teammate.getTel());
                }
            });
        } else {
            String avatar_url = teammate.getImage().getUrl();
            // Ion loads the avatar into the view asynchronously, and only when a url is present.
            if (!TextUtils.isEmpty(avatar_url)) {
                Ion.with(holder.avatar_iv).load(avatar_url);
            }
            holder.name_holder_tv.setText("队员");
            holder.name_tv.setText(teammate.getName());
            holder.del_deliver_tv.setText("解除队员");
            holder.del_deliver_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delDeliver(teammate.getId(), teammate.getName());
                }
            });
        }

        return convertView;
    }

    /**
     * Replaces the team and notifies the list so every row is rebuilt from the new data; getTeam's
     * success path also calls this.
     */
    public void setData(Team team) {
        mTeam = team;
        notifyDataSetChanged();
    }

    private void patchCancelInvitation(String tel) {
        // The body is a one-entry JSON object; for tel "123" it is {"remove_anonymous":"123"}.
        Map<String, String> param = new HashMap<>();
        param.put("remove_anonymous", tel);
        Gson gson = new Gson();
        HttpEntity entity = new ByteArrayEntity(gson.toJson(param).getBytes());
        // On success the team is fetched again rather than edited locally, so the list shows the
        // server's state; the list-form success callback is not used by this request.
        ProcessorCallback<Team> processorCallback = new ProcessorCallback<Team>() {
            @Override
            public void onSucess(int statusCode, Team teams) {
                SystemUtils.showToast(mContext, "取消邀请成功");
                getTeam();
            }

            @Override
            public void onSucess(int statusCode, List<Team> teams) {
            }

            @Override
            public void onFail(String message) {
                SystemUtils.showToast(mContext, "取消邀请失败，请重试");
            }
        };
        // The team id is turned into the string argument that process takes.
        new PatchTeam(mContext, null, entity, "application/json", processorCallback, null).process(mTeam.getId() + "");
    }

    private void delDeliver(final long deliver_id, final String name) {
        // The dialog is shown first and its layout set after that; the window is then stretched to
        // full width, pinned to the bottom and given the in/out animation.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.setContentView(R.layout.dialog_del_deliver);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.DialogInOutAnimation);

        TextView name_tv = (TextView) dialog.findViewById(R.id.name_tv);
        name_tv.setText(name);

        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is sent; the outcome is reported by a toast
                // or by the follow-up dialog.
                dialog.dismiss();
                patchDelDeliver(deliver_id, name);
            }
        });
    }

    private void patchDelDeliver(long deliver_id, final String name) {
        Map<String, String> param = new HashMap<>();
        // The teammate id is sent as a string; id 42 gives {"remove_deliver_id_set":"42"}.
        param.put("remove_deliver_id_set", deliver_id + "");
        Gson gson = new Gson();
        HttpEntity entity = new ByteArrayEntity(gson.toJson(param).getBytes());
        ProcessorCallback<Team> processorCallback = new ProcessorCallback<Team>() {
            @Override
            public void onSucess(int statusCode, Team teams) {
                // Success does not refresh the list right away; the refresh happens when the user
                // presses the button in the follow-up dialog.
                showDelDeliver(name);
            }

            @Override
            public void onSucess(int statusCode, List<Team> teams) {
            }

            @Override
            public void onFail(String message) {
                SystemUtils.showToast(mContext, "解除队员失败，请重试");
            }
        };
        new PatchTeam(mContext, null, entity, "application/json", processorCallback, null).process(mTeam.getId() + "");
    }

    /**
     * Shows a progress dialog and fetches the team with teammate info; on success it hides the
     * dialog and rebinds through setData, and on failure it only hides the dialog, so the old list
     * stays.
     */
    private void getTeam() {
        showProgressDialog("获取风队信息", true);
        ProcessorCallback<Team> processorCallback = new ProcessorCallback<Team>() {
            @Override
            public void onSucess(int statusCode, Team team) {
                showProgressDialog("", false);
                DeliverAdapter.this.setData(team);
            }

            @Override
            public void onSucess(int statusCode, List<Team> teams) {
            }

            @Override
            public void onFail(String message) {
                showProgressDialog("", false);
            }
        };
        GetTeam getTeam = new GetTeam(mContext, null, processorCallback, Team.class);
        getTeam.putParam("show_teammate_info", "true");
        getTeam.process(mTeam.getId() + "");
    }

    /**
     * Builds the same bottom-aligned dialog as delDeliver, with a single button that closes it and
     * refetches the team.
     */
    private void showDelDeliver(String name) {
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

        TextView name_tv = (TextView) dialog.findViewById(R.id.name_tv);
        name_tv.setText(name);

        dialog.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                getTeam();
            }
        });
    }

    /**
     * Holds the four row views so getView does not search the layout on each bind.
     */
    class ViewHolder {
        ImageView avatar_iv;
        TextView name_holder_tv;
        TextView name_tv;
        TextView del_deliver_tv;
    }

    // 显示/隐藏progressDialog
    private ProgressDialog mProgressDialog;

    /**
     * 如需显示时，msg会设置ProgressDialog的message,showStatus为false则消除ProgressDialog
     */
    private void showProgressDialog(String msg,
                                    boolean showStatus) {
        // Any exception from creating, showing or dismissing the dialog is printed and swallowed,
        // so it never reaches the request callbacks that call this.
        try {
            if (showStatus) {
                if (mContext != null) {
                    // One ProgressDialog is created lazily and reused; later calls only change its
                    // message.
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialog(mContext);
                        mProgressDialog.setCancelable(true);
                    }
                    mProgressDialog.setMessage(msg);
                    mProgressDialog.show();
                }
            } else {
                // Hiding does nothing when the dialog was never created or is already hidden.
                if (mProgressDialog != null
                        && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}

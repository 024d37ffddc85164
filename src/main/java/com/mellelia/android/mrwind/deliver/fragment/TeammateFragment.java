/*
 * Shows the courier's team screen in one of two modes: a "free" panel with a join-team button, or
 * a pull-to-refresh list of the team's members. Arguments from newInstance choose the starting
 * mode and team. In free mode, the join button opens CaptureActivity for a scan. onActivityResult
 * sends the scanned value as a team id in a PATCH that adds the stored user id to that team. On
 * success, the team is saved to shared preferences, a confirmation dialog is shown, and its button
 * switches to deliver mode, which loads the team.
 */
package com.mellelia.android.mrwind.deliver.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.CaptureActivity;
import com.mellelia.android.mrwind.deliver.adapter.TeammateAdapter;
import com.mellelia.android.mrwind.deliver.model.Team;
import com.mellelia.android.mrwind.deliver.processor.GetTeam;
import com.mellelia.android.mrwind.deliver.processor.PatchTeam;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class TeammateFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, MonitorInfo {

    /**
     * Request code for the CaptureActivity scan, so onActivityResult handles only that result.
     */
    private static final int REQ_CODE = 1;

    public static final int MODE_FREE = 0;

    public static final int MODE_DELIVER = 1;

    /**
     * The mode currently on screen. It starts as MODE_FREE, so the first switch to deliver mode
     * always triggers a team fetch.
     */
    private int mMode = MODE_FREE;

    private ScrollView sv_free;

    private LinearLayout ll_join_team;

    private PullToRefreshListView lv_content;

    private TeammateAdapter mAdapter;

    private SharedPrefsUtil mSharedPrefsUtil;

    private String mTeamName;

    private String mTeamId;

    private TextView tv_title;

    /**
     * Packs the mode, team name and team id into the fragment arguments, which onActivityCreated
     * reads back; missing names or ids fall back to empty strings there.
     */
    public static TeammateFragment newInstance(int mode, String teamName, String teamId) {
        TeammateFragment fragment = new TeammateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        bundle.putString("team_name", teamName);
        bundle.putString("team_id", teamId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teammate, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Preferences store "win_shared", where the user id is read and the joined team is
        // written.
        mSharedPrefsUtil = new SharedPrefsUtil(getActivity(), "win_shared");

        View view = getView();
        tv_title = (TextView) view.findViewById(R.id.tv_title);

        mTeamName = getArguments().getString("team_name", "");
        mTeamId = getArguments().getString("team_id", "");

        // An empty team name falls back to the fixed default title; handleDeliverAndFree below
        // sets the title again for the chosen mode.
        if (TextUtils.isEmpty(mTeamName)) {
            tv_title.setText("我的小队");
        } else {
            tv_title.setText(mTeamName);
        }

        sv_free = (ScrollView) view.findViewById(R.id.sv_free);
        ll_join_team = (LinearLayout) view.findViewById(R.id.ll_join_team);
        ll_join_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Monitor.jump("ll_join_team", getContainerName(), "CaptureActivity");
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(intent, REQ_CODE);
            }
        });

        lv_content = (PullToRefreshListView) view.findViewById(R.id.lv_content);
        mAdapter = new TeammateAdapter(getActivity());
        lv_content.setAdapter(mAdapter);
        lv_content.setOnItemClickListener(mAdapter);
        // Only pull-from-start is enabled, so onPullUpToRefresh is never triggered and stays
        // empty.
        lv_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_content.setOnRefreshListener(this);

        // Any mode value other than MODE_DELIVER, including a missing one (read as 0), is shown as
        // free mode.
        if (getArguments().getInt("mode") == MODE_DELIVER) {
            handleDeliverAndFree(true);
        } else {
            handleDeliverAndFree(false);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getTeam();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public String getContainerName() {
        return "TeammateFragment";
    }

    /**
     * Toggles which container is visible and sets the title. In deliver mode the title is
     * mTeamName even if empty. The fetch happens only on a free-to-deliver transition, so repeated
     * deliver calls don't reload; pull-down refresh reloads instead.
     */
    private void handleDeliverAndFree(boolean isDeliver) {
        if (isDeliver) {
            tv_title.setText(mTeamName);
            sv_free.setVisibility(View.GONE);
            lv_content.setVisibility(View.VISIBLE);
            if (mMode == MODE_FREE) {
                getTeam();
            }
            mMode = MODE_DELIVER;
        } else {
            tv_title.setText("我的小队");
            sv_free.setVisibility(View.VISIBLE);
            lv_content.setVisibility(View.GONE);
            mMode = MODE_FREE;
        }
    }

    /**
     * Fetches mTeamId's team with teammate details, showing a progress dialog. Both callbacks
     * close the dialog and end the pull-to-refresh spinner, so a failed load doesn't leave the
     * list stuck refreshing. Only success updates the adapter.
     */
    private void getTeam() {
        showProgressDialog("获取风队信息", true);
        ProcessorCallback<Team> cb = new ProcessorCallback<Team>() {
            @Override
            public void onSucess(int actionId, Team result) {
                Monitor.callbackSuccess("", getContainerName(), actionId, "风队信息");
                showProgressDialog("", false);
                lv_content.onRefreshComplete();
                mAdapter.setData(result);
            }

            @Override
            public void onSucess(int actionId, List<Team> result) {

            }

            @Override
            public void onFail(String msg) {
                Monitor.callbackFailure("", getContainerName(), msg, "风队信息");
                showProgressDialog("", false);
                lv_content.onRefreshComplete();
            }
        };

        GetTeam processor = new GetTeam(getActivity(), null, cb, Team.class);
        processor.putParam("show_teammate_info", "true");
        Monitor.networkGet("", getContainerName(), "风队信息");
        processor.process(mTeamId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks are needed: a cancelled scan or another request is ignored, and data is read
        // only after RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_CODE) {
            String scanResult = data.getStringExtra("result");
            patchJoinTeam(scanResult);
        }
    }

    /**
     * The PATCH body is a JSON object mapping "add_deliver_id_set" to this user's id as a plain
     * string; for a stored id "42" the body is {"add_deliver_id_set":"42"}. If no id is stored, an
     * empty string is sent.
     */
    private void patchJoinTeam(final String team_id) {
        showProgressDialog("加入风队中...", true);
        String userId = mSharedPrefsUtil.getStringSP("userId", "");

        Map<String, String> deliverIdSet = new HashMap<>();
        deliverIdSet.put("add_deliver_id_set", userId);

        String patchJson = new Gson().toJson(deliverIdSet);
        HttpEntity entity = new ByteArrayEntity(patchJson.getBytes());

        ProcessorCallback<Team> cb = new ProcessorCallback<Team>() {
            @Override
            public void onSucess(int actionId, Team result) {
                Monitor.callbackSuccess("", getContainerName(), actionId, "加入风队");
                showProgressDialog("", false);

                // The returned team, not the scanned string, becomes the current id and name. The
                // id is stringified by concatenation, e.g. 7 becomes "7". These fields must be set
                // before joinSuccess, because the later deliver-mode fetch reads mTeamId.
                mTeamId = result.getId() + "";
                mTeamName = result.getName();
                // Persisting team type, id and name records the membership beyond this fragment's
                // lifetime.
                mSharedPrefsUtil.setStringSP("team_type", "teammate");
                mSharedPrefsUtil.setStringSP("team_id", mTeamId);
                mSharedPrefsUtil.setStringSP("team_name", mTeamName);
                joinSuccess();
            }

            @Override
            public void onSucess(int actionId, List<Team> result) {

            }

            @Override
            public void onFail(String msg) {
                Monitor.callbackFailure("", getContainerName(), msg, "加入风队");
                showProgressDialog("", false);
                // On failure the fragment stays in free mode, so the user can scan again.
                SystemUtils.showToast(getActivity(), "加入失败，请重试");
            }
        };

        PatchTeam processor = new PatchTeam(getActivity(), null, entity, "application/json", cb, null);
        Monitor.networkPatch("", getContainerName(), "加入风队");
        processor.process(team_id);
    }

    private void joinSuccess() {
        // The mode switch is deferred until the user confirms the dialog. Since mMode is still
        // MODE_FREE, handleDeliverAndFree(true) then fetches the newly joined team.
        final AlertDialog dialog = CustomUtils.createDialog(getActivity(), R.layout.dialog_join_success, R.style.DialogInOutAnimation, false);
        View btn_submit = dialog.findViewById(R.id.submit_btn);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                handleDeliverAndFree(true);
            }
        });
    }
}

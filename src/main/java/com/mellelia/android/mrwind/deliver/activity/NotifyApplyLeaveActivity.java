/*
 * Shows a teammate's leave request and lets the user approve or deny it with one PATCH to the team
 * named by the "team_id" extra. The button pressed decides which single key,
 * accepted_remove_deliver_id or deny_remove_deliver_id, carries the teammate's id in the JSON
 * body. On success a toast names the teammate and the screen closes; on failure it stays open so
 * the user can retry. Tapping the mask closes the screen without sending a request.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.Team;
import com.mellelia.android.mrwind.deliver.processor.PatchTeam;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class NotifyApplyLeaveActivity extends WindBaseActivity implements StandardWorkActivity, View.OnClickListener {

    /**
     * The team id, teammate id and name come from the "team_id", "id" and "name" extras.
     */
    private String mTeamID;

    private String mTeamMateID;

    private String mTeamMateName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_apply_leave);
        initCustom();
        initListener();
    }

    @Override
    public void initCustom() {
        Intent intent = getIntent();
        mTeamID = intent.getStringExtra("team_id");
        mTeamMateID = intent.getStringExtra("id");
        mTeamMateName = intent.getStringExtra("name");

        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(mTeamMateName);
    }

    @Override
    public void initListener() {
        findViewById(R.id.mask).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mask) {
            onBackPressed();
        }

        else if (id == R.id.btn_ok) {
            patchLeaveTeam(true);
        }

        else if (id == R.id.btn_cancel) {
            patchLeaveTeam(false);
        }
    }

    /**
     * isAllow picks the key; for example, approving teammate "42" sends
     * {"accepted_remove_deliver_id":"42"}.
     */
    private void patchLeaveTeam(final boolean isAllow) {
        showProgressDialog("申请中", true);
        Map<String, String> param = new HashMap<>();
        if (isAllow) {
            param.put("accepted_remove_deliver_id", mTeamMateID);
        }
        else {
            param.put("deny_remove_deliver_id", mTeamMateID);
        }

        HttpEntity entity = new ByteArrayEntity(new Gson().toJson(param).getBytes());
        ProcessorCallback<Team> processorCallback = new ProcessorCallback<Team>() {
            @Override
            public void onSucess(int statusCode, Team team) {
                showProgressDialog("", false);
                if (isAllow) {
                    SystemUtils.showToast(NotifyApplyLeaveActivity.this, "已批准" + mTeamMateName + "离队");

                }
                else {
                    SystemUtils.showToast(NotifyApplyLeaveActivity.this, "已拒绝" + mTeamMateName + "离队");
                }
                // The screen closes only after the server accepts the change; onFail leaves it
                // open.
                onBackPressed();
            }

            @Override
            public void onSucess(int statusCode, List<Team> teams) {
            }

            @Override
            public void onFail(String message) {
                showProgressDialog("", false);
                SystemUtils.showToast(NotifyApplyLeaveActivity.this, "请求失败，请重试");
            }
        };
        // Sends the JSON body to team mTeamID; the callback above handles the toast and closing.
        PatchTeam patchTeam = new PatchTeam(this, null, entity, "application/json", processorCallback, null);
        patchTeam.process(mTeamID);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

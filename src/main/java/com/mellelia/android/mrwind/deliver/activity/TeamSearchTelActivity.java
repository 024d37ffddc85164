/*
 * Lets a team leader look up a teammate by mobile number and then either add that teammate to the
 * team or send an SMS invitation that is also recorded on the team. A search runs checkInput, then
 * getDeliver, whose callback fills one of two result panels and wires its action view to
 * patchAddDeliver or to inviteDeliver. inviteDeliver opens an editable message dialog whose submit
 * button leads to sendMessage and then patchInviteDeliver. Both PATCH requests target the team id
 * read from the launching intent. Each successful request bumps a shared counter that
 * onBackPressed turns into an OK result for the caller.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.Logo;
import com.mellelia.android.mrwind.deliver.model.Team;
import com.mellelia.android.mrwind.deliver.model.Teammate;
import com.mellelia.android.mrwind.deliver.processor.GetDeliver;
import com.mellelia.android.mrwind.deliver.processor.PatchTeam;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.ValidateUtils;
import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * getContainerName from MonitorInfo supplies the screen name that every Monitor call in this class
 * reports.
 */
public class TeamSearchTelActivity extends WindBaseActivity implements View.OnClickListener, MonitorInfo {
    private LinearLayout linear_result;
    private LinearLayout linear_result_deliver;
    private EditText et_tel;
    private TextView tv_tel;
    private TextView tv_invite;
    private ImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_add;
    /**
     * These three come from the launching intent and are null if an extra is absent; mTeamID is
     * the path argument for both PATCH requests.
     */
    private String mTeamID;
    private String mTeamName;
    private String mLeaderName;
    /**
     * Counts successful adds and invites in this session so that onBackPressed knows whether the
     * caller should refresh.
     */
    private int mAddedDelivers = 0;
    /**
     * Held as a field so that sendMessage can dismiss the dialog opened by inviteDeliver.
     */
    private AlertDialog sendMessageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tel);

        mTeamID = getIntent().getStringExtra("team_id");
        mTeamName = getIntent().getStringExtra("team_name");
        mLeaderName = getIntent().getStringExtra("leader_name");

        et_tel = (EditText) findViewById(R.id.tel_et);
        linear_result = (LinearLayout) findViewById(R.id.result_ll);
        tv_tel = (TextView) findViewById(R.id.tel_tv);
        tv_invite = (TextView) findViewById(R.id.invite_tv);

        linear_result_deliver = (LinearLayout) findViewById(R.id.result_deliver_ll);
        iv_avatar = (ImageView) findViewById(R.id.avatar_iv);
        tv_name = (TextView) findViewById(R.id.name_tv);
        tv_add = (TextView) findViewById(R.id.add_tv);

        // Only the search button is wired here; the invite and add views get their listeners per
        // search result in getDeliver.
        findViewById(R.id.search_tel_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_tel_tv:
                if (checkInput()) {
                    Monitor.click("search_tel_tv", getContainerName(), "搜索风先生");

                    // Hides the keyboard so the result panels below the input are not covered.
                    SystemUtils.toggleSoftInput(TeamSearchTelActivity.this, et_tel, false);
                    getDeliver();
                }
                break;
        }
    }

    @Override
    public String getContainerName() {
        return "TeamSearchTelActivity";
    }

    /**
     * The empty check runs before the format check so a blank field gets its own toast instead of
     * the format error.
     */
    private boolean checkInput() {
        String tel = et_tel.getText().toString();

        if (TextUtils.isEmpty(tel)) {
            SystemUtils.showToast(TeamSearchTelActivity.this, "请输入手机号");
            return false;
        } else if (!ValidateUtils.isMobileNO(tel)) {
            SystemUtils.showToast(TeamSearchTelActivity.this, "手机号格式不正确");
            return false;
        }

        return true;
    }

    private void getDeliver() {
        showProgressDialog("搜索风先生", true);
        // Both panels are hidden before the request so a previous result cannot stay on screen
        // while the new search runs or after it fails.
        linear_result.setVisibility(View.GONE);
        linear_result_deliver.setVisibility(View.GONE);

        // Only the list overload is handled, so the search response is expected as a list; the
        // single-model overload does nothing.
        ProcessorCallback<Teammate> processorCallback = new ProcessorCallback<Teammate>() {
            @Override
            public void onSucess(int statusCode, Teammate model) {

            }

            @Override
            public void onSucess(int statusCode, List<Teammate> data) {
                Monitor.callbackSuccess("", getContainerName(), statusCode, "搜索风先生");

                showProgressDialog("", false);
                // Clearing the field after success means the next search needs a freshly typed
                // number.
                et_tel.getText().clear();

                // Only the first teammate in the list is shown; any further entries are ignored.
                final Teammate teammate = data.get(0);
                final long id = teammate.getId();
                final long team_id = teammate.getTeam_id();

                // An id of 0 takes the phone-only panel with an SMS invite action; any other id
                // takes the panel with avatar and name and an add-by-id action.
                if (id == 0) {
                    linear_result.setVisibility(View.VISIBLE);

                    tv_tel.setText(teammate.getTel());
                    // A team_id of 0 enables the invite action; any other value greys the view out
                    // and removes its listener.
                    if (team_id == 0) {
                        tv_invite.setText("邀请到风队");
                        tv_invite.setTextColor(getResources().getColor(R.color.red));
                        tv_invite.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rightarrow_red, 0);
                        tv_invite.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Monitor.click("tv_invite", getContainerName(), "邀请风先生");

                                inviteDeliver(teammate);
                            }
                        });
                    } else {
                        tv_invite.setText("已有小队");
                        tv_invite.setTextColor(getResources().getColor(R.color.text_light));
                        tv_invite.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        // The result views are reused across searches, so clearing the listener
                        // stops a tap from acting on a teammate found by an earlier search.
                        tv_invite.setOnClickListener(null);
                    }
                } else {
                    linear_result_deliver.setVisibility(View.VISIBLE);

                    Logo logo = teammate.getImage();
                    // A null logo or an empty URL falls back to the bundled small avatar instead
                    // of loading.
                    if (logo != null && !TextUtils.isEmpty(logo.getUrl())) {
                        // Ion loads the image asynchronously into the view, so the name below is
                        // set before the avatar appears.
                        Ion.with(iv_avatar)
                                .load(logo.getUrl());
                    } else {
                        iv_avatar.setImageResource(R.drawable.ic_avatar_small);
                    }
                    tv_name.setText(teammate.getName());

                    if (team_id == 0) {
                        tv_add.setText("添加到风队");
                        tv_add.setTextColor(getResources().getColor(R.color.red));
                        tv_add.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_plus_small, 0, 0, 0);
                        tv_add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Monitor.click("tv_add", getContainerName(), "添加风先生");

                                patchAddDeliver(teammate);
                            }
                        });
                    } else {
                        tv_add.setText("已有小队");
                        tv_add.setTextColor(getResources().getColor(R.color.text_light));
                        tv_add.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tv_add.setOnClickListener(null);
                    }
                }
            }

            @Override
            public void onFail(String message) {
                // On failure both panels stay hidden, because getDeliver hid them before the
                // request.
                Monitor.callbackFailure("", getContainerName(), message, "搜索风先生");

                showProgressDialog("", false);
                SystemUtils.showToast(TeamSearchTelActivity.this, "搜索失败");
            }
        };

        String tel = et_tel.getText().toString();
        GetDeliver getDeliver = new GetDeliver(TeamSearchTelActivity.this, null, processorCallback,
                Teammate.class);

        getDeliver.putParam("tel", tel);
        // The requested fields are the ones the two panels read: name, tel, image and team_id.
        getDeliver.putParam("fields", "name,tel,image,team_id");

        Monitor.networkGet("", getContainerName(), "搜索风先生");
        getDeliver.process();
    }

    private void inviteDeliver(final Teammate teammate) {
        // show() runs before setContentView because AlertDialog installs its own layout when first
        // shown, which would replace content set earlier.
        sendMessageDialog = new AlertDialog.Builder(TeamSearchTelActivity.this).create();
        sendMessageDialog.show();

        sendMessageDialog.setContentView(R.layout.dialog_invite_deliver);
        Window window = sendMessageDialog.getWindow();
        // Clearing these flags lets the message field in the custom layout take focus and raise
        // the soft keyboard, which the next line keeps visible.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width, wrapped height and bottom gravity make the dialog sit as a sheet along the
        // bottom of the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        window.setWindowAnimations(R.style.DialogInOutAnimation);

        final EditText message_et = (EditText) sendMessageDialog.findViewById(R.id.message_et);
        // The text is built from the leader and team names passed in the intent; a missing extra
        // shows up as the literal text null, as in any Java string concatenation.
        String message = "风队长" + mLeaderName + "邀请您加入" + mTeamName + "风队, 前往http://m.deliver-app.example下载应" +
                "用注册成为风先生吧。";
        // Appending into the editable puts the default text in the field so the user can edit it
        // before sending.
        message_et.getText().append(message);

        sendMessageDialog.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time, so any edits the user made are what gets sent.
                sendMessage(teammate, message_et.getText().toString());
            }
        });
    }

    private void sendMessage(final Teammate teammate, String message) {
        final SmsManager sm = SmsManager.getDefault();
        // divideMessage splits text longer than one SMS into parts, and each part goes to the
        // teammate's number without sent or delivery intents, so no sending result comes back
        // here.
        List<String> divideContents = sm.divideMessage(message);

        for (String text : divideContents) {
            sm.sendTextMessage(teammate.getTel(), null, text, null, null);
        }

        // The team is patched and the dialog closed straight after queuing the SMS, without
        // waiting for delivery or for the network call.
        patchInviteDeliver(teammate);
        sendMessageDialog.dismiss();
    }

    private void patchInviteDeliver(final Teammate teammate) {
        showProgressDialog("邀请中", true);

        // The body is a one-key JSON object such as {"add_anonymous":"<tel>"} sent as raw bytes.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("add_anonymous", teammate.getTel());
        HttpEntity postEntity = new ByteArrayEntity((new Gson()).toJson(paramsMap).getBytes());

        ProcessorCallback<Team> processorCallback = new ProcessorCallback<Team>() {
            @Override
            public void onSucess(int statusCode, Team model) {
                Monitor.callbackSuccess("", getContainerName(), statusCode, "邀请风先生");

                showProgressDialog("", false);
                SystemUtils.showToast(TeamSearchTelActivity.this, "邀请成功");
                // After success the invite view is greyed out and loses its listener so the same
                // result cannot be invited twice.
                tv_invite.setText("已邀请");
                tv_invite.setTextColor(getResources().getColor(R.color.text_light));
                tv_invite.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tv_invite.setOnClickListener(null);

                // Only a successful PATCH counts toward the OK result; sending the SMS alone does
                // not.
                mAddedDelivers++;
            }

            @Override
            public void onSucess(int statusCode, List<Team> data) {

            }

            @Override
            public void onFail(String message) {
                Monitor.callbackFailure("", getContainerName(), message, "邀请风先生");

                showProgressDialog("", false);
                SystemUtils.showToast(TeamSearchTelActivity.this, "邀请失败，请重试");
            }
        };

        // Only the single-model Team callback acts on success; the list overload is empty.
        PatchTeam patchTeam = new PatchTeam(TeamSearchTelActivity.this, null, postEntity, "application/json",
                processorCallback, null);

        Monitor.networkPatch("", getContainerName(), "邀请风先生");
        patchTeam.process(mTeamID);
    }

    private void patchAddDeliver(final Teammate teammate) {
        showProgressDialog("添加中", true);

        Map<String, String> paramsMap = new HashMap<>();
        // The id is turned into a string, so an id of 123 produces the body
        // {"add_deliver_id_set":"123"}.
        paramsMap.put("add_deliver_id_set", teammate.getId() + "");
        HttpEntity postEntity = new ByteArrayEntity((new Gson()).toJson(paramsMap).getBytes());

        ProcessorCallback<Team> processorCallback = new ProcessorCallback<Team>() {
            @Override
            public void onSucess(int statusCode, Team model) {
                Monitor.callbackSuccess("", getContainerName(), statusCode, "添加风先生");

                showProgressDialog("", false);
                // Unlike the invite path no toast is shown; the greyed-out view alone signals
                // success and prevents a second add.
                tv_add.setText("已添加");
                tv_add.setTextColor(getResources().getColor(R.color.text_light));
                tv_add.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tv_add.setOnClickListener(null);

                mAddedDelivers++;
            }

            @Override
            public void onSucess(int statusCode, List<Team> data) {

            }

            @Override
            public void onFail(String message) {
                Monitor.callbackFailure("", getContainerName(), message, "添加风先生");

                showProgressDialog("", false);
                SystemUtils.showToast(TeamSearchTelActivity.this, "添加失败，请重试");
            }
        };

        PatchTeam patchTeam = new PatchTeam(TeamSearchTelActivity.this, null, postEntity, "application/json",
                processorCallback, null);

        Monitor.networkPatch("", getContainerName(), "添加风先生");
        patchTeam.process(mTeamID);
    }

    @Override
    public void onBackPressed() {
        // With no successful add or invite the result is left unset, so the caller receives the
        // default RESULT_CANCELED.
        if (mAddedDelivers > 0) {
            setResult(RESULT_OK);
        }

        super.onBackPressed();
    }
}

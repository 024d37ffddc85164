/*
 * Builds a complaint in two steps. First the user picks a target from one of three categories
 * ("mrwind", "windthunder", "manager"); each opens ComplaintObjectActivity with its own mode and
 * request code. Then the user chooses one of two preset reasons shown for that category, or types
 * a reason. onActivityResult stores the returned id and category in objectId and objectType,
 * highlights the chosen row and resets the reason choices. On submit, the preset reason (or else
 * the typed text) is posted with the sender's user id and the token, and ComplaintCallback handles
 * the response. The click handlers keep reason, the two radio icons and the submit button's
 * enabled state in step.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stats.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.util.Constant;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.EventTracker;
import com.mellelia.android.mrwind.deliver.model.Complaint;
import com.mellelia.android.mrwind.deliver.server.ApiClient;

public class ComplaintActivity extends WindBaseActivity implements View.OnClickListener {

    private TextView mrwindLabel;
    private TextView mrwindValue;
    private TextView windthunderLabel;
    private TextView windthunderValue;
    private TextView managerLabel;
    private TextView managerValue;
    private LinearLayout objectLayout;
    private TextView objectView;
    private TextView behaviorView;
    private EditText reasonInput;
    Button submitButton;
    private SharedPrefsUtil prefs;

    /**
     * Holds the id of the selected complaint target as returned by ComplaintObjectActivity; it
     * stays null until a target is chosen.
     */
    private String objectId;
    /**
     * Holds one of "mrwind", "windthunder" or "manager" and is set only in onActivityResult.
     * showSelectedObject and resetObjectSelection both branch on it, so it must be set before
     * either is called.
     */
    private String objectType;
    /**
     * Holds the text of the selected preset reason, or null when none is selected or the reason
     * field was tapped. A non-empty value takes priority over typed text when the complaint is
     * built.
     */
    String reason;

    /**
     * 根据投诉对象类型修改各区域样式
     */
    private void showSelectedObject(String name) {
        // 专递员
        if (objectType.equals("mrwind")) {
            mrwindLabel.setTextColor(getResources().getColor(R.color.main_blue));
            mrwindValue.setText(name);
            mrwindValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_arrow_blue_right, 0);
        } else {
            mrwindLabel.setTextColor(getResources().getColor(R.color.black_text));
            mrwindValue.setText("");
            mrwindValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_arrow_black_right, 0);
        }

        // 商家
        if (objectType.equals("windthunder")) {
            windthunderLabel.setTextColor(getResources().getColor(R.color.main_blue));
            windthunderValue.setText(name);
            windthunderValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_arrow_blue_right, 0);
        } else {
            windthunderLabel.setTextColor(getResources().getColor(R.color.black_text));
            windthunderValue.setText("");
            windthunderValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_arrow_black_right, 0);
        }

        // 经理
        if (objectType.equals("manager")) {
            managerLabel.setTextColor(getResources().getColor(R.color.main_blue));
            managerValue.setText(name);
            managerValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_arrow_blue_right, 0);
        } else {
            managerLabel.setTextColor(getResources().getColor(R.color.black_text));
            managerValue.setText("");
            managerValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_arrow_black_right, 0);
        }
    }

    /**
     * 输入选择的原因不能为空
     */
    private boolean validateReason() {
        // Fails only when both sources are empty; either a selected preset reason or any typed
        // text is enough.
        if (TextUtils.isEmpty(reason) && TextUtils.isEmpty(reasonInput.getText().toString())) {
            SystemUtils.showToast(this, "请选择或输入投诉原因");
            return false;
        }
        return true;
    }

    /**
     * 选择投诉对象，刷新投诉原因
     */
    private void resetObjectSelection() {
        // Clearing reason forces a new choice, because the preset texts change with the category.
        // For example, switching from a courier to a merchant replaces "未佩戴装备" with "存在刷单行为", and
        // without the reset the old text would still be sent.
        reason = null;
        objectLayout.setVisibility(View.VISIBLE);
        // Both radios start unselected and submit is disabled at the end, so a new target always
        // needs a fresh reason choice before the button is enabled again.
        objectView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radio_unselected, 0);
        behaviorView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radio_unselected, 0);

        // 专递员
        if (objectType.equals("mrwind")) {
            objectView.setText("未佩戴装备");
            behaviorView.setText("存在欺诈行为");
        }

        // 商家
        else if (objectType.equals("windthunder")) {
            objectView.setText("存在刷单行为");
            behaviorView.setText("商家态度恶劣");
        }

        // 经理
        else if (objectType.equals("manager")) {
            objectView.setText("调度不合理");
            behaviorView.setText("存在徇私舞弊行为");
        }

        submitButton.setEnabled(false);
    }

    /**
     * 发起投诉请求
     */
    private void submitComplaint() {
        showProgress("提交中...", true);

        ComplaintCallback callback = new ComplaintCallback(this);
        // The sender id is read from the "win_shared" preferences and defaults to an empty string
        // when absent.
        String from = prefs.getStringSP("userId", "");
        // The preset wins: with reason "调度不合理" and any typed text, the content is "调度不合理". Typed
        // text is used only when reason is null or empty.
        String content = TextUtils.isEmpty(reason) ? reasonInput.getText().toString() : reason;
        // The second argument is the literal "mrwind" whatever objectType is.
        Complaint param = new Complaint(from, "mrwind", objectId, objectType, content);
        ApiClient.getService(this)
                .complaint(PrefsUtils.getToken(this), param, callback);
        // The tracking event is recorded when the request is sent, before any response arrives.
        EventTracker.trackEvent("", getPageName(), "投诉");
    }

    /**
     * 显示投诉成功对话框
     */
    final void showSuccessDialog() {
        AlertDialog dialog = CustomUtils.createDialogNormal(this, R.layout.dialog_success, false);

        TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
        title.setText("投诉成功");

        TextView description = (TextView) dialog.findViewById(R.id.description);
        description.setText("投诉成功，飞鸟总部会尽快为您处理！");

        dialog.findViewById(R.id.submit).setOnClickListener(new SuccessDialogListener(this, dialog));
    }

    public String getPageName() {
        return "ComplaintActivity";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker changes nothing, so the previous target and reason stay as they were.
        if (resultCode != RESULT_OK) return;

        // 获取选中对象的名称和id
        if (requestCode == 1) {
            // Request codes 1, 2 and 3 match the courier, merchant and manager pickers started in
            // onClick. objectType is assigned before showSelectedObject and resetObjectSelection
            // run because both branch on it.
            objectId = data.getStringExtra("com.mellelia.mrwind.EXTRA_ID");
            objectType = "mrwind";
            showSelectedObject(data.getStringExtra("com.mellelia.mrwind.EXTRA_NAME"));
            resetObjectSelection();
        } else if (requestCode == 2) {
            objectId = data.getStringExtra("com.mellelia.mrwind.EXTRA_ID");
            objectType = "windthunder";
            showSelectedObject(data.getStringExtra("com.mellelia.mrwind.EXTRA_NAME"));
            resetObjectSelection();
        } else if (requestCode == 3) {
            objectId = data.getStringExtra("com.mellelia.mrwind.EXTRA_ID");
            objectType = "manager";
            showSelectedObject(data.getStringExtra("com.mellelia.mrwind.EXTRA_NAME"));
            resetObjectSelection();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.contract:
                // Dials the service number defined in Constant.
                SystemUtils.makeCall(this, Constant.SERVICE_TEL);
                break;
            case R.id.protest_mrwind:
                // Modes 0, 1 and 2 pair with request codes 1, 2 and 3. ComplaintObjectActivity
                // uses the mode to choose its title and the target type it queries.
                Intent intent = new Intent(this, ComplaintObjectActivity.class);
                intent.putExtra("com.mellelia.mrwind.EXTRA_MODE", 0);
                startActivityForResult(intent, 1);
                break;
            case R.id.protest_windthunder:
                intent = new Intent(this, ComplaintObjectActivity.class);
                intent.putExtra("com.mellelia.mrwind.EXTRA_MODE", 1);
                startActivityForResult(intent, 2);
                break;
            case R.id.protest_manager:
                intent = new Intent(this, ComplaintObjectActivity.class);
                intent.putExtra("com.mellelia.mrwind.EXTRA_MODE", 2);
                startActivityForResult(intent, 3);
                break;
            case R.id.object:
                // Choosing a preset clears the typed reason so only one source is active. The
                // other preset's radio is reset, and submit is enabled because reason is now
                // non-empty.
                reasonInput.getText().clear();
                behaviorView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radio_unselected, 0);
                reason = objectView.getText().toString();
                objectView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radio_selected, 0);
                submitButton.setEnabled(true);
                break;
            case R.id.behavior:
                reasonInput.getText().clear();
                objectView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radio_unselected, 0);
                reason = behaviorView.getText().toString();
                behaviorView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radio_selected, 0);
                submitButton.setEnabled(true);
                break;
            case R.id.reason:
                // Tapping the text field deselects both presets and disables submit; from here the
                // typed text alone must carry the reason.
                reason = null;
                objectView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radio_unselected, 0);
                behaviorView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radio_unselected, 0);
                submitButton.setEnabled(false);
                break;
            case R.id.submit:
                if (validateReason()) {
                    submitComplaint();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);

        // Uses the same "win_shared" preferences name that ComplaintObjectActivity reads userId
        // from.
        prefs = new SharedPrefsUtil(this, "win_shared");

        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("投诉");

        findViewById(R.id.contract).setOnClickListener(this);

        findViewById(R.id.protest_mrwind).setOnClickListener(this);
        mrwindLabel = (TextView) findViewById(R.id.label_mrwind);
        mrwindValue = (TextView) findViewById(R.id.value_mrwind);

        findViewById(R.id.protest_windthunder).setOnClickListener(this);
        windthunderLabel = (TextView) findViewById(R.id.label_windthunder);
        windthunderValue = (TextView) findViewById(R.id.value_windthunder);

        findViewById(R.id.protest_manager).setOnClickListener(this);
        managerLabel = (TextView) findViewById(R.id.label_manager);
        managerValue = (TextView) findViewById(R.id.value_manager);

        objectLayout = (LinearLayout) findViewById(R.id.object_container);

        objectView = (TextView) findViewById(R.id.object);
        objectView.setOnClickListener(this);

        behaviorView = (TextView) findViewById(R.id.behavior);
        behaviorView.setOnClickListener(this);

        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        reasonInput = (EditText) findViewById(R.id.reason);
        // The reason field gets two hooks: the click listener clears the preset selection, and
        // ComplaintTextWatcher reacts to typing.
        reasonInput.setOnClickListener(this);
        reasonInput.addTextChangedListener(new ComplaintTextWatcher(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page-end and session-end calls in onPause pair with the start calls in onResume,
        // bracketing each time the page is in the foreground.
        AnalyticsAgent.onPageEnd("投诉页");
        AnalyticsAgent.endSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("投诉页");
        AnalyticsAgent.startSession(this);
    }
}

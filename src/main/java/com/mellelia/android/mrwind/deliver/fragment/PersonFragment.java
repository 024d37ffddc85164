/*
 * Shows the courier's own profile page and routes taps on its rows to other screens. Name, id,
 * phone and avatar are read straight from the "win_shared" preferences when the activity is
 * created. Role, order counts, team and bank state come from a GetPersonInfo request that is
 * issued on every onResume. The success callback caches that result in mPersonInfo, writes bank
 * and resignation state back to preferences, and fills the views through applyData. onClick reads
 * the cache, so rows that depend on it do nothing until a fetch has succeeded.
 */
package com.mellelia.android.mrwind.deliver.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.AttendanceActivity;
import com.mellelia.android.mrwind.deliver.activity.BindBankActivity;
import com.mellelia.android.mrwind.deliver.activity.HandbookActivity;
import com.mellelia.android.mrwind.deliver.activity.ResignActivity;
import com.mellelia.android.mrwind.deliver.activity.SalaryActivity;
import com.mellelia.android.mrwind.deliver.activity.TeamActivity;
import com.mellelia.android.mrwind.deliver.activity.WindAccountOrderDetailActivity;
import com.mellelia.android.mrwind.deliver.activity.WindDeclarationActivity;
import com.mellelia.android.mrwind.deliver.model.PersonInfo;
import com.mellelia.android.mrwind.deliver.processor.GetPersonInfo;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.koushikdutta.ion.Ion;

import java.util.List;

public class PersonFragment extends BaseFragment implements View.OnClickListener, MonitorInfo {
    /**
     * Request code for BindBankActivity; onActivityResult acts only on OK results that carry it.
     */
    private static final int REQ_BIND = 0;

    /**
     * Last successful GetPersonInfo result, null until the first success; the delivery-history and
     * salary rows check it before acting, and onActivityResult patches its bank fields in place.
     */
    private PersonInfo mPersonInfo;
    /**
     * Preferences helper over the "win_shared" file, created in onActivityCreated or, if still
     * null, in onResume.
     */
    private SharedPrefsUtil mSharedPrefsUtil;

    private LinearLayout ll_content;
    private ImageView iv_avatar;
    private TextView tv_type;
    private TextView tv_team_name;
    private TextView tv_count_1;
    private TextView tv_count_2;
    private TextView tv_count_3;
    private TextView tv_bound_bank;
    private LinearLayout ll_attendance;

    public PersonFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_person, container, false);
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSharedPrefsUtil = new SharedPrefsUtil(getActivity(), "win_shared");

        View view = getView();
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        tv_type = (TextView) view.findViewById(R.id.tv_type);
        tv_team_name = (TextView) view.findViewById(R.id.tv_team_name);
        tv_count_1 = (TextView) view.findViewById(R.id.tv_count_1);
        tv_count_2 = (TextView) view.findViewById(R.id.tv_count_2);
        tv_count_3 = (TextView) view.findViewById(R.id.tv_count_3);
        tv_bound_bank = (TextView) view.findViewById(R.id.tv_bound_bank);
        ll_attendance = (LinearLayout) view.findViewById(R.id.ll_attendance);

        iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        // An empty stored URL shows the bundled small avatar instead of starting an Ion load.
        String avatar_url = mSharedPrefsUtil.getStringSP("avatar_img", "");
        if (!TextUtils.isEmpty(avatar_url))
            Ion.with(iv_avatar).load(avatar_url);
        else iv_avatar.setImageResource(R.drawable.ic_avatar_small);

        String name = mSharedPrefsUtil.getStringSP("user_name", "");
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(name);

        String userId = mSharedPrefsUtil.getStringSP("userId", "");
        TextView tv_id = (TextView) view.findViewById(R.id.tv_id);
        tv_id.setText(userId);

        TextView tv_tel = (TextView) view.findViewById(R.id.tv_tel);
        String tel = mSharedPrefsUtil.getStringSP("userTel", "");
        tv_tel.setText(tel);

        // All seven rows share this fragment as their listener, and onClick tells them apart by
        // view id.
        view.findViewById(R.id.ll_delivery_history).setOnClickListener(this);
        view.findViewById(R.id.ll_salary_history).setOnClickListener(this);
        view.findViewById(R.id.ll_handbook).setOnClickListener(this);
        ll_attendance.setOnClickListener(this);
        view.findViewById(R.id.ll_team).setOnClickListener(this);
        view.findViewById(R.id.ll_declaration).setOnClickListener(this);
        view.findViewById(R.id.ll_resign).setOnClickListener(this);

        // The progress dialog opened here is closed by either callback in getPersonInfo, which
        // runs from onResume later in the fragment lifecycle.
        showProgressDialog("获取个人信息...", true);
        // Resets the stored fetch time to 0; only a successful fetch writes a real time back,
        // using TimeUtil.getSyncedNow.
        mSharedPrefsUtil.setLongSP("last_get_person_info", 0L);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_delivery_history:
                Monitor.jump("ll_delivery_history", getContainerName(), "WindAccountOrderDetailActivity");
                // Needs the fetched type: "leader" opens the order detail in leader mode, and any
                // other type opens it in teammate mode.
                if (mPersonInfo != null) {
                    String type = mPersonInfo.getType();
                    Intent intent = new Intent(getActivity(), WindAccountOrderDetailActivity.class);
                    if (type.equals("leader")) {
                        intent.putExtra("com.mellelia.mrwind.EXTRA_MODE", WindAccountOrderDetailFragment.MODE_LEADER);
                    } else {
                        intent.putExtra("com.mellelia.mrwind.EXTRA_MODE", WindAccountOrderDetailFragment.MODE_TEAMMATE);
                    }
                    startActivity(intent);
                }
                break;
            case R.id.ll_declaration:
                Monitor.jump("ll_declaration", getContainerName(), "WindDeclarationActivity");
                Intent intent = new Intent(getActivity(), WindDeclarationActivity.class);
                intent.putExtra("mode", WindDeclarationActivity.MODE_JUST_SHOW);
                startActivity(intent);
                break;
            case R.id.ll_attendance:
                Monitor.jump("ll_attendance", getContainerName(), "AttendanceActivity");
                intent = new Intent(getActivity(), AttendanceActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_salary_history:
                // The click is logged before the null check, so it is recorded even when no info
                // has loaded yet and nothing opens.
                Monitor.click("ll_salary_history", getContainerName(), "佣金明细");
                if (mPersonInfo != null) {
                    // With no bank account the user is sent to bind one first, with a result
                    // expected under REQ_BIND; otherwise SalaryActivity receives the account
                    // number and the holder name as extras.
                    if (TextUtils.isEmpty(mPersonInfo.getBank_account())) {
                        Monitor.jump("ll_salary_history", getContainerName(), "BindBankActivity");
                        intent = new Intent(getActivity(), BindBankActivity.class);
                        startActivityForResult(intent, REQ_BIND);
                    } else {
                        Monitor.jump("ll_salary_history", getContainerName(), "SalaryActivity");
                        intent = new Intent(getActivity(), SalaryActivity.class);
                        intent.putExtra("com.mellelia.mrwind.EXTRA_BANK_ACCOUNT", mPersonInfo.getBank_account());
                        intent.putExtra("com.mellelia.mrwind.EXTRA_BANK_USER_NAME", mPersonInfo.getBank_user_name());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.ll_handbook:
                Monitor.jump("ll_handbook", getContainerName(), "HandbookActivity");
                intent = new Intent(getActivity(), HandbookActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_team:
                intent = new Intent(getActivity(), TeamActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_resign:
                Monitor.jump("ll_resign", getContainerName(), "ResignActivity");
                intent = new Intent(getActivity(), ResignActivity.class);
                // The flag is written by getPersonInfo from check_status, so it reflects the last
                // successful fetch: "CHECK_RESIGN" opens the applied view, and anything else opens
                // the apply form.
                if (mSharedPrefsUtil.getBooleanSP("applied_resign", false)) {
                    intent.putExtra("com.mellelia.mrwind.EXTRA_MODE", ResignActivity.MODE_APPLIED);
                } else {
                    intent.putExtra("com.mellelia.mrwind.EXTRA_MODE", ResignActivity.MODE_APPLY);
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful bind counts. The new account and holder name are copied into the cache
        // so the next salary tap goes straight to SalaryActivity, and the unbound-bank prompt is
        // hidden without a refetch.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_BIND) {
            // A recreated fragment has no cached info until onResume's refetch brings the account.
            if (mPersonInfo != null) {
                mPersonInfo.setBank_account(data.getStringExtra("com.mellelia.mrwind.EXTRA_BANK_ACCOUNT"));
                mPersonInfo.setBank_user_name(data.getStringExtra("com.mellelia.mrwind.EXTRA_BANK_USER_NAME"));
            }

            tv_bound_bank.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Creates the helper here when onActivityCreated has not, so getPersonInfo can read the
        // user id.
        if (mSharedPrefsUtil == null)
            mSharedPrefsUtil = new SharedPrefsUtil(getActivity(), "win_shared");
        // Refetches on every resume, including each return from an activity opened here, so counts
        // and bank state refresh without a manual reload.
        getPersonInfo();
    }

    @Override
    public String getContainerName() {
        return "PersonFragment";
    }

    /**
     * Copies mPersonInfo into the views and must only run after it is set. For type "leader" the
     * role label is "队长" with the leader icon; otherwise work_type "full-time" or "part-time"
     * picks the label with no icon, and any other work_type leaves the label as it was.
     */
    private void applyData() {
        String type = mPersonInfo.getType();
        if (type.equals("leader")) {
            tv_type.setText("队长");
            tv_type.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_leader_small, 0, 0, 0);
        } else {
            String work_type = mPersonInfo.getWork_type();
            if (work_type.equals("full-time")) {
                tv_type.setText("专职");
                tv_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else if (work_type.equals("part-time")) {
                tv_type.setText("兼职");
                tv_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        tv_count_1.setText(mPersonInfo.getToday_orders() + "\n今日单量");
        tv_count_2.setText(mPersonInfo.getMonth_orders() + "\n本月单量");
        // Distance is divided by 1000 and printed to one decimal, e.g. 12345 becomes "12.3",
        // followed by its caption on a second line.
        tv_count_3.setText(String.format("%.1f", mPersonInfo.getMonth_distance() / 1000.0) + "\n本月里程");

        String team_name = mPersonInfo.getTeam_name();
        // An empty or null team name hides the label rather than showing a blank one.
        if (TextUtils.isEmpty(team_name)) tv_team_name.setVisibility(View.GONE);
        else {
            tv_team_name.setVisibility(View.VISIBLE);
            tv_team_name.setText(team_name);
        }

        // The unbound-bank prompt shows exactly when no account is on record.
        if (TextUtils.isEmpty(mPersonInfo.getBank_account())) tv_bound_bank.setVisibility(View.VISIBLE);
        else tv_bound_bank.setVisibility(View.GONE);
    }

    /**
     * Requests the info for the user id stored in preferences; the callback below handles the
     * result, and both its success and failure paths close the progress dialog.
     */
    private void getPersonInfo() {
        ProcessorCallback callback = new ProcessorCallback<PersonInfo>() {
            @Override
            public void onSucess(int statusCode, PersonInfo data) {
                Monitor.callbackSuccess("", getContainerName(), statusCode, "个人信息");
                // Records the time of this successful fetch, replacing the 0 written in
                // onActivityCreated.
                mSharedPrefsUtil.setLongSP("last_get_person_info", TimeUtil.getSyncedNow(getActivity()));
                showProgressDialog("", false);

                // Bank details and the resignation flag are mirrored into preferences; the resign
                // case in onClick reads the flag back.
                mSharedPrefsUtil.setStringSP("bank_account", data.getBank_account());
                mSharedPrefsUtil.setStringSP("bank_user_name", data.getBank_user_name());

                String checkStatus = data.getCheck_status();
                // A null or empty status counts as not applied, the same as any value other than
                // "CHECK_RESIGN".
                if (!TextUtils.isEmpty(checkStatus) && checkStatus.equals("CHECK_RESIGN")) {
                    mSharedPrefsUtil.setBooleanSP("applied_resign", true);
                } else {
                    mSharedPrefsUtil.setBooleanSP("applied_resign", false);
                }

                ll_content.setVisibility(View.VISIBLE);

                // The field is assigned before applyData because applyData reads the field rather
                // than taking the result as a parameter.
                mPersonInfo = data;
                applyData();
            }

            @Override
            public void onSucess(int statusCode, List data) {

            }

            @Override
            public void onFail(String msg) {
                // Failure only logs and closes the dialog; any earlier mPersonInfo and the views
                // stay as they were.
                Monitor.callbackFailure("", getContainerName(), msg, "个人信息");
                showProgressDialog("", false);
            }
        };

        String user_id = mSharedPrefsUtil.getStringSP("userId", "");
        GetPersonInfo processor = new GetPersonInfo(getActivity(), null, callback, PersonInfo.class);
        Monitor.networkGet("", getContainerName(), "个人信息");
        processor.process(user_id);
    }


}

/*
 * Lets the user pick a day on a Caldroid calendar and apply for time off on it. The selectable
 * range runs from tomorrow through 31 days from today. Selecting a date opens a reused
 * confirmation dialog whose submit button posts the request through PostTimeOffApply. On success
 * the dialog closes, and the date is added to mDisableDates and disabled in the calendar so it
 * cannot be picked again in this session.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.processor.PostTimeOffApply;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.google.gson.Gson;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class AttendanceActivity extends WindBaseFragmentActivity implements View.OnClickListener, MonitorInfo {
    private CaldroidFragment caldroidFragment ;
    private AlertDialog mAttendanceDialog;
    /**
     * Accumulates dates applied for during this activity's lifetime. The whole list is passed to
     * Caldroid on each success, so earlier dates stay disabled.
     */
    ArrayList<Date> mDisableDates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        findViewById(R.id.iv_back).setOnClickListener(this);

        caldroidFragment = new CaldroidFragment();
        Bundle args = new Bundle();
        // cal is created once and is moved forward by the setup code and later overwritten by the
        // date listener, so its value depends on when it is read.
        final Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added to get the month the calendar opens on.
        args.putInt("month", cal.get(Calendar.MONTH) + 1);
        args.putInt("year", cal.get(Calendar.YEAR));
        caldroidFragment.setArguments(args);
        // 可选日期范围：明天起 31 天内
        cal.add(Calendar.DATE, 1);
        caldroidFragment.setMinDate(cal.getTime());
        // Adding 1 day and then 30 more gives the range: if today is 10 March, the minimum is 11
        // March and the maximum is 10 April.
        cal.add(Calendar.DATE, 30);
        caldroidFragment.setMaxDate(cal.getTime());
        // Attach to the activity
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.fl_content, caldroidFragment);
        t.commit();
        final CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                cal.setTime(date);
                // If Caldroid delivers the selected day at midnight, this yields 11:00 on that
                // day, and that moment is what gets converted to UTC and posted.
                cal.add(Calendar.HOUR_OF_DAY, 11);
                showAttendance(cal.getTime());
            }
        };
        caldroidFragment.setCaldroidListener(listener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            Monitor.click("iv_back", getContainerName(), "返回");
            onBackPressed();
        }
    }

    @Override
    public String getContainerName() {
        return "AttendanceActivity";
    }

    private void showAttendance(final Date date) {
        // The dialog is created once and reused. Both button listeners are reassigned on every
        // call, so submit always posts the most recently selected date.
        if(mAttendanceDialog == null){
            mAttendanceDialog = CustomUtils.createDialog(this, R.layout.dialog_attendance, R.style.DialogInOutAnimation, false);
        }
        mAttendanceDialog.show();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        Button btn_submit = (Button) mAttendanceDialog.findViewById(R.id.btn_submit);
        // For a date in June on day 5 this reads "申请6月5号休息".
        btn_submit.setText("申请" + month + "月" + day + "号休息");
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postAttendance(date);
            }
        });

        mAttendanceDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAttendanceDialog.dismiss();
            }
        });
    }


    private void postAttendance(final Date date) {
        showProgressDialog("申请中...",true);
        // Builds a JSON body with type "leave" and off_time set to the UTC string of the selected
        // moment.
        Map<String, String> param = new HashMap<>();
        param.put("type", "leave");
        param.put("off_time", TimeUtil.convertToUtcTime(date));
        String dataStr = new Gson().toJson(param);
        HttpEntity data = new ByteArrayEntity(dataStr.getBytes());

        ProcessorCallback callback = new ProcessorCallback() {
            @Override
            public void onSucess(int statusCode, Object result) {
                Monitor.callbackSuccess("", getContainerName(), statusCode, "申请休假");
                showProgressDialog("", false);
                SystemUtils.showToast(AttendanceActivity.this, "申请成功");
                if(mAttendanceDialog != null){
                    mAttendanceDialog.dismiss();
                }
                mDisableDates.add(date);
                caldroidFragment.setDisableDates(mDisableDates);
                caldroidFragment.refreshView();
            }

            @Override
            public void onSucess(int statusCode, List result) {
                Monitor.callbackSuccess("", getContainerName(), statusCode, "申请休假");
                showProgressDialog("", false);
                SystemUtils.showToast(AttendanceActivity.this, "申请成功");
                if(mAttendanceDialog != null){
                    mAttendanceDialog.dismiss();
                }
                mDisableDates.add(date);
                caldroidFragment.setDisableDates(mDisableDates);
                caldroidFragment.refreshView();

            }

            @Override
            public void onFail(String errorMsg) {
                Monitor.callbackFailure("", getContainerName(), errorMsg, "申请休假");
                showProgressDialog("", false);
                SystemUtils.showToast(AttendanceActivity.this, "申请失败，请重试");
            }
        };


        PostTimeOffApply processor = new PostTimeOffApply(this, null, data, "application/json", callback, null);
        Monitor.networkPost("", getContainerName(), "申请休假");
        processor.process();
    }
}

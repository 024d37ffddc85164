/*
 * Fetches the server's current time and stores the offset between it and the device clock in
 * shared preferences. It also stores a flag marking that the offset has been computed. The
 * preferences helper is created in onCreate, before any intent is handled. The success callback
 * writes to it, while failure and parse errors leave the stored values unchanged.
 */
package com.mellelia.android.mrwind.deliver.service;

import android.app.IntentService;
import android.content.Intent;

import com.mellelia.android.mrwind.deliver.processor.GetServerTime;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;

import java.util.List;

import org.json.JSONObject;

public class SyncTimeService extends IntentService {

    private SharedPrefsUtil mSharedPrefsUtil;

    public SyncTimeService() {
        super("SyncTimeService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Creating the helper here guarantees it exists before onHandleIntent runs and before the
        // callback that writes to it.
        mSharedPrefsUtil = new SharedPrefsUtil(this, "win_shared");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        getServerTime();
    }

    private void getServerTime() {
        ProcessorCallback callback = new ProcessorCallback() {
            @Override
            public void onSucess(int statusCode, Object data) {
                try {
                    // The result is expected as a JSONObject with a "datetime" string. A wrong
                    // type or a missing key throws and is swallowed, so neither preference is
                    // written.
                    JSONObject o = (JSONObject) data;
                    String date = o.getString("datetime");
                    long diff = TimeUtil.calServerTimeDiff(date);
                    mSharedPrefsUtil.setLongSP("server_time_diff", diff);
                    // The flag is written only after a difference has been computed and saved, so
                    // it is never true without a stored value.
                    mSharedPrefsUtil.setBooleanSP("has_cal_server_time_diff", true);
                } catch (Exception e) {
                }
            }

            @Override
            public void onSucess(int statusCode, List data) {
            }

            @Override
            public void onFail(String error) {
            }
        };
        GetServerTime getServerTime = new GetServerTime(this, null, callback, null);
        getServerTime.process();
    }


}

/*
 * Runs one-shot background tasks chosen by an integer flag on the incoming intent. As an
 * IntentService it handles queued intents one at a time on a worker thread. The stat task sends an
 * AppStat request tagged with a device identifier. On success it stores the returned stat id in
 * shared preferences.
 */
package com.mellelia.android.mrwind.deliver.service;

import android.app.IntentService;
import android.content.Intent;

import com.mellelia.android.mrwind.deliver.model.Stat;
import com.mellelia.android.mrwind.deliver.processor.AppStat;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.Util;

import java.util.List;

public class InitializeService extends IntentService {
    public static final String INTENT_FLAG = "flag";
    public static final int FLAG_STAT = 0;
    public static final int FLAG_CATEGORY = 1;
    public static final int FLAG_STARTAPP = 2;
    public static final int FLAG_APPVERSION = 3;

    public InitializeService() {
        super("InitializeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra reads as -1. That matches no case, so the intent is dropped without any
        // work.
        int flag = intent.getIntExtra(INTENT_FLAG, -1);
        switch (flag) {
            case FLAG_STAT:
                stat();
                break;
            case FLAG_CATEGORY:
                getCategory();
                break;
            default:
                break;
        }
    }

    private void stat() {

        ProcessorCallback<Stat> processorCallback = new ProcessorCallback<Stat>() {
            @Override
            public void onSucess(int statusCode, Stat stat) {
                // Only the single-object success saves anything. The list variant and failure
                // leave any earlier saved id as it was.
                SharedPrefsUtil.saveStatID(InitializeService.this, stat.getId());
            }

            @Override
            public void onSucess(int statusCode, List<Stat> data) {

            }

            @Override
            public void onFail(String error) {

            }
        };

        AppStat appStat = new AppStat(this, processorCallback);
        String deviceId = Util.getLocalMacAddress(this);
        // The MAC address is preferred. When it comes back null or empty, the IMEI is used
        // instead, and either value goes to setMac.
        if (deviceId == null || deviceId.equals("")) {
            deviceId = Util.getImei(this);
        }
        appStat.setMac(deviceId);
        appStat.process();
    }

    private void getCategory() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

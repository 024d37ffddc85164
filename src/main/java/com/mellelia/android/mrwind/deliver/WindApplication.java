/*
 * Sets up process-wide services when the app starts and keeps location and sync alarms in step
 * with the stored login state. onCreate first stores the singleton and opens the "win_shared"
 * preferences. It then initializes the ActiveAndroid database, the Frontia and map engines, crash
 * reporting in release builds and the monitor. After that it registers the login and logout
 * receivers and starts InitializeService. If "logged" is already true, it triggers a position
 * update at once and repeats it every minute; LoginReceiver does the same after a login broadcast
 * and adds a 14-minute sync alarm.
 */
package com.mellelia.android.mrwind.deliver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;

import com.activeandroid.ActiveAndroid;
import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.mellelia.android.mrwind.deliver.receiver.PositionAlarmBroadcastReceiver;
import com.mellelia.android.mrwind.deliver.receiver.SyncAlarmReceiver;
import com.mellelia.android.mrwind.deliver.service.InitializeService;
import com.mellelia.android.mrwind.deliver.util.AlarmManagerUtil;
import com.mellelia.android.mrwind.deliver.util.BaiduUtils;
import com.mellelia.android.mrwind.deliver.util.ManifestMetaData;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.mellelia.android.mrwind.deliver.util.Util;
import com.mellelia.monitor.MonitorService;
import com.joshdholtz.sentry.Sentry;

import java.lang.reflect.Field;

public class WindApplication extends FrontiaApplication {
    /**
     * Assigned in onCreate, so getInstance returns null until the application object has been
     * created; MyGeneralListener dereferences it without a check.
     */
    private static WindApplication mInstance = null;
    SharedPrefsUtil mSharedPrefsUtil;

    /**
     * One minute in milliseconds (60 * 1000 = 60000), used directly as the position alarm period
     * and multiplied by 14 for the sync alarm.
     */
    public final static long MINUTE = 60 * 1000;

    /**
     * Broadcast actions that onCreate registers LoginReceiver and LogoutReceiver for; senders must
     * use these exact strings.
     */
    public static final String BROAD_WIND_LOGIN = "wind:login";
    public static final String BROAD_WIND_LOGOUT = "wind:logout";
    public static final String MANIFEST_BAIDU_API_KEY = "com.baidu.lbsapi.API_KEY";
    public BMapManager mBMapManager;
    /**
     * Starts true and is rewritten by MyGeneralListener.onGetPermissionState: a nonzero error code
     * sets it false and zero sets it true.
     */
    public boolean m_bKeyRight = true;
    LogoutReceiver mLogoutReceiver;
    LoginReceiver mLoginReceiver;

    public static WindApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set right after super.onCreate so that getInstance already works for everything
        // initialized below, including the map listener's callback.
        mInstance = this;

        mSharedPrefsUtil = new SharedPrefsUtil(this, "win_shared");

        // Must run before any model is saved, such as OrderInfo.save in AddOrderActivity.
        ActiveAndroid.initialize(this);

        FrontiaApplication.initFrontiaApplication(this);

        initEngineManager(this);

        // Crash reporting and its capture listener are set up only in release builds; debug builds
        // never call Sentry.init.
        if (!BuildConfig.DEBUG) {
            initCaptureListener();
            String baseURL = "http://203.0.113.10:9000";
            String DSN = "http://<public_key>:<secret_key>@203.0.113.10:9000/15";
            Sentry.init(getApplicationContext(), baseURL, DSN);
        }
        // Empty string when no user id has been stored yet, so the monitor then starts without a
        // user id.
        String userId = mSharedPrefsUtil.getStringSP("userId", "");
        MonitorService.Init(this, "MrWind", userId);

        mLoginReceiver = new LoginReceiver();
        IntentFilter loginFilter = new IntentFilter(BROAD_WIND_LOGIN);
        // Both receivers are registered on the application object and this class never unregisters
        // them, so they stay active for the life of the process.
        registerReceiver(mLoginReceiver, loginFilter);

        mLogoutReceiver = new LogoutReceiver();
        IntentFilter logoutFilter = new IntentFilter(BROAD_WIND_LOGOUT);
        registerReceiver(mLogoutReceiver, logoutFilter);

        Intent initializeIntent = new Intent(this, InitializeService.class);
        SharedPrefsUtil.getStatID(this);

        // Read once at startup; LoginReceiver later writes true under the same key.
        boolean isLogged = mSharedPrefsUtil.getBooleanSP("logged", false);
        initializeIntent.putExtra("flag", 0);
        // InitializeService always gets flag 0 and is started whether or not the user is logged
        // in.
        startService(initializeIntent);

        // Resumes location reporting for a session that outlived a restart: one immediate
        // broadcast plus a repeating alarm every MINUTE.
        if (isLogged) {
            sendPositionBroadcast();

            //start position update alarm
            AlarmManagerUtil.sendUpdateBroadcastRepeat(getApplicationContext(), PositionAlarmBroadcastReceiver.class, MINUTE);
        }
    }


    private void initCaptureListener() {
        Sentry.setCaptureListener(new Sentry.SentryEventCaptureListener() {
            @Override
            public Sentry.SentryEventBuilder beforeCapture(Sentry.SentryEventBuilder eventBuilder) {
                ConnectivityManager connectMgr = (ConnectivityManager) WindApplication.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                try {
                    eventBuilder.getTags().put("Type", "Crash");
                    SharedPrefsUtil prefs = new SharedPrefsUtil(WindApplication.this, "win_shared");
                    String userId = prefs.getStringSP("userId", "");
                    String userName = prefs.getStringSP("user_name", "");
                    String userTel = prefs.getStringSP("userTel", "");
                    eventBuilder.getExtra().put("userId", userId);
                    eventBuilder.getExtra().put("userName", userName);
                    eventBuilder.getExtra().put("userTel", userTel);

                    String time = TimeUtil.getSyncedTime(WindApplication.this);
                    eventBuilder.getExtra().put("time", time);
                    int netType = Util.getNetWorkStatus(WindApplication.this);
                    // Reports "WI-FI" when the status equals the WIFI ordinal of Util.NetworkType;
                    // otherwise it uses the name from Util.getNetworkType.
                    eventBuilder.getExtra().put("netType", netType == Util.NetworkType.NETWORK_TYPE_WIFI.ordinal() ? "WI-FI" : Util.getNetworkType(WindApplication.this));
                    PackageManager packageManager = getPackageManager();
                    PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
                    if (packInfo != null) {
                        // A null versionName is stored as the text "null", so the extra is never a
                        // null value.
                        String versionName = packInfo.versionName == null ? "null" : packInfo.versionName;
                        String versionCode = packInfo.versionCode + "";
                        eventBuilder.getExtra().put("versionName", versionName);
                        eventBuilder.getExtra().put("versionCode", versionCode);
                    }

                    // Each Build field is read inside its own try, so a field that can't be read,
                    // or a null value whose toString throws, skips only that field.
                    Field[] fields = Build.class.getDeclaredFields();
                    for (Field field : fields) {
                        try {
                            field.setAccessible(true);
                            eventBuilder.getExtra().put(field.getName(), field.get(null).toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {

                }
                return eventBuilder;
            }
        });

    }

    private void sendPositionBroadcast() {
        Intent intent = new Intent(this, PositionAlarmBroadcastReceiver.class);
        sendBroadcast(intent);
    }

    /**
     * Creates the map manager only on the first call and reuses it afterwards. init runs on every
     * call, using the API key read from manifest meta-data under MANIFEST_BAIDU_API_KEY.
     */
    public void initEngineManager(Context context) {
        if (mBMapManager == null) {
            mBMapManager = new BMapManager(context);
        }

        if (!mBMapManager.init(ManifestMetaData.getString(this, MANIFEST_BAIDU_API_KEY),
                new MyGeneralListener())) {
        }
    }

    // 常用事件监听，用来处理（1.验证地图的key。2.通知用户地图的网络状态。3.网络状态的变化）
    static class MyGeneralListener implements MKGeneralListener {
        // 地图网络错误
        public void onGetNetworkState(int iError) {
        }

        // key验证错误
        public void onGetPermissionState(int iError) {

            if (iError != 0) {
                WindApplication.getInstance().m_bKeyRight = false;
            } else {
                WindApplication.getInstance().m_bKeyRight = true;
            }
        }
    }

    class LoginReceiver extends BroadcastReceiver {
        /**
         * Stores the logged-in flag so the next cold start resumes the alarms in onCreate. It then
         * starts the one-minute position alarm and a sync alarm every 14 * MINUTE = 840000 ms.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            //录入登录状态为true
            mSharedPrefsUtil.setBooleanSP("logged", true);
            sendPositionBroadcast();

            //start position update alarm
            AlarmManagerUtil.sendUpdateBroadcastRepeat(getApplicationContext(), PositionAlarmBroadcastReceiver.class, MINUTE);
            AlarmManagerUtil.sendUpdateBroadcastRepeat(getApplicationContext(), SyncAlarmReceiver.class, 14 * MINUTE);
        }
    }

    class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only notifications and push state change here: every notification is cancelled, push
            // work stops and the push binding is recorded as false.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            PushManager.stopWork(WindApplication.this);
            BaiduUtils.setBind(WindApplication.this, false);
        }
    }
}

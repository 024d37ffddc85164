/*
 * Entry screen run at launch. It clears stored data when the saved clear-version differs, may
 * offer a home-screen shortcut once, then asks the server for the latest version. A failed check,
 * or a download that cannot start, leads to WindStartLogicActivity and this screen finishes. A
 * successful check shows an update dialog whose button queues the package through DownloadManager.
 * A receiver waits for the download to complete, compares the file's package name and signatures
 * with the installed app, and either opens the installer or deletes the file and moves on.
 */
package com.mellelia.android.mrwind.deliver;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.mellelia.android.mrwind.deliver.activity.WindStartLogicActivity;
import com.mellelia.android.mrwind.deliver.processor.GetLatestVersion;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.service.InitializeService;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.FeedBackUtils;
import com.mellelia.android.mrwind.deliver.util.ManifestMetaData;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.ServerSettings;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class PortalActivity extends Activity implements MonitorInfo {
    SharedPrefsUtil mSharedPrefsUtil;
    LinearLayout linear_smoothProgressBar;
    /**
     * Any stored value other than this one, including the -1 default on first run, triggers a wipe
     * of both preference files, the token and the user.
     */
    private static final int CLEAR_DATA_VERSION = 63;


    /**
     * Stays null below API 9; download() then opens the market instead of queueing a file.
     */
    private DownloadManager mDownloadManager;
    /**
     * Update dialog built by the version-check callback; download() and the receiver switch its
     * content and downloading panels.
     */
    private AlertDialog mUpdateAppDialog;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mrwind_main);
        mSharedPrefsUtil = new SharedPrefsUtil(this, "win_shared");

        CustomUtils.startUploadLog(this);

        //清除上一个版本的数据
        int clear_data_version = mSharedPrefsUtil.getIntSP("last_clear_data_version", -1);
        // The marker is written last, after mSharedPrefsUtil.clearAll(), so the wipe does not
        // erase it and runs only once per value of CLEAR_DATA_VERSION.
        if(clear_data_version != CLEAR_DATA_VERSION){
            mSharedPrefsUtil.clearAll();
            SharedPrefsUtil ruleSharedPrefrence = new SharedPrefsUtil(this, "rule_shared");
            ruleSharedPrefrence.clearAll();
            PrefsUtils.deleteToken(this);
            PrefsUtils.deleteUser(this);
            mSharedPrefsUtil.setIntSP("last_clear_data_version", CLEAR_DATA_VERSION);
        }

        linear_smoothProgressBar = (LinearLayout) findViewById(R.id.progressbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        }

        // The flag is set before the dialog is shown, so the prompt never returns even if the app
        // closes mid-prompt. Both buttons end in updateApp, so the version check always runs, only
        // later.
        boolean hasHintCreateShortCut = mSharedPrefsUtil.getBooleanSP("has_hint_create_short_cut", false);
        if (!hasHintCreateShortCut) {
            mSharedPrefsUtil.setBooleanSP("has_hint_create_short_cut", true);
            OnClickListener leftListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateApp();
                }
            };
            OnClickListener rightListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SystemUtils.createShortCut(PortalActivity.this,R.drawable.icon,R.string.app_name);
                    updateApp();
                }
            };
            showHint("是否添加桌面快捷方式", "不再提示", "立即添加", leftListener, rightListener);
        } else {
            updateApp();
        }


        // Started on every launch, independent of the update flow.
        Intent bindIntent = new Intent(PortalActivity.this, InitializeService.class);
        startService(bindIntent);


        //推送自定义notification
        String packageName = getPackageName();
        // Layout and view ids are looked up by name at runtime, so resources with these names must
        // exist; getIdentifier returns 0 for a missing name.
        CustomPushNotificationBuilder notificationBuilder = new CustomPushNotificationBuilder(
                getApplicationContext(),
                getResources().getIdentifier("notification_custom_builder",
                        "layout", packageName),
                getResources().getIdentifier("notification_icon", "id",
                        packageName),
                getResources().getIdentifier("notification_title", "id",
                        packageName),
                getResources().getIdentifier("notification_text", "id",
                        packageName));
        notificationBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        notificationBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        notificationBuilder.setStatusbarIcon(R.drawable.notification_icon);
        notificationBuilder.setLayoutDrawable(R.drawable.notification_icon);
        // The custom builder is registered under builder id 1.
        PushManager.setNotificationBuilder(PortalActivity.this, 1, notificationBuilder);


        // This screen only reads the flag, so the time sync repeats on each launch until something
        // stores it as true.
        boolean cal_server_time_diff = mSharedPrefsUtil.getBooleanSP("has_cal_server_time_diff", false);
        if(!cal_server_time_diff){
            CustomUtils.syncServerTime(PortalActivity.this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public String getContainerName() {
        return "PortalActivity";
    }

    /**
     * Logs the jump, opens WindStartLogicActivity and finishes this screen so Back does not return
     * here; every path that does not install ends here.
     */
    private void checkWebAppversion() {

        Monitor.jump("", getContainerName(), "WindStartLogicActivity");
        startActivity(new Intent(this, WindStartLogicActivity.class));
        finish();

    }

    /**
     * Version-check result. The String success overload builds the update dialog from the change
     * log, and onFail skips the update. If download() throws, the app moves on to the next screen.
     */
    private ProcessorCallback<String> callback = new ProcessorCallback<String>() {
        @Override
        public void onSucess(int statusCode, String changeLog) {
            // When this activity is hosted in a parent, the parent is the dialog's context; the
            // two branches differ only in that.
            if (getParent() != null) {
                mUpdateAppDialog = CustomUtils.createDialog(getParent(), R.layout.dialog_app_update, R.style.DialogInOutAnimation, false, Gravity.CENTER);
                // Back cannot dismiss the dialog, so its submit button drives the next step.
                mUpdateAppDialog.setCancelable(false);

                TextView tv_message = (TextView) mUpdateAppDialog.findViewById(R.id.tv_message);
                tv_message.setText(changeLog);

                mUpdateAppDialog.findViewById(R.id.btn_submit).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            download();
                        } catch (Exception e) {
                            e.printStackTrace();
                            checkWebAppversion();
                        }
                    }
                });
            } else {
                mUpdateAppDialog = CustomUtils.createDialog(PortalActivity.this, R.layout.dialog_app_update, R.style.DialogInOutAnimation, false, Gravity.CENTER);
                mUpdateAppDialog.setCancelable(false);

                TextView tv_message = (TextView) mUpdateAppDialog.findViewById(R.id.tv_message);
                tv_message.setText(changeLog);

                mUpdateAppDialog.findViewById(R.id.btn_submit).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            download();
                        } catch (Exception e) {
                            e.printStackTrace();
                            checkWebAppversion();
                        }
                    }
                });
            }
        }

        @Override
        public void onSucess(int statusCode, List<String> message) {
        }

        @Override
        public void onFail(String message) {
            checkWebAppversion();
        }
    };

    private void updateApp() {
        // The only parameter added is app_type=deliver; the result arrives in callback.
        GetLatestVersion getLatestVersion = new GetLatestVersion(this, null, callback, String.class);
        getLatestVersion.putParam("app_type", "deliver");
        Monitor.networkGet("", getContainerName(), "检查版本更新");
        getLatestVersion.process();
    }

    /**
     * Switches the dialog to its downloading panel with an endless 700 ms spin. It then either
     * opens the market and moves on (no DownloadManager) or queues the download.
     */
    private void download() throws IllegalStateException {
        if (mUpdateAppDialog != null) {
            mUpdateAppDialog.findViewById(R.id.ll_content).setVisibility(View.GONE);
            mUpdateAppDialog.findViewById(R.id.ll_downloading).setVisibility(View.VISIBLE);

            ImageView iv_circle = (ImageView) mUpdateAppDialog.findViewById(R.id.iv_circle);
            ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(iv_circle, "rotation", 0f, 360f);
            rotateAnim.setDuration(700);
            rotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnim.setRepeatMode(ObjectAnimator.RESTART);
            rotateAnim.start();
        }

        if (mDownloadManager == null) {
            try {
                FeedBackUtils.goToMarket(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            checkWebAppversion();
        } else {
            // The app_id meta-data picks both the server path and the local file name, which keeps
            // the receiver's path in step with this one.
            String downLoadUrl = ServerSettings.SERVER_URL + "/downloads/apps/" + ManifestMetaData.getInt(this, "app_id") + "/android/latest-package?app_type=deliver";
            Uri uri = Uri.parse(downLoadUrl);
            //指定下载地址
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // the token goes in the header, as in every other request, not in the URL
            request.addRequestHeader("Authorization", "token " + PrefsUtils.getToken(this));

            //指定通过wifi或移动网络完成下载
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

            // Mobile downloads are allowed, but not while roaming.
            request.setAllowedOverRoaming(false);

            //设置文件类型
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            // The MIME type is looked up from the URL's file extension.
            String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downLoadUrl));
            request.setMimeType(mimeString);

            //在通知栏中显示
            request.setShowRunningNotification(true);

            request.setVisibleInDownloadsUi(true);

            //sdcard的目录下的download文件夹
            String path = Environment.getExternalStorageDirectory() + "/download/" + ManifestMetaData.getInt(this, "app_id") + ".apk";
            // An earlier file at the same path is removed so the new download can take that exact
            // name, which the receiver expects.
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }

            // Same directory and file name as path above; the receiver rebuilds this path to find
            // the file.
            request.setDestinationInExternalPublicDir("/download/", ManifestMetaData.getInt(this, "app_id") + ".apk");

            // The queued download carries this title.
            request.setTitle(getString(R.string.update_download));

            //加入下载队列后会给该任务返回一个long型的id，通过该id可以取消任务，重启任务、获取下载的文件等等
            mDownloadManager.enqueue(request);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //注册一个广播，用于监听下载是否完成
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Lets mReceiver hear download completion, so the installer can open once the file is
        // written.
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped because unregistering a receiver that is not registered throws
            // IllegalArgumentException.
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 广播监听下载完成
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Restores the dialog's content panel, then checks the downloaded file. A missing file, or
        // one whose name or signatures do not match, is deleted and the app moves on without
        // installing.
        public void onReceive(Context context, Intent intent) {
            if (mUpdateAppDialog != null) {
                mUpdateAppDialog.findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
                mUpdateAppDialog.findViewById(R.id.ll_downloading).setVisibility(View.GONE);
            }
            //安装应用
            final Intent installIntent = new Intent(Intent.ACTION_VIEW);
            String path = Environment.getExternalStorageDirectory() + "/download/" + ManifestMetaData.getInt(PortalActivity.this, "app_id") + ".apk";
            File apkFile = new File(path);
            if (!hasOwnSignature(apkFile)) {
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                checkWebAppversion();
                return;
            }
            installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            startActivity(installIntent);
        }
    };

    /**
     * True only when the archive's package name equals this app's and its signature set equals the
     * installed one, ignoring order. Archive signatures {A} against installed {A, B} give false.
     * An unreadable archive gives a null info and also false.
     */
    private boolean hasOwnSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return getPackageName().equals(archive.packageName)
                    && new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Shows a non-cancelable two-button dialog. Each button closes it before calling its listener
     * with a null view, so listeners must not use their view argument.
     */
    public void showHint(String string, String left, String right, OnClickListener leftClick, OnClickListener rightClick) {
        final OnClickListener leftListener = leftClick;
        final OnClickListener rightListener = rightClick;
        final AlertDialog tips = new AlertDialog.Builder(this).create();
        tips.show();
        tips.setCancelable(false);
        Window window = tips.getWindow();
        window.setContentView(R.layout.widget_wind_dialog);
        TextView message = (TextView) window.findViewById(R.id.message_tv);
        TextView left_tv = (TextView) window.findViewById(R.id.left_tv);
        TextView right_tv = (TextView) window.findViewById(R.id.right_tv);
        message.setText(string);
        left_tv.setText(left);
        right_tv.setText(right);

        // The right-hand button is always shown in red.
        right_tv.setTextColor(getResources().getColor(R.color.red));
        left_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tips.cancel();
                if (leftListener != null) {
                    leftListener.onClick(null);
                }
            }
        });
        right_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tips.cancel();
                if (rightListener != null) {
                    rightListener.onClick(null);
                }
            }
        });
    }


}

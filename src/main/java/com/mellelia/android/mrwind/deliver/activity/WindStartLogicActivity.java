/*
 * Decides which screen a launch opens, using login, registration and declaration flags stored in
 * the "win_shared" preferences, and starts the push service along the way. A user who is not
 * logged in goes to the login screen. A logged-in user who has filled in their profile and
 * uploaded an ID card is marked as registered, and that flag is saved. Logged-in users who have
 * not read the declaration always go to the declaration screen. The rest go to registration or to
 * the main screen, depending on whether they are registered. Each route is logged with
 * Monitor.jump before the screen opens.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.pushservice.PushManager;
import com.mellelia.android.mrwind.deliver.util.BaiduUtils;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;

public class WindStartLogicActivity extends WindBaseActivity implements MonitorInfo {

    private SharedPrefsUtil mSharedPrefsUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSharedPrefsUtil = new SharedPrefsUtil(this, "win_shared");
        boolean isLogged = mSharedPrefsUtil.getBooleanSP("logged", false);
        boolean has_register = mSharedPrefsUtil.getBooleanSP("has_register", false);
        // The declaration counts as read only when the stored int is exactly 2, so a missing key
        // (0) or any other value sends the user to the declaration screen.
        boolean hasReadDeclaration = mSharedPrefsUtil.getIntSP("has_read_declaration", 0) == 2;
        boolean isPrefect = mSharedPrefsUtil.getBooleanSP("isprefect", false);
        boolean hasUploadIdCard = mSharedPrefsUtil.getBooleanSP("has_upload_id_card", false);
        // Any failure while starting the push service is swallowed, so the routing below still
        // runs.
        try {
            PushManager.startWork(getApplicationContext(), 0,
                    BaiduUtils.getMetaValue(this, "api_key"));
        } catch (Exception ignore) {
        }

        if (isLogged) {
            // 已完善资料并上传身份证即视为已注册
            if (isPrefect && hasUploadIdCard) {
                // The derived flag is saved, so later launches read has_register as true without
                // checking the profile and ID-card flags again.
                has_register = true;
                mSharedPrefsUtil.setBooleanSP("has_register", true);
            }
            // Unregistered users who have read the declaration go to registration; those who have
            // not read it are shown the declaration first.
            if (!has_register) {
                if (hasReadDeclaration) {
                    Monitor.jump("", getContainerName(), "RegisterActivity");
                    jumpToActivity(RegisterActivity.class);
                } else {
                    Monitor.jump("", getContainerName(), "WindDeclarationActivity");
                    Intent it = new Intent(WindStartLogicActivity.this, WindDeclarationActivity.class);
                    startActivity(it);
                    // This branch closes the launch activity itself after starting the declaration
                    // screen.
                    finish();
                }
            } else {
                if (hasReadDeclaration) {
                    Monitor.jump("", getContainerName(), "WindMainActivity");
                    goWindMain();
                } else {
                    Monitor.jump("", getContainerName(), "WindDeclarationActivity");
                    Intent it = new Intent(WindStartLogicActivity.this, WindDeclarationActivity.class);
                    startActivity(it);
                    finish();
                }
            }
        } else {
            Monitor.jump("", getContainerName(), "WindLoginActivity");
            jumpToActivity(WindLoginActivity.class);
        }

    }

    /**
     * This name is passed as the source page to every Monitor.jump call in onCreate.
     */
    @Override
    public String getContainerName() {
        return "WindStartLogicActivity";
    }

    private void goWindMain() {
        // The iswind flag is set to true in preferences before the main screen opens.
        mSharedPrefsUtil.setBooleanSP("iswind", true);
        jumpToActivity(WindMainActivity.class);
    }
}

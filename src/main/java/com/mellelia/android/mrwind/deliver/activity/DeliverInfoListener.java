/*
 * Handles the profile response in LoginActivity's chain and provides saveDeliverInfo, which
 * DeliverInfoCallback also uses. saveDeliverInfo writes the login flag and the registration flag,
 * plus about thirty profile fields when the profile is complete, then broadcasts BROAD_WIND_LOGIN.
 * Success leaves the progress dialog open because loadAuditImages follows; only failure closes it.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mellelia.android.mrwind.deliver.WindApplication;
import com.mellelia.android.mrwind.deliver.model.DeliverInfo;
import com.mellelia.android.mrwind.deliver.model.WorkInfo;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.Constant;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

import java.util.List;

/**
 * LoginActivity's deliver-info step: stores the rider's profile, then loads the audit images under
 * the same progress dialog. A failure closes the dialog and stays on the login screen.
 */
public class DeliverInfoListener implements ProcessorCallback<DeliverInfo> {

    private final LoginActivity mActivity;

    public DeliverInfoListener(LoginActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onSucess(int statusCode, DeliverInfo data) {
        saveDeliverInfo(mActivity, data);
        // Must come after saveDeliverInfo: the audit step ends in enterApp, and the start screen
        // routes by the flags written here.
        mActivity.loadAuditImages();
    }

    @Override
    public void onSucess(int statusCode, List<DeliverInfo> data) {
    }

    @Override
    public void onFail(String error) {
        // On this path nothing is written to preferences and no login broadcast is sent.
        mActivity.showProgress("", false);
        SystemUtils.showToast(mActivity, "获取账号信息失败");
    }

    /**
     * Marks the rider logged in and, when the profile is complete (its work info has a vehicle),
     * registered, with the profile copied under the keys the registration screens use. Then sends
     * the login broadcast that starts the background work.
     */
    static void saveDeliverInfo(Context context, DeliverInfo data) {
        SharedPrefsUtil prefs = new SharedPrefsUtil(context, Constant.SharedPrefrence.SHARED_NAME);
        // logged is set true on every call, even with a null profile; only has_register depends on
        // the data.
        prefs.setBooleanSP("logged", true);
        // A null profile is treated like one without work info, so has_register becomes false.
        WorkInfo workInfo = data == null ? null : data.getWork_info();
        // Example: work info with a vehicle stores has_register true plus every field below; work
        // info with an empty vehicle, or none at all, stores false and writes none of them.
        if (workInfo != null && !TextUtils.isEmpty(workInfo.getVehicle())) {
            prefs.setBooleanSP("has_register", true);
            // Values are copied as returned, without checks. The key names are the ones the
            // registration screens look up, so renaming a key here would stop it matching there.
            prefs.setStringSP("user_name", data.getName());
            prefs.setStringSP("user_id_card", data.getId_card_num());
            prefs.setStringSP("user_expect_state", data.getProvince());
            prefs.setStringSP("user_expect_state_code", data.getProvince_code());
            prefs.setStringSP("user_expect_city", data.getCity());
            prefs.setStringSP("user_expect_city_code", data.getCity_code());
            prefs.setStringSP("user_expect_district", data.getDistrict());
            prefs.setStringSP("user_expect_district_code", data.getDistrict_code());
            prefs.setStringSP("user_expect_street", data.getStreet());
            prefs.setStringSP("user_expect_street_code", data.getStreet_code());
            prefs.setStringSP("user_traffic_tool", workInfo.getVehicle());
            prefs.setStringSP("user_live_time", workInfo.getHow_long());
            prefs.setStringSP("user_experience", workInfo.getExperience());
            prefs.setStringSP("user_sex", data.getSex());
            prefs.setStringSP("user_height_code", data.getHeight());
            prefs.setStringSP("user_cert", data.getEducation());
            prefs.setStringSP("user_job", data.getSchool_office());
            prefs.setStringSP("user_growth_env", data.getGrowth_environment());
            prefs.setStringSP("user_family_rank", data.getChildren_order());
            prefs.setStringSP("user_parent_env", data.getParents_backgrounds());
            prefs.setStringSP("user_marriage", data.getMarital_status());
            prefs.setStringSP("user_urgent_name", data.getEmergency_contact());
            prefs.setStringSP("user_urgent_tel", data.getEmergency_tel());
            prefs.setStringSP("user_native_state", data.getNative_province());
            prefs.setStringSP("user_native_state_code", data.getNative_province_code());
            prefs.setStringSP("user_native_city", data.getNative_city());
            prefs.setStringSP("user_native_city_code", data.getNative_city_code());
            prefs.setStringSP("user_known_from", data.getSource());
            prefs.setStringSP("user_avatar_id", data.getAvatar_image_id());
            prefs.setStringSP("user_id_card_front_id", data.getId_image_id());
            prefs.setStringSP("user_id_card_back_id", data.getId_image_back());
        } else {
            // has_register is written false explicitly so a true flag from an earlier complete
            // profile does not survive. The profile keys are not cleared and keep their old
            // values.
            prefs.setBooleanSP("has_register", false);
        }
        // The broadcast goes out in both branches, and only after every write above has been
        // issued.
        context.sendBroadcast(new Intent(WindApplication.BROAD_WIND_LOGIN));
    }
}

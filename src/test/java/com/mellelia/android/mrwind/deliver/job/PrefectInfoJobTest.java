/*
 * Fills WindPrefectInfoActivity one field at a time and checks after each step that submit is
 * refused with the toast for the next missing field. The step order therefore follows the form's
 * check order: avatar, name, QQ, area, birthday, then the three questions. The photo, crop and
 * area answers come from PhotoJobTestBase, and the question answers from the item popup. The final
 * submit must start WindStartLogicActivity, store the profile in preferences and leave it on the
 * test server's rider record.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.WindPrefectInfoActivity;
import com.mellelia.android.mrwind.deliver.activity.WindStartLogicActivity;
import com.mellelia.android.mrwind.deliver.widget.DatePickerPopupWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 13: the short profile form (WindPrefectInfoActivity with SimpleChooseAreaActivity and
 * DatePickerPopupWindow). Nothing in the app starts it: it is started by its own intent.
 */
public class PrefectInfoJobTest extends PhotoJobTestBase {
    /**
     * The signed-in phone number, which the form shows already filled in tel_edtxt.
     */
    private static final String TEL = "13912340000";

    private static void submitRefused(WindPrefectInfoActivity form, String message) {
        // Taps submit, then the latest toast must carry the expected refusal message.
        click(form, R.id.submit_btn);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** Opens a question's item picker and taps the answer at position. */
    private static void answer(WindPrefectInfoActivity form, int questionId, int position) {
        click(form, questionId);
        // The picker is the latest popup, a list under item_lv. Its row at position is clicked,
        // with the position doubling as the id.
        ListView list = (ListView) latestPopup().getContentView().findViewById(R.id.item_lv);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void eachCheckInItsOrderThenTheAvatarAndTheProfileArePostedAndIsprefectStored() throws Exception {
        // The camera must be known before the take-photo tap, which starts it.
        installPhotoApps();
        signIn(TEL);
        WindPrefectInfoActivity form = launch(WindPrefectInfoActivity.class,
                new Intent(app(), WindPrefectInfoActivity.class));
        assertEquals(TEL, text(form, R.id.tel_edtxt));
        submitRefused(form, "请上传真实头像");

        click(form, R.id.tv_upload);
        tapInPopup(R.id.ll_take_photo);
        answerCamera(form, photo("head.jpg"));
        runCrop(form);
        // The 400x300 shot shows cropped to 240x240. The avatar upload is then the first non-seed
        // key in the bucket.
        waitForShown((ImageView) form.findViewById(R.id.iv_head), 240, 240);
        String avatar = uploadedKeys().get(0);
        submitRefused(form, "请填写真实姓名");

        ((EditText) form.findViewById(R.id.name_edtxt)).setText("刘洋");
        submitRefused(form, "请填写QQ");

        ((EditText) form.findViewById(R.id.qq_edtxt)).setText("123456");
        submitRefused(form, "请选择期望的工作区域");

        // A municipality: SimpleChooseAreaActivity ends at the district.
        click(form, R.id.address_ll);
        pickAreas(form, "北京", "北京市", "东城区");
        assertEquals("北京北京市东城区", text(form, R.id.address_tv));
        submitRefused(form, "请选择出生日期");

        click(form, R.id.birthday_linear);
        DatePickerPopupWindow dates = (DatePickerPopupWindow) latestPopup();
        // DatePicker months start at 0, so 5 is June: the form shows 1995年06月01日 and posts
        // 1995-06-01.
        dates.getDatePicker().updateDate(1995, 5, 1);
        findByText(dates.getContentView(), "确定").performClick();
        assertEquals("1995年06月01日", text(form, R.id.birthday_tv));
        submitRefused(form, "请选择问题答案");

        answer(form, R.id.district_answer_tv, 2);
        answer(form, R.id.car_answer_tv, 0);
        // With two of the three questions answered, submit is still refused with the same message.
        submitRefused(form, "请选择问题答案");
        answer(form, R.id.work_info_answer_tv, 1);
        // The answers tapped at positions 2, 0 and 1 reach the server record as how_long 3,
        // vehicle 1 and experience 2.
        assertEquals("有电动车", text(form, R.id.car_answer_tv));
        click(form, R.id.submit_btn);

        waitForStarted(form, WindStartLogicActivity.class);
        assertTrue(prefs().getBooleanSP("isprefect", false));
        assertEquals("刘洋", prefs().getStringSP("user_name", ""));
        assertEquals("北京市", prefs().getStringSP("forward_distict", ""));
        // The stored avatar URL is the server's /images/ path for the uploaded key.
        assertEquals(server.baseUrl() + "/images/" + avatar, prefs().getStringSP("avatar_img", ""));
        JsonObject rider = JsonParser.parseString(server.riderJson(TEL)).getAsJsonObject();
        assertEquals(avatar, rider.getAsJsonObject("audit").get("avatar_image_id").getAsString());
        JsonObject info = rider.getAsJsonObject("deliver_info");
        assertEquals("刘洋", info.get("name").getAsString());
        // Codes for the three picked levels. The picking stopped at the district, so the record
        // has no street.
        assertEquals("110000", info.get("province_code").getAsString());
        assertEquals("110100", info.get("city_code").getAsString());
        assertEquals("东城区", info.get("district").getAsString());
        assertEquals("110101", info.get("district_code").getAsString());
        assertFalse(info.has("street"));
        JsonObject work = info.getAsJsonObject("work_info");
        assertEquals("123456", work.get("qq").getAsString());
        assertEquals("1995-06-01", work.get("birthday").getAsString());
        assertEquals("1", work.get("vehicle").getAsString());
        assertEquals("3", work.get("how_long").getAsString());
        assertEquals("2", work.get("experience").getAsString());
    }
}

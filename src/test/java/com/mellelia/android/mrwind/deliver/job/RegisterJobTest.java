/*
 * Runs courier registration from sign-in, through the start routing, to the form, then fills every
 * picker, area and photo, submits, and checks the profile the server stored. pickItem ties a form
 * row to its picker screen and returns the chosen name. Photos go through the gallery or camera
 * helpers, with a crop for the avatar, and each upload counts as done when its id lands in prefs.
 * Form state lives in prefs, so seededForm fills every key and a fresh launch restores a ready
 * form. The other tests cover the text checks, missing photo apps and a server refusal.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.RegisterActivity;
import com.mellelia.android.mrwind.deliver.activity.RegisterChooseItemActivity;
import com.mellelia.android.mrwind.deliver.activity.RegisterKnownFromActivity;
import com.mellelia.android.mrwind.deliver.activity.WindStartLogicActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/**
 * Job 12: register the courier profile with its audit photos (RegisterActivity with
 * RegisterChooseItemActivity, RegisterKnownFromActivity, SimpleChooseAreaActivity, the gallery or
 * camera and CropImage).
 */
public class RegisterJobTest extends PhotoJobTestBase {
    private static final String TEL = "13912345678";
    /**
     * Passes the form's ID check; the validation test changes only its last digit and is refused.
     */
    private static final String ID_CARD = "330106199503151232";

    /** The pref keys of the 14 picker values and the 3 photo keys that submit waits for. */
    private static final String[] FORM_KEYS = {"user_sex", "user_height_code", "user_native_state",
            "user_expect_state_code", "user_live_time", "user_cert", "user_job", "user_known_from",
            "user_experience", "user_traffic_tool", "user_growth_env", "user_family_rank",
            "user_parent_env", "user_marriage", "user_avatar_id", "user_id_card_front_id",
            "user_id_card_back_id"};

    /** Logs a new rider in and follows the start routing to the registration form. */
    private RegisterActivity openRegister(String tel) {
        // Sets the declaration flag before the start screen runs, so its routing leads to the
        // form.
        signIn(tel);
        prefs().setIntSP("has_read_declaration", 2);
        WindStartLogicActivity start = launch(WindStartLogicActivity.class);
        return launch(RegisterActivity.class, waitForStarted(start, RegisterActivity.class));
    }

    /** Taps the form's row, taps the item at position in the picker screen, returns its name. */
    private String pickItem(Activity form, int rowId, Class<? extends Activity> picker, int position) {
        click(form, rowId);
        // The picker is started for a result. tapRow taps the list row and hands the picker's
        // result back to the form.
        Intent request = request(form, picker.getName());
        Activity screen = launch(picker, request);
        tapRow(form, request, screen, R.id.lv_content, position);
        // The name the picker returned, which callers compare with the form's label.
        return shadowOf(screen).getResultIntent().getStringExtra("com.mellelia.mrwind.EXTRA_ITEM_NAME");
    }

    private void waitForKey(final String prefKey) {
        // An upload counts as done once its image key is a non-empty pref.
        waitFor(prefKey, () -> !prefs().getStringSP(prefKey, "").isEmpty());
    }

    /** A form restored from prefs with every picker and photo set, as after a restart. */
    private RegisterActivity seededForm() {
        for (String key : FORM_KEYS) {
            // "1" in every key is enough to enable submit, but the name, ID and contact fields
            // stay empty, so the text checks still run.
            prefs().setStringSP(key, "1");
        }
        return launch(RegisterActivity.class);
    }

    @Test
    public void aCompleteFormPostsTheAuditImagesAndTheProfileAndRoutesOn() throws Exception {
        installPhotoApps();
        RegisterActivity form = openRegister(TEL);
        // Submit stays disabled until every picker value and photo is set.
        assertFalse(form.findViewById(R.id.btn_submit).isEnabled());

        String sex = pickItem(form, R.id.ll_sex, RegisterChooseItemActivity.class, 0);
        assertEquals(sex, text(form, R.id.tv_sex));
        String height = pickItem(form, R.id.ll_height, RegisterChooseItemActivity.class, 1);
        assertEquals(height, text(form, R.id.tv_height));
        pickItem(form, R.id.ll_live_time, RegisterChooseItemActivity.class, 2);
        pickItem(form, R.id.ll_cert, RegisterChooseItemActivity.class, 1);
        pickItem(form, R.id.ll_job, RegisterChooseItemActivity.class, 0);
        String from = pickItem(form, R.id.ll_from, RegisterKnownFromActivity.class, 1);
        assertEquals(from, text(form, R.id.tv_from));
        pickItem(form, R.id.ll_experience, RegisterChooseItemActivity.class, 0);
        String vehicle = pickItem(form, R.id.ll_traffic_tool, RegisterChooseItemActivity.class, 0);
        pickItem(form, R.id.ll_env, RegisterChooseItemActivity.class, 1);
        pickItem(form, R.id.ll_rank, RegisterChooseItemActivity.class, 0);
        pickItem(form, R.id.ll_parent, RegisterChooseItemActivity.class, 2);
        pickItem(form, R.id.ll_marriage, RegisterChooseItemActivity.class, 0);
        click(form, R.id.ll_native_place);
        // The native place stops at the city. The expected place goes down to the street, and its
        // label leaves out the province.
        pickAreas(form, "浙江省", "杭州市");
        assertEquals("浙江省杭州市", text(form, R.id.tv_native_place));
        click(form, R.id.ll_expect_place);
        pickAreas(form, "浙江省", "杭州市", "西湖区", "北山街道");
        assertEquals("杭州市西湖区北山街道", text(form, R.id.tv_expect_place));

        click(form, R.id.rl_upload_avatar);
        tapInDialog(R.id.btn_album);
        answerGallery(form, photo("avatar-pick.jpg"));
        // Only the avatar goes through cropping before its upload; the ID card photos are uploaded
        // as taken.
        runCrop(form);
        waitForKey("user_avatar_id");
        click(form, R.id.rl_upload_id_card_front);
        tapInDialog(R.id.btn_camera);
        answerCamera(form, photo("front.jpg"));
        waitForKey("user_id_card_front_id");
        // the ID card shot is kept in no shared folder, and not in the app's cache once uploaded
        assertFalse(new File(Environment.getExternalStorageDirectory(), "card_front.jpg").exists());
        assertFalse(new File(form.getExternalCacheDir(), "card_front.jpg").exists());
        // Still disabled while the back of the card is missing.
        assertFalse(form.findViewById(R.id.btn_submit).isEnabled());
        click(form, R.id.rl_upload_id_card_back);
        tapInDialog(R.id.btn_album);
        answerGallery(form, photo("back-pick.jpg"));
        waitForKey("user_id_card_back_id");
        assertTrue(form.findViewById(R.id.btn_submit).isEnabled());
        // another sex clears the height: the form is incomplete until a height is picked again
        pickItem(form, R.id.ll_sex, RegisterChooseItemActivity.class, 0);
        assertFalse(form.findViewById(R.id.btn_submit).isEnabled());
        pickItem(form, R.id.ll_height, RegisterChooseItemActivity.class, 1);
        assertTrue(form.findViewById(R.id.btn_submit).isEnabled());
        final String avatar = prefs().getStringSP("user_avatar_id", "");
        final String front = prefs().getStringSP("user_id_card_front_id", "");
        final String back = prefs().getStringSP("user_id_card_back_id", "");
        // All three stored ids are keys the server received as uploads.
        assertTrue(uploadedKeys().containsAll(Arrays.asList(avatar, front, back)));
        final ImageView avatarView = (ImageView) form.findViewById(R.id.iv_avatar);
        // The cropped avatar is shown at 240 by 240.
        waitForShown(avatarView, 240, 240);

        type(form, R.id.et_name, "张伟");
        type(form, R.id.et_id_card, ID_CARD);
        type(form, R.id.et_urgent_name, "张父");
        type(form, R.id.et_urgent_tel, "13700001111");

        // The app restarts: a new form shows everything from prefs.
        RegisterActivity again = launch(RegisterActivity.class);
        // Typed fields are restored too, although the form was never submitted.
        assertEquals(sex, text(again, R.id.tv_sex));
        assertEquals(vehicle, text(again, R.id.tv_traffic_tool));
        assertEquals("杭州市西湖区北山街道", text(again, R.id.tv_expect_place));
        assertEquals("张伟", text(again, R.id.et_name));
        assertEquals("13700001111", text(again, R.id.et_urgent_tel));
        assertTrue(again.findViewById(R.id.btn_submit).isEnabled());
        final ImageView frontView = (ImageView) again.findViewById(R.id.iv_id_card_front);
        waitForShown(frontView, 400, 300);

        // Submit opens a confirmation dialog. Its own submit button sends the profile, and the app
        // then routes back to the start screen.
        click(again, R.id.btn_submit);
        tapInDialog(R.id.btn_submit);
        waitForStarted(again, WindStartLogicActivity.class);
        assertTrue(prefs().getBooleanSP("has_register", false));
        JsonObject rider = JsonParser.parseString(server.riderJson(TEL)).getAsJsonObject();
        JsonObject audit = rider.getAsJsonObject("audit");
        assertEquals(avatar, audit.get("avatar_image_id").getAsString());
        assertEquals(front, audit.get("id_image_id").getAsString());
        assertEquals(back, audit.get("id_image_back").getAsString());
        JsonObject info = rider.getAsJsonObject("deliver_info");
        assertEquals("张伟", info.get("name").getAsString());
        assertEquals(ID_CARD, info.get("id_card_num").getAsString());
        // The server gets codes, not the names shown: the area picks become district and
        // native-city codes plus the street name, and each picker contributes its item's code.
        assertEquals("330106", info.get("district_code").getAsString());
        assertEquals("北山街道", info.get("street").getAsString());
        assertEquals("330100", info.get("native_city_code").getAsString());
        assertEquals("1", info.get("sex").getAsString());
        assertEquals("2", info.get("height").getAsString());
        assertEquals("44", info.get("source").getAsString());
        assertEquals("13700001111", info.get("emergency_tel").getAsString());
        assertEquals("1", info.getAsJsonObject("work_info").get("vehicle").getAsString());
        assertEquals("3", info.getAsJsonObject("work_info").get("how_long").getAsString());
    }

    @Test
    public void theNameIdCardAndContactChecksRefuseBadInputWithTheirMessages() {
        // Submit is enabled, so each click reaches the text checks in order: name, ID number,
        // contact name, then contact phone. Each click stops at the first failure.
        RegisterActivity form = seededForm();
        assertTrue(form.findViewById(R.id.btn_submit).isEnabled());

        click(form, R.id.btn_submit);
        assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_name)).setText("张伟");
        ((EditText) form.findViewById(R.id.et_id_card)).setText("330106199503151233");
        // Only the last digit differs from ID_CARD, so the ID check tests more than length and
        // format.
        click(form, R.id.btn_submit);
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_id_card)).setText(ID_CARD);
        click(form, R.id.btn_submit);
        assertEquals("请输入正确的联系人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_urgent_name)).setText("张父");
        ((EditText) form.findViewById(R.id.et_urgent_tel)).setText("12345");
        click(form, R.id.btn_submit);
        assertEquals("请输入正确的联系人电话", ShadowToast.getTextOfLatestToast());
        // No confirmation dialog appears while any check fails.
        assertNull(ShadowDialog.getLatestDialog());

        // A landline passes: the confirmation opens.
        ((EditText) form.findViewById(R.id.et_urgent_tel)).setText("0571-88881234");
        // The contact phone is written to prefs once it passes, before the confirmation is
        // answered.
        click(form, R.id.btn_submit);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        assertEquals("0571-88881234", prefs().getStringSP("user_urgent_tel", ""));
    }

    @Test
    public void theHeightWaitsForTheSexAndPhotosNeedAGalleryOrCamera() {
        // A fresh form with no sex picked and, since installPhotoApps is not called, no photo
        // apps.
        RegisterActivity form = launch(RegisterActivity.class);
        click(form, R.id.ll_height);
        assertEquals("请先选择性别", ShadowToast.getTextOfLatestToast());
        // The height picker is not started while the sex is missing.
        assertNull(shadowOf(form).getNextStartedActivity());

        click(form, R.id.rl_upload_avatar);
        tapInDialog(R.id.btn_album);
        assertEquals("请安装相册应用后重试", ShadowToast.getTextOfLatestToast());
        click(form, R.id.rl_upload_id_card_front);
        tapInDialog(R.id.btn_camera);
        assertEquals("请安装相机应用后重试", ShadowToast.getTextOfLatestToast());
        // Neither photo source starts anything without an app to handle it.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aPhoneOfAMerchantIsRefusedByTheServer() {
        // 13900000001 is the phone of a seeded shop: the server answers 422 to the profile.
        signIn("13900000001");
        // The seeded form is opened after signing in with the merchant's phone, so the profile is
        // sent under that number.
        RegisterActivity form = seededForm();
        ((EditText) form.findViewById(R.id.et_name)).setText("张伟");
        ((EditText) form.findViewById(R.id.et_id_card)).setText(ID_CARD);
        ((EditText) form.findViewById(R.id.et_urgent_name)).setText("张父");
        ((EditText) form.findViewById(R.id.et_urgent_tel)).setText("13700001111");
        click(form, R.id.btn_submit);
        tapInDialog(R.id.btn_submit);
        // The refusal leaves the registration flag false and the form open for another try.
        waitForToast("提交信息失败");
        assertFalse(prefs().getBooleanSP("has_register", false));
        assertFalse(form.isFinishing());
    }
}

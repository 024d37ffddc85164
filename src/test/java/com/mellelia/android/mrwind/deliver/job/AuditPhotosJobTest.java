/*
 * Tests each photo-upload screen from picking a picture to posting it. A photo comes from the
 * gallery or camera answers, or from runCrop for avatars. The tests then check the shown image,
 * the key kept in prefs and the rider's audit record on the server. uploadedKeys lists what was
 * uploaded, and its first entry must match the id the screen posted. The ID-card test also
 * recreates the screen while the camera is open, to check that the pending side and output file
 * survive.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.ModifyAvatarActivity;
import com.mellelia.android.mrwind.deliver.activity.UploadImageActivity;
import com.mellelia.android.mrwind.deliver.activity.WindMainActivity;
import com.mellelia.android.mrwind.deliver.activity.WindUploadIdCardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Job 14: audit photos and the avatar (WindUploadIdCardActivity, UploadImageActivity in both
 * modes, ModifyAvatarActivity). Nothing in the app starts these screens: each is started by its
 * own intent.
 */
public class AuditPhotosJobTest extends PhotoJobTestBase {
    /**
     * TEL is the rider every signed-in test here uses, and whose audit record is checked.
     */
    private static final String TEL = "13800000003";

    /**
     * Re-parsed on each call, so each assertion sees the server's current state.
     */
    private JsonObject audit() {
        return JsonParser.parseString(server.riderJson(TEL)).getAsJsonObject().getAsJsonObject("audit");
    }

    /**
     * The intent carries only the mode extra, so one helper serves both UploadImageActivity modes.
     */
    private static Intent uploadImage(int mode) {
        return new Intent().putExtra("com.mellelia.mrwind.EXTRA_MODE", mode);
    }

    @Test
    public void anIdCardPhotoIsUploadedPostedAndTheMainScreenOpens() throws Exception {
        installPhotoApps();
        signIn(TEL);
        WindUploadIdCardActivity screen = launch(WindUploadIdCardActivity.class);
        // The submit button stays hidden until a photo has been picked.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_submit).getVisibility());

        click(screen, R.id.btn_upload);
        tapInDialog(R.id.btn_album);
        answerGallery(screen, photo("card.jpg"));
        waitFor("the submit button", () -> screen.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE);
        assertEquals("重新上传", text(screen, R.id.btn_upload));
        waitForShown((ImageView) screen.findViewById(R.id.card_iv), 400, 300);

        click(screen, R.id.btn_submit);
        waitForStarted(screen, WindMainActivity.class);
        assertTrue(prefs().getBooleanSP("has_upload_id_card", false));
        assertTrue(screen.isFinishing());
        // The id the screen posted is the key of the first upload, and the card's status becomes
        // "checking".
        assertEquals(uploadedKeys().get(0), audit().get("id_image_id").getAsString());
        assertEquals("checking", audit().get("id_status").getAsString());
    }

    @Test
    public void uploadImageInAvatarModePostsTheAvatarAndReturnsOk() throws Exception {
        installPhotoApps();
        signIn(TEL);
        UploadImageActivity screen = launch(UploadImageActivity.class, uploadImage(UploadImageActivity.MODE_AVATAR));
        assertFalse(screen.findViewById(R.id.btn_submit).isEnabled());

        click(screen, R.id.rl_upload_avatar);
        tapInDialog(R.id.btn_camera);
        answerCamera(screen, photo("face.jpg"));
        // A camera shot for an avatar goes through the crop step before it is uploaded.
        runCrop(screen);
        waitForShown((ImageView) screen.findViewById(R.id.iv_avatar), 240, 240);
        // The avatar is uploaded and its key kept in prefs before submit is pressed; submit is
        // enabled only after that.
        String avatar = prefs().getStringSP("user_avatar_id", "");
        assertEquals(uploadedKeys().get(0), avatar);
        assertTrue(screen.findViewById(R.id.btn_submit).isEnabled());

        click(screen, R.id.btn_submit);
        waitFor("the screen to finish", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(prefs().getBooleanSP("register_avatar", false));
        assertEquals(avatar, audit().get("avatar_image_id").getAsString());
    }

    @Test
    public void uploadImageInIdCardModeWaitsForBothSidesThenPostsThem() throws Exception {
        installPhotoApps();
        signIn(TEL);
        // The controller is kept so this same screen can be recreated later with recreate().
        ActivityController<UploadImageActivity> controller =
                Robolectric.buildActivity(UploadImageActivity.class, uploadImage(UploadImageActivity.MODE_ID_CARD)).setup();
        UploadImageActivity first = controller.get();
        assertEquals(View.GONE, first.findViewById(R.id.rl_upload_avatar).getVisibility());

        click(first, R.id.rl_upload_id_card_front);
        tapInDialog(R.id.btn_album);
        answerGallery(first, photo("front.jpg"));
        waitForShown((ImageView) first.findViewById(R.id.iv_id_card_front), 400, 300);
        // One side alone does not enable submit; both the front and the back are needed.
        assertFalse(first.findViewById(R.id.btn_submit).isEnabled());
        click(first, R.id.rl_upload_id_card_back);
        tapInDialog(R.id.btn_camera);
        // the screen is recreated while the camera is open; the shot still goes to the back side
        Uri output = request(first, MediaStore.ACTION_IMAGE_CAPTURE).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(photo("back.jpg").toPath(), MediaScanner.fileOf(output).toPath(), StandardCopyOption.REPLACE_EXISTING);
        UploadImageActivity screen = controller.recreate().get();
        // The result arrives with null data on the recreated screen, so the screen must know from
        // saved state which side it asked for and where the picture went.
        shadowOf(screen).callOnActivityResult(UploadImageActivity.REQ_CAMERA, Activity.RESULT_OK, null);
        waitForShown((ImageView) screen.findViewById(R.id.iv_id_card_back), 400, 300);
        assertTrue(screen.findViewById(R.id.btn_submit).isEnabled());

        click(screen, R.id.btn_submit);
        waitFor("the screen to finish", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(prefs().getBooleanSP("register_id_card", false));
        // Each side's key kept in prefs matches the matching field of the audit record.
        assertEquals(prefs().getStringSP("user_id_card_front_id", ""), audit().get("id_image_id").getAsString());
        assertEquals(prefs().getStringSP("user_id_card_back_id", ""), audit().get("id_image_back").getAsString());
    }

    @Test
    public void aNewAvatarIsPostedStoredAsCheckingAndItsUrlReturned() throws Exception {
        installPhotoApps();
        signIn(TEL);
        ModifyAvatarActivity screen = launch(ModifyAvatarActivity.class);
        click(screen, R.id.iv_avatar);
        tapInPopup(R.id.ll_photo_album);
        answerGallery(screen, photo("new-face.jpg"));
        runCrop(screen);
        waitForToast("上传头像成功");
        waitForShown((ImageView) screen.findViewById(R.id.iv_avatar), 240, 240);
        // The stored URL is the server base, then /images/, then the uploaded key.
        String url = server.baseUrl() + "/images/" + uploadedKeys().get(0);
        assertEquals(url, prefs().getStringSP("avatar_img", ""));
        // A new avatar is stored locally with the status "checking".
        assertEquals("checking", prefs().getStringSP("avatar_status", ""));
        assertEquals(uploadedKeys().get(0), audit().get("avatar_image_id").getAsString());

        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(url, shadowOf(screen).getResultIntent().getStringExtra("com.mellelia.mrwind.EXTRA_URL"));
    }

    @Test
    public void anAvatarTheServerRefusesIsReportedAndNothingReturned() throws Exception {
        // Not signed in: the server refuses the post with 401.
        installPhotoApps();
        ModifyAvatarActivity screen = launch(ModifyAvatarActivity.class);
        click(screen, R.id.iv_avatar);
        tapInPopup(R.id.ll_take_photo);
        answerCamera(screen, photo("face.jpg"));
        runCrop(screen);
        waitForToast("上传头像失败，请重试");
        // A failed upload leaves no avatar URL in prefs.
        assertEquals("", prefs().getStringSP("avatar_img", ""));

        screen.onBackPressed();
        // Leaving after a failed upload returns RESULT_CANCELED and no URL.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}

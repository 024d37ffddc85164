/*
 * Opens the receipt viewer with the order number, history flag and image url extras, then uploads
 * receipts through the shared photo helpers. It checks the uploaded keys, the image shown, and the
 * result the viewer returns on back.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.TipViewerActivity;

import org.junit.Test;

import java.io.File;

/** Job 54: an order's receipt photo (TipViewerActivity). */
public class ReceiptPhotoJobTest extends PhotoJobTestBase {
    private static final String TEL = "13800000001";

    /**
     * A null url means the order has no receipt yet; history true shows the receipt without
     * offering an upload.
     */
    private TipViewerActivity open(String order, boolean history, String url) {
        Intent intent = new Intent(app(), TipViewerActivity.class);
        intent.putExtra("com.mellelia.mrwind.EXTRA_ORDER_NUM", order);
        intent.putExtra("com.mellelia.mrwind.EXTRA_IS_HISTORY", history);
        intent.putExtra("com.mellelia.mrwind.EXTRA_URL", url);
        return launch(TipViewerActivity.class, intent);
    }

    @Test
    public void aPickedThenATakenReceiptIsUploadedAndLinkedToTheOrder() throws Exception {
        installPhotoApps();
        signIn(TEL);
        TipViewerActivity viewer = open("D0001", false, null);
        ImageView image = (ImageView) viewer.findViewById(R.id.tip_viewer_image);

        click(viewer, R.id.tip_viewer_upload_btn);
        // c_b leads to the gallery and c_c to the camera, as the answer helpers that follow show.
        tapInDialog(R.id.c_b);
        answerGallery(viewer, photo("receipt.jpg"));
        waitForToast("上传成功");
        assertEquals(1, uploadedKeys().size());
        // The picked photo is shown at 400 by 300 once its upload succeeds.
        waitForShown(image, 400, 300);

        click(viewer, R.id.tip_viewer_upload_btn);
        tapInDialog(R.id.c_c);
        // The camera shot is 300 by 400, so its width tells the wait that the image was replaced
        // rather than still showing the first photo.
        answerCamera(viewer, photo(new File(app().getCacheDir(), "shot.jpg"), 300, 400, 0xFF808080));
        waitFor("the second upload linked", () -> uploadedKeys().size() == 2 && image.getDrawable() != null
                && image.getDrawable().getIntrinsicWidth() == 300);
        assertEquals(400, image.getDrawable().getIntrinsicHeight());

        // Back after a successful upload returns RESULT_OK.
        viewer.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
    }

    @Test
    public void aHistoryReceiptIsOnlyShownAndAnotherRidersOrderIsRefused() throws Exception {
        installPhotoApps();
        signIn(TEL);
        // The history url points at a seeded image on the server.
        TipViewerActivity history = open("D0001", true, server.baseUrl() + "/images/seed-blog-1.png");
        assertEquals(View.GONE, history.findViewById(R.id.tip_viewer_upload_btn).getVisibility());
        ImageView image = (ImageView) history.findViewById(R.id.tip_viewer_image);
        waitFor("the receipt shown", () -> image.getDrawable() != null);

        // The server refuses an upload for this order, and back then returns RESULT_CANCELED
        // because nothing was linked.
        TipViewerActivity other = open("D0007", false, null);
        click(other, R.id.tip_viewer_upload_btn);
        tapInDialog(R.id.c_b);
        answerGallery(other, photo("receipt.jpg"));
        waitForToast("上传小票失败");
        other.onBackPressed();
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }
}

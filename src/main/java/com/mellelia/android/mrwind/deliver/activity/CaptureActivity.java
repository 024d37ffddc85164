/*
 * Runs one capture-and-decode pass each time it is freshly created. onCreate deletes any old photo
 * in the cache file and hands the file's URI to the camera app; onActivityResult loads the
 * picture, decodes a QR code from it and finishes. mPhotoFile is the state the two calls share.
 * Any failure on the way finishes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

import java.io.File;

/**
 * Scans a QR code: the camera app takes the picture, zxing decodes it, and the text goes back to
 * the caller as the extra "result".
 */
public class CaptureActivity extends WindBaseActivity {

    /**
     * Request code checked in onActivityResult to recognise the camera's answer.
     */
    private static final int REQUEST_CAMERA = 1;

    private File mPhotoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The file is resolved before the saved-state check, so it is set again when the activity
        // is recreated while the camera is open.
        mPhotoFile = cacheFile("capture.jpg");
        if (savedInstanceState != null) {
            // A recreated activity is already waiting for the camera's result, so it must neither
            // delete the file nor launch a second capture.
            return;
        }
        // Removing the previous capture means a stale picture cannot be decoded if the camera
        // writes nothing to the file.
        mPhotoFile.delete();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
        // Starting an intent that no app handles would throw ActivityNotFoundException, so the
        // check comes first and the screen shows a toast and closes instead.
        if (SystemUtils.isIntentAvailable(this, intent)) {
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            SystemUtils.showToast(this, "请安装相机应用后重试");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a foreign request code ends the screen with no result.
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK) {
            finish();
            return;
        }
        // The camera writes the full picture to the file; without it, the thumbnail in "data" is
        // all there is.
        Bitmap bitmap = BitmapFactory.decodeFile(mPhotoFile.getPath());
        // Falls back to the thumbnail only when the file could not be decoded and the result
        // intent actually carries extras.
        if (bitmap == null && data != null && data.getExtras() != null) {
            bitmap = (Bitmap) data.getExtras().get("data");
        }
        String text = bitmap == null ? null : decode(bitmap);
        if (text == null) {
            SystemUtils.showToast(this, "未识别到二维码，请重试");
        } else {
            setResult(RESULT_OK, new Intent().putExtra("result", text));
        }
        finish();
    }

    private static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, in row order with stride width; e.g. a 640 by 480 picture fills
        // 307200 entries.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}

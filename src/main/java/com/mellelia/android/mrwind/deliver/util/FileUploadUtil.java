/*
 * upload wraps EncryptUtil.upLoadImage's completion handler in the narrower UploadCallback. It
 * reads the key field from the storage's JSON reply and turns the handler's three arguments into
 * exactly one of two calls.
 */
package com.mellelia.android.mrwind.deliver.util;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

import java.io.File;

/**
 * Uploads a file to the image storage (EncryptUtil.upLoadImage) and reports the stored file's id,
 * the key the storage replied with, which requests then send as the image id.
 */
public class FileUploadUtil {

    /**
     * Told once, on the main thread, how an upload ended.
     */
    public interface UploadCallback {
        void onUploaded(String fileId);

        /** error is the storage's error text, or a short reason. */
        void onUploadFailed(String error);
    }

    public static void upload(File file, final UploadCallback callback) {
        EncryptUtil.upLoadImage(file, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // The id comes from the reply body, not from the key argument; a null reply or a
                // missing key gives null.
                String fileId = response == null ? null : response.optString("key", null);
                // Success needs an OK status and a non-empty id. An OK reply without a key still
                // fails, reported as "no file id" unless info carries its own error.
                if (info != null && info.isOK() && fileId != null && fileId.length() > 0) {
                    callback.onUploaded(fileId);
                } else {
                    callback.onUploadFailed(info == null || info.error == null ? "no file id" : info.error);
                }
            }
        });
    }
}

/*
 * Both public upload calls pick a key and a bucket, then go through upload. upload builds a token
 * for exactly that bucket and key and gives the file, key, token and handler to one shared
 * UploadManager. A new token is made for every call, so its deadline is an hour after that upload
 * starts. getUrl only joins the image server base with a key; it does no lookup.
 */
package com.mellelia.android.mrwind.deliver.util;

import android.util.Base64;

import com.mellelia.android.mrwind.deliver.BuildConfig;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.UUID;

/**
 * Uploads images and monitor logs to Qiniu storage and builds the URLs the stored images are
 * served at. Debug builds use the DEV buckets of Constant, release builds the others.
 *
 * The upload token has Qiniu's form "<accessKey>:<signature>:<encodedPutPolicy>". No secret key is
 * kept in the app, so the signature is left empty; the storage server takes the bucket from the
 * put policy's scope.
 */
public class EncryptUtil {
    /**
     * First segment of every token.
     */
    private static final String ACCESS_KEY = "deliver";
    /**
     * Added to the current Unix time in seconds to give the policy deadline: a call at t seconds
     * gets deadline t + 3600.
     */
    private static final long TOKEN_LIFETIME_SECONDS = 3600;

    /**
     * Created lazily by uploadManager, then reused for every upload in the process.
     */
    private static UploadManager sUploadManager;

    /**
     * Uploads under a fresh random key. On success the server's reply holds that key as "key";
     * callers keep it as the image id and show the image with getUrl(key).
     */
    public static void upLoadImage(File file, UpCompletionHandler handler) {
        // The UUID text without hyphens, 32 hex characters, so each image gets its own key.
        String key = UUID.randomUUID().toString().replace("-", "");
        upload(imageBucket(), file, key, handler);
    }

    /**
     * Uploads a log file under its own name plus the upload time, e.g. "MrWind_..._0001.log_1433145600000".
     */
    public static void upLoadLog(File file, UpCompletionHandler handler) {
        // A log with the same name uploaded again gets another key, because the millisecond time
        // differs.
        String key = file.getName() + "_" + System.currentTimeMillis();
        upload(logBucket(), file, key, handler);
    }

    /**
     * Where the image server serves an uploaded image.
     */
    public static String getUrl(String key) {
        // Plain string join: a null key gives a URL ending in "/null".
        return ServerSettings.IMAGE_SERVER_URL + "/" + key;
    }

    private static String imageBucket() {
        return BuildConfig.DEBUG ? Constant.QN_IMAGE_SPACE_DEV : Constant.QN_IMAGE_SPACE;
    }

    private static String logBucket() {
        return BuildConfig.DEBUG ? Constant.QN_LOG_SPACE_DEV : Constant.QN_LOG_SPACE;
    }

    /**
     * "deliver::" followed by the URL-safe Base64 of {"scope":"<bucket>:<key>","deadline":<unix s>}.
     */
    private static String uploadToken(String bucket, String key) {
        JSONObject policy = new JSONObject();
        try {
            // The bucket:key scope ties the token to this one key in this bucket.
            policy.put("scope", bucket + ":" + key);
            policy.put("deadline", System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS);
        } catch (JSONException e) {
            // put only throws for a null name or a non-finite number, and neither can occur here.
            throw new IllegalStateException(e);
        }
        String encodedPolicy;
        try {
            // URL_SAFE replaces + and / with - and _, and NO_WRAP leaves out line breaks, so the
            // policy fits as one colon-separated token segment.
            encodedPolicy = Base64.encodeToString(policy.toString().getBytes("UTF-8"),
                    Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return ACCESS_KEY + "::" + encodedPolicy;
    }

    /**
     * synchronized so two threads that start uploads at the same time do not each create a
     * manager.
     */
    private static synchronized UploadManager uploadManager() {
        if (sUploadManager == null) {
            sUploadManager = new UploadManager();
        }
        return sUploadManager;
    }

    private static void upload(String bucket, File file, String key, UpCompletionHandler handler) {
        uploadManager().put(file, key, uploadToken(bucket, key), handler);
    }
}

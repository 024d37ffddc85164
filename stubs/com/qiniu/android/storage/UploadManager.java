/*
 * Stand-in for the Qiniu storage SDK (com.qiniu.android): uploads one file by a form POST, as
 * Qiniu's form upload does, to the URL in the system property qiniu.upload.url (default
 * http://upload.qiniu.com). The multipart/form-data body has the fields token, key and file (the
 * bytes, with the file's name). A 200 reply with a JSON object ({"key":..,"hash":..}) is success;
 * any other status, a reply that is not JSON, or an I/O error is a failed ResponseInfo.
 * The upload runs on a background thread; the handler is called on the main looper.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class UploadManager {
    private static final String DEFAULT_UPLOAD_URL = "http://upload.qiniu.com";
    private static final int CONNECT_TIMEOUT_MS = 15 * 1000;
    private static final int READ_TIMEOUT_MS = 30 * 1000;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "qiniu-upload");
            thread.setDaemon(true);
            return thread;
        }
    });

    public UploadManager() {
    }

    /**
     * Every file goes out as one form POST here, whatever its size, while the Qiniu SDK switches
     * to a resumable block upload for files above its size threshold.
     */
    public void put(final File file, final String key, final String token, final UpCompletionHandler handler) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Outcome outcome = upload(file, key, token);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null) {
                            handler.complete(key, outcome.info, outcome.response);
                        }
                    }
                });
            }
        });
    }

    private static final class Outcome {
        final ResponseInfo info;
        final JSONObject response;

        Outcome(ResponseInfo info, JSONObject response) {
            this.info = info;
            this.response = response;
        }
    }

    private static Outcome upload(File file, String key, String token) {
        HttpURLConnection connection = null;
        try {
            String boundary = "----qiniu" + UUID.randomUUID().toString().replace("-", "");
            byte[] head = (field(boundary, "token", token) + field(boundary, "key", key)
                    + "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\""
                    + file.getName().replace("\"", "_") + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
            byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");

            URL url = new URL(System.getProperty("qiniu.upload.url", DEFAULT_UPLOAD_URL));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setFixedLengthStreamingMode((int) (head.length + file.length() + tail.length));

            OutputStream out = connection.getOutputStream();
            InputStream in = new FileInputStream(file);
            try {
                out.write(head);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                out.write(tail);
            } finally {
                in.close();
                out.close();
            }

            int status = connection.getResponseCode();
            String body = readAll(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
            JSONObject json = parseObject(body);
            if (status == 200 && json != null) {
                return new Outcome(new ResponseInfo(status, null), json);
            }
            String error = json != null && json.has("error") ? json.optString("error") : body;
            if (error == null || error.length() == 0) {
                error = "HTTP " + status;
            }
            return new Outcome(new ResponseInfo(status, error), json);
        } catch (IOException e) {
            return new Outcome(new ResponseInfo(ResponseInfo.NETWORK_ERROR, String.valueOf(e)), null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String field(String boundary, String name, String value) {
        return "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                + (value == null ? "" : value) + "\r\n";
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static JSONObject parseObject(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }
}

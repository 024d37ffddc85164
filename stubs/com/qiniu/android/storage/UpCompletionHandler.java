/*
 * Stand-in for the Qiniu storage SDK (com.qiniu.android): called once per upload, on the main
 * thread, with the key the file was uploaded under, the outcome, and the server's JSON reply
 * (null when there was no JSON reply).
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}

/*
 * Retrieves the unread announcement count for the current app ID and the value passed as the first
 * process() argument, and passes the parsed UnReadAnnounceNum to the callback. The parse result is
 * forwarded for any success status with no status or null check, unlike the team processors.
 * Failures are reported as the HTTP status code text, or "0".
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.UnReadAnnounceNum;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class GetUnreadAnnounceNum extends AbsProcessor {

    public GetUnreadAnnounceNum(Context context, RequestParams requestParams, ProcessorCallback requestBack, Class tClass) {
        super(context, requestParams, requestBack, tClass);
        setTokenHeaders();

    }

    @Override
    public void process(Object... params) {
        // params[0] is turned into text for the URL, so it must be present and non-null; an
        // argument of 7 becomes "7".
        ntHttpClient.sendGetRequest(ResourceUrl.UNREAD_ANNOUNCE_NUM(getAppID(), params[0].toString()), headers, requestParams, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONObject object) {
        // Gson maps the whole JSON object text onto UnReadAnnounceNum, and the received status
        // code is passed through unchanged.
        Type type = new TypeToken<UnReadAnnounceNum>() {
        }.getType();
        UnReadAnnounceNum unreadNum = new Gson().fromJson(object.toString(), type);
        callback.onSucess(statusCode, unreadNum);
    }

    @Override
    public void defaultErrorHandler(Throwable error) {
        try {
            // A null error, or one without an HTTP status, fails here and is reported as "0" from
            // the catch.
            int code = ((HttpResponseException) error).getStatusCode();
            callback.onFail(code + "");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("0");
        }
    }
}

/*
 * Fetches the recommend record for the current app ID with a token-authenticated GET and passes
 * the parsed Recommend, or a failure code, to the callback. The constructor must add the token
 * headers before process() runs, because process() sends the shared headers field. The async
 * handler then routes the reply to one of the two handlers below.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.Recommend;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class GetRecommendRecord extends AbsProcessor {

    public GetRecommendRecord(Context context, RequestParams requestParams, ProcessorCallback requestBack, Class tClass) {
        super(context, requestParams, requestBack, tClass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... params) {
        ntHttpClient.sendGetRequest(ResourceUrl.RECOMMEND_RECORD(getAppID()), headers, requestParams, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONObject object) {
        // Gson builds the Recommend from the whole JSON object text, and the status code is passed
        // on unchanged with no check for 200.
        Type type = new TypeToken<Recommend>() {
        }.getType();
        Recommend recommend = new Gson().fromJson(object.toString(), type);
        callback.onSucess(statusCode, recommend);
    }

    @Override
    public void defaultErrorHandler(Throwable error) {
        try {
            // Errors that carry no HTTP status fail this cast and are reported as "0" from the
            // catch. A 404 reply, for example, reaches onFail as "404".
            int code=((HttpResponseException) error).getStatusCode();
            callback.onFail(code+"");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("0");
        }
    }
}

/*
 * Registers a push token with a POST to the app's push-token URL and reports success only on 204.
 * Neither constructor calls setTokenHeaders, so this class runs no token-header step.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.loopj.android.httpCustom.RequestParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class PostPushToken extends AbsProcessor {

    public PostPushToken(Context context, RequestParams requestParams, ProcessorCallback processorCallback, Class aClass) {
        super(context, requestParams, processorCallback, aClass);
    }

    public PostPushToken(Context context, Header[] headers, HttpEntity httpEntity, String contentType, ProcessorCallback processorCallback, Class aClass) {
        super(context, headers, httpEntity, contentType, processorCallback, aClass);
    }

    @Override
    public void process(Object... objects) {
        // process ignores its arguments, so the token must already be in httpEntity.
        ntHttpClient.sendPostRequest(ResourceUrl.SEND_PUSH_TOKEN(getAppID()), headers, httpEntity, contentType, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONObject response) {
        // A 200 or 201 produces no callback. Errors are left to the inherited handler.
        if(statusCode == 204){
            callback.onSucess(statusCode, null);
        }
    }
}

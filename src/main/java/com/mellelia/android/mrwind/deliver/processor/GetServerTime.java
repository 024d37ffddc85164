/*
 * Asks the server for its time with a token-authenticated GET and passes the raw JSON object to
 * the callback without mapping it to a model, so callers read the fields themselves. Errors go to
 * the handler inherited from AbsProcessor.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.loopj.android.httpCustom.RequestParams;

import org.json.JSONObject;

public class GetServerTime extends AbsProcessor {

    public GetServerTime(Context context, RequestParams requestParams, ProcessorCallback requestBack, Class tClass) {
        super(context, requestParams, requestBack, tClass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... params) {
        ntHttpClient.sendGetRequest(ResourceUrl.SERVER_TIME(), headers, requestParams, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONObject object) {
        // The status code is forwarded as received, for any success code.
        callback.onSucess(statusCode, object);
    }
}

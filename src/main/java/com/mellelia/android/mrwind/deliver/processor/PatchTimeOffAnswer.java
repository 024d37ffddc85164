/*
 * Submits a time-off answer with a PATCH to a URL that depends only on the app ID. The request
 * body comes entirely from the httpEntity given to the constructor.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.util.ResourceUrl;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class PatchTimeOffAnswer extends AbsProcessor {
    public PatchTimeOffAnswer(Context context, Header[] headers, HttpEntity httpEntity, String contentType, ProcessorCallback processorCallback, Class aClass) {
        super(context, headers, httpEntity, contentType, processorCallback, aClass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... objects) {
        // No element of objects is read, so process can be called with no arguments.
        ntHttpClient.sendPatchRequest(ResourceUrl.TIME_OFF_ANSWER(getAppID()), headers, httpEntity, contentType, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONObject jsonObject) {
        // Only 204 triggers onSucess, which receives the body as it arrived. Other 2xx codes are
        // ignored.
        if(statusCode==204){
           callback.onSucess(statusCode, jsonObject);
        }
    }

    @Override
    public void defaultErrorHandler(Throwable throwable) {
        try {
            // A 403, for example, becomes onFail("403"). A throwable that is not an
            // HttpResponseException falls through to onFail("0").
            HttpResponseException httpResponseException = (HttpResponseException) throwable;
            int statusCode = httpResponseException.getStatusCode();
            callback.onFail(statusCode + "");

        }catch (Exception e){
            e.printStackTrace();
            callback.onFail("0");
        }
    }
}

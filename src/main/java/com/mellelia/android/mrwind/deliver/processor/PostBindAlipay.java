/*
 * Binds an account with a POST to the BIND_ALIPAY URL for the app ID. It relays the raw JSON reply
 * on success and a status-code string on failure, and the body comes only from the constructor's
 * entity.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.util.ResourceUrl;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class PostBindAlipay extends AbsProcessor {
    public PostBindAlipay(Context context, Header[] headers, HttpEntity httpEntity, String contentType, ProcessorCallback processorCallback, Class aClass) {
        super(context, headers, httpEntity, contentType, processorCallback, aClass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... objects) {
        // No arguments are read from objects.
        ntHttpClient.sendPostRequest(ResourceUrl.BIND_ALIPAY(getAppID()), headers, httpEntity,contentType, asyncHttpResponseHandler);

    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONObject response) {
        // The JSON object passes through unchanged for any success status.
        callback.onSucess(statusCode, response);
    }

    @Override
    public void defaultErrorHandler(Throwable throwable) {
        try {
            // A throwable that is not an HTTP response error fails the cast here and ends in
            // onFail("0").
            HttpResponseException httpResponseException = (HttpResponseException) throwable;
            int statusCode = httpResponseException.getStatusCode();
            callback.onFail(statusCode + "");

        }catch (Exception e){
            e.printStackTrace();
            callback.onFail("0");
        }
    }


}

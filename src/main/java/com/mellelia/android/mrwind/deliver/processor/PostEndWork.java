/*
 * Ends a work session with a POST to the app's end-work URL, reporting success without a payload
 * and failures as status-code strings. Its only constructor takes request parameters and applies
 * token headers.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;
import android.util.Log;

import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.loopj.android.httpCustom.RequestParams;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class PostEndWork extends AbsProcessor {
    public PostEndWork(Context context, RequestParams requestParams, ProcessorCallback callback, Class classType) {
        super(context, requestParams, callback, classType);
        setTokenHeaders();
    }

    @Override
    public void process(Object... objects) {
        // Logs at info level under the tag "loge" each time the request starts.
        Log.i("loge", "end work process");
        // The POST passes httpEntity and contentType, not requestParams, and objects is not read.
        ntHttpClient.sendPostRequest(ResourceUrl.END_WORK(getAppID()), headers, httpEntity, contentType, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONObject jsonObject) {
        // Any success status calls onSucess with null, so only the code is reported.
        callback.onSucess(statusCode, null);
    }

    @Override
    public void defaultErrorHandler(Throwable throwable) {
        try {
            // A failed cast or a null throwable maps to onFail("0").
            HttpResponseException httpResponseException = (HttpResponseException) throwable;
            int statusCode = httpResponseException.getStatusCode();
            callback.onFail(statusCode + "");

        }catch (Exception e){
            e.printStackTrace();
            callback.onFail("0");
        }
    }
}

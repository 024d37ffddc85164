/*
 * Posts to the start-work URL for this app, using a processor built from RequestParams with token
 * headers added. On success it reports only the status code, and on failure a status-code string.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.loopj.android.httpCustom.RequestParams;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class PostStartWork extends AbsProcessor {
    public PostStartWork(Context context, RequestParams params, ProcessorCallback callback, Class clazz) {
        super(context, params, callback, clazz);
        setTokenHeaders();
    }

    @Override
    public void process(Object... objects) {
        // headers, httpEntity and contentType come from the super constructor's handling of the
        // RequestParams.
        ntHttpClient.sendPostRequest(ResourceUrl.START_WORK(getAppID()), headers, httpEntity, contentType, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int code, JSONObject response) {
        // The response body is discarded, so callers get a null data item and should rely only on
        // the code.
        callback.onSucess(code,null);
    }

    @Override
    public void defaultErrorHandler(Throwable error) {
        try{
        int status_code = ((HttpResponseException) error).getStatusCode();
        callback.onFail(status_code+"");}catch(Exception e){e.printStackTrace();callback.onFail(0+"");}
    }
}

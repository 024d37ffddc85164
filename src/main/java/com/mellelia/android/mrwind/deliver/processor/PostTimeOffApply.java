/*
 * Submits the prepared entity by authenticated POST to the time-off URL for this app. It passes
 * the server's status and JSON to the callback, and turns errors into a status string.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.util.ResourceUrl;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

// 休假申请
public class PostTimeOffApply extends AbsProcessor {

    public PostTimeOffApply(Context context, Header[] headers, HttpEntity httpEntity, String contentType, ProcessorCallback callback, Class kclass) {
        super(context, headers, httpEntity, contentType, callback, kclass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... objects) {
        // Nothing passed to process is used; the request body was fixed when the object was built.
        ntHttpClient.sendPostRequest(ResourceUrl.TIME_OFF_APPLY(getAppID()), headers, httpEntity, contentType, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int status_code, JSONObject jsonObject) {
        // The JSON goes through as the single-item data of ProcessorCallback, so the callback's
        // type parameter has to accept a JSONObject.
        callback.onSucess(status_code,jsonObject);
    }

    @Override
    public void defaultErrorHandler(Throwable error) {
        try{
        int status_code = ((HttpResponseException) error).getStatusCode();
        // A non-HTTP failure has no status code and is reported as "0".
        callback.onFail(status_code+"");} catch (Exception e){e.printStackTrace();callback.onFail(0+"");}
    }
}

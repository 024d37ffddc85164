/*
 * Sends an authenticated POST of the given entity to the resign URL for this app. The server's
 * status and JSON go to the callback unchanged, and errors become a status-code string, with "0"
 * when no HTTP status exists.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.util.ResourceUrl;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class PostResign extends AbsProcessor {
    public PostResign(Context context, Header[] headers, HttpEntity httpEntity, String contentType, ProcessorCallback processorCallback, Class kclass) {
        super(context, headers, httpEntity, contentType, processorCallback, kclass);
        // Added at construction, so every call to process already carries the token headers.
        setTokenHeaders();
    }

    @Override
    public void process(Object... objects) {
        ntHttpClient.sendPostRequest(ResourceUrl.RESIGN(getAppID()), headers, httpEntity, contentType, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int code, JSONObject response) {
        callback.onSucess(code, response);
    }

    @Override
    public void defaultErrorHandler(Throwable error) {
        try{
        // For example, a 401 response reaches onFail as "401", while any other exception type ends
        // in the catch as "0".
        int status_code = ((HttpResponseException) error).getStatusCode();
        callback.onFail(status_code+"");}catch(Exception e){e.printStackTrace();callback.onFail(0+"");}
    }
}

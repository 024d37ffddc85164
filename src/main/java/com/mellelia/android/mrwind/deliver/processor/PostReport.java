/*
 * Posts the prepared entity, with token headers, to the report URL for this app id. It forwards
 * the server's status and JSON to the callback on success, and reduces any failure to a
 * status-code string.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.util.ResourceUrl;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class PostReport extends AbsProcessor {
    public PostReport(Context context, Header[] headers, HttpEntity httpEntity, String contentType, ProcessorCallback processorCallback, Class kclass) {
        super(context, headers, httpEntity, contentType, processorCallback, kclass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... objects) {
        // The arguments to process are ignored, because the URL depends only on the app id.
        ntHttpClient.sendPostRequest(ResourceUrl.REPORT(getAppID()), headers, httpEntity, contentType, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int code, JSONObject response) {
        callback.onSucess(code, response);
    }

    @Override
    public void defaultErrorHandler(Throwable error) {
        try{
        // A non-HTTP error, such as a timeout that is not an HttpResponseException, fails the cast
        // and is reported as "0" rather than as a real status.
        int status_code = ((HttpResponseException) error).getStatusCode();
        callback.onFail(status_code+"");}catch(Exception e){e.printStackTrace();callback.onFail(0+"");}
    }
}

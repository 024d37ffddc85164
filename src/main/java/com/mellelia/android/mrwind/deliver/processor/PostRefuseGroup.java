/*
 * Posts the prepared entity to the refuse-group URL, built from the app id and the first argument
 * given to process, and reports back through the caller's ProcessorCallback. Token headers are
 * added when the object is built, a success passes the status and JSON on unchanged, and every
 * failure reaches the callback as a status-code string.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.util.ResourceUrl;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class PostRefuseGroup extends AbsProcessor {
    public PostRefuseGroup(Context context, Header[] headers, HttpEntity httpEntity, String contentType, ProcessorCallback processorCallback, Class kclass) {
        super(context, headers, httpEntity, contentType, processorCallback, kclass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... objects) {
        // process must get at least one argument: an empty call throws
        // ArrayIndexOutOfBoundsException, and a null first argument throws NullPointerException at
        // toString.
        ntHttpClient.sendPostRequest(ResourceUrl.REFUSE_GROUP(getAppID(), objects[0].toString()), headers, httpEntity, contentType, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int code, JSONObject response) {
        callback.onSucess(code, response);
    }

    @Override
    public void defaultErrorHandler(Throwable error) {
        try{
        // Only an HttpResponseException carries a status, so a 403 becomes "403". Any other
        // Throwable fails the cast, goes to the catch and is reported as "0".
        int status_code = ((HttpResponseException) error).getStatusCode();
        callback.onFail(status_code+"");}catch(Exception e){e.printStackTrace();callback.onFail(0+"");}
    }
}

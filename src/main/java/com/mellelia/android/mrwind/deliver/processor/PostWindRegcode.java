/*
 * Asks the server, without token headers, to send a registration code, by posting to the
 * send-regcode URL for this app. Success is reported only for 204 and carries no data. Failures
 * reach the callback as a status-code string.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.loopj.android.httpCustom.RequestParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class PostWindRegcode extends AbsProcessor {

    public PostWindRegcode(Context context, Header[] headers, HttpEntity httpEntity, String contentType, ProcessorCallback processorCallback, Class kclass) {
        // No token headers are added, because this request is made before the user has logged in
        // and has a token.
        super(context, headers, httpEntity, contentType, processorCallback, kclass);
    }

    public PostWindRegcode(Context context, RequestParams params, ProcessorCallback callback, Class kclass) {
        super(context, params, callback, kclass);
    }

    @Override
    public void process(Object... objects) {
        ntHttpClient.sendPostRequest(ResourceUrl.SEND_REGCODE(getAppID()), headers, httpEntity, contentType, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int code, JSONObject response) {
        // Only 204 counts: for example, a 200 with a body calls no callback at all.
        if (code == 204) callback.onSucess(code,null);
    }

    @Override
    public void defaultErrorHandler(Throwable error) {
        try{
            int status_code = ((HttpResponseException) error).getStatusCode();
            // A Throwable that is not an HttpResponseException, or a null one, fails here and is
            // reported as "0".
            callback.onFail(status_code+"");}catch(Exception e){e.printStackTrace();callback.onFail(0+"");}
    }

}

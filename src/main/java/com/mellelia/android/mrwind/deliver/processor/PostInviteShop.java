/*
 * POSTs a shop invitation to the app's invite-shop URL. It signals success with a null payload
 * whether the reply is a JSON object or an array, and failure with the status code as a string.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.util.ResourceUrl;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONObject;

public class PostInviteShop extends AbsProcessor{
    public PostInviteShop(Context context, Header[] headers, HttpEntity httpEntity, String contentType, ProcessorCallback processorCallback, Class aClass) {
        super(context, headers, httpEntity, contentType, processorCallback, aClass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... objects) {
        // objects is unused; the invitation is carried in httpEntity.
        ntHttpClient.sendPostRequest(ResourceUrl.INVITE_SHOP(getAppID()), headers, httpEntity, contentType,asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONObject response) {
        // Any success code reaches onSucess, and the object body is dropped.
        callback.onSucess(statusCode,null);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONArray array) {
        // Array replies take this path and are dropped in the same way.
        callback.onSucess(statusCode,null);

    }

    @Override
    public void defaultErrorHandler(Throwable throwable) {
        try {
            // A 404 gives onFail("404"). Anything that is not an HttpResponseException gives "0".
            HttpResponseException httpResponseException = (HttpResponseException) throwable;
            int statusCode = httpResponseException.getStatusCode();
            callback.onFail(statusCode + "");

        }catch (Exception e){
            e.printStackTrace();
            callback.onFail("0");
        }
    }
}

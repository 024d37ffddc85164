/*
 * Sends a PATCH to the delete-order URL built from the app ID and an order identifier. It then
 * reports the raw JSON body, or a status-code string, to the callback.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.util.ResourceUrl;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class PatchDeleteOrder extends AbsProcessor{

    public PatchDeleteOrder(Context context, Header[] headers, HttpEntity httpEntity, String contentType, ProcessorCallback processorCallback, Class classType) {
        super(context, headers, httpEntity, contentType, processorCallback, classType);
        setTokenHeaders();
    }

    @Override
    public void process(Object... objects) {
        // objects[0] must be present. Its toString() becomes the order part of the URL, so any
        // type works as long as it prints the id.
        ntHttpClient.sendPatchRequest(ResourceUrl.DELETE_ORDER(getAppID(), objects[0].toString()), headers, httpEntity, contentType, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONObject jsonObject) {
        callback.onSucess(statusCode, jsonObject);
    }

    @Override
    public void defaultErrorHandler(Throwable throwable) {
        // The status code reaches onFail as a decimal string, so 404 becomes "404". A throwable
        // that is not an HttpResponseException fails the cast, and a null one fails at
        // getStatusCode; in both cases the catch reports "0" instead.
        try {
            HttpResponseException httpResponseException = (HttpResponseException) throwable;
            int statusCode = httpResponseException.getStatusCode();
            callback.onFail(statusCode + "");

        }catch (Exception e){
            e.printStackTrace();
            callback.onFail("0");
        }
    }
}

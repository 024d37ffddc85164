/*
 * Marks a group finished with a PATCH whose URL takes the app ID and two caller arguments. It
 * forwards success only for status 204, and failures as status strings.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.util.ResourceUrl;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class PatchFinishGroup extends AbsProcessor{
    public PatchFinishGroup(Context context, Header[] headers, HttpEntity httpEntity, String contentType, ProcessorCallback processorCallback, Class aClass) {
        super(context, headers, httpEntity, contentType, processorCallback, aClass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... objects) {
        // Both objects[0] and objects[1] are required, in that order. Passing fewer than two
        // arguments throws ArrayIndexOutOfBoundsException.
        ntHttpClient.sendPatchRequest(ResourceUrl.FINISH_GROUP(getAppID(), objects[0].toString(), objects[1].toString()), headers, httpEntity, contentType, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONObject response) {
        // Only 204 reaches onSucess. A 200 or 201 response produces no callback at all.
        if(statusCode==204){
            callback.onSucess(statusCode, response);
        }
    }

    @Override
    public void defaultErrorHandler(Throwable throwable) {
        // A cast failure or a null throwable ends in onFail("0"). Otherwise the numeric code is
        // sent as text, for example "409".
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

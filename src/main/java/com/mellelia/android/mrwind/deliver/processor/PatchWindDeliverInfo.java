/*
 * PATCHes the deliverer info URL for the app ID and signals success only on 201, with no payload.
 * Two constructors accept either request parameters or an entity body, and both apply token
 * headers.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.loopj.android.httpCustom.RequestParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class PatchWindDeliverInfo extends AbsProcessor {

    public PatchWindDeliverInfo(Context context, RequestParams requestParams, ProcessorCallback callback, Class classType) {
        super(context, requestParams, callback, classType);
        setTokenHeaders();
    }

    public PatchWindDeliverInfo(Context context, Header[] headers, HttpEntity httpEntity, String contentType, ProcessorCallback callback, Class classType) {
        super(context, headers, httpEntity, contentType, callback, classType);
        setTokenHeaders();
    }

    @Override
    public void process(Object... objects) {
        // process ignores its arguments and sends the stored httpEntity with its contentType.
        ntHttpClient.sendPatchRequest(ResourceUrl.DELIVER_INFO(getAppID()), headers, httpEntity, contentType, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONObject response) {
        // A 201 calls onSucess with null, so callers get only the status and the response JSON is
        // discarded.
        if(statusCode == 201){
            callback.onSucess(statusCode,null);
        }
    }
}

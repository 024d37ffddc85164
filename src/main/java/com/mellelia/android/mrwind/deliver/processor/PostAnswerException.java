/*
 * POSTs an answer to an exception record identified by objects[0], and forwards the response only
 * when the server returns 201. Failures go to the inherited error handling.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.util.ResourceUrl;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class PostAnswerException extends AbsProcessor{
    public PostAnswerException(Context context, Header[] headers, HttpEntity httpEntity, String contentType, ProcessorCallback processorCallback, Class aClass) {
        super(context, headers, httpEntity, contentType, processorCallback, aClass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... objects) {
        ntHttpClient.sendPostRequest(ResourceUrl.ANSWER_EXCEPTION(getAppID(), objects[0].toString()), headers, httpEntity,contentType, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONObject response) {
        // Any success code other than 201, such as 200, produces no callback.
        if(statusCode==201){
            callback.onSucess(statusCode,response);
        }
    }
}

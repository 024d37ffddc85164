/*
 * Uploads an image as RequestParams to a fixed upload URL that uses no app id and sends no token
 * headers. It parses a JSON object reply into an Image model. The base class's handlers run first
 * in each case.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.Image;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.loopj.android.httpCustom.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadImageProcessor extends AbsProcessor {

    public UploadImageProcessor(Context context, RequestParams requestParams, ProcessorCallback callback, Class kclass) {
        super(context, requestParams, callback, kclass);
    }

    @Override
    public void process(Object... objects) {
        // This overload sends requestParams directly, not the headers, entity and content type
        // that the other processors send.
        ntHttpClient.sendPostRequest(ResourceUrl.uploadImage(), requestParams, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int code, JSONObject response) {
        super.defaultSuccessHandler(code, response);
        // The inherited gson maps the reply onto Image. If the result is null, the callback gets a
        // message with the raw JSON appended.
        Image image = gson.fromJson(response.toString(), Image.class);
        if (image == null) {
            callback.onFail("No such account! "+response.toString());
        } else {
            callback.onSucess(code,image);
        }
    }

    @Override
    public void defaultSuccessHandler(int code, JSONArray response) {
        // A JSON array reply goes only to the base handler, so the callback is never called for
        // it.
        super.defaultSuccessHandler(code, response);

    }

    @Override
    public void defaultErrorHandler(Throwable error) {
        super.defaultErrorHandler(error);
        // The error message is passed on as is, not a status code, so it can be null when the
        // Throwable has no message.
        callback.onFail(error.getMessage());
    }

}

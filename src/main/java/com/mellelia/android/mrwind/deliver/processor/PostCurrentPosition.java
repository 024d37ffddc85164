/*
 * Uploads the current position with a POST to the app's position URL. Response handling is left to
 * AbsProcessor's defaults, since no handlers are overridden.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.loopj.android.httpCustom.RequestParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class PostCurrentPosition extends AbsProcessor{
    /**
     * Unlike the entity constructor, this one does not call setTokenHeaders, so the headers are
     * whatever the superclass constructor left.
     */
    public PostCurrentPosition(Context context, RequestParams requestParams, ProcessorCallback processorCallback, Class aClass) {
        super(context, requestParams, processorCallback, aClass);
    }

    public PostCurrentPosition(Context context, Header[] headers, HttpEntity httpEntity, String contentType, ProcessorCallback processorCallback, Class aClass) {
        super(context, headers, httpEntity, contentType, processorCallback, aClass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... objects) {
        // Arguments are ignored, and the body is the stored httpEntity.
        ntHttpClient.sendPostRequest(ResourceUrl.UPLOAD_POSITION(getAppID()), headers, httpEntity, contentType, asyncHttpResponseHandler);
    }
}

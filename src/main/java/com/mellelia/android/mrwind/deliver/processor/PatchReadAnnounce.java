/*
 * Marks an announcement read by PATCHing a URL built from the app ID and objects[0]. With no
 * handler overrides, responses go to AbsProcessor's default handlers.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.util.ResourceUrl;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class PatchReadAnnounce extends AbsProcessor{
    public PatchReadAnnounce(Context context, Header[] headers, HttpEntity httpEntity, String contentType, ProcessorCallback processorCallback, Class aClass) {
        super(context, headers, httpEntity, contentType, processorCallback, aClass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... objects) {
        // objects[0].toString() supplies the announcement part of the path, so at least one
        // argument is needed.
        ntHttpClient.sendPatchRequest(ResourceUrl.READ_ANNOUNCE(getAppID(), objects[0].toString()), headers, httpEntity, contentType, asyncHttpResponseHandler);
    }
}

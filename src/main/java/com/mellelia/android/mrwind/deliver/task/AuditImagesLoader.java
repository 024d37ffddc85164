/*
 * Gives GetAuditImages' request a start entry point. The constructor only passes its arguments to
 * the superclass, and start forwards to process, whose result reaches the callback given here.
 */
package com.mellelia.android.mrwind.deliver.task;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.AuditImages;
import com.mellelia.android.mrwind.deliver.processor.GetAuditImages;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.loopj.android.httpCustom.RequestParams;

/**
 * Loads the signed-in rider's AuditImages (GetAuditImages) and hands them to the callback:
 * onSucess with the parsed images, or onFail with the HTTP status as text ("0" without one).
 */
public class AuditImagesLoader extends GetAuditImages {

    /**
     * tClass is passed up unchanged; its type Class<AuditImages> fixes the parsed result to
     * AuditImages.
     */
    public AuditImagesLoader(Context context, RequestParams requestParams, ProcessorCallback<AuditImages> callback, Class<AuditImages> tClass) {
        super(context, requestParams, callback, tClass);
    }

    /**
     * Sends the request; params are not read.
     */
    public void start(Object... params) {
        process(params);
    }
}

/*
 * Gives GetWindDeliverInfo's request a start entry point. The constructor only passes its
 * arguments to the superclass, and start forwards to process, whose outcome reaches the callback
 * given here.
 */
package com.mellelia.android.mrwind.deliver.task;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.DeliverInfo;
import com.mellelia.android.mrwind.deliver.processor.GetWindDeliverInfo;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.loopj.android.httpCustom.RequestParams;

/**
 * Loads the signed-in rider's DeliverInfo (GetWindDeliverInfo) and hands it to the callback:
 * onSucess with the parsed info, or onFail with the HTTP status as text ("0" without one).
 */
public class DeliverInfoLoader extends GetWindDeliverInfo {

    /**
     * tClass is passed up unchanged; its type Class<DeliverInfo> fixes the parsed result to
     * DeliverInfo.
     */
    public DeliverInfoLoader(Context context, RequestParams requestParams, ProcessorCallback<DeliverInfo> callback, Class<DeliverInfo> tClass) {
        super(context, requestParams, callback, tClass);
    }

    /**
     * Sends the request; params are not read.
     */
    public void start(Object... params) {
        process(params);
    }
}

/*
 * Sends the MAC held in the body as a JSON POST to the stat URL for this app's id; the JSON object
 * reply is parsed into a Stat by the base handler.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.Stat;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.reflect.TypeToken;

import org.apache.http.entity.ByteArrayEntity;

public class AppStat extends AbsProcessor<Stat> {

    public AppStat(Context context, ProcessorCallback<Stat> callback) {
        super(context, callback);
        // Set after super because the constructor used leaves mType null; without it the base
        // success handler never calls the callback.
        mType = new TypeToken<Stat>() {
        }.getType();
    }

    @Override
    public void process(Object... params) {
        // httpEntity comes from setMac, so call setMac before process.
        ntHttpClient.sendPostRequest(ResourceUrl.stat(getAppID()), httpEntity, "application/json", asyncHttpResponseHandler);
    }

    @Override
    public AppStat setMac(String mac) {
        // Formats the text directly instead of using JSONObject; for mac "AA:BB" the body is
        // {"MAC":"AA:BB"}.
        byte[] bytes = String.format("{\"MAC\":\"%s\"}", mac).getBytes();
        httpEntity = new ByteArrayEntity(bytes);
        return this;
    }

}

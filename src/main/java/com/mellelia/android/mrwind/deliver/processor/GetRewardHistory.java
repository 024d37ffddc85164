/*
 * Requests the reward history list for the current app ID and converts the JSON array reply into a
 * list of RewardHistory entries for the callback. No error handler is overridden, so failures go
 * to the one inherited from AbsProcessor.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.RewardHistory;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

public class GetRewardHistory extends AbsProcessor {

    public GetRewardHistory(Context context, RequestParams requestParams, ProcessorCallback requestBack, Class tClass) {
        super(context, requestParams, requestBack, tClass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... params) {
        ntHttpClient.sendGetRequest(ResourceUrl.GET_REWARD_HISTORY(getAppID()), headers, requestParams, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONArray object) {
        // Only a 200 status reaches the callback; any other success code, such as 204, returns
        // without calling onSucess or onFail.
        if (statusCode == 200) {
            // The TypeToken keeps the List element type so Gson builds RewardHistory objects
            // rather than untyped maps.
            Type type = new TypeToken<List<RewardHistory>>() {
            }.getType();
            List<RewardHistory> list = new Gson().fromJson(object.toString(), type);
            callback.onSucess(statusCode, list);
        }
    }
}

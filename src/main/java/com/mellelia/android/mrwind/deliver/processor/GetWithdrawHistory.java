/*
 * Fetches a withdrawal history list with a GET request and hands the parsed WithDraw list to the
 * callback. The constructor applies token headers once, and process supplies the numeric argument
 * for the URL.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.WithDraw;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

public class GetWithdrawHistory extends AbsProcessor {
    public GetWithdrawHistory(Context context, RequestParams requestParams, ProcessorCallback callback, Class classType) {
        super(context, requestParams, callback, classType);
        setTokenHeaders();
    }

    @Override
    public void process(Object... objects) {
        // objects[0] is turned into a string and parsed, so "12" and Integer 12 both give 12. A
        // non-numeric value throws NumberFormatException before any request is sent.
        ntHttpClient.sendGetRequest(ResourceUrl.WITHDRAW_HISTORY(Integer.valueOf(objects[0].toString())), headers, requestParams, asyncHttpResponseHandler);
    }


    @Override
    public void defaultSuccessHandler(int statusCode, JSONArray jsonArray) {
        // The anonymous TypeToken subclass keeps the List<WithDraw> element type that erasure
        // would drop, so Gson builds WithDraw objects rather than maps.
        Type listType = new TypeToken<List<WithDraw>>(){}.getType();
        List<WithDraw> withDraws = new Gson().fromJson(jsonArray.toString(),listType);
        callback.onSucess(statusCode, withDraws);
    }
}

/*
 * Fetches recharge history for a numeric key passed to process and returns it as a List of
 * Recharge. The constructor adds token headers. Only the success handler is overridden, so errors
 * go through AbsProcessor's handling.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.Recharge;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

public class GetRechargeHistory extends AbsProcessor {

    public GetRechargeHistory(Context con, RequestParams params,
                              ProcessorCallback pCallback, Class<?> callbackTypeClass) {
        super(con, params, pCallback, callbackTypeClass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... prams) {
        // Unlike the other processors, the URL is built from an int parsed out of prams[0] rather
        // than from getAppID(). An argument of "15" gives 15, while "abc" or "2.5" throws
        // NumberFormatException before any request is sent.
        ntHttpClient.sendGetRequest(ResourceUrl.RECHARGE_HISTORY(Integer.parseInt(prams[0].toString())), headers
                , requestParams,
                asyncHttpResponseHandler);

    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONArray response) {
        // The array reply is decoded into typed Recharge elements; an empty array gives an empty
        // list.
        Type type = new TypeToken<List<Recharge>>(){}.getType();
        List<Recharge> chargeOrderList = new Gson().fromJson(response.toString(), type);
        callback.onSucess(statusCode, chargeOrderList);
    }

}

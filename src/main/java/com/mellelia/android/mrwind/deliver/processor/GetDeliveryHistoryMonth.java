/*
 * Requests the same delivery-history URL as GetDeliveryHistory but decodes the reply array as a
 * List of DeliveryHistoryMonth. Token headers are added in the constructor, and process sends the
 * GET. The async handler delivers either the array to defaultSuccessHandler or the error to
 * defaultErrorHandler, which each make one callback.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.DeliveryHistoryMonth;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;

public class GetDeliveryHistoryMonth extends AbsProcessor {

    public GetDeliveryHistoryMonth(Context con, RequestParams params,
                                   ProcessorCallback pCallback, Class<?> callbackTypeClass) {
        super(con, params, pCallback, callbackTypeClass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... prams) {
        // The prams argument is not used, so the URL depends only on getAppID().
        ntHttpClient
                .sendGetRequest(
                        ResourceUrl
                                .DELIVERY_HISTORY(getAppID()),
                        headers,
                        requestParams,
                        asyncHttpResponseHandler);

    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONArray response) {

        // The TypeToken keeps the List<DeliveryHistoryMonth> element type, so Gson builds typed
        // month objects. An empty array gives an empty list.
        Type listType = new TypeToken<List<DeliveryHistoryMonth>>(){}.getType();
        List<DeliveryHistoryMonth> monthHistories =  new Gson().fromJson(response.toString(),listType);
        callback.onSucess(statusCode, monthHistories);
    }

    @Override
    public void defaultErrorHandler(Throwable error) {
        try {
            // The status code is converted to a string, for example 502 becomes "502". A Throwable
            // that cannot be cast to HttpResponseException lands in the catch and is reported as
            // "0".
            int statusCode = ((HttpResponseException) error).getStatusCode();
            callback.onFail(statusCode + "");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("0");
        }
    }

}

/*
 * Fetches delivery history records for the current app ID and returns them as a List of
 * DeliveryHistory. The constructor adds token headers, then process sends the GET, and the async
 * handler calls defaultSuccessHandler with the array reply or defaultErrorHandler with the error.
 * GetDeliveryHistoryMonth requests the same URL but decodes the reply into a different model.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.DeliveryHistory;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;

public class GetDeliveryHistory extends AbsProcessor {

    public GetDeliveryHistory(Context con, RequestParams params,
                              ProcessorCallback pCallback, Class<?> callbackTypeClass) {
        super(con, params, pCallback, callbackTypeClass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... prams) {
        // The prams argument is ignored, so the URL depends only on getAppID().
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

        // Each array element is mapped onto a DeliveryHistory by field name, and an empty array
        // yields an empty list rather than null.
        Type listType = new TypeToken<List<DeliveryHistory>>(){}.getType();
        List<DeliveryHistory> monthHistories =  new Gson().fromJson(response.toString(),listType);
        callback.onSucess(statusCode, monthHistories);
    }

    @Override
    public void defaultErrorHandler(Throwable error) {
        try {
            // An HttpResponseException yields its status as text, for example "403"; anything else
            // yields "0".
            int statusCode = ((HttpResponseException) error).getStatusCode();
            callback.onFail(statusCode + "");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("0");
        }
    }

}

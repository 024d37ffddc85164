/*
 * Completes an order with a POST to the app's finish-order URL and turns the JSON reply into an
 * OrderInfo for the callback. Errors become status-code strings.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.OrderInfo;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class PostFinishOrder extends AbsProcessor{

    public PostFinishOrder(Context context, Header[] headers, HttpEntity httpEntity, String contentType, ProcessorCallback processorCallback, Class aClass) {
        super(context, headers, httpEntity, contentType, processorCallback, aClass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... objects) {
        // The order details travel in httpEntity, and process reads no arguments.
        ntHttpClient.sendPostRequest(ResourceUrl.FINISH_ORDER(getAppID()), headers, httpEntity, contentType, asyncHttpResponseHandler);

    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONObject response) {
        // No status check comes before parsing, so every success code yields an OrderInfo built
        // from whatever fields the reply holds.
        Type type = new TypeToken<OrderInfo>(){}.getType();
        OrderInfo orderInfo = new Gson().fromJson(response.toString(), type);
        callback.onSucess(statusCode,orderInfo);
    }

    @Override
    public void defaultErrorHandler(Throwable throwable) {
        try {
            // A 400 reply, for example, gives onFail("400"). A throwable of another type gives
            // onFail("0").
            HttpResponseException httpResponseException = (HttpResponseException) throwable;
            int statusCode = httpResponseException.getStatusCode();
            callback.onFail(statusCode + "");

        }catch (Exception e){
            e.printStackTrace();
            callback.onFail("0");
        }
    }
}

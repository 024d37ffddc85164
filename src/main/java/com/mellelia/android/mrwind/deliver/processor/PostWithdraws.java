/*
 * Sends one withdrawal request through the processor base: the constructor fixes headers, body and
 * content type, process builds the wallet URL and posts, and the inherited
 * asyncHttpResponseHandler later hands the reply to defaultSuccessHandler or defaultErrorHandler.
 * Each handler ends in a single callback call, onSucess or onFail.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.WithDraw;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * Asks for a withdrawal of the whole balance from the wallet given to process (the wallet id, an
 * int or its text). The body is the JSON entity passed in ({"amount","type","num","name"}); the
 * reply object is parsed as WithDraw.
 */
public class PostWithdraws extends AbsProcessor<WithDraw> {

    public PostWithdraws(Context context, Header[] headers, HttpEntity httpEntity, String contentType, ProcessorCallback<WithDraw> processorCallback, Class<WithDraw> clazz) {
        super(context, headers, httpEntity, contentType, processorCallback, clazz);
        // Adds the token headers to this processor's request; it runs in the constructor so every
        // later process call carries them.
        setTokenHeaders();
    }

    @Override
    public void process(Object... objects) {
        // objects[0] must be the wallet id; "12" and 12 both work, and a non-number throws
        // NumberFormatException before any request.
        int walletId = Integer.parseInt(objects[0].toString());
        // Wallet 12 gives the WITHDRAWS_TOTAL path for 12; body and content type are the
        // constructor's, sent unchanged.
        ntHttpClient.sendPostRequest(ResourceUrl.WITHDRAWS_TOTAL(walletId), headers, httpEntity, contentType, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONObject response) {
        // Any success status is passed on. A reply that does not parse still counts as success,
        // with a null WithDraw, since the request itself went through.
        WithDraw withDraw = null;
        try {
            // A null class from the constructor falls back to WithDraw.class, so parsing still
            // aims at WithDraw.
            withDraw = gson.fromJson(response.toString(), tClass != null ? tClass : WithDraw.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onSucess(statusCode, withDraw);
    }

    @Override
    public void defaultErrorHandler(Throwable throwable) {
        // A throwable without an HTTP status fails the cast and is reported as "0". Otherwise the
        // code is passed as text, e.g. "422".
        try {
            HttpResponseException httpResponseException = (HttpResponseException) throwable;
            int statusCode = httpResponseException.getStatusCode();
            callback.onFail(statusCode + "");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("0");
        }
    }
}

/*
 * Fetches the standards resource with a token-authenticated GET and passes the parsed Standard to
 * the callback. process() uses a fixed URL with no app ID, so any arguments given to it are
 * ignored. Failures reach onFail as the HTTP status code text, or "0" for errors without one.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.Standard;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class GetStandards extends AbsProcessor {

    public GetStandards(Context context, RequestParams requestParams, ProcessorCallback requestBack, Class tClass) {
        super(context, requestParams, requestBack, tClass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... params) {
        ntHttpClient.sendGetRequest(ResourceUrl.STANDARDS(), headers, requestParams, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONObject object) {
        // Every success status, not only 200, is parsed and forwarded with its code unchanged.
        Type type = new TypeToken<Standard>() {
        }.getType();
        Standard standard = new Gson().fromJson(object.toString(), type);
        callback.onSucess(statusCode, standard);
    }

    @Override
    public void defaultErrorHandler(Throwable error) {
        try {
            // A ClassCastException from a non-HTTP error, or a NullPointerException from a null
            // error, lands in the catch and becomes "0".
            int code=((HttpResponseException) error).getStatusCode();
            callback.onFail(code+"");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("0");
        }
    }
}

/*
 * Loads the teammate list for the current app ID and delivers it as a List of Teammate. The
 * constructor sets token headers, and process sends an authenticated GET through the shared async
 * handler. A JSON array reply goes to defaultSuccessHandler, and an error goes to
 * defaultErrorHandler, which turns it into a status-code string for onFail.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.Teammate;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;

public class GetDeliver extends AbsProcessor {

    public GetDeliver(Context con, RequestParams params,
                      ProcessorCallback pCallback, Class<?> callbackTypeClass) {
        super(con, params, pCallback, callbackTypeClass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... prams) {
        ntHttpClient.sendGetRequest(ResourceUrl.DELIVER(getAppID()), headers,
                requestParams,
                asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONArray response) {
        // The array is decoded and passed to onSucess only when the status is exactly 200.
        if (statusCode == 200) {
            Type type = new TypeToken<List<Teammate>>(){}.getType();
            List<Teammate> teammates = new Gson().fromJson(response.toString(), type);
            callback.onSucess(statusCode, teammates);
        }
    }

    @Override
    public void defaultErrorHandler(Throwable error) {
        try {
            // For an HttpResponseException the numeric status becomes the failure text, for
            // example 500 becomes "500". Any other Throwable, or null, throws inside the try and
            // is reported as "0".
            int statusCode = ((HttpResponseException) error).getStatusCode();
            callback.onFail(statusCode + "");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("0");
        }
    }

}

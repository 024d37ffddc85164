/*
 * Fetches the detail of one group, chosen by an identifier passed to process, and returns it as a
 * single GroupDetail object. The constructor sets token headers first. The async handler routes
 * the JSON object reply to defaultSuccessHandler and errors to defaultErrorHandler.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.GroupDetail;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class GetGroupDetail extends AbsProcessor {

    public GetGroupDetail(Context con, RequestParams params,
                          ProcessorCallback pCallback, Class<?> callbackTypeClass) {
        super(con, params, pCallback, callbackTypeClass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... prams) {
        // The caller must pass at least one argument: an empty prams throws
        // ArrayIndexOutOfBoundsException, and a null first element throws NullPointerException.
        // Any object works through toString, so an Integer 42 becomes "42" in the URL.
        ntHttpClient.sendGetRequest(ResourceUrl.GROUP_DETAIL(getAppID(), prams[0].toString()), headers,
                requestParams,
                asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONObject response) {
        // The reply is a single object, so the token names GroupDetail directly rather than a
        // List.
        Type type = new TypeToken<GroupDetail>(){}.getType();
        GroupDetail groupDetail = new Gson().fromJson(response.toString(), type);
        callback.onSucess(statusCode, groupDetail);
    }

    @Override
    public void defaultErrorHandler(Throwable error) {
        try {
            // A 404 becomes "404" for onFail, and a non-HTTP error becomes "0".
            int statusCode = ((HttpResponseException) error).getStatusCode();
            callback.onFail(statusCode + "");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("0");
        }
    }

}

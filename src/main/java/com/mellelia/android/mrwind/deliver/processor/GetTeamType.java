/*
 * Fetches the type of the team named by the first process() argument for the current app ID and
 * passes the parsed TeamType to the callback. The request carries token headers set in the
 * constructor. Only a 200 reply that Gson turns into a non-null TeamType produces onSucess. HTTP
 * failures produce onFail with the status code text, or "0" when no status is available.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.TeamType;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class GetTeamType extends AbsProcessor {

    public GetTeamType(Context context, RequestParams requestParams, ProcessorCallback requestBack, Class tClass) {
        super(context, requestParams, requestBack, tClass);
        setTokenHeaders();

    }

    @Override
    public void process(Object... params) {
        // A missing or null first argument throws here before the request is sent.
        ntHttpClient.sendGetRequest(ResourceUrl.TEAM_TYPE(getAppID(), params[0].toString()), headers, requestParams, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONObject object) {
        // For other success codes, or a null parse result, the callback receives nothing at all.
        if (statusCode == 200) {
            Type type = new TypeToken<TeamType>() {
            }.getType();
            TeamType teamType = new Gson().fromJson(object.toString(), type);
            if (teamType != null) {
                callback.onSucess(statusCode, teamType);
            }
        }
    }

    @Override
    public void defaultErrorHandler(Throwable error) {
        try {
            // The cast fails for errors that are not HttpResponseException, which sends them to
            // the "0" branch.
            int code = ((HttpResponseException) error).getStatusCode();
            callback.onFail(code + "");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("0");
        }
    }
}

/*
 * Queries the authentication status for the current app ID with a token-authenticated GET and
 * passes the parsed AuthenticationStatus to the callback. process() builds the URL from the app ID
 * alone and ignores its arguments. Errors become the HTTP status code text, or "0" when no status
 * can be read.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.AuthenticationStatus;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class GetUserAuthenticationStatus extends AbsProcessor {

    public GetUserAuthenticationStatus(Context context, RequestParams requestParams, ProcessorCallback requestBack, Class tClass) {
        super(context, requestParams, requestBack, tClass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... params) {
        ntHttpClient.sendGetRequest(ResourceUrl.GET_USER_AUTHENTICATION_STATUS(getAppID()), headers, requestParams, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONObject object) {


        // Any success status is parsed and forwarded unchanged; this handler does not check for
        // 200 or for a null result.
        Type type = new TypeToken<AuthenticationStatus>() {
        }.getType();
        AuthenticationStatus status = new Gson().fromJson(object.toString(), type);
        callback.onSucess(statusCode, status);
    }

    @Override
    public void defaultErrorHandler(Throwable error) {
        try {
            // A 401 reply reaches onFail as "401", while an error that is not an
            // HttpResponseException falls through to "0".
            int code=((HttpResponseException) error).getStatusCode();
            callback.onFail(code+"");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("0");
        }
    }
}

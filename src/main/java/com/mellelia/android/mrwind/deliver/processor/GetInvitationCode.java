/*
 * Fetches the invitation code for the current app ID and returns it to the callback as an
 * InvitationCode object. The constructor adds token headers, and process sends the GET without
 * using its arguments. The async handler routes the JSON object to defaultSuccessHandler or the
 * error to defaultErrorHandler.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.InvitationCode;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class GetInvitationCode extends AbsProcessor {

    public GetInvitationCode(Context con, RequestParams params,
                             ProcessorCallback pCallback, Class<?> callbackTypeClass) {
        super(con, params, pCallback, callbackTypeClass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... prams) {
        ntHttpClient.sendGetRequest(ResourceUrl.INVITATION_CODE(getAppID()), headers,
                requestParams,
                asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONObject response) {
        // The whole reply object is mapped onto InvitationCode by field name.
        Type type = new TypeToken<InvitationCode>() {}.getType();
        InvitationCode invitationCode = new Gson().fromJson(response.toString(), type);
        callback.onSucess(statusCode, invitationCode);
    }

    @Override
    public void defaultErrorHandler(Throwable error) {
        try {
            // An HttpResponseException passes its status as text, for example "500", to onFail. A
            // Throwable of any other type fails the cast and is reported as "0".
            int statusCode = ((HttpResponseException) error).getStatusCode();
            callback.onFail(statusCode + "");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("0");
        }
    }

}

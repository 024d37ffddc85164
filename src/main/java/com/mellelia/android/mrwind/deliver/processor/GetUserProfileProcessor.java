/*
 * Fetches a user profile by user ID, optionally limited to chosen fields, and maps the JSON object
 * reply to a User. Callers set fields with setFields(), which joins them into one comma-separated
 * "fields" request parameter, and then call process() with the user ID. The fields must be set
 * before process(), because the request reads requestParams when it is sent. Object replies go
 * through the User handler here, and array replies go to the inherited handler.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.User;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.loopj.android.httpCustom.RequestParams;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserProfileProcessor extends AbsProcessor{

    /**
     * This constructor fixes the model class to User and adds token headers. The four-argument
     * constructor below does not call setTokenHeaders().
     */
    public GetUserProfileProcessor(Context context, ProcessorCallback requestBack) {
        super(context, requestBack, User.class);
        setTokenHeaders();// 设置token
    }
    public GetUserProfileProcessor(Context context, RequestParams requestParams, ProcessorCallback requestBack, Class tClass) {
        super(context, requestParams, requestBack, tClass);
    }

    /**
     * Returns this so the call can be chained, e.g. new GetUserProfileProcessor(ctx,
     * cb).setFields("name", "phone").process(id).
     */
    public GetUserProfileProcessor setFields(String... fields){
        setRequestParams(fields);
        return this;
    }

    @Override
    public void process(Object... params) {
        // String.valueOf turns a null ID into the text "null" rather than throwing, but a call
        // with no arguments still throws ArrayIndexOutOfBoundsException.
        String userId = String.valueOf(params[0]);
        ntHttpClient.sendGetRequest(ResourceUrl.getUserProfile(getAppID(), userId), headers, requestParams, asyncHttpResponseHandler);
    }

    public void setRequestParams(Object... params) {
        // 这边一定要先new requestParam
        if (params == null || params.length == 0) {
            // With null or no fields, requestParams is left as it was and no "fields" parameter is
            // added.
            return;
        }
        // Creates requestParams lazily when the constructor was given none, so the put below has a
        // target.
        if (this.requestParams == null) {
            this.requestParams = new RequestParams();
        }

        StringBuilder sb = new StringBuilder("");
        // With params ("name", "phone", 3) this produces "name,phone,3". The comma is skipped
        // after the last item, so there is no trailing separator.
        for (int i = 0; i < params.length; i ++) {// 将params拼接起来 param1[,param2]
            sb.append(String.valueOf(params[i]));
            if (i < params.length - 1) {
                sb.append(",");
            }
        }
        this.requestParams.put("fields", sb.toString());
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONObject object) {
        // Uses the gson instance inherited from the base class rather than creating a new one.
        User user = gson.fromJson(object.toString(), User.class);
        // A null result is reported as a failure, with the raw JSON text appended to the message.
        if (user == null) {
            callback.onFail("No such user! " + object.toString());
        } else {
            // The status passed on is always 200, whatever statusCode was received.
            callback.onSucess(200, user);
        }
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONArray object) {
        // Array replies are handled by the inherited AbsProcessor logic, not mapped to User.
        super.defaultSuccessHandler(statusCode, object);
    }

    @Override
    public void defaultErrorHandler(Throwable error) {
        try {
            // An error with no HTTP status fails the cast and is reported as "0".
            int code=((HttpResponseException) error).getStatusCode();
            callback.onFail(code+"");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("0");
        }
    }


}

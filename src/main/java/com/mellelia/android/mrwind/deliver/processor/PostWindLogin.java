/*
 * Logs in at the login URL for this app and turns the JSON reply into a Token model for the
 * caller. Unlike the authenticated processors, neither constructor adds token headers, since this
 * request is the one that gets the token. Each HTTP failure shows one of two fixed toasts before
 * the status code is reported.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.Token;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

//  用户获取token
public class PostWindLogin extends AbsProcessor {

    public PostWindLogin(Context context, Header[] headers, HttpEntity httpEntity, String contentType, ProcessorCallback processorCallback, Class kclass) {
        // setTokenHeaders is not called here: no token exists yet at login.
        super(context, headers, httpEntity, contentType, processorCallback, kclass);
    }

    public PostWindLogin(Context context, RequestParams params, ProcessorCallback callback, Class kclass) {
        super(context, params, callback, kclass);
    }

    @Override
    public void process(Object... objects) {
        ntHttpClient.sendPostRequest(ResourceUrl.LOGIN(getAppID()), headers, httpEntity, contentType, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int status, JSONObject response) {
        // A TypeToken gives Gson the Token type, and every field of the reply JSON maps onto Token
        // by name.
        Type type = new TypeToken<Token>() {}.getType();
        Token token = new Gson().fromJson(response.toString(), type);
        // The callback receives a parsed Token as its single data item, not the raw JSONObject.
        callback.onSucess(status,token);
    }

    @Override
    public void defaultErrorHandler(Throwable error) {
        try{
            int status_code = ((HttpResponseException) error).getStatusCode();
            // A 422 gets its own toast, and every other HTTP status gets a general toast. A
            // non-HTTP error shows no toast and is reported as "0".
            if (status_code == 422)
                SystemUtils.showToast(mContext, "\u9a8c\u8bc1\u7801\u9519\u8bef, \u8bf7\u4ed4\u7ec6\u6838\u5bf9");
            else SystemUtils.showToast(mContext, "\u767b\u5f55\u8d26\u53f7\u5931\u8d25");
            callback.onFail(status_code+"");
        } catch (Exception e){e.printStackTrace();callback.onFail(0+"");}
    }

}

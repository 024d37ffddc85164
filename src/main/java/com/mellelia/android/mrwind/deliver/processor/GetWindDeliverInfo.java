/*
 * Fetches the deliverer info for the current app ID with a token-authenticated GET and passes the
 * parsed DeliverInfo to the callback. Two constructors are offered: one takes explicit headers, an
 * entity and a content type, and the other takes request parameters. Both add the token headers
 * right after the base constructor runs, so they are in place before process(). Failures are
 * reported as the HTTP status code text, or "0".
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.DeliverInfo;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class GetWindDeliverInfo extends AbsProcessor {

    public GetWindDeliverInfo(Context context, Header[] headers, HttpEntity httpEntity, String contentType, ProcessorCallback requestBack, Class tClass) {
        super(context, headers, httpEntity, contentType, requestBack, tClass);
        setTokenHeaders();
    }

    public GetWindDeliverInfo(Context context, RequestParams requestParams, ProcessorCallback requestBack, Class tClass) {
        super(context, requestParams, requestBack, tClass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... params) {
        // The URL depends only on the app ID, so arguments to process() are ignored; the shared
        // headers and requestParams go with the GET.
        ntHttpClient.sendGetRequest(ResourceUrl.DELIVER_INFO(getAppID()), headers, requestParams, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONObject object) {


        // Every success status is parsed and forwarded with its code unchanged; there is no check
        // for 200 or for a null DeliverInfo.
        Type type = new TypeToken<DeliverInfo>() {
        }.getType();
        DeliverInfo info = new Gson().fromJson(object.toString(), type);
        callback.onSucess(statusCode, info);
    }

    @Override
    public void defaultErrorHandler(Throwable error) {
        try {
            // A 500 reply reaches onFail as "500"; a null error, or one that is not an
            // HttpResponseException, ends in the catch as "0".
            int code=((HttpResponseException) error).getStatusCode();
            callback.onFail(code+"");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("0");
        }
    }
}

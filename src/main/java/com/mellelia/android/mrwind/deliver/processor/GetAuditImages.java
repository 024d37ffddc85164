/*
 * GETs the audit images for this app with token headers, parses a JSON object reply into
 * AuditImages, and reports each failure to the callback as the HTTP status code in text.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.AuditImages;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class GetAuditImages extends AbsProcessor {

    public GetAuditImages(Context context, Header[] headers, HttpEntity httpEntity, String contentType, ProcessorCallback callback, Class clazz) {
        super(context, headers, httpEntity, contentType, callback, clazz);
        // Runs after super so mContext is set; when a token exists, this replaces the headers
        // passed in.
        setTokenHeaders();
    }

    public GetAuditImages(Context context, RequestParams requestParams, ProcessorCallback callback, Class clazz) {
        super(context, requestParams, callback, clazz);
        // This constructor has no headers of its own, so headers stays null if no token is stored.
        setTokenHeaders();
    }

    @Override
    public void process(Object... params) {
        ntHttpClient.sendGetRequest(ResourceUrl.AUDITIMAGES(getAppID()), headers, requestParams, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONObject response) {
        // Parsed here because neither constructor sets mType, which would leave the base handler
        // doing nothing.
        Type type = new TypeToken<AuditImages>() {}.getType();
        AuditImages auditImages = new Gson().fromJson(response.toString(), type);
        callback.onSucess(statusCode, auditImages);
    }

    @Override
    public void defaultErrorHandler(Throwable error) {
        try {
            // An HTTP error gives its status as text, for example 404 gives "404". Any other
            // error, such as a timeout or a null error, fails the cast and is reported as "0" by
            // the catch below.
            String errorCode = ((HttpResponseException) error).getStatusCode() + "";
            callback.onFail(errorCode);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("0");
        }
    }
}

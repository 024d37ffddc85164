/*
 * Uploads audit image data with a POST to the app's audit-images URL and converts the JSON reply
 * into an AuditImages object for the callback. Either constructor can build the processor, and
 * both apply token headers after the superclass constructor has run. Errors become status-code
 * strings.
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

public class PostAuditImages extends AbsProcessor{

    public PostAuditImages(Context context, RequestParams requestParams, ProcessorCallback callback, Class classType) {
        super(context, requestParams, callback, classType);
        setTokenHeaders();
    }

    public PostAuditImages(Context context, Header[] headers, HttpEntity httpEntity, String contentType, ProcessorCallback callback, Class classType) {
        super(context, headers, httpEntity, contentType, callback, classType);
        setTokenHeaders();
    }

    @Override
    public void process(Object... objects) {
        // process reads no arguments. The body is whatever httpEntity and contentType hold.
        ntHttpClient.sendPostRequest(ResourceUrl.AUDITIMAGES(getAppID()), headers, httpEntity, contentType, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONObject response) {
        Type type = new TypeToken<AuditImages>(){}.getType();
        // Every success code is parsed this way. If the reply lacks some AuditImages fields, Gson
        // leaves them at their defaults rather than failing.
        AuditImages auditImages = new Gson().fromJson(response.toString(), type);
        callback.onSucess(statusCode, auditImages);
    }

    @Override
    public void defaultErrorHandler(Throwable throwable) {
        try {
            // A 413, for example, gives onFail("413"). Any other kind of throwable gives "0".
            HttpResponseException httpResponseException = (HttpResponseException) throwable;
            int statusCode = httpResponseException.getStatusCode();
            callback.onFail(statusCode + "");

        }catch (Exception e){
            e.printStackTrace();
            callback.onFail("0");
        }
    }
}

/*
 * Requests the short URL list and converts the JSON array reply into ShortUrl entries for the
 * callback. The Gson conversion is guarded, so a reply that does not fit the ShortUrl list shape
 * becomes an onFail instead of an exception. HTTP errors become the status code text, or "0" when
 * the error has no status.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.ShortUrl;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;

public class GetShortUrl extends AbsProcessor {

    public GetShortUrl(Context context, RequestParams requestParams, ProcessorCallback requestBack, Class tClass) {
        super(context, requestParams, requestBack, tClass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... params) {
        ntHttpClient.sendGetRequest(ResourceUrl.SHORT_URL(), headers, requestParams, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONArray object) {
        Type type = new TypeToken<List<ShortUrl>>() {
        }.getType();
        // Gson throws when the array elements do not match ShortUrl. Catching the exception here
        // sends its message to onFail, and that message may be null.
        try {
            List<ShortUrl> list = new Gson().fromJson(object.toString(), type);
            callback.onSucess(statusCode, list);
        } catch (Exception e) {
            callback.onFail(e.getMessage());
        }
    }

    @Override
    public void defaultErrorHandler(Throwable error) {
        try {
            // A cast failure or a null error lands in the catch and is reported as "0".
            int code=((HttpResponseException) error).getStatusCode();
            callback.onFail(code+"");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("0");
        }
    }
}

/*
 * Fetches the blog list for the current app ID with a GET request that carries token headers, and
 * hands the parsed list to the processor callback. The constructor adds the token headers before
 * process sends the request. The shared response handler then passes a JSON array to
 * defaultSuccessHandler, which decodes it into a List of Blog, or passes the error to
 * defaultErrorHandler, which reports a status string.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.Blog;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;

public class GetBlogs extends AbsProcessor {

    public GetBlogs(Context con, RequestParams params,
                    ProcessorCallback pCallback, Class<?> callbackTypeClass) {
        super(con, params, pCallback, callbackTypeClass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... prams) {
        ntHttpClient.sendGetRequest(ResourceUrl.BLOGS(getAppID()), headers,
                requestParams,
                asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONArray response) {
        // The anonymous TypeToken subclass keeps the generic List<Blog> type at runtime, so Gson
        // builds Blog elements rather than untyped maps.
        Type type = new TypeToken<List<Blog>>(){}.getType();
        List<Blog> blogs = new Gson().fromJson(response.toString(), type);
        callback.onSucess(statusCode, blogs);
    }

    @Override
    public void defaultErrorHandler(Throwable error) {
        try {
            // Any Throwable that is not an HttpResponseException fails this cast, and the catch
            // then reports "0". An HTTP 404 reaches onFail as "404".
            int statusCode = ((HttpResponseException) error).getStatusCode();
            callback.onFail(statusCode + "");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("0");
        }
    }

}

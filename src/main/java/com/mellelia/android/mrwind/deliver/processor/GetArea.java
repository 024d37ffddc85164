/*
 * GETs the area list from the URL built from the app id and the first process argument, and hands
 * the JSON array reply to the callback as a List<Area>.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.Area;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;

public class GetArea extends AbsProcessor {

    public GetArea(Context context, Header[] headers, HttpEntity httpEntity, String contentType, ProcessorCallback callback, Class clazz) {
        super(context, headers, httpEntity, contentType, callback, clazz);
    }

    public GetArea(Context context, RequestParams requestParams, ProcessorCallback callback, Class clazz) {
        super(context, requestParams, callback, clazz);
    }

    @Override
    public void process(Object... params) {
        // process needs at least one non-null argument, because params[0].toString() goes into the
        // URL. headers is null unless the first constructor was given some.
        ntHttpClient.sendGetRequest(ResourceUrl.AREA(getAppID(),params[0].toString()), headers, requestParams, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONArray response) {
        // Parses on its own because neither constructor sets mType; a JSON object reply still goes
        // to the base handler, which does nothing while mType is null.
        Type type = new TypeToken<List<Area>>(){}.getType();
        List<Area> areaList = new Gson().fromJson(response.toString(),type);

        callback.onSucess(statusCode,areaList);
    }
}

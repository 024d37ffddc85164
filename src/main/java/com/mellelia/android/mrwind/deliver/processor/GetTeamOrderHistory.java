/*
 * Fetches a team's order history for the team given as the first process() argument and parses the
 * JSON array into one of two list shapes. The Class passed to the constructor selects the shape:
 * TeamOrderHistoryMonth gives per-month entries, and any other class gives TeamOrderHistoryDeliver
 * entries. Errors go to the handler inherited from AbsProcessor.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.TeamOrderHistoryDeliver;
import com.mellelia.android.mrwind.deliver.model.TeamOrderHistoryMonth;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

public class GetTeamOrderHistory extends AbsProcessor {

    public GetTeamOrderHistory(Context context, RequestParams requestParams, ProcessorCallback requestBack, Class tClass) {
        super(context, requestParams, requestBack, tClass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... params) {
        // params[0] is required and must be non-null, because toString() is called on it to build
        // the URL.
        ntHttpClient.sendGetRequest(ResourceUrl.TEAM_ORDER_HISTORY(getAppID(), params[0].toString()), headers, requestParams, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONArray object) {
        // This is an identity comparison on the tClass given to the constructor. Passing null, or
        // any other class such as TeamOrderHistoryDeliver.class, takes the else branch.
        if (tClass == TeamOrderHistoryMonth.class) {
            //按月
            Type type = new TypeToken<List<TeamOrderHistoryMonth>>() {
            }.getType();
            List<TeamOrderHistoryMonth> list = new Gson().fromJson(object.toString(), type);
            callback.onSucess(statusCode, list);
        } else {
            //按总
            Type type = new TypeToken<List<TeamOrderHistoryDeliver>>() {
            }.getType();
            List<TeamOrderHistoryDeliver> list = new Gson().fromJson(object.toString(), type);
            callback.onSucess(statusCode, list);
        }

    }
}

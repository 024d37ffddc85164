/*
 * Updates a team with a PATCH to the team URL for the app ID and objects[0], then parses a 201
 * reply into a Team for the callback. Errors are reduced to a status-code string.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.Team;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class PatchTeam extends AbsProcessor{

    public PatchTeam(Context context, Header[] headers, HttpEntity httpEntity, String contentType, ProcessorCallback callback, Class classtype) {
        super(context, headers, httpEntity, contentType, callback, classtype);
        setTokenHeaders();
    }

    @Override
    public void process(Object... objects) {
        ntHttpClient.sendPatchRequest(ResourceUrl.TEAM(getAppID(), objects[0].toString()), headers, httpEntity,  contentType,asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONObject response) {
        // Status 201 is the only code that gets parsed. Any other success code is dropped without
        // a callback.
        if(statusCode==201){
            // Team is not generic, so this TypeToken resolves to the same type as Team.class.
            Type type = new TypeToken<Team>(){}.getType();
            Team team = new Gson().fromJson(response.toString(),type);
            // A null result from Gson also skips onSucess, so neither callback fires in that case.
            if(team!=null){
                callback.onSucess(statusCode,team);
            }
        }

    }

    @Override
    public void defaultErrorHandler(Throwable throwable) {
        try {
            // Throwables that are not HTTP response errors land in the catch and report "0".
            HttpResponseException httpResponseException = (HttpResponseException) throwable;
            int statusCode = httpResponseException.getStatusCode();
            callback.onFail(statusCode + "");

        }catch (Exception e){
            e.printStackTrace();
            callback.onFail("0");
        }
    }
}

/*
 * Fetches one person's profile, chosen by the identifier passed to process, and returns it as a
 * PersonInfo. Token headers are set in the constructor, and the async handler routes the JSON
 * object reply or the error to the handlers below.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.PersonInfo;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class GetPersonInfo extends AbsProcessor {

	public GetPersonInfo(Context con, RequestParams params,
			ProcessorCallback pCallback, Class<?> callbackTypeClass) {
		super(con, params, pCallback, callbackTypeClass);
		setTokenHeaders();
	}

	@Override
	public void process(Object... prams) {
        // The first argument is required; its toString() value forms part of the URL along with
        // getAppID().
        ntHttpClient.sendGetRequest(ResourceUrl.PERSON_INFO(getAppID(), prams[0].toString()), headers
				, requestParams,
				asyncHttpResponseHandler);

	}

	@Override
	public void defaultSuccessHandler(int statusCode, JSONObject response) {
        // The anonymous subclass only captures the PersonInfo type for Gson; the single object
        // reply maps directly onto it.
        Type type = new TypeToken<PersonInfo>() {
        }.getType();
        PersonInfo personInfo = new Gson().fromJson(response.toString(), type);
        callback.onSucess(statusCode, personInfo);
	}

	@Override
	public void defaultErrorHandler(Throwable error) {
		try {
			 // The status code becomes the failure text, for example "401". A non-HTTP error gives
			 // "0".
			 int statusCode = ((HttpResponseException) error).getStatusCode();
		     callback.onFail(statusCode + "");
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFail("0");
		}
	}

}

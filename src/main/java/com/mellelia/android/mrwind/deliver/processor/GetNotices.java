/*
 * Fetches announcements for the current app ID and returns them as a List of Announce. The
 * constructor adds token headers, and process sends a GET without using its arguments. The async
 * handler passes the JSON array to defaultSuccessHandler and errors to defaultErrorHandler.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.Announce;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;

public class GetNotices extends AbsProcessor {

	public GetNotices(Context con, RequestParams params,
			ProcessorCallback pCallback, Class<?> callbackTypeClass) {
		super(con, params, pCallback, callbackTypeClass);
		setTokenHeaders();
	}

	@Override
	public void process(Object... prams) {
        ntHttpClient
				.sendGetRequest(
						ResourceUrl
								.NOTICES(getAppID()),
						headers,
						requestParams,
						asyncHttpResponseHandler);

	}

	@Override
	public void defaultSuccessHandler(int statusCode, JSONArray response) {
		// The array is decoded and passed to onSucess only for status 200.
		if (statusCode == 200) {
			Type type = new TypeToken<List<Announce>>(){}.getType();
			List<Announce> announces = new Gson().fromJson(response.toString(), type);
			callback.onSucess(statusCode, announces);
		}
	}

	@Override
	public void defaultErrorHandler(Throwable error) {
		try {
			// The HTTP status of the error becomes the failure text. A Throwable that is not an
			// HttpResponseException is reported as "0".
			int statusCode = ((HttpResponseException) error).getStatusCode();
			callback.onFail(statusCode+"");
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFail("0");
		}
	}
	
}

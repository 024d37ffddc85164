/*
 * Asks the server for the courier's work status and returns only the "status" string from the
 * reply object. Token headers are set in the constructor before process sends the GET. The async
 * handler routes a JSON object to defaultSuccessHandler or an error to defaultErrorHandler.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.loopj.android.httpCustom.RequestParams;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDeliverWorkStatus extends AbsProcessor {

	public GetDeliverWorkStatus(Context con, RequestParams params,
			ProcessorCallback pCallback, Class<?> callbackTypeClass) {
		super(con, params, pCallback, callbackTypeClass);
		setTokenHeaders();
	}

	@Override
	public void process(Object... prams) {
        ntHttpClient
				.sendGetRequest(
						ResourceUrl
								.WORK_STATUS(getAppID()),
						headers,
						requestParams,
						asyncHttpResponseHandler);

	}

	@Override
	public void defaultSuccessHandler(int statusCode, JSONObject response) {
		try {
			 // The status text is passed to onSucess unchanged; getString throws JSONException if
			 // the key is absent.
			 String status = response.getString("status");
			 callback.onSucess(statusCode, status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void defaultErrorHandler(Throwable error) {
		try {
			 // The HTTP status is stringified for onFail, and a non-HTTP error gives "0".
			 int statusCode = ((HttpResponseException) error).getStatusCode();
		     callback.onFail(statusCode + "");
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFail("0");
		}
	}
	
}

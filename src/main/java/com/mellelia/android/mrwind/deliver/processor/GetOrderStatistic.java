/*
 * Fetches order statistics for an identifier passed to process and returns a single
 * OrderStatistic. The constructor sets token headers, and process sends the GET. The async handler
 * calls defaultSuccessHandler with the JSON object or defaultErrorHandler with the failure.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.OrderStatistic;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class GetOrderStatistic extends AbsProcessor {

	public GetOrderStatistic(Context con, RequestParams params,
			ProcessorCallback pCallback, Class<?> callbackTypeClass) {
		super(con, params, pCallback, callbackTypeClass);
		setTokenHeaders();
	}

	@Override
	public void process(Object... prams) {
        // prams[0] is required and is converted with toString(), so an empty prams throws
        // ArrayIndexOutOfBoundsException before any request is sent.
        ntHttpClient.sendGetRequest(ResourceUrl.ORDER_STATISTIC(getAppID(), prams[0].toString()), headers
				, requestParams,
				asyncHttpResponseHandler);

	}

	@Override
	public void defaultSuccessHandler(int statusCode, JSONObject response) {
        // The whole reply object is mapped onto one OrderStatistic by field name.
        Type type = new TypeToken<OrderStatistic>(){}.getType();
        OrderStatistic orderStatistic = new Gson().fromJson(response.toString(), type);
        callback.onSucess(statusCode, orderStatistic);
	}

	@Override
	public void defaultErrorHandler(Throwable error) {
		try {
			 // A 403 reply reaches onFail as "403". An error that is not an HttpResponseException
			 // is reported as "0".
			 int statusCode = ((HttpResponseException) error).getStatusCode();
			 callback.onFail(statusCode + "");
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFail("0");
		}
	}
	
}

/*
 * Fetches the order details for an identifier passed to process and returns them as a List of
 * OrderDetail. The constructor adds token headers before any request. Only the success handler is
 * overridden here, so errors are handled by AbsProcessor.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.OrderDetail;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

public class GetOrderDetails extends AbsProcessor {

	public GetOrderDetails(Context con, RequestParams params,
			ProcessorCallback pCallback, Class<?> callbackTypeClass) {
		super(con, params, pCallback, callbackTypeClass);
		setTokenHeaders();
	}

	@Override
	public void process(Object... prams) {
        // process needs a non-null prams[0]; its toString() value goes into the URL together with
        // getAppID().
        ntHttpClient.sendGetRequest(ResourceUrl.ORDER_DETAILS(getAppID(), prams[0].toString())
                , headers,
				requestParams,
				asyncHttpResponseHandler);

	}

	@Override
	public void defaultSuccessHandler(int statusCode, JSONArray response) {
        // The reply is a JSON array, so even a single order comes back as a list, possibly an
        // empty one.
        Type type = new TypeToken<List<OrderDetail>>(){}.getType();
        List<OrderDetail> orderDetails = new Gson().fromJson(response.toString(), type);
        callback.onSucess(statusCode, orderDetails);
	}
}

/*
 * Retrieves the shop list for the current app ID and returns it to the callback as a List of
 * DeliverShop. The constructor sets token headers, process issues the GET, and the async handler
 * dispatches the JSON array reply or the error to the two handlers below. Both handlers end in a
 * single onSucess or onFail call unless an exception interrupts them.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.DeliverShop;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;

public class GetDeliverShops extends AbsProcessor {

	public GetDeliverShops(Context con, RequestParams params,
			ProcessorCallback pCallback, Class<?> callbackTypeClass) {
		super(con, params, pCallback, callbackTypeClass);
		setTokenHeaders();
	}

	@Override
	public void process(Object... prams) {
        ntHttpClient
				.sendGetRequest(
						ResourceUrl
								.SHOPS(getAppID()),
						headers,
						requestParams,
						asyncHttpResponseHandler);

	}

	@Override
	public void defaultSuccessHandler(int statusCode, JSONArray response) {
		// The try covers both decoding and the callback. A malformed element makes Gson throw, and
		// so does an exception from onSucess; either case is reported as onFail("0").
		try{  
	        Type listType = new TypeToken<List<DeliverShop>>(){}.getType();
			List<DeliverShop> shopList =  new Gson().fromJson(response.toString(),listType);   
			callback.onSucess(statusCode, shopList);
		} catch(Exception e){
			 callback.onFail("0");
		}
	}

	@Override
	public void defaultErrorHandler(Throwable error) {
		try {
			 // A 401 reply reaches the callback as "401". An error that is not an
			 // HttpResponseException is caught and reported as "0".
			 int statusCode = ((HttpResponseException) error).getStatusCode();
			 callback.onFail(statusCode + "");
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFail("0");
		}
	}
	
}

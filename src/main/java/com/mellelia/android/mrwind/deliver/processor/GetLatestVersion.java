/*
 * Checks whether the server offers a newer app build than the installed one. The constructor sets
 * token headers and stores the Version type in mType. process sends the GET, and the success
 * handler compares the server's numeric version with Util.getVersionCode. Success and failure are
 * both recorded through Monitor under the "PortalActivity" label. Unlike the other processors,
 * onSucess carries the release note rather than a model object.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.Version;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.mellelia.android.mrwind.deliver.util.Util;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class GetLatestVersion extends AbsProcessor {

	public GetLatestVersion(Context con, RequestParams params,
			ProcessorCallback pCallback, Class<?> callbackTypeClass) {
		super(con, params, pCallback, callbackTypeClass);
		setTokenHeaders();
		mType = new TypeToken<Version>(){}.getType();
	}

	@Override
	public void process(Object... prams) {
        ntHttpClient
				.sendGetRequest(
						ResourceUrl
								.version(getAppID()),
						headers,
						requestParams,
						asyncHttpResponseHandler);

	}

	@Override
	public void defaultSuccessHandler(int statusCode, JSONObject response) {
		// The call is recorded as successful as soon as a reply arrives, before the version field
		// is checked.
		Monitor.callbackSuccess("", "PortalActivity", statusCode, "检查版本更新");
		try {
			String version = response.getString("version");
			String release_note = response.getString("release_note");
			// The version string must parse as an integer. If the server sends "12" and the
			// installed code is 11, the release note goes to onSucess. A server value of 11 or
			// lower gives onFail(""). A non-numeric value such as "1.2", or a missing key, throws
			// and also ends in onFail("").
			if (Integer.parseInt(version) > (Util.getVersionCode(mContext))) {
				callback.onSucess(statusCode, release_note);
			} else {
				callback.onFail("");
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFail("");
		}
	}

	@Override
	public void defaultErrorHandler(Throwable error) {
		try {
			 // An HTTP error is logged with its status but passed to the callback as "", which
			 // matches the "no update" result. Only a non-HTTP Throwable yields "0".
			 int statusCode = ((HttpResponseException) error).getStatusCode();
			 Monitor.callbackFailure("", "PortalActivity", statusCode + "",
				"检查版本更新");
			 callback.onFail("");
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFail("0");
		}
	}
	
}

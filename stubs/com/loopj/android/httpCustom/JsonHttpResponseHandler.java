/*
 * Stand-in for JsonHttpResponseHandler of com.loopj.android.httpCustom (a customised fork of loopj
 * android-async-http) with the callback forms the project overrides:
 * - 2xx with a JSON object or array body: onSuccess(int, Header[], JSONObject|JSONArray);
 *   204: onSuccess(204, headers, new JSONObject()); any other 2xx body: onFailure(JSONException, body).
 * - any other status: onFailure(HttpResponseException(status, reason), body), the body given as a
 *   JSONObject or JSONArray when it parses as one, else as the string.
 * - no reply (network error): onFailure(error, (String) null).
 */
package com.loopj.android.httpCustom;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

    public JsonHttpResponseHandler() {
    }

    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    }

    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
    }

    public void onFailure(Throwable error, String content) {
    }

    public void onFailure(Throwable error, JSONObject errorResponse) {
    }

    public void onFailure(Throwable error, JSONArray errorResponse) {
    }

    @Override
    void deliverResponse(int statusCode, String reasonPhrase, Header[] headers, String body) {
        if (statusCode >= 200 && statusCode < 300) {
            if (statusCode == 204) {
                onSuccess(statusCode, headers, new JSONObject());
                return;
            }
            Object json;
            try {
                json = parse(body);
            } catch (JSONException e) {
                onFailure(e, body);
                return;
            }
            if (json instanceof JSONObject) {
                onSuccess(statusCode, headers, (JSONObject) json);
            } else if (json instanceof JSONArray) {
                onSuccess(statusCode, headers, (JSONArray) json);
            } else {
                onFailure(new JSONException("Reply of status " + statusCode + " is not JSON"), body);
            }
        } else {
            HttpResponseException error = new HttpResponseException(statusCode, reasonPhrase);
            Object json;
            try {
                json = parse(body);
            } catch (JSONException e) {
                json = null;
            }
            if (json instanceof JSONObject) {
                onFailure(error, (JSONObject) json);
            } else if (json instanceof JSONArray) {
                onFailure(error, (JSONArray) json);
            } else {
                onFailure(error, body);
            }
        }
    }

    @Override
    void deliverFailure(Throwable error) {
        onFailure(error, (String) null);
    }

    /**
     * A JSONObject or JSONArray when the text is one, null when it does not start like JSON.
     */
    private static Object parse(String body) throws JSONException {
        String text = body == null ? "" : body.trim();
        if (text.startsWith("{") || text.startsWith("[")) {
            return new JSONTokener(text).nextValue();
        }
        return null;
    }
}

/*
 * Stand-in for AsyncHttpResponseHandler of com.loopj.android.httpCustom (a customised fork of loopj
 * android-async-http): the base type of the callbacks AsyncHttpClient answers on the main looper.
 * The project only uses it as a type; JsonHttpResponseHandler turns the reply into its callbacks.
 */
package com.loopj.android.httpCustom;

import org.apache.http.Header;

public abstract class AsyncHttpResponseHandler {

    /**
     * Called by AsyncHttpClient on the main thread with a reply that arrived, whatever its status.
     * body is the decoded reply text ("" when there is none).
     */
    abstract void deliverResponse(int statusCode, String reasonPhrase, Header[] headers, String body);

    /**
     * Called by AsyncHttpClient on the main thread when no reply arrived (connection refused,
     * timeout, unknown host, other I/O errors).
     */
    abstract void deliverFailure(Throwable error);
}

/*
 * ApiClient's Reply calls one of the two abstract methods for each answer it handles, and
 * subclasses use failureText to pick the text shown for a failure.
 */
package com.mellelia.android.mrwind.deliver.server;

/**
 * Receives the answer to one ApiClient call on the main thread, where T is the model the reply is
 * parsed into (Void for calls whose reply carries nothing the app reads; data is then null).
 */
public abstract class ApiCallback<T> {

    /**
     * A 2xx reply, parsed into T.
     */
    public abstract void onSuccess(int statusCode, T data);

    /**
     * Any other reply, or none. statusCode is the HTTP status, or 0 when no reply arrived (network
     * error) or the reply could not be read. message is the server's "error" text when it sent one,
     * else a description of the failure; it may be null.
     */
    public abstract void onFailure(int statusCode, String message);

    /**
     * What to tell the rider about a failure: the server's message when it refused the input
     * (422), the network failure's text when no reply came (0), else fallback.
     */
    protected static String failureText(int statusCode, String message, String fallback) {
        // E.g. (422, "bad id") gives "bad id", (0, "") gives fallback because the message is
        // empty, and (500, "x") gives fallback for any other status.
        if ((statusCode == 422 || statusCode == 0) && message != null && message.length() > 0) {
            return message;
        }
        return fallback;
    }
}

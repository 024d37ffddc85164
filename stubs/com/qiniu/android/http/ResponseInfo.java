/*
 * Stand-in for the Qiniu storage SDK (com.qiniu.android): the result of one upload, as the
 * stand-in UploadManager reports it. statusCode is the HTTP status, or NETWORK_ERROR when no reply
 * came; error is null on success.
 */
package com.qiniu.android.http;

/**
 * Holds only the status and error, without the SDK's request id and other reply details.
 */
public final class ResponseInfo {
    public static final int NETWORK_ERROR = -1;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{statusCode:" + statusCode + ", error:" + error + "}";
    }
}

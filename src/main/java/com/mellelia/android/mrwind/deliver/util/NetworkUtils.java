/*
 * Three independent, stateless helpers. An error enum's static toString maps an ordinal to text
 * for the rider. getUserAgent builds a header value from the package version and the device.
 * isConnected asks ConnectivityManager about the active network.
 */
package com.mellelia.android.mrwind.deliver.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.mellelia.android.mrwind.deliver.BuildConfig;

/**
 * Network state and the request user agent, plus the user-facing text for each kind of network
 * failure.
 */
public class NetworkUtils {

    /**
     * The kinds of failure AbsProcessor tells apart, by the exception a request failed with.
     */
    public enum NetWorkErrorType {
        ConnectException,
        HttpResponseException,
        SocketTimeoutException,
        UnknownHostException,
        other;

        /**
         * The message shown to the rider for the type with this ordinal. An ordinal outside the
         * enum gets the message of other.
         */
        public static String toString(int ordinal) {
            // Takes an ordinal, so callers can pass a stored int: 2 is SocketTimeoutException, and
            // -1 or 9 fall back to other. Reordering the constants changes which message each
            // stored number gets.
            NetWorkErrorType[] types = values();
            NetWorkErrorType type = ordinal >= 0 && ordinal < types.length ? types[ordinal] : other;
            // other and any unmatched type share the default message.
            switch (type) {
                case ConnectException:
                    return "无法连接服务器，请检查网络后重试";
                case HttpResponseException:
                    return "服务器繁忙，请稍后重试";
                case SocketTimeoutException:
                    return "网络连接超时，请稍后重试";
                case UnknownHostException:
                    return "网络不可用，请检查网络设置";
                default:
                    return "网络异常，请稍后重试";
            }
        }
    }

    /**
     * e.g. "MrWind-Deliver/3.0.14 (Android 5.1; MI 4LTE)".
     */
    public static String getUserAgent(Context context) {
        String versionName = null;
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.e("user agent: " + e);
        }
        // Falls back to the build-time version when the package lookup fails or returns no name.
        if (versionName == null) {
            versionName = BuildConfig.VERSION_NAME;
        }
        // Build.MODEL goes in as the device reports it.
        return "MrWind-Deliver/" + versionName + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static boolean isConnected(Context context) {
        // A null context, no connectivity service or no active network all count as offline, and
        // so does a network that exists but is not connected.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

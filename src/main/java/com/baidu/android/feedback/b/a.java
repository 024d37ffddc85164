/*
 * Builds the form parameters for three kinds of feedback request and starts each one on a new
 * thread that runs b, which calls back into this object to fill its parameter list and to check
 * the network. A single shared instance comes from a(Context). a(String) must run first, because
 * every request's common fields read the device id and API key it stores. Each public entry point
 * checks the context and the network, then either starts a request (type 0 sends a message, 1
 * fetches a page, 2 registers the device) or reports -1 to the callback at once.
 */
package com.baidu.android.feedback.b;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.android.common.security.MD5Util;
import com.baidu.android.common.util.CommonParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class a
{
    /**
     * Shared instance, created lazily by the synchronized a(Context).
     */
    private static a d_2;
    protected static final String a = a.class.getSimpleName();
    /**
     * Static, so it is shared by every instance; it stays null until a(String) runs, and until
     * then the "cuid" parameter is sent as null.
     */
    private static String c_2;
    private Context b_3;
    private String e;

    public a(Context context)
    {
        this.b_3 = context;
    }

    /**
     * Only the first call's context is kept; later calls return the same instance whatever context
     * they pass.
     */
    public static synchronized a a(Context context)
    {
        if (d_2 == null) {
            d_2 = new a(context);
        }
        return d_2;
    }
    /**
     * Every public request method calls this guard first; a null context throws before any thread
     * is started.
     */
    private void a() {
        if (b_3 == null)
            throw new IllegalArgumentException("RequestManager not Initialization!!!");
    }

    private void a(int requestType, c callback)
    {
        a(requestType, "", -1, false, -1, callback);
    }

    /**
     * Each request gets its own thread, so the callback is invoked on that thread rather than on
     * the caller's.
     */
    private void a(int requestType, String message, int beginId, boolean toBefore, int limit, c callback)
    {
        new Thread(new b(this, requestType, beginId, toBefore, limit, message, callback)).start();
    }

    private void a(int requestType, String message, c callback)
    {
        a(requestType, message, -1, false, -1, callback);
    }

    /**
     * Parameters for request type 2: the common fields, then device and app details, then user
     * name, contact and id, each added only when it is non-empty.
     */
    void a(List<NameValuePair> params, long timestamp)
    {
        b(params, timestamp);
        params.add(new BasicNameValuePair("device_name", Build.MANUFACTURER));
        params.add(new BasicNameValuePair("device_version", Build.MODEL));
        params.add(new BasicNameValuePair("os_version", Build.VERSION.RELEASE));
        params.add(new BasicNameValuePair("app_version", com.baidu.android.feedback.c.d.b(b_3)));
        params.add(new BasicNameValuePair("resolution_ratio", com.baidu.android.feedback.c.d.c(b_3)));

        String userName = com.baidu.android.feedback.c.c.a(b_3);
        if (!TextUtils.isEmpty(userName))
        {
            params.add(new BasicNameValuePair("user_name", userName));
        }
        String userContact = com.baidu.android.feedback.c.c.b(b_3);
        if (!TextUtils.isEmpty(userContact))
        {
            params.add(new BasicNameValuePair("user_contact", userContact));
        }
        String userId = com.baidu.android.feedback.c.c.c(b_3);
        if (!TextUtils.isEmpty(userId))
            params.add(new BasicNameValuePair("userid", userId));
        String channelId = com.baidu.android.feedback.c.c.d(b_3);
        if (!TextUtils.isEmpty(userId)) {
            params.add(new BasicNameValuePair("channelid", channelId));
        }

        com.baidu.android.feedback.c.b.a(a, "Register device:  device=" + Build.MANUFACTURER + " model=" + Build.MODEL + " os_version=" + Build.VERSION.RELEASE + 
          " app_version=" + com.baidu.android.feedback.c.d.b(b_3) + " resolution=" + com.baidu.android.feedback.c.d.c(b_3) + " user_name=" + userName + " user_contact=" + userContact + " userId=" + userId + " channelId=" + channelId);
    }

    /**
     * Parameters for request type 1: beginId and limit are sent as decimal strings and toBefore as
     * "1" or "0", after the common fields.
     */
    final void a(List<NameValuePair> params, long timestamp, long beginId, boolean toBefore, int limit)
    {
        b(params, timestamp);
        params.add(new BasicNameValuePair("begin_id", beginId + ""));
        params.add(new BasicNameValuePair("to_before", toBefore ? "1" : "0"));
        params.add(new BasicNameValuePair("limit", limit + ""));
    }

    void a(List<NameValuePair> params, long timestamp, String message)
    {
        b(params, timestamp);
        params.add(new BasicNameValuePair("msg_content", message));
    }

    /**
     * Returns the active network's extra info, or null when there is no active network.
     */
    private String b(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");
        NetworkInfo info = cm.getActiveNetworkInfo();
        String extraInfo = null;
        if (info != null) {
            extraInfo = info.getExtraInfo();
        }
        return extraInfo;
    }

    /**
     * Common fields that every request starts with. expires is computed as a long sum before it is
     * turned into a string, so timestamp 1000 gives "1600", not "6001000". vcode is the MD5 hex of
     * the URL-encoded text of the timestamp followed by "bccs"; if encoding throws, vcode is left
     * out and the other fields are still sent.
     */
    private void b(List<NameValuePair> params, long timestamp)
    {
        params.add(new BasicNameValuePair("timestamp", timestamp + ""));
        params.add(new BasicNameValuePair("expires", 600L + timestamp + ""));
        params.add(new BasicNameValuePair("cuid", c_2));
        params.add(new BasicNameValuePair("apikey", e));
        params.add(new BasicNameValuePair("device_type", "3"));
        params.add(new BasicNameValuePair("v", "1"));
        try {
            String vcode = MD5Util.toMd5(URLEncoder.encode(timestamp + "bccs", "UTF-8").getBytes(), false);
            params.add(new BasicNameValuePair("vcode", vcode));
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the network's extra info is exactly "cmwap"; b then sends the request through
     * a fixed proxy.
     */
    final boolean b() {
        String extraInfo = b(b_3);
        boolean isCmwap = (extraInfo != null) && (extraInfo.equals("cmwap"));
        return isCmwap;
    }

    /**
     * Type 1 request. When com.baidu.android.feedback.c.d.a(b_3) is false, the callback gets -1
     * with null data on the calling thread and no thread starts.
     */
    public void a(int beginId, boolean toBefore, int limit, c callback) {
        a();
        if (com.baidu.android.feedback.c.d.a(b_3))
            a(1, "", beginId, toBefore, limit, callback);
        else if (callback != null)
            callback.a(-1, null);
    }

    /**
     * Type 2 request, with no message and no paging values.
     */
    public void a(c callback)
    {
        a();
        if (com.baidu.android.feedback.c.d.a(b_3))
            a(2, callback);
        else if (callback != null)
            callback.a(-1, null);
    }

    /**
     * Must run before any request. It sets the shared cuid and this instance's API key, which
     * b(params, timestamp) copies into every request.
     */
    public void a(String apiKey)
    {
        c_2 = CommonParam.getCUID(this.b_3);
        this.e = apiKey;
        com.baidu.android.feedback.c.b.a(a, "Feedback initial: cuid=" + c_2 + " apikey=" + this.e);
    }

    /**
     * Type 0 request that carries the message as msg_content.
     */
    public void a(String message, c callback)
    {
        a();
        if (com.baidu.android.feedback.c.d.a(b_3))
            a(0, message, callback);
        else if (callback != null)
            callback.a(-1, null);
    }
}

/*
 * Base class for API request objects that share one NTHttpClient, the request parts (params,
 * headers, raw entity, content type) and one JSON response handler built in every constructor.
 * Callers set up a request with the chained setters (putParam, setPage, setMac, setTokenHeaders),
 * then call process, which each subclass implements by sending its request through ntHttpClient
 * with asyncHttpResponseHandler. Success replies go to defaultSuccessHandler, which parses with
 * Gson into mType and calls callback.onSucess. Failures go to defaultErrorHandler, which maps the
 * exception class to an error string for callback.onFail. Subclasses override either handler, and
 * setters must run before process because process reads the fields they fill.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mellelia.android.mrwind.deliver.network.NTHttpClient;
import com.mellelia.android.mrwind.deliver.network.NoContextDefineException;
import com.mellelia.android.mrwind.deliver.util.Constant;
import com.mellelia.android.mrwind.deliver.util.DebugLog;
import com.mellelia.android.mrwind.deliver.util.ManifestMetaData;
import com.mellelia.android.mrwind.deliver.util.NetworkUtils;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.google.gson.Gson;
import com.loopj.android.httpCustom.AsyncHttpResponseHandler;
import com.loopj.android.httpCustom.JsonHttpResponseHandler;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsProcessor<T> {
    /**
     * Client that every request of this processor goes through; cancelRequests and the user agent
     * apply to it.
     */
    protected NTHttpClient ntHttpClient;
    /**
     * Receives parsed results or error strings from the handlers; defaultErrorHandler checks it
     * for null, the success handlers do not.
     */
    protected ProcessorCallback<T> callback;
    protected Context mContext;
    protected Gson gson;
    protected Class<T> tClass;
    /**
     * Target type for Gson in defaultSuccessHandler; while it is null the base success handlers do
     * nothing, so the callback is not called.
     */
    protected Type mType;
    /**
     * Sent by subclasses that pass headers to the client; setTokenHeaders replaces the whole
     * array.
     */
    protected Header[] headers;
    protected String contentType;
    protected HttpEntity httpEntity;
    protected RequestParams requestParams;
    /**
     * Shared by every request this processor sends; it holds no per-request state, so one
     * processor can send many times.
     */
    protected AsyncHttpResponseHandler asyncHttpResponseHandler;

    public AbsProcessor(Context context, NTHttpClient ntHttpClient, RequestParams requestParams, ProcessorCallback<T> callback, Class<T> clazz) {
        gson = new Gson();
        // The anonymous handler calls defaultSuccessHandler and defaultErrorHandler through this,
        // so subclass overrides are the ones that run. Both reply shapes (object and array) go to
        // success, and all three failure shapes go to the error handler, whose body content is
        // dropped.
        asyncHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                defaultSuccessHandler(statusCode, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                defaultSuccessHandler(statusCode, response);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                defaultErrorHandler(error);
            }

            @Override
            public void onFailure(Throwable error, JSONArray array) {
                defaultErrorHandler(error);
            }

            @Override
            public void onFailure(Throwable error, JSONObject object) {
                defaultErrorHandler(error);
            }
        };
        mContext = context;
        this.requestParams = requestParams;
        this.callback = callback;
        this.tClass = clazz;
        // When no client is passed, the field stays null, unlike in the other constructors, which
        // create their own; the user agent is then set on the passed client, changing it for every
        // user of that instance.
        if(ntHttpClient != null) {
            this.ntHttpClient = ntHttpClient;
            this.ntHttpClient.setUserAgent(NetworkUtils.getUserAgent(context));
        }
    }

    public AbsProcessor(Context context, ProcessorCallback<T> callback) {
        gson = new Gson();
        asyncHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                defaultSuccessHandler(statusCode, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                defaultSuccessHandler(statusCode, response);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                defaultErrorHandler(error);
            }

            @Override
            public void onFailure(Throwable error, JSONArray array) {
                defaultErrorHandler(error);
            }

            @Override
            public void onFailure(Throwable error, JSONObject object) {
                defaultErrorHandler(error);
            }
        };
        // This constructor sets neither requestParams nor tClass; putParam and setPage create
        // params on demand, and a subclass that wants parsing must set mType after super, as
        // AppStat does.
        mContext = context;
        this.callback = callback;

        this.ntHttpClient = new NTHttpClient(context);
        this.ntHttpClient.setUserAgent(NetworkUtils.getUserAgent(context));
    }

    public AbsProcessor(Context context, ProcessorCallback<T> callback, Type type) {
        gson = new Gson();
        asyncHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                defaultSuccessHandler(statusCode, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                defaultSuccessHandler(statusCode, response);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                defaultErrorHandler(error);
            }

            @Override
            public void onFailure(Throwable error, JSONArray array) {
                defaultErrorHandler(error);
            }

            @Override
            public void onFailure(Throwable error, JSONObject object) {
                defaultErrorHandler(error);
            }
        };
        mContext = context;
        this.callback = callback;

        this.ntHttpClient = new NTHttpClient(context);
        this.ntHttpClient.setUserAgent(NetworkUtils.getUserAgent(context));
        // Giving a Type here switches on the base Gson parsing in defaultSuccessHandler.
        this.mType = type;
    }

    public AbsProcessor(Context context, RequestParams requestParams, ProcessorCallback<T> callback, Class<T> clazz) {
        gson = new Gson();
        asyncHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                defaultSuccessHandler(statusCode, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                defaultSuccessHandler(statusCode, response);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                defaultErrorHandler(error);
            }

            @Override
            public void onFailure(Throwable error, JSONArray array) {
                defaultErrorHandler(error);
            }

            @Override
            public void onFailure(Throwable error, JSONObject object) {
                defaultErrorHandler(error);
            }
        };
        mContext = context;
        this.requestParams = requestParams;
        this.callback = callback;
        this.tClass = clazz;
        // Each processor built here gets its own client, so cancelRequests only reaches requests
        // sent by this processor.
        this.ntHttpClient = new NTHttpClient(context);
        this.ntHttpClient.setUserAgent(NetworkUtils.getUserAgent(context));
    }

    public AbsProcessor(Context context, Header[] headers, HttpEntity httpEntity, String contentType, ProcessorCallback<T> callback, Class<T> clazz) {
        gson = new Gson();
        asyncHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                defaultSuccessHandler(statusCode, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                defaultSuccessHandler(statusCode, response);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                defaultErrorHandler(error);
            }

            @Override
            public void onFailure(Throwable error, JSONArray array) {
                defaultErrorHandler(error);
            }

            @Override
            public void onFailure(Throwable error, JSONObject object) {
                defaultErrorHandler(error);
            }
        };
        mContext = context;
        this.headers = headers;
        this.httpEntity = httpEntity;
        this.contentType = contentType;
        this.tClass = clazz;
        this.callback = callback;
        this.ntHttpClient = new NTHttpClient(context);
        // The headers passed in are kept only until setTokenHeaders runs and finds a token, which
        // replaces them.
        this.ntHttpClient.setUserAgent(NetworkUtils.getUserAgent(context));
    }

    /**
     * Adds one parameter, creating the params on first use; an existing key is overwritten by the
     * new value.
     */
    public AbsProcessor putParam(String key, String value) {
        if (requestParams == null) {
            requestParams = new RequestParams();
        }
        requestParams.put(key, value);
        return this;
    }


    public AbsProcessor setPage(String cursor) {
        if (requestParams == null) {
            requestParams = new RequestParams();
        }
        // cursor + "" turns a null cursor into the text "null".
        requestParams.put("cursor", cursor+"");
        return this;
    }

    public AbsProcessor setPage(int page){
        if (requestParams == null) {
            requestParams = new RequestParams();
        }
        requestParams.put("page", page + "");
        // The page size is always the fixed Constant.PAGE_COUNT here; use setPage(int, int) for
        // another size.
        requestParams.put("count",Constant.PAGE_COUNT+"");
        return this;
    }

    public AbsProcessor setPage(int page,int count){
        if (requestParams == null) {
            requestParams = new RequestParams();
        }
        // A count of zero or less falls back to the default, so setPage(2, 0) sends page=2 and
        // count=Constant.PAGE_COUNT.
        if(count<=0){count=Constant.PAGE_COUNT;}
        requestParams.put("page",page+"");
        requestParams.put("count",count+"");
        return this;
    }

    /**
     * Removes cursor and page but leaves count in place, so a later setPage(int) or setPage(int,
     * int) overwrites it.
     */
    public AbsProcessor clearPage() {
        if (requestParams != null) {
            requestParams.remove("cursor");
            requestParams.remove("page");
        }
        return this;
    }

    public AbsProcessor setMac(String mac) {
        // Builds the body {"MAC": mac} and replaces any entity set before. A null mac removes the
        // key, leaving {}. A JSONException is only logged, and the entity is still built from
        // whatever the object holds.
        JSONObject body = new JSONObject();
        try {
            body.put("MAC", mac);
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), "setMac", e);
        }
        httpEntity = new ByteArrayEntity(body.toString().getBytes());
        return this;
    }

    public int getAppID() {
        // Read from the manifest meta-data under "app_id"; subclasses put it into their request
        // URLs.
        return ManifestMetaData.getInt(mContext, "app_id");
    }

    protected void debug() {
    }

    /**
     * Sends the request; what the varargs mean is up to each subclass (GetArea reads params[0] as
     * part of its URL).
     */
    public abstract void process(Object... params);

    public void defaultSuccessHandler(int statusCode, JSONObject response) {
        if (mType != null) {
            try {
                // String.valueOf turns the JSONObject back into its JSON text for Gson. Any parse
                // or callback exception is turned into onFail with the exception message.
                T result = gson.fromJson(String.valueOf(response), mType);
                callback.onSucess(statusCode, result);
            } catch (Exception e) {
                callback.onFail(e.getMessage());
            }
        }
    }

    public void defaultSuccessHandler(int statusCode, JSONArray response) {
        if (mType != null) {
            try {
                // The result is assigned to List<T>, so mType must describe a list type here; for
                // an object type, Gson fails and the catch reports onFail.
                List<T> results = gson.fromJson(String.valueOf(response), mType);
                callback.onSucess(statusCode, results);
            } catch (Exception e) {
                callback.onFail(e.getMessage());
            }
        }
    }


    /**
     * Each known network exception class picks its NetWorkErrorType, and that ordinal is turned
     * into the string passed to onFail; for example a SocketTimeoutException sends the string for
     * SocketTimeoutException, and anything unmatched sends the one for other. These classes do not
     * extend one another, so the order of the checks does not change the result.
     */
    public void defaultErrorHandler(Throwable error) {
        if (callback != null) {
            if (error instanceof ConnectException) {
                callback.onFail(NetworkUtils.NetWorkErrorType.toString(NetworkUtils.NetWorkErrorType.ConnectException.ordinal()));
            } else if (error instanceof HttpResponseException) {
                callback.onFail(NetworkUtils.NetWorkErrorType.toString(NetworkUtils.NetWorkErrorType.HttpResponseException.ordinal()));
            } else if (error instanceof SocketTimeoutException) {
                callback.onFail(NetworkUtils.NetWorkErrorType.toString(NetworkUtils.NetWorkErrorType.SocketTimeoutException.ordinal()));
            } else if (error instanceof UnknownHostException) {
                callback.onFail(NetworkUtils.NetWorkErrorType.toString(NetworkUtils.NetWorkErrorType.UnknownHostException.ordinal()));
            }else {
                callback.onFail(NetworkUtils.NetWorkErrorType.toString(NetworkUtils.NetWorkErrorType.other.ordinal()));
            }
        }
    }

    /**
     * Copies entries into params in the TreeMap's sorted key order, skipping any null or empty key
     * or value; {"a":"1","b":""} adds only a=1.
     */
    public void addParamsForRequest(TreeMap<String, String> treeMap, RequestParams params) {
        Set<Map.Entry<String, String>> entrySet = treeMap.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                params.put(key, value);
            }
        }
    }

    /**
     * NTHttpClient throws when its context is null; the exception is only printed here, so the
     * caller never sees it.
     */
    public void cancelRequests(boolean mayInterruptIfRunning){
        try {
            ntHttpClient.cancelRequests(mayInterruptIfRunning);
        } catch (NoContextDefineException e) {
            e.printStackTrace();
        }
    }


    /**
     * With a non-empty token, headers becomes exactly Authorization "token <token>" plus
     * Device-info. Without a token, headers is left as it was. Any exception, for example from
     * reading prefs or encoding, sets headers to null, so the request goes out with no headers at
     * all.
     */
    public void setTokenHeaders() {
        try {
            String token = PrefsUtils.getToken(mContext);
            String deviceInfo = SystemUtils.getDeviceInfo(mContext);
            // the token itself is kept out of the log
            DebugLog.d("token present: " + !TextUtils.isEmpty(token));
            DebugLog.d("deviceInfo " + deviceInfo);
            // Device info is URL-encoded as UTF-8 so that spaces and non-ASCII text fit in a
            // header value.
            String deviceInfoEnc = URLEncoder.encode(deviceInfo, "UTF-8");
            if (token != null && !token.equals("")) {
                headers = new Header[2];
                headers[0] = new BasicHeader("Authorization", "token " + token);
                headers[1] = new BasicHeader("Device-info", deviceInfoEnc);
            }
        } catch (Exception e) {
            headers = null;
            DebugLog.e("获取token出错!");
            e.printStackTrace();
        }
    }
}

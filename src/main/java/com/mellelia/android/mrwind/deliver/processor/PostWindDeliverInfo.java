/*
 * Posts deliverer information to the deliver-info URL for this app with token headers. The object
 * can be built from a raw entity or from RequestParams, and both constructors add the token. Only
 * a 204 success is reported, and a 422 error also shows a fixed toast before the failure is
 * reported.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.loopj.android.httpCustom.RequestParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class PostWindDeliverInfo extends AbsProcessor {

    public PostWindDeliverInfo(Context context, Header[] headers, HttpEntity httpEntity, String contentType, ProcessorCallback processorCallback, Class kclass) {
        super(context, headers, httpEntity, contentType, processorCallback, kclass);
        setTokenHeaders();
    }

    /**
     * This is the RequestParams form, and it also needs setTokenHeaders because the request is
     * authenticated in the same way.
     */
    public PostWindDeliverInfo(Context context, RequestParams params, ProcessorCallback callback, Class kclass) {
        super(context, params, callback, kclass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... objects) {
        ntHttpClient.sendPostRequest(ResourceUrl.DELIVER_INFO(getAppID()), headers, httpEntity, contentType, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int code, JSONObject response) {
        // Any success code other than 204, such as 200, produces no callback at all, so the caller
        // waits without a result.
        if (code == 204)
            callback.onSucess(code,null);
    }

    @Override
    public void defaultErrorHandler(Throwable error) {
        try {
            int status_code = ((HttpResponseException) error).getStatusCode();
            // A 422 shows the toast and still falls through to onFail("422"). Other HTTP codes
            // skip the toast.
            if (status_code == 422)
                SystemUtils.showToast(mContext, "\u60a8\u7684\u624b\u673a\u53f7\u5df2\u6ce8\u518c\u6210\u4e3a\u98ce\u5546\u6237\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d");
            callback.onFail(status_code+"");
        }catch (Exception e){e.printStackTrace();callback.onFail(0+"");}
    }

}

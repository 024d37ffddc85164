/*
 * Fetches one salary bill, identified by the first process() argument, and passes the parsed
 * SalaryDetail to the callback. Token headers are set in the constructor so they go out with the
 * GET. Any failure is reported to the callback as a status code string.
 */
package com.mellelia.android.mrwind.deliver.processor;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.SalaryDetail;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class GetSalaryDetail extends AbsProcessor {

    public GetSalaryDetail(Context context, RequestParams requestParams, ProcessorCallback requestBack, Class tClass) {
        super(context, requestParams, requestBack, tClass);
        setTokenHeaders();
    }

    @Override
    public void process(Object... params) {
        // params[0] is required: with no arguments this throws ArrayIndexOutOfBoundsException, and
        // a null first argument throws NullPointerException from toString(). An argument of 42
        // becomes "42" in the bill URL.
        ntHttpClient.sendGetRequest(ResourceUrl.BILL(params[0].toString()), headers, requestParams, asyncHttpResponseHandler);
    }

    @Override
    public void defaultSuccessHandler(int statusCode, JSONObject object) {
        Type type = new TypeToken<SalaryDetail>() {
        }.getType();
        SalaryDetail salaryDetail = new Gson().fromJson(object.toString(), type);
        callback.onSucess(statusCode, salaryDetail);
    }

    @Override
    public void defaultErrorHandler(Throwable error) {
        try {
            // A non-HTTP error fails this cast and ends as "0" in the catch.
            int code=((HttpResponseException) error).getStatusCode();
            callback.onFail(code+"");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("0");
        }
    }
}

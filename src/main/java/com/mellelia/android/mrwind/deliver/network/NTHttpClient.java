package com.mellelia.android.mrwind.deliver.network;

import android.content.Context;

import com.loopj.android.httpCustom.AsyncHttpClient;
import com.loopj.android.httpCustom.AsyncHttpResponseHandler;
import com.loopj.android.httpCustom.RequestParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Thin wrapper over one AsyncHttpClient that passes the context given at construction to every
 * request, so cancelRequests can cancel them all by that context.
 */
public class NTHttpClient {

    private AsyncHttpClient client;
    /**
     * May stay null if the constructor receives null; only cancelRequests checks for it.
     */
    private Context context = null;

    public NTHttpClient(Context context){
        this.context = context;
        this.client = new AsyncHttpClient();
    }

    /***
     *  HTTP get method
     * @param url  HTTP url
     * @param params request params
     * @param responseHandler AsyncHttpResponseHandler
     */
    public void sendGetRequest(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(context, url, params, responseHandler);
    }

    /***
     * HTTP get method
     * @param url HTTP url.
     * @param headers Additional Header to be send along with request.
     * @param params Additional GET parameters to send with the request.
     * @param responseHandler AsyncHttpResponseHandler
     */
    public void sendGetRequest(String url, Header[] headers, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(context, url, headers, params, responseHandler);
    }

    /***
     * HTTP post method
     * @param url HTTP url
     * @param  params RequestParams
     * @param  responseHandler AsyncHttpResponseHandler
     */
    public void sendPostRequest(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(context, url, params, responseHandler);
    }

    /***
     * HTTP post method
     * @param  url HTTP url
     * @param  params RequestParams
     * @param  contentType the content type of the payload you are sending, for example application/json if sending a json payload.
     * @param  responseHandler AsyncHttpResponseHandler
     */
    public void sendPostRequest(String url, RequestParams params, String contentType, AsyncHttpResponseHandler responseHandler) {
        // Passes null headers so the RequestParams body is sent with the given content type and no
        // extra headers.
        client.post(context, url, null,params, contentType, responseHandler);
    }

    /***
     * HTTP post method
     * @param url HTTP url
     * @param entity a raw HttpEntity to send with the request, for example, use this to sendPostRequest a json payload.
     * @param contentType the content type of the payload you are sending, for example application/json if sending a json payload.
     * @param responseHandler AsyncHttpResponseHandler
     */
    public void sendPostRequest(String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
        client.post(context, url, entity, contentType, responseHandler);
    }

    /***
     * HTTP post method
     * @param url HTTP url
     * @param headers Additional Header to be send along with request.
     * @param entity a raw HttpEntity to send with the request, for example, use this to sendPostRequest a json payload.
     * @param contentType the content type of the payload you are sending, for example application/json if sending a json payload.
     * @param responseHandler AsyncHttpResponseHandler
     */
    public void sendPostRequest(String url, Header[] headers, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
        client.post(context, url, headers,entity, contentType, responseHandler);
    }


    /***
     * HTTP patch method
     * @param url HTTP url
     * @param headers Additional Header to be send along with request.
     * @param entity a raw HttpEntity to send with the request, for example, use this to sendPostRequest a json payload.
     * @param contentType the content type of the payload you are sending, for example application/json if sending a json payload.
     * @param responseHandler AsyncHttpResponseHandler
     */
    public void sendPatchRequest(String url, Header[] headers, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
        client.patch(context, url, headers, entity, contentType, responseHandler);
    }

    /***
     * HTTP put method
     * @param url HTTP url
     * @param params RequestParams
     * @param responseHandler AsyncHttpResponseHandler
     */
    public void sendPutRequest(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.put(context, url, params, responseHandler);
    }

    /***
     * HTTP put method
     * @param url HTTP url
     * @param entity a raw HttpEntity to send with the request, for example, use this to sendPostRequest a json payload.
     * @param contentType the content type of the payload you are sending, for example application/json if sending a json payload.
     * @param responseHandler AsyncHttpResponseHandler
     */
    public void sendPutRequest(String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
        client.put(context, url, entity, contentType, responseHandler);
    }

    /***
     * HTTP put method
     * @param url HTTP url.
     * @param headers Additional Header to be send along with request.
     * @param entity a raw HttpEntity to send with the request, for example, use this to sendPostRequest a json payload.
     * @param contentType the content type of the payload you are sending, for example application/json if sending a json payload.
     * @param responseHandler AsyncHttpResponseHandler
     */
    public void sendPutRequest(String url, Header[] headers, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
        client.put(context, url, headers, entity, contentType, responseHandler);
    }


    /***
     *  HTTP delete method
     * @param url HTTP url
     * @param responseHandler AsyncHttpResponseHandler
     */
    public void delete(String url, AsyncHttpResponseHandler responseHandler){
        client.delete(context, url, responseHandler);
    }


    /***
     * HTTP delete method
     * @param url HTTP url
     * @param headers Additional Header to be send along with request.
     * @param responseHandler AsyncHttpResponseHandler
     */
    public void delete(String url, Header[] headers, AsyncHttpResponseHandler responseHandler){
        client.delete(context, url, headers, responseHandler);
    }

    /***
     * Cancel the requests started with this client's context.
     * @param mayInterruptIfRunning
     * @throws NoContextDefineException
     */

    public void cancelRequests(boolean mayInterruptIfRunning) throws NoContextDefineException {
        // Refuses a null context with a checked exception instead of handing null to the
        // underlying cancel.
        if(context == null){
            throw new NoContextDefineException("Context is null");
        }
        // Cancels only requests started through this wrapper's client with this same context.
        client.cancelRequests(context, mayInterruptIfRunning);
    }

    /**
     * Credentials go onto the shared client and apply to every later request from this instance.
     */
    public void setBasicAuth(String id, String password){
        client.setBasicAuth(id, password);
    }

    public void setUserAgent(String userAgent){
        client.setUserAgent(userAgent);
    }

    /**
     * Added to the shared client, so the header goes out with every later request, not just the
     * next one.
     */
    public void addHeader(String header, String value){
        client.addHeader(header, value);
    }

    /**
     * Applies to all requests started after the call; requests already running keep their timeout.
     */
    public void setTimeout(int millis){
        client.setTimeout(millis);
    }

    /**
     * Settings changed directly on the returned client also affect every request made through this
     * wrapper.
     */
    public AsyncHttpClient getAsyncHttpClient(){
        return client;
    }

}

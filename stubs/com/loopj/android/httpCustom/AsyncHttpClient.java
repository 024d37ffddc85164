/*
 * Stand-in for AsyncHttpClient of com.loopj.android.httpCustom (a customised fork of loopj
 * android-async-http), with the request forms NTHttpClient calls. Each request runs with
 * java.net.HttpURLConnection on a background thread and its answer is handed to the
 * AsyncHttpResponseHandler on the main looper. A method that the platform's HttpURLConnection
 * refuses (PATCH on a desktop JVM), and a body sent without a content type (HttpURLConnection would
 * declare it as form data), are written by hand over a socket as HTTP/1.1, so the server sees the
 * real method and headers. Headers added with addHeader/setBasicAuth/setUserAgent and the
 * timeout of setTimeout apply to every later request of this client; headers passed with a request
 * apply to that request only. cancelRequests(context, ..) cancels the requests started with that
 * context: their callbacks are not delivered.
 */
package com.loopj.android.httpCustom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class AsyncHttpClient {

    private static final int DEFAULT_TIMEOUT = 10 * 1000;
    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Charset LATIN_1 = Charset.forName("ISO-8859-1");

    /** Shared by all clients; the project makes one client per processor. */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AsyncHttpClient-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mainHandler;
    private final Map<String, String> clientHeaders = new LinkedHashMap<String, String>();
    private final Map<Context, List<Request>> requestMap = new WeakHashMap<Context, List<Request>>();
    private volatile int timeout = DEFAULT_TIMEOUT;

    public AsyncHttpClient() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void addHeader(String header, String value) {
        synchronized (clientHeaders) {
            putHeader(clientHeaders, header, value);
        }
    }

    public void setBasicAuth(String user, String password) {
        String credentials = user + ":" + password;
        // The header goes with every later request up front; android-async-http instead keeps the
        // credentials and sends them only in answer to a server's Basic challenge, unless asked to
        // send them preemptively.
        addHeader("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(UTF_8), Base64.NO_WRAP));
    }

    public void setUserAgent(String userAgent) {
        addHeader("User-Agent", userAgent);
    }

    /**
     * Connect and read timeout in milliseconds of the requests started after the call.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        get(context, url, null, params, responseHandler);
    }

    public void get(Context context, String url, Header[] headers, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        String query = params == null ? "" : params.toEncodedString();
        if (query.length() > 0) {
            url = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
        }
        send(context, "GET", url, headers, null, null, responseHandler);
    }

    public void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        post(context, url, null, params, null, responseHandler);
    }

    /**
     * Sends the params form-encoded, declared as contentType (as form data when it is null or empty).
     */
    public void post(Context context, String url, Header[] headers, RequestParams params, String contentType, AsyncHttpResponseHandler responseHandler) {
        send(context, "POST", url, headers, formBody(params), isEmpty(contentType) ? FORM_CONTENT_TYPE : contentType, responseHandler);
    }

    public void post(Context context, String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
        post(context, url, null, entity, contentType, responseHandler);
    }

    public void post(Context context, String url, Header[] headers, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
        sendEntity(context, "POST", url, headers, entity, contentType, responseHandler);
    }

    public void put(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        send(context, "PUT", url, null, formBody(params), FORM_CONTENT_TYPE, responseHandler);
    }

    public void put(Context context, String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
        put(context, url, null, entity, contentType, responseHandler);
    }

    public void put(Context context, String url, Header[] headers, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
        sendEntity(context, "PUT", url, headers, entity, contentType, responseHandler);
    }

    public void patch(Context context, String url, Header[] headers, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
        sendEntity(context, "PATCH", url, headers, entity, contentType, responseHandler);
    }

    public void delete(Context context, String url, AsyncHttpResponseHandler responseHandler) {
        delete(context, url, null, responseHandler);
    }

    public void delete(Context context, String url, Header[] headers, AsyncHttpResponseHandler responseHandler) {
        send(context, "DELETE", url, headers, null, null, responseHandler);
    }

    /**
     * Cancels the unfinished requests started with this context; their callbacks are not delivered.
     * With mayInterruptIfRunning a running request's connection is also closed.
     */
    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        List<Request> requests;
        synchronized (requestMap) {
            requests = requestMap.remove(context);
        }
        if (requests == null) {
            return;
        }
        for (Request request : requests) {
            request.cancel(mayInterruptIfRunning);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static byte[] formBody(RequestParams params) {
        return params == null ? new byte[0] : params.toEncodedString().getBytes(UTF_8);
    }

    private void sendEntity(Context context, String method, String url, Header[] headers, HttpEntity entity,
                            String contentType, AsyncHttpResponseHandler responseHandler) {
        byte[] body = new byte[0];
        if (entity != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                entity.writeTo(out);
            } catch (IOException e) {
                // Reported like any other failure of the request, on the main looper.
                Request request = new Request(context, method, url, null, null, responseHandler);
                deliverFailure(request, e);
                return;
            }
            body = out.toByteArray();
        }
        send(context, method, url, headers, body, isEmpty(contentType) ? null : contentType, responseHandler);
    }

    /**
     * Snapshots the headers and timeout now, then runs the request on the executor.
     */
    private void send(Context context, String method, String url, Header[] headers, byte[] body,
                      String contentType, AsyncHttpResponseHandler responseHandler) {
        // This client adds no Accept-Encoding: gzip and no User-Agent of its own, while
        // android-async-http adds both to every request and unpacks gzip replies.
        Map<String, String> requestHeaders = new LinkedHashMap<String, String>();
        synchronized (clientHeaders) {
            requestHeaders.putAll(clientHeaders);
        }
        if (headers != null) {
            for (Header header : headers) {
                if (header != null) {
                    putHeader(requestHeaders, header.getName(), header.getValue());
                }
            }
        }
        if (contentType != null) {
            putHeader(requestHeaders, "Content-Type", contentType);
        }
        final Request request = new Request(context, method, url, requestHeaders, body, responseHandler);
        if (context != null) {
            synchronized (requestMap) {
                List<Request> list = requestMap.get(context);
                if (list == null) {
                    list = new ArrayList<Request>();
                    requestMap.put(context, list);
                }
                list.add(request);
            }
        }
        final int requestTimeout = timeout;
        request.future = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                execute(request, requestTimeout);
            }
        });
    }

    /** Replaces a header of the same name, whatever its case; a null value only removes it. */
    private static void putHeader(Map<String, String> headers, String name, String value) {
        for (String key : new ArrayList<String>(headers.keySet())) {
            if (key.equalsIgnoreCase(name)) {
                headers.remove(key);
            }
        }
        if (value != null) {
            headers.put(name, value);
        }
    }

    private static boolean hasHeader(Map<String, String> headers, String name) {
        for (String key : headers.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private void execute(Request request, int requestTimeout) {
        try {
            Reply reply = request(request, requestTimeout);
            forget(request);
            deliverReply(request, reply);
        } catch (Exception e) {
            forget(request);
            deliverFailure(request, e);
        }
    }

    private void forget(Request request) {
        if (request.context == null) {
            return;
        }
        synchronized (requestMap) {
            List<Request> list = requestMap.get(request.context);
            if (list != null) {
                list.remove(request);
                if (list.isEmpty()) {
                    requestMap.remove(request.context);
                }
            }
        }
    }

    private void deliverReply(final Request request, final Reply reply) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.cancelled && request.handler != null) {
                    request.handler.deliverResponse(reply.status, reply.reason, reply.headers, reply.text());
                }
            }
        });
    }

    private void deliverFailure(final Request request, final Throwable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.cancelled && request.handler != null) {
                    request.handler.deliverFailure(error);
                }
            }
        });
    }

    private static Reply request(Request request, int requestTimeout) throws IOException {
        URL url = new URL(request.url);
        if (request.body != null && !hasHeader(request.headers, "Content-Type")) {
            // HttpURLConnection would add a form Content-Type to a body sent without one.
            return requestOverSocket(request, url, requestTimeout);
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setRequestMethod(request.method);
        } catch (ProtocolException refused) {
            return requestOverSocket(request, url, requestTimeout);
        }
        request.connection = conn;
        if (request.cancelled) {
            throw new IOException("Request cancelled");
        }
        try {
            conn.setConnectTimeout(requestTimeout);
            conn.setReadTimeout(requestTimeout);
            conn.setUseCaches(false);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.body != null) {
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(request.body.length);
                OutputStream out = conn.getOutputStream();
                out.write(request.body);
                out.close();
            }
            int status = conn.getResponseCode();
            Reply reply = new Reply();
            reply.status = status;
            reply.reason = conn.getResponseMessage();
            List<Header> headers = new ArrayList<Header>();
            for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
                if (field.getKey() == null) {
                    continue;
                }
                for (String value : field.getValue()) {
                    headers.add(new BasicHeader(field.getKey(), value));
                }
            }
            reply.headers = headers.toArray(new Header[headers.size()]);
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            reply.body = in == null ? new byte[0] : readAll(in);
            return reply;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Writes the request as HTTP/1.1 by hand (with Connection: close, redirects not followed) and
     * reads the reply, for what HttpURLConnection cannot send as asked.
     */
    private static Reply requestOverSocket(Request request, URL url, int requestTimeout) throws IOException {
        String host = url.getHost();
        int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
        Socket socket = new Socket();
        request.socket = socket;
        try {
            if (request.cancelled) {
                throw new IOException("Request cancelled");
            }
            socket.connect(new InetSocketAddress(host, port), requestTimeout);
            socket.setSoTimeout(requestTimeout);
            if ("https".equalsIgnoreCase(url.getProtocol())) {
                SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                        .createSocket(socket, host, port, true);
                SSLParameters parameters = ssl.getSSLParameters();
                parameters.setEndpointIdentificationAlgorithm("HTTPS");
                ssl.setSSLParameters(parameters);
                ssl.startHandshake();
                socket = ssl;
                request.socket = ssl;
            }
            byte[] body = request.body == null ? new byte[0] : request.body;
            String path = url.getFile().length() == 0 ? "/" : url.getFile();
            StringBuilder head = new StringBuilder();
            head.append(request.method).append(' ').append(path).append(" HTTP/1.1\r\n");
            head.append("Host: ").append(host).append(url.getPort() != -1 ? ":" + port : "").append("\r\n");
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
            head.append("Content-Length: ").append(body.length).append("\r\n");
            head.append("Connection: close\r\n\r\n");
            OutputStream out = socket.getOutputStream();
            out.write(head.toString().getBytes(UTF_8));
            out.write(body);
            out.flush();

            InputStream in = new BufferedInputStream(socket.getInputStream());
            Reply reply = new Reply();
            List<Header> headers = new ArrayList<Header>();
            do {
                // An interim 1xx reply is followed by the real one.
                String statusLine = readLine(in);
                if (statusLine == null || !statusLine.startsWith("HTTP/")) {
                    throw new IOException("Bad status line: " + statusLine);
                }
                String[] parts = statusLine.split(" ", 3);
                reply.status = Integer.parseInt(parts[1].trim());
                reply.reason = parts.length > 2 ? parts[2] : "";
                headers.clear();
                String line;
                while ((line = readLine(in)) != null && line.length() > 0) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.add(new BasicHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim()));
                    }
                }
            } while (reply.status >= 100 && reply.status < 200);
            reply.headers = headers.toArray(new Header[headers.size()]);
            String transferEncoding = reply.header("Transfer-Encoding");
            String contentLength = reply.header("Content-Length");
            if (reply.status == 204 || reply.status == 304) {
                reply.body = new byte[0];
            } else if (transferEncoding != null && transferEncoding.toLowerCase(Locale.US).contains("chunked")) {
                reply.body = readChunked(in);
            } else if (contentLength != null) {
                reply.body = readFully(in, Integer.parseInt(contentLength.trim()));
            } else {
                reply.body = readAll(in);
            }
            return reply;
        } finally {
            socket.close();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), LATIN_1);
    }

    private static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            String sizeLine = readLine(in);
            if (sizeLine == null) {
                throw new IOException("Chunked reply ended early");
            }
            int semicolon = sizeLine.indexOf(';');
            int size = Integer.parseInt((semicolon >= 0 ? sizeLine.substring(0, semicolon) : sizeLine).trim(), 16);
            if (size == 0) {
                // Skips the trailer headers up to the blank line.
                String line = readLine(in);
                while (line != null && line.length() > 0) {
                    line = readLine(in);
                }
                return out.toByteArray();
            }
            out.write(readFully(in, size));
            readLine(in);
        }
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int off = 0;
        while (off < length) {
            int n = in.read(data, off, length - off);
            if (n == -1) {
                throw new IOException("Reply ended after " + off + " of " + length + " bytes");
            }
            off += n;
        }
        return data;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** One request: what to send, where to answer, and its cancel state. */
    private static class Request {
        final Context context;
        final String method;
        final String url;
        final Map<String, String> headers;
        final byte[] body;
        final AsyncHttpResponseHandler handler;
        volatile boolean cancelled;
        volatile Future<?> future;
        volatile HttpURLConnection connection;
        volatile Socket socket;

        Request(Context context, String method, String url, Map<String, String> headers, byte[] body,
                AsyncHttpResponseHandler handler) {
            this.context = context;
            this.method = method;
            this.url = url;
            this.headers = headers;
            this.body = body;
            this.handler = handler;
        }

        void cancel(boolean mayInterruptIfRunning) {
            cancelled = true;
            Future<?> f = future;
            if (f != null) {
                f.cancel(mayInterruptIfRunning);
            }
            if (mayInterruptIfRunning) {
                HttpURLConnection conn = connection;
                if (conn != null) {
                    conn.disconnect();
                }
                Socket s = socket;
                if (s != null) {
                    try {
                        s.close();
                    } catch (IOException ignored) {
                        // already closed
                    }
                }
            }
        }
    }

    /** A reply as received. */
    private static class Reply {
        int status;
        String reason;
        Header[] headers;
        byte[] body;

        String header(String name) {
            for (Header header : headers) {
                if (header.getName().equalsIgnoreCase(name)) {
                    return header.getValue();
                }
            }
            return null;
        }

        /** The body decoded with the charset of its Content-Type, UTF-8 when none is named. */
        String text() {
            Charset charset = UTF_8;
            String type = header("Content-Type");
            if (type != null) {
                for (String part : type.split(";")) {
                    part = part.trim();
                    if (part.toLowerCase(Locale.US).startsWith("charset=")) {
                        try {
                            charset = Charset.forName(part.substring(8).trim().replace("\"", ""));
                        } catch (RuntimeException ignored) {
                            // unknown charset: keep UTF-8
                        }
                    }
                }
            }
            return new String(body, charset);
        }
    }
}

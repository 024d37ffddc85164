package com.mellelia.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server's route table: (method, path pattern) -> handler. A pattern segment
 * "{app}" matches an integer app id, any other "{name}" one path segment. Routes marked
 * authenticated answer 401 unless the request carries "Authorization: token <token>" with a token
 * the server issued.
 */
class Router implements HttpHandler {

    interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** One request: its path values, query and body, and the rider its token names. */
    static class Request {
        String method;
        String path;
        Map<String, String> vars = new HashMap<>();
        Map<String, String> query = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        byte[] body;
        JsonObject rider;

        String var(String name) {
            return vars.get(name);
        }

        String query(String name) {
            String v = query.get(name);
            return v == null ? "" : v;
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }

        long riderId() {
            return rider.get("id").getAsLong();
        }

        /** The body as a JSON object; null when it is empty or not an object. */
        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                return e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** The body's application/x-www-form-urlencoded fields. */
        Map<String, String> form() {
            return parseQuery(new String(body, StandardCharsets.UTF_8));
        }
    }

    static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonElement element) {
            return new Reply(status, "application/json; charset=utf-8",
                    element.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply noContent() {
            return new Reply(204, null, null);
        }

        static Reply error(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("error", message);
            return json(status, o);
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean auth;
        final Handler handler;

        Route(String method, String path, boolean auth, Handler handler) {
            this.method = method;
            this.auth = auth;
            this.handler = handler;
            StringBuilder regex = new StringBuilder();
            for (String segment : path.substring(1).split("/")) {
                regex.append('/');
                if (segment.equals("{app}")) {
                    regex.append("(-?\\d+)");
                    names.add("app");
                } else if (segment.equals("**")) {
                    regex.append("(.+)");
                    names.add("rest");
                } else if (segment.startsWith("{")) {
                    regex.append("([^/]+)");
                    names.add(segment.substring(1, segment.length() - 1));
                } else {
                    regex.append(Pattern.quote(segment));
                }
            }
            pattern = Pattern.compile(regex.toString());
        }
    }

    /** When set, every request and its status is written to the log (the command line sets it). */
    static volatile boolean logRequests;
    private final List<Route> routes = new ArrayList<>();
    private final State state;
    /** Path endings whose next request is answered 503, as an overloaded server does. */
    final List<String> failNext = new ArrayList<>();

    Router(State state) {
        this.state = state;
    }

    void add(String method, String path, boolean auth, Handler handler) {
        routes.add(new Route(method, path, auth, handler));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Exception e) {
            State.LOG.log(Level.WARNING, "handler failed", e);
            reply = Reply.error(500, String.valueOf(e));
        }
        if (logRequests) {
            State.LOG.info(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status);
        }
        if (reply.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        if (reply.body == null) {
            exchange.sendResponseHeaders(reply.status, -1);
        } else {
            exchange.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        Request request = new Request();
        request.method = exchange.getRequestMethod().toUpperCase();
        request.path = exchange.getRequestURI().getRawPath();
        request.query = parseQuery(exchange.getRequestURI().getRawQuery());
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        request.body = readAll(exchange.getRequestBody());
        synchronized (state) {
            for (String end : failNext) {
                if (request.path.endsWith(end)) {
                    failNext.remove(end);
                    return Reply.error(503, "service unavailable");
                }
            }
        }
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(request.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(request.method)) continue;
            for (int i = 0; i < route.names.size(); i++) {
                request.vars.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
            }
            synchronized (state) {
                if (route.auth) {
                    String auth = request.header("Authorization");
                    if (auth == null || !auth.startsWith("token ")) {
                        return Reply.error(401, "missing token");
                    }
                    request.rider = state.riderByToken(auth.substring("token ".length()).trim());
                    if (request.rider == null) {
                        return Reply.error(401, "unknown token");
                    }
                }
                return route.handler.handle(request);
            }
        }
        return pathKnown ? Reply.error(405, "method not allowed") : Reply.error(404, "no such resource");
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw == null || raw.isEmpty()) return result;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                result.put(key, value);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // a malformed pair is left out
            }
        }
        return result;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}

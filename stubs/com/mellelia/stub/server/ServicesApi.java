package com.mellelia.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellelia.stub.server.Router.Reply;
import com.mellelia.stub.server.Router.Request;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the app reaches besides its backend, served on the same port: the Qiniu upload host
 * (POST /qiniu/upload), stored images (GET /images/{key}, POST /images/upload), the APK download
 * (GET /downloads/...) and the Baidu feedback calls (POST /feedback/register|send|fetch).
 */
class ServicesApi {
    private static final String IMAGES_BUCKET = "images";
    private final State state;

    ServicesApi(State state) {
        this.state = state;
    }

    void register(Router r) {
        r.add("POST", "/qiniu/upload", false, this::qiniuUpload);
        r.add("POST", "/images/upload", false, this::imageUpload);
        r.add("GET", "/images/**", false, this::image);
        r.add("GET", "/downloads/**", false, this::download);
        r.add("POST", "/feedback/register", false, this::feedbackRegister);
        r.add("POST", "/feedback/send", false, this::feedbackSend);
        r.add("POST", "/feedback/fetch", false, this::feedbackFetch);
    }

    // ---- Qiniu and images ----

    private Reply qiniuUpload(Request req) {
        Map<String, Part> parts = parseMultipart(req.header("Content-Type"), req.body);
        if (parts == null || !parts.containsKey("token") || !parts.containsKey("file")) {
            return Reply.error(400, "multipart/form-data with token and file is required");
        }
        String token = parts.get("token").text();
        JsonObject policy;
        try {
            // Only the put policy after the last colon is decoded, and the token's signature is
            // never checked, so any access key and sign pass here. Qiniu instead rejects an upload
            // token whose HMAC-SHA1 sign does not match the account's secret key.
            String encoded = token.substring(token.lastIndexOf(':') + 1).trim();
            byte[] json;
            try {
                json = Base64.getUrlDecoder().decode(encoded);
            } catch (IllegalArgumentException e) {
                json = Base64.getDecoder().decode(encoded);
            }
            policy = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.error(400, "invalid upload token");
        }
        String scope = State.str(policy, "scope");
        if (scope.isEmpty()) return Reply.error(400, "invalid put policy: no scope");
        long deadline = State.num(policy, "deadline");
        if (deadline > 0 && deadline < System.currentTimeMillis() / 1000) return Reply.error(401, "expired token");
        int colon = scope.indexOf(':');
        String bucket = colon < 0 ? scope : scope.substring(0, colon);
        String scopeKey = colon < 0 ? null : scope.substring(colon + 1);
        byte[] data = parts.get("file").data;
        // The hash is the lowercase hex SHA-1 of the file, and it becomes the key when neither a
        // key part nor a scoped key is given. Qiniu instead returns its etag here, a URL-safe
        // Base64 string, and uses that as the default key, so keys and hashes from this stub won't
        // equal Qiniu's.
        String hash = sha1(data);
        String key = parts.containsKey("key") ? parts.get("key").text() : scopeKey != null ? scopeKey : hash;
        if (key.isEmpty() || (scopeKey != null && !scopeKey.equals(key))) {
            return Reply.error(400, "key does not match the scope");
        }
        store(bucket, key, data);
        JsonObject out = new JsonObject();
        out.addProperty("key", key);
        out.addProperty("hash", hash);
        return Reply.json(200, out);
    }

    /** POST /images/upload (the app's uploadImage()): the first file part becomes an image. */
    private Reply imageUpload(Request req) {
        Map<String, Part> parts = parseMultipart(req.header("Content-Type"), req.body);
        Part file = null;
        if (parts != null) {
            for (Part p : parts.values()) if (file == null && p.filename != null) file = p;
            if (file == null) file = parts.get("file");
        }
        if (file == null || file.data.length == 0) return Reply.error(400, "multipart/form-data with a file is required");
        String key = sha1(file.data);
        store(IMAGES_BUCKET, key, file.data);
        JsonObject out = new JsonObject();
        out.addProperty("key", key);
        out.addProperty("url", state.imageUrl(key));
        return Reply.json(200, out);
    }

    void store(String bucket, String key, byte[] data) {
        if (!state.blobs.containsKey(bucket)) state.blobs.put(bucket, new TreeMap<String, byte[]>());
        state.blobs.get(bucket).put(key, data);
        State.LOG.info("stored " + data.length + " bytes as " + bucket + ":" + key);
    }

    private Reply image(Request req) {
        String key = req.var("rest");
        for (Map<String, byte[]> bucket : state.blobs.values()) {
            byte[] data = bucket.get(key);
            if (data != null) return new Reply(200, sniff(data), data);
        }
        return Reply.error(404, "no such image");
    }

    static String sniff(byte[] d) {
        if (d.length > 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "image/png";
        if (d.length > 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8 && (d[2] & 0xff) == 0xff) return "image/jpeg";
        if (d.length > 6 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F' && d[3] == '8') return "image/gif";
        return "application/octet-stream";
    }

    private Reply download(Request req) throws Exception {
        String name = req.var("rest");
        if (!name.endsWith("/latest-package") && !name.equals(State.str(state.version, "file"))) {
            return Reply.error(404, "no such package");
        }
        return new Reply(200, "application/vnd.android.package-archive", state.latestPackage());
    }

    // ---- Baidu feedback ----

    private static Map<String, String> params(Request req) {
        Map<String, String> p = new HashMap<>(req.query);
        p.putAll(req.form());
        return p;
    }

    private Reply feedbackRegister(Request req) {
        Map<String, String> p = params(req);
        if (isEmpty(p.get("cuid"))) return Reply.error(400, "cuid is required");
        if (!state.feedback.containsKey(p.get("cuid"))) state.feedback.put(p.get("cuid"), new ArrayList<JsonObject>());
        JsonObject out = new JsonObject();
        out.addProperty("status", 0);
        return Reply.json(200, out);
    }

    private Reply feedbackSend(Request req) {
        Map<String, String> p = params(req);
        if (isEmpty(p.get("cuid")) || isEmpty(p.get("msg_content"))) {
            return Reply.error(400, "cuid and msg_content are required");
        }
        return Reply.json(200, addMessage(p.get("cuid"), p.get("msg_content"), 1));
    }

    JsonObject addMessage(String cuid, String text, int from) {
        JsonObject m = new JsonObject();
        m.addProperty("msg_id", state.newId());
        m.addProperty("msg_body", text);
        m.addProperty("time", System.currentTimeMillis());
        m.addProperty("from", from);
        if (!state.feedback.containsKey(cuid)) state.feedback.put(cuid, new ArrayList<JsonObject>());
        state.feedback.get(cuid).add(m);
        return m;
    }

    private Reply feedbackFetch(Request req) {
        Map<String, String> p = params(req);
        if (isEmpty(p.get("cuid"))) return Reply.error(400, "cuid is required");
        boolean before = !"0".equals(p.get("to_before"));
        long begin = DeliverApi.parseId(isEmpty(p.get("begin_id")) ? "" : p.get("begin_id"));
        if (begin <= 0) begin = before ? Long.MAX_VALUE : 0;
        long limit = DeliverApi.parseId(isEmpty(p.get("limit")) ? "" : p.get("limit"));
        if (limit <= 0) limit = 20;
        List<JsonObject> matched = new ArrayList<>();
        List<JsonObject> all = state.feedback.containsKey(p.get("cuid")) ? state.feedback.get(p.get("cuid")) : new ArrayList<JsonObject>();
        for (int i = all.size() - 1; i >= 0; i--) {
            long id = State.num(all.get(i), "msg_id");
            if (before ? id < begin : id > begin) matched.add(all.get(i));
        }
        JsonArray messages = new JsonArray();
        for (int i = 0; i < matched.size() && i < limit; i++) messages.add(matched.get(i));
        JsonObject out = new JsonObject();
        out.add("messages", messages);
        out.addProperty("has_more", matched.size() > limit);
        return Reply.json(200, out);
    }

    private static boolean isEmpty(String v) {
        return v == null || v.isEmpty();
    }

    // ---- multipart/form-data ----

    static class Part {
        String filename;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** The parts by field name; null when the body is not well-formed multipart/form-data. */
    static Map<String, Part> parseMultipart(String contentType, byte[] body) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) return null;
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) return null;
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        int pos = indexOf(body, delimiter, 0);
        if (pos < 0) return null;
        pos += delimiter.length;
        while (true) {
            if (pos + 2 > body.length) return null;
            if (body[pos] == '-' && body[pos + 1] == '-') return parts;
            if (body[pos] != '\r' || body[pos + 1] != '\n') return null;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos + 2);
            if (headersEnd < 0) return null;
            String headers = new String(body, pos + 2, headersEnd - pos - 2, StandardCharsets.UTF_8);
            int end = indexOf(body, next, headersEnd + 4);
            if (end < 0) return null;
            Matcher name = Pattern.compile("(?i)content-disposition:[^\r\n]*[; ]name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) return null;
            Part part = new Part();
            Matcher filename = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            part.filename = filename.find() ? filename.group(1) : null;
            part.data = Arrays.copyOfRange(body, headersEnd + 4, end);
            parts.put(name.group(1), part);
            pos = end + next.length;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(data)) hex.append(String.format("%02x", x));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Exercises StubServer over real HTTP with HttpURLConnection. One server runs for the whole class
 * and is reset before each test, so each test starts from the same seeded data. Each test walks
 * one flow and pins the status codes and JSON fields the app depends on: SMS-code login and token
 * checks, adopting and refusing a shop's orders, multipart upload and image serving, feedback send
 * and fetch, and user lookup. call() is the only transport. login() chains the code request and
 * the login, reading the code from the server with lastCodeFor, since no SMS is sent.
 */
package com.mellelia.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Key flows of the stand-in server over real HTTP. */
public class StubServerTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the server take any free port. call() reaches it through baseUrl(), so no
        // fixed port is needed.
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetState() throws IOException {
        // One server serves the whole class, so its state is reset before every test. This keeps
        // tests from seeing each other's codes, adoptions, uploads or feedback.
        server.reset();
    }

    @Test
    public void smsCodeLoginThenAuthenticatedRead() throws IOException {
        // The code request answers 204 with no body. The code itself is read from the server by
        // lastCodeFor.
        assertEquals(204, call("POST", "/apps/9/user/deliver/logincode", null, "application/json",
                bytes("{\"tel\":\"13800000001\"}")).status);
        String code = server.lastCodeFor("13800000001");
        assertTrue(code.matches("\\d{6}"));
        // The wrong code is chosen to differ from the real one: 000000, or 111111 when the real
        // code is 000000. The 422 can therefore never be a lucky match.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals(422, call("POST", "/apps/9/user/deliver/login", null, "application/json",
                bytes("{\"tel\":\"13800000001\",\"login_code\":\"" + wrong + "\"}")).status);
        Result login = call("POST", "/apps/9/user/deliver/login", null, "application/json",
                bytes("{\"tel\":\"13800000001\",\"login_code\":\"" + code + "\"}"));
        assertEquals(200, login.status);
        assertEquals(1001, login.json().get("id").getAsInt());
        String token = login.json().get("token").getAsString();

        // The token from login goes in the Authorization header, and the user id 1001 from the
        // login answer goes in the path.
        Result teamType = call("GET", "/cloud/apps/9/user/deliver/1001/team_type", token, null, null);
        assertEquals(200, teamType.status);
        assertEquals("leader", teamType.json().get("deliver_team_type").getAsString());
        assertEquals("7", teamType.json().get("deliver_team_id").getAsString());
        // With no token, or with an unknown one, the server answers 401 instead of data.
        assertEquals(401, call("GET", "/apps/9/user/apply/deliver", null, null, null).status);
        assertEquals(401, call("GET", "/apps/9/user/apply/deliver", "not-a-token", null, null).status);
    }

    @Test
    public void adoptingAShopsOrders() throws IOException {
        String leader = login("13800000001");
        String other = login("13800000003");
        String adopt = "/apps/9/orders/one_key_v6/deliver/adopt_group/";
        // The sequence fixes the adoption rules. s2002 is refused with 409 from the start. s2001
        // is adopted once (200), and a second adopt by the same deliverer gives 415. Another
        // deliverer gets 409 while it is held, and can adopt it only after the holder refuses the
        // group.
        assertEquals(409, call("POST", adopt + "s2002", leader, null, null).status);
        assertEquals(200, call("POST", adopt + "s2001", leader, null, null).status);
        assertEquals(415, call("POST", adopt + "s2001", leader, null, null).status);
        assertEquals(409, call("POST", adopt + "s2001", other, null, null).status);
        assertEquals(200, call("POST", "/apps/9/orders/one_key_v6/deliver/refuse_group/s2001", leader, null, null).status);
        assertEquals(200, call("POST", adopt + "s2001", other, null, null).status);
    }

    @Test
    public void qiniuUploadIsServedBackAsImage() throws IOException {
        // Arbitrary bytes, compared byte for byte after storing and after serving, so any change
        // in transit fails the test.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3, 4};
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        String policy = "{\"scope\":\"dev-mrwind:test-avatar.png\",\"deadline\":" + deadline + "}";
        // The part after "deliver::" is the unpadded, URL-safe Base64 of a put policy: scope as
        // bucket:key, and a deadline one hour ahead in epoch seconds. The upload lands in that
        // bucket, which stored("dev-mrwind", ...) checks.
        String token = "deliver::" + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        String boundary = "----stubtest";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The multipart parts come in the order token, key, then file. Each begins with
        // --boundary, and its headers end with a blank line.
        body.write(bytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + token + "\r\n"));
        body.write(bytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\ntest-avatar.png\r\n"));
        body.write(bytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n"));
        body.write(png);
        // The CRLF before the closing --boundary-- belongs to the delimiter, not to the file, so
        // the stored bytes must equal png exactly.
        body.write(bytes("\r\n--" + boundary + "--\r\n"));
        Result upload = call("POST", "/qiniu/upload", null, "multipart/form-data; boundary=" + boundary, body.toByteArray());
        assertEquals(200, upload.status);
        assertEquals("test-avatar.png", upload.json().get("key").getAsString());
        assertArrayEquals(png, server.stored("dev-mrwind", "test-avatar.png"));

        Result image = call("GET", "/images/test-avatar.png", null, null, null);
        assertEquals(200, image.status);
        assertEquals("image/png", image.contentType);
        assertArrayEquals(png, image.body);
        // An unknown key gives 404, and an upload that is not multipart gives 400.
        assertEquals(404, call("GET", "/images/missing.png", null, null, null).status);
        assertEquals(400, call("POST", "/qiniu/upload", null, "text/plain", bytes("x")).status);
    }

    @Test
    public void feedbackSendThenFetch() throws IOException {
        String form = "application/x-www-form-urlencoded";
        assertEquals(200, call("POST", "/feedback/send", null, form, bytes("cuid=u1&msg_content=hello")).status);
        Result second = call("POST", "/feedback/send", null, form, bytes("cuid=u1&msg_content=again"));
        // from is 1 on the user's own message, and 0 on the reply added below.
        assertEquals(1, second.json().get("from").getAsInt());
        server.addFeedbackReply("u1", "thanks");

        // With limit 2, the three messages (hello, again, thanks) yield the newest two, newest
        // first. has_more is true because hello is left.
        Result fetch = call("POST", "/feedback/fetch?timestamp=1", null, form,
                bytes("cuid=u1&begin_id=0&to_before=1&limit=2"));
        assertEquals(200, fetch.status);
        JsonArray messages = fetch.json().getAsJsonArray("messages");
        assertEquals(2, messages.size());
        assertEquals("thanks", messages.get(0).getAsJsonObject().get("msg_body").getAsString());
        assertEquals(0, messages.get(0).getAsJsonObject().get("from").getAsInt());
        assertEquals("again", messages.get(1).getAsJsonObject().get("msg_body").getAsString());
        assertTrue(fetch.json().get("has_more").getAsBoolean());

        // An unknown cuid gives an empty list and has_more false, not an error.
        Result none = call("POST", "/feedback/fetch", null, form, bytes("cuid=nobody&to_before=1&limit=5"));
        assertEquals(0, none.json().getAsJsonArray("messages").size());
        assertFalse(none.json().get("has_more").getAsBoolean());
    }

    /** ComplaintObjectActivity's user lookup (unreachable from its screen): by id or phone, no token. */
    @Test
    public void userLookupByIdOrPhone() throws IOException {
        Result byId = call("GET", "/apps/9/users/lookup/1001", null, null, null);
        assertEquals(200, byId.status);
        assertEquals("王强", byId.json().get("name").getAsString());
        // The phone comes back masked, with its middle four digits as asterisks.
        assertEquals("138****0001", byId.json().get("tel").getAsString());
        // A phone number works as the key as well as an id. A number that matches nobody gives
        // 404.
        assertEquals(1002, call("GET", "/apps/9/users/lookup/13800000002", null, null, null).json().get("id").getAsInt());
        assertEquals(404, call("GET", "/apps/9/users/lookup/13899999999", null, null, null).status);
    }

    // ---- helpers ----

    private static String login(String tel) throws IOException {
        // Requests a code, then logs in with it and returns the token. The code request's answer
        // is not checked, so a failure there only shows up at the login step.
        call("POST", "/apps/9/user/deliver/logincode", null, "application/json", bytes("{\"tel\":\"" + tel + "\"}"));
        String body = "{\"tel\":\"" + tel + "\",\"login_code\":\"" + server.lastCodeFor(tel) + "\"}";
        return call("POST", "/apps/9/user/deliver/login", null, "application/json", bytes(body))
                .json().get("token").getAsString();
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * One response: status, Content-Type header and the whole body. json() works only for bodies
     * that are a JSON object, so image bodies are compared as bytes.
     */
    private static class Result {
        int status;
        String contentType;
        byte[] body;

        JsonObject json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static Result call(String method, String path, String token, String contentType, byte[] body)
            throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        // Uses the same "token <value>" scheme as the app's requests. A null token sends no
        // header, which the 401 checks rely on.
        if (token != null) c.setRequestProperty("Authorization", "token " + token);
        if (contentType != null) c.setRequestProperty("Content-Type", contentType);
        // Output is enabled only when there is a body, because HttpURLConnection turns a GET into
        // a POST once output is used.
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        Result r = new Result();
        r.status = c.getResponseCode();
        r.contentType = c.getContentType();
        // For status 400 and above, getInputStream throws, so the body is read from the error
        // stream. That stream can be null when there is no body.
        InputStream in = r.status >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) data.write(buf, 0, n);
            in.close();
        }
        // An absent body leaves an empty array, not null.
        r.body = data.toByteArray();
        c.disconnect();
        return r;
    }
}

package com.mellelia.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the rider app's backend (util/ServerSettings, util/ResourceUrl, processor/*,
 * server/ApiClient) and for the hosts the app's Qiniu and Baidu feedback stand-ins call: one small HTTP server on
 * 127.0.0.1 whose state lives in memory, seeded from seed.json (see State).
 *
 * From the command line: java ... com.mellelia.stub.server.StubServer [port] (default 8765).
 * In tests: StubServer server = StubServer.start(0); ... server.stop();
 */
public class StubServer {
    public static final int DEFAULT_PORT = 8765;

    private final State state = new State();
    private final ServicesApi services = new ServicesApi(state);
    private HttpServer http;
    private Router router;
    private ExecutorService executor;

    private StubServer() {
    }

    /** Starts a server on 127.0.0.1 at the port (0 picks a free one), with the seed state. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer();
        server.state.load();
        Router router = server.router = new Router(server.state);
        new DeliverApi(server.state).register(router);
        new ClientApi(server.state).register(router);
        server.services.register(router);
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", router);
        server.executor = Executors.newFixedThreadPool(4);
        server.http.setExecutor(server.executor);
        server.http.start();
        server.state.baseUrl = "http://127.0.0.1:" + server.getPort();
        State.LOG.info("stub server listening at " + server.baseUrl());
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Drops every change and reloads the seed state. */
    public void reset() throws IOException {
        synchronized (state) {
            state.load();
            router.failNext.clear();
        }
    }

    /** Answers the next request whose path ends so with 503 Service Unavailable. */
    public void failNext(String pathEnd) {
        synchronized (state) {
            router.failNext.add(pathEnd);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return state.baseUrl;
    }

    /** The value for the system property deliver.server.url. */
    public String serverUrl() {
        return baseUrl();
    }

    /** The value for the system property qiniu.upload.url. */
    public String qiniuUploadUrl() {
        return baseUrl() + "/qiniu/upload";
    }

    /** The value for the system property baidu.feedback.url. */
    public String feedbackUrl() {
        return baseUrl() + "/feedback";
    }

    /** The last SMS login code sent to the phone, or null. */
    public String lastCodeFor(String tel) {
        synchronized (state) {
            return state.lastCodes.get(tel);
        }
    }

    /** The bytes stored under bucket and key (Qiniu upload, POST /images/upload, seed), or null. */
    public byte[] stored(String bucket, String key) {
        synchronized (state) {
            Map<String, byte[]> b = state.blobs.get(bucket);
            return b == null ? null : b.get(key);
        }
    }

    /** The keys stored in the bucket, sorted. */
    public List<String> storedKeys(String bucket) {
        synchronized (state) {
            Map<String, byte[]> b = state.blobs.get(bucket);
            return b == null ? new ArrayList<String>() : new ArrayList<>(b.keySet());
        }
    }

    /** Adds a reply from the developer ("from":0) to the feedback of the user; returns its msg_id. */
    public long addFeedbackReply(String cuid, String text) {
        synchronized (state) {
            return services.addMessage(cuid, text, 0).get("msg_id").getAsLong();
        }
    }

    /**
     * The server's record of the rider with this phone as JSON text (profile, deliver_info,
     * audit, check_status, bank_account, position, work_status, read_notices...), or null.
     */
    public String riderJson(String tel) {
        synchronized (state) {
            JsonObject rider = state.riderByTel(tel);
            return rider == null ? null : rider.toString();
        }
    }

    /**
     * The server's time-off requests ("time_offs"), rider invitations ("recommends"), shop
     * invitations ("shop_invites") or complaints ("complaints") as JSON array text; null for
     * another kind.
     */
    public String records(String kind) {
        synchronized (state) {
            List<JsonObject> found = kind.equals("time_offs") ? state.timeOffs
                    : kind.equals("recommends") ? state.recommends
                    : kind.equals("shop_invites") ? state.shopInvites
                    : kind.equals("complaints") ? state.complaints : null;
            if (found == null) {
                return null;
            }
            JsonArray out = new JsonArray();
            for (JsonObject o : found) {
                out.add(o.deepCopy());
            }
            return out.toString();
        }
    }

    /** The push tokens received (token -> app_type). */
    public Map<String, String> pushTokens() {
        synchronized (state) {
            return new LinkedHashMap<>(state.pushTokens);
        }
    }

    /** The id the device stat call gave the MAC, or null. */
    public Long deviceStatId(String mac) {
        synchronized (state) {
            return state.deviceStats.get(mac);
        }
    }

    /** Replaces the latest version the server offers (the seed has the installed 108). */
    public void setLatestVersion(int version, String releaseNote) {
        synchronized (state) {
            JsonObject v = state.version;
            v.addProperty("version", version);
            v.addProperty("release_note", releaseNote);
        }
    }

    /**
     * Sets the clock that server_utc_time reports this many milliseconds ahead of this machine's
     * (behind when negative); reset() sets it back to 0.
     */
    public void setClockOffset(long millis) {
        synchronized (state) {
            state.clockOffsetMillis = millis;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Router.logRequests = true;
        StubServer server = start(port);
        System.out.println("Stub server at " + server.baseUrl());
        System.out.println("Set these system properties in the app (or its tests):");
        System.out.println("  -Ddeliver.server.url=" + server.serverUrl());
        System.out.println("  -Dqiniu.upload.url=" + server.qiniuUploadUrl());
        System.out.println("  -Dbaidu.feedback.url=" + server.feedbackUrl());
        System.out.println("SMS login codes are written to this log. Stop with Ctrl-C.");
    }
}

package com.baidu.android.feedback.b;

/**
 * Stand-in for the Baidu feedback SDK's URL table: the request URLs of the feedback server, under
 * the base URL given by the system property "baidu.feedback.url". The timestamp travels in the
 * form body, so the URLs do not carry it.
 */
final class d {
    private static final String DEFAULT_BASE = "http://feedback.baidu.example/feedback";

    private d() {
    }

    /** Register (request type 2). */
    static String a(long timestamp) {
        return base() + "/register";
    }

    /** Fetch (request type 1). */
    static String b(long timestamp) {
        return base() + "/fetch";
    }

    /** Send (request type 0). */
    static String c(long timestamp) {
        return base() + "/send";
    }

    private static String base() {
        String base = System.getProperty("baidu.feedback.url", DEFAULT_BASE);
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }
}

/*
 * Stand-in for the Sentry Android client (com.joshdholtz.sentry.Sentry): sends nothing. init stores
 * its arguments and setCaptureListener stores the listener that would fill in each event's tags
 * and extras before capture.
 */
package com.joshdholtz.sentry;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Sentry {

    private static Context context;
    private static String baseUrl;
    private static String dsn;
    private static SentryEventCaptureListener captureListener;

    private Sentry() {
    }

    public static synchronized void init(Context context, String baseUrl, String dsn) {
        // Nothing else happens here, whereas the library's init also installs an
        // uncaught-exception handler that reports crashes.
        Sentry.context = context;
        Sentry.baseUrl = baseUrl;
        Sentry.dsn = dsn;
    }

    public static synchronized void setCaptureListener(SentryEventCaptureListener listener) {
        captureListener = listener;
    }

    public interface SentryEventCaptureListener {
        SentryEventBuilder beforeCapture(SentryEventBuilder builder);
    }

    /** One event's tags and extra values. */
    public static class SentryEventBuilder {
        private final Map<String, String> tags = new HashMap<String, String>();
        private final Map<String, String> extra = new HashMap<String, String>();

        public Map<String, String> getTags() {
            return tags;
        }

        public Map<String, String> getExtra() {
            return extra;
        }
    }
}

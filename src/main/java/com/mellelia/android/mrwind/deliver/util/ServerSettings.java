/*
 * Holds backend constants as interface fields, which are implicitly public static final and shared
 * by every class that reads them, such as ResourceUrl.
 */
package com.mellelia.android.mrwind.deliver.util;

/**
 * The backend's URLs. SERVER_URL is the system property deliver.server.url, or the dev server
 * when it is not set; the other URLs that the app calls are built from it. The values are read
 * once, when this interface is first used.
 */
public interface ServerSettings {
    int DEFAULT_PAGE_SIZE = 10;
    String SERVER_URL = System.getProperty("deliver.server.url", "http://dev.api.deliver.example:5555");
    /**
     * Fixed; it does not follow deliver.server.url.
     */
    String SERVER_URL_SOCKET = "http://dev.api.deliver.example:9999";
    String SERVER_URL_ALIPAY = SERVER_URL;
    String IMAGE_SERVER_URL = SERVER_URL + "/images";
    String IMAGE_SERVER_URL_SNIPPET = "assets.example";
}

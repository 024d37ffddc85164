package com.mellelia.android.mrwind.deliver.util;

public interface ServerSettings {
    int DEFAULT_PAGE_SIZE = 10;
    String SERVER_URL = "http://dev.api.deliver.example:5555";
    String SERVER_URL_SOCKET = "http://dev.api.deliver.example:9999";
    String SERVER_URL_ALIPAY = "http://dev.api.deliver.example:5555";
    String IMAGE_SERVER_URL = "http://dev.api.deliver.example:5555/images";
    String IMAGE_SERVER_URL_SNIPPET = "assets.example";
}

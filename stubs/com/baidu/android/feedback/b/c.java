package com.baidu.android.feedback.b;

/**
 * Stand-in for the Baidu feedback SDK's request callback: the request manager (a) calls it with
 * 0 and the reply body when the server answered 200, otherwise with -1 and "" or null.
 */
public interface c {
    void a(int code, String result);
}

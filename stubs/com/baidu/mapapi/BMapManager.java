package com.baidu.mapapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the Baidu map SDK's engine manager. init checks that a key is given (there is no
 * key server to ask) and reports to the listener, on the main looper, the key check and, when
 * there is no connected network, the network state.
 */
public class BMapManager {
    /** Permission state for a missing key. */
    private static final int ERROR_PERMISSION_DENIED = 300;
    /** Network state when no network is connected. */
    private static final int ERROR_NETWORK_CONNECT = 2;

    private final Context mContext;

    public BMapManager(Context context) {
        mContext = context;
    }

    /** Returns false, and reports permission state 300, when the key is empty. */
    public boolean init(String key, final MKGeneralListener listener) {
        // Any non-empty key passes, so a wrong key still reports 0; the Baidu SDK checks the key
        // with its server and reports 300 when it rejects it.
        final boolean keyGiven = !TextUtils.isEmpty(key);
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        final boolean online = info != null && info.isConnected();
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!online) {
                        listener.onGetNetworkState(ERROR_NETWORK_CONNECT);
                    }
                    listener.onGetPermissionState(keyGiven ? 0 : ERROR_PERMISSION_DENIED);
                }
            });
        }
        return keyGiven;
    }
}

package com.baidu.mapapi;

/**
 * Stand-in for the Baidu map SDK's general listener: BMapManager.init reports the key check to
 * onGetPermissionState (0 = key accepted) and the network state to onGetNetworkState
 * (0 = network available).
 */
public interface MKGeneralListener {
    void onGetNetworkState(int iError);

    void onGetPermissionState(int iError);
}

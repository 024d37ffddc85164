package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's location overlay data. The app only creates one, so it holds
 * nothing.
 */
public class LocationData {
}

/*
 * Every public method ends in record with a type string and a field map. The Class overloads first
 * reduce the class to its simple name. fields builds the common part in a fixed order, and some
 * methods then add one extra entry. record gives the map to MonitorService.Record and swallows
 * runtime failures, so calling code never sees an error from logging. There is no state; each call
 * builds a new map.
 */
package com.mellelia.android.mrwind.deliver.util;

import com.mellelia.monitor.MonitorService;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records what the rider does and what the app asks of the server, one event per call, through
 * MonitorService (which UploadLogService later uploads). Every event carries the view id (may be
 * empty), the container (the MonitorInfo name, or the simple name of the class passed) and a
 * description; some add a target, a status, an error or a map of parameters.
 */
public class Monitor {
    /**
     * One type string per event kind. MonitorService receives this string as the event type, so
     * changing one changes what is recorded.
     */
    private static final String TYPE_CLICK = "click";
    private static final String TYPE_JUMP = "jump";
    private static final String TYPE_NETWORK = "network";
    private static final String TYPE_NETWORK_GET = "network_get";
    private static final String TYPE_NETWORK_POST = "network_post";
    private static final String TYPE_NETWORK_PATCH = "network_patch";
    private static final String TYPE_CALLBACK_SUCCESS = "callback_success";
    private static final String TYPE_CALLBACK_FAILURE = "callback_failure";
    private static final String TYPE_PUSH = "push";

    public static void click(String viewId, String container, String desc) {
        record(TYPE_CLICK, fields(viewId, container, desc, null));
    }

    public static void click(String viewId, String container, String desc, Map<String, ?> params) {
        record(TYPE_CLICK, fields(viewId, container, desc, params));
    }

    /**
     * A class Foo is recorded as container "Foo"; a null class is recorded as an empty name.
     */
    public static void click(String viewId, Class<?> container, String desc) {
        click(viewId, nameOf(container), desc);
    }

    /**
     * A move from one screen to another; target names the screen opened.
     */
    public static void jump(String viewId, String container, String target) {
        // A jump carries no description; target is added after view and container.
        Map<String, Object> fields = fields(viewId, container, null, null);
        fields.put("target", target);
        record(TYPE_JUMP, fields);
    }

    public static void jump(String viewId, Class<?> container, Class<?> target) {
        jump(viewId, nameOf(container), nameOf(target));
    }

    public static void network(String viewId, String container, String desc, Map<String, ?> params) {
        record(TYPE_NETWORK, fields(viewId, container, desc, params));
    }

    public static void networkGet(String viewId, String container, String desc) {
        record(TYPE_NETWORK_GET, fields(viewId, container, desc, null));
    }

    public static void networkGet(String viewId, String container, String desc, Map<String, ?> params) {
        record(TYPE_NETWORK_GET, fields(viewId, container, desc, params));
    }

    public static void networkPost(String viewId, String container, String desc) {
        record(TYPE_NETWORK_POST, fields(viewId, container, desc, null));
    }

    public static void networkPost(String viewId, String container, String desc, Map<String, ?> params) {
        record(TYPE_NETWORK_POST, fields(viewId, container, desc, params));
    }

    public static void networkPost(String viewId, Class<?> container, String desc) {
        networkPost(viewId, nameOf(container), desc);
    }

    public static void networkPost(String viewId, Class<?> container, String desc, Map<String, ?> params) {
        networkPost(viewId, nameOf(container), desc, params);
    }

    public static void networkPatch(String viewId, String container, String desc) {
        record(TYPE_NETWORK_PATCH, fields(viewId, container, desc, null));
    }

    public static void networkPatch(String viewId, String container, String desc, Map<String, ?> params) {
        record(TYPE_NETWORK_PATCH, fields(viewId, container, desc, params));
    }

    public static void callbackSuccess(String viewId, String container, int statusCode, String desc) {
        Map<String, Object> fields = fields(viewId, container, desc, null);
        // status is stored as an Integer, unlike error in callbackFailure, which is text.
        fields.put("status", statusCode);
        record(TYPE_CALLBACK_SUCCESS, fields);
    }

    public static void callbackSuccess(String viewId, Class<?> container, int statusCode, String desc) {
        callbackSuccess(viewId, nameOf(container), statusCode, desc);
    }

    public static void callbackFailure(String viewId, String container, String desc) {
        record(TYPE_CALLBACK_FAILURE, fields(viewId, container, desc, null));
    }

    /**
     * error is what the request failed with (a status code as text, or a message).
     */
    public static void callbackFailure(String viewId, String container, String error, String desc) {
        // Only this four-argument form adds error; the three-argument form records none.
        Map<String, Object> fields = fields(viewId, container, desc, null);
        fields.put("error", error);
        record(TYPE_CALLBACK_FAILURE, fields);
    }

    public static void callbackFailure(String viewId, Class<?> container, String desc) {
        callbackFailure(viewId, nameOf(container), desc);
    }

    /**
     * A push message as received; params holds what identifies it (its source and type).
     */
    public static void push(Map<String, ?> params) {
        // Push events skip fields: params become top-level entries with no view, container or
        // desc, and a null map records an empty event.
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        if (params != null) {
            fields.putAll(params);
        }
        record(TYPE_PUSH, fields);
    }

    private static Map<String, Object> fields(String viewId, String container, String desc, Map<String, ?> params) {
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        // view and container are always present, even when null; desc is added only when given.
        // LinkedHashMap keeps insertion order, so a click reads view, container, desc, params.
        fields.put("view", viewId);
        fields.put("container", container);
        if (desc != null) {
            fields.put("desc", desc);
        }
        if (params != null) {
            // Copied so later changes to the caller's map do not reach the recorded event. The
            // copy is shallow, so nested values are still shared.
            fields.put("params", new LinkedHashMap<String, Object>(params));
        }
        return fields;
    }

    private static String nameOf(Class<?> clazz) {
        // getSimpleName of an anonymous class is empty, so such containers record "" just as null
        // does.
        return clazz == null ? "" : clazz.getSimpleName();
    }

    private static void record(String type, Map<String, Object> fields) {
        try {
            MonitorService.Record(type, fields);
        } catch (RuntimeException e) {
            // Monitoring must never break the screen that reports; the event is only lost.
            DebugLog.e("monitor: " + e);
        }
    }
}

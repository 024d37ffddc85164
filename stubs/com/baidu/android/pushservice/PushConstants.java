package com.baidu.android.pushservice;

/**
 * Stand-in for the Baidu push SDK's constants: the intent actions and extras with which the
 * stand-in push service (PushManager) hands bind results and pushed messages to the app's
 * FrontiaPushMessageReceiver. See FrontiaPushMessageReceiver for what each broadcast carries.
 */
public final class PushConstants {

    /** Login type of PushManager.startWork: the third argument is the app's API key. */
    public static final int LOGIN_TYPE_API_KEY = 0;

    /** Result of a bind, unbind or tag request. */
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    /** A pushed (pass-through) message. */
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    /** The user tapped a notification that the push service showed. */
    public static final String ACTION_NOTIFICATION_CLICK =
            "com.baidu.android.pushservice.action.notification.CLICK";

    /** ACTION_RECEIVE: which request the result is for, one of the METHOD_ values. */
    public static final String EXTRA_METHOD = "method";
    /** ACTION_RECEIVE: int error code, 0 on success. */
    public static final String EXTRA_ERROR_CODE = "error_code";
    /** ACTION_RECEIVE: id of the request. */
    public static final String EXTRA_REQUEST_ID = "request_id";
    /** ACTION_RECEIVE for METHOD_BIND: app id, push user id and channel id. */
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    /** ACTION_RECEIVE for tag methods: string array lists. */
    public static final String EXTRA_SUCCESS_TAGS = "success_tags";
    public static final String EXTRA_FAIL_TAGS = "fail_tags";
    public static final String EXTRA_TAGS = "tags";

    /** ACTION_MESSAGE: the message text. */
    public static final String EXTRA_PUSH_MESSAGE_STRING = "message_string";
    /** ACTION_NOTIFICATION_CLICK: the notification's title and text. */
    public static final String EXTRA_NOTIFICATION_TITLE = "notification_title";
    public static final String EXTRA_NOTIFICATION_CONTENT = "notification_content";
    /** ACTION_MESSAGE and ACTION_NOTIFICATION_CLICK: custom content, a JSON object string. */
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    public static final String METHOD_BIND = "method_bind";
    public static final String METHOD_UNBIND = "method_unbind";
    public static final String METHOD_SET_TAGS = "method_set_tags";
    public static final String METHOD_DEL_TAGS = "method_del_tags";
    public static final String METHOD_LIST_TAGS = "method_list_tags";

    /** Error code of a bind whose API key is missing or whose login type is not LOGIN_TYPE_API_KEY. */
    public static final int ERROR_INVALID_API_KEY = 30602;

    private PushConstants() {
    }
}

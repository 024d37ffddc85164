package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Frontia push receiver: turns the stand-in push service's broadcasts into
 * the callbacks below. The app subclasses it and declares the subclass in its manifest with the
 * three actions; the broadcasts are sent to the app's own package (Intent.setPackage).
 *
 * Broadcasts (names are constants in com.baidu.android.pushservice.PushConstants):
 * <ul>
 * <li>"com.baidu.android.pushservice.action.RECEIVE" - result of a request. Extras: "method"
 * (String: "method_bind", "method_unbind", "method_set_tags", "method_del_tags",
 * "method_list_tags"), "error_code" (int error code, 0 = success), "request_id" (String).
 * For "method_bind" also "app_id", "user_id", "channel_id" (Strings) -> onBind; "method_unbind"
 * -> onUnbind; "method_set_tags" / "method_del_tags" also "success_tags", "fail_tags"
 * (String ArrayLists) -> onSetTags / onDelTags; "method_list_tags" also "tags" -> onListTags.
 * PushManager.startWork and stopWork send the bind and unbind results.</li>
 * <li>"com.baidu.android.pushservice.action.MESSAGE" - a pushed message. Extras:
 * "message_string" (String, the message), "custom_content" (String, may be absent)
 * -> onMessage(context, message, customContentString).</li>
 * <li>"com.baidu.android.pushservice.action.notification.CLICK" - a push notification was
 * tapped. Extras: "notification_title", "notification_content", "custom_content" (Strings)
 * -> onNotificationClicked(context, title, description, customContentString).</li>
 * </ul>
 * Other actions are ignored.
 */
public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (PushConstants.ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING),
                    intent.getStringExtra(PushConstants.EXTRA_CUSTOM_CONTENT));
        } else if (PushConstants.ACTION_NOTIFICATION_CLICK.equals(action)) {
            onNotificationClicked(context,
                    intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_TITLE),
                    intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_CONTENT),
                    intent.getStringExtra(PushConstants.EXTRA_CUSTOM_CONTENT));
        } else if (PushConstants.ACTION_RECEIVE.equals(action)) {
            onResult(context, intent);
        }
    }

    private void onResult(Context context, Intent intent) {
        String method = intent.getStringExtra(PushConstants.EXTRA_METHOD);
        int errorCode = intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, 0);
        String requestId = intent.getStringExtra(PushConstants.EXTRA_REQUEST_ID);
        if (PushConstants.METHOD_BIND.equals(method)) {
            onBind(context, errorCode, intent.getStringExtra(PushConstants.EXTRA_APP_ID),
                    intent.getStringExtra(PushConstants.EXTRA_USER_ID),
                    intent.getStringExtra(PushConstants.EXTRA_CHANNEL_ID), requestId);
        } else if (PushConstants.METHOD_UNBIND.equals(method)) {
            onUnbind(context, errorCode, requestId);
        } else if (PushConstants.METHOD_SET_TAGS.equals(method)) {
            onSetTags(context, errorCode, tags(intent, PushConstants.EXTRA_SUCCESS_TAGS),
                    tags(intent, PushConstants.EXTRA_FAIL_TAGS), requestId);
        } else if (PushConstants.METHOD_DEL_TAGS.equals(method)) {
            onDelTags(context, errorCode, tags(intent, PushConstants.EXTRA_SUCCESS_TAGS),
                    tags(intent, PushConstants.EXTRA_FAIL_TAGS), requestId);
        } else if (PushConstants.METHOD_LIST_TAGS.equals(method)) {
            onListTags(context, errorCode, tags(intent, PushConstants.EXTRA_TAGS), requestId);
        }
    }

    private static List<String> tags(Intent intent, String name) {
        List<String> tags = intent.getStringArrayListExtra(name);
        return tags != null ? tags : new ArrayList<String>();
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId,
                                String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
                                               String customContentString);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
                                   List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
                                   List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags,
                                    String requestId);
}

/*
 * Static helpers for the delivery app. They normalise phone numbers, build styled dialogs and load
 * images. They also start the time sync, order sync and log upload services, purge orders not
 * finished today, and keep a fixed-width record of recent order-receive times. Several helpers
 * share the "win_shared" preferences file with the services. The service starters check
 * connectivity or a null context first and otherwise do nothing.
 */
package com.mellelia.android.mrwind.deliver.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.activeandroid.query.Select;
import com.koushikdutta.ion.Ion;
import com.mellelia.android.mrwind.deliver.model.OrderInfo;
import com.mellelia.android.mrwind.deliver.receiver.PositionAlarmBroadcastReceiver;
import com.mellelia.android.mrwind.deliver.service.SyncOrderService;
import com.mellelia.android.mrwind.deliver.service.SyncTimeService;
import com.mellelia.android.mrwind.deliver.service.UploadLogService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomUtils {

    /**
     * Null or empty input gives "". Dashes and spaces are removed. When the result starts with
     * "+86", every occurrence of "+86" is removed. For example, "+86 123-4567-8901" becomes
     * "12345678901".
     */
    public static String stripPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        phoneNumber = phoneNumber.replace("-", "").replace(" ", "");
        if (phoneNumber.startsWith("+86")) {
            phoneNumber = phoneNumber.replace("+86", "");
        }
        return phoneNumber;
    }

    /**
     * show() runs before setContentView so that the dialog's own layout is installed first and
     * then replaced. Clearing the two focus flags lets the soft keyboard open for an EditText
     * inside the dialog. The window then fills the screen width and wraps its height at the given
     * gravity, using the given animation style.
     */
    public static AlertDialog createDialog(Context context, int layout, int animation, boolean hasEditText, int gravity) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (hasEditText) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = gravity;
        window.setAttributes(wl);
        window.setWindowAnimations(animation);
        return dialog;
    }

    /**
     * Uses the full-width layout, pinned to the bottom of the screen.
     */
    public static AlertDialog createDialog(Context context, int layout, int animation, boolean hasEditText) {
        return createDialog(context, layout, animation, hasEditText, Gravity.BOTTOM);
    }

    public static AlertDialog createDialogNormal(Context context, int layout, boolean hasEditText) {
        //create a dialog and add contentView like normal
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (hasEditText) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        WindowManager.LayoutParams wl = window.getAttributes();
        // The width is the screen width minus 40dp. On a 1080px-wide screen where 1dp is 3px, that
        // gives 1080 - 120 = 960px.
        wl.width = point.x - SystemUtils.dpToPx(40);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        return dialog;
    }

    /**
     * Loads the image at url into imageView in the background; an empty url leaves the view as it
     * is.
     */
    public static void loadImage(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            Ion.with(imageView).load(url);
        }
    }

    /**
     * A null context is ignored, and no service is started.
     */
    public static void syncServerTime(Context context) {
        if (null != context) {
            Intent intent = new Intent(context, SyncTimeService.class);
            context.startService(intent);
        }
    }

    public static void syncOrder(Context context) {
        // When offline, only a Monitor event is recorded and the service is not started.
        if (NetworkUtils.isConnected(context)) { // 网络连接正常，同步单据
            Monitor.click("", "", "\u542f\u52a8\u540c\u6b65\u8ba2\u5355service");

            Intent intent = new Intent(context, SyncOrderService.class);
            context.startService(intent);
        } else {
            Monitor.click("", "", "\u7f51\u7edc\u672a\u8fde\u63a5");
        }
    }

    /**
     * Deletes every stored order whose finish time is not today by the synced clock. A Monitor
     * event with the count is sent only when at least one order was removed.
     */
    public static void clearOrders(Context context) {
        int count = 0;
        List<OrderInfo> orders = new Select().from(OrderInfo.class).execute();
        for (OrderInfo orderInfo : orders) {
            if (!TimeUtil.isSyncedToday(context, orderInfo.getLocal_finished_time())) {
                orderInfo.delete();
                count++;
            }
        }
        if (count > 0) {
            Map<String, String> properties = new HashMap<String, String>();
            properties.put("cleared_orders", count + "");
            Monitor.network("", "", "\u6e05\u7406\u8fc7\u671f\u8ba2\u5355", properties);
        }
    }

    /**
     * When there is no connection this does nothing, and the logs stay on disk for a later call.
     */
    public static void startUploadLog(Context context) {
        if (NetworkUtils.isConnected(context)) {
            Intent intent = new Intent(context, UploadLogService.class);
            context.startService(intent);
        }

    }

    public static void sendPositionBroadcast(Context context) {
        if (null != context) {
            Intent alarmIntent = new Intent(context, PositionAlarmBroadcastReceiver.class);
            context.sendBroadcast(alarmIntent);
        }
    }

    /**
     * 记录接收订单时间,最多记录5条
     */
    public static void pushAddOrderTime(Context context, String addTime) {
        if (null != context) {
            // The times are stored as one concatenated string. The fixed-width scheme holds only
            // when every addTime is exactly 24 characters.
            final int oneLenght = 24;
            final int recordNum = 5;

            SharedPrefsUtil prefsUtil = new SharedPrefsUtil(context, "win_shared");
            String currentTime = prefsUtil.getStringSP("last_five_add_order_time", "");
            String newTime;
            // When all 5 slots are full (120 characters), the oldest 24 are dropped and the new
            // time is appended. For example, substring(24) leaves 96 characters, and adding 24
            // gives 120 again.
            if (currentTime.length() == (oneLenght * recordNum)) {
                String temp = currentTime.substring(oneLenght, currentTime.length());
                newTime = temp + addTime;
            } else {
                newTime = currentTime + addTime;
            }
            prefsUtil.setStringSP("last_five_add_order_time", newTime);
        }
    }

    /**
     * 已记满5条时，获取最早的一条接收订单时间，否则返回空字符串
     */
    public static String getAddOrderTime(Context context) {
        String time = "";
        if (null != context) {
            final int oneLenght = 24;
            final int recordNum = 5;

            SharedPrefsUtil prefsUtil = new SharedPrefsUtil(context, "win_shared");
            String currentTime = prefsUtil.getStringSP("last_five_add_order_time", "");
            // The earliest time is returned only when the record holds exactly 120 characters.
            // With fewer entries the result is "".
            if (currentTime.length() == (oneLenght * recordNum)) {
                time = currentTime.substring(0, oneLenght);
            }
        }
        return time;
    }
}

/*
 * Static wrappers over Android system services that activities and the request layer call with
 * their own Context. They hold no state apart from one constant. Most of them give up quietly when
 * a null context, a missing service or an empty argument comes in. saveToFile is the exception: it
 * logs its failure and deletes the target file. getDeviceInfo gathers values from Util and
 * SharedPrefsUtil into one JSON string. Its optional parts fail one by one, so a single missing
 * value leaves the rest in place.
 */
package com.mellelia.android.mrwind.deliver.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small helpers around the system: toasts, notifications, the dialer, the soft keyboard, intents,
 * a launcher shortcut, copying picked content to a file, and the device description sent with
 * each request.
 */
public class SystemUtils {
    /**
     * The broadcast action that launchers listen for, sent by createShortCut; it is a launcher
     * convention, not a constant of the platform SDK.
     */
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    public static void showToast(Context context, String message) {
        if (context == null) {
            return;
        }
        // A null message becomes "", so the toast still shows, with empty text.
        Toast.makeText(context, message == null ? "" : message, Toast.LENGTH_SHORT).show();
    }

    /**
     * gravity is a Gravity value, e.g. Gravity.CENTER (17).
     */
    public static void showToast(Context context, String message, int gravity) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, message == null ? "" : message, Toast.LENGTH_SHORT);
        // Offsets 0, 0 place the toast exactly at the gravity position, with no shift.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /**
     * Opens the dialer with the number filled in; the rider confirms the call there.
     */
    public static void makeCall(Context context, String tel) {
        if (TextUtils.isEmpty(tel)) {
            showToast(context, "没有可拨打的电话号码");
            return;
        }
        // ACTION_DIAL only fills in the dialer and needs no call permission; trim drops spaces
        // around the number so the tel: URI stays well formed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel.trim()));
        // Starting an activity from a Context that is not an Activity fails without
        // FLAG_ACTIVITY_NEW_TASK, for example from a service or the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(context, "无法拨打电话");
        }
    }

    /**
     * Whether some activity can handle the intent.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, the same ones
        // startActivity would consider, so true means a start can succeed.
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Copies the content at uri (e.g. a picture picked from the gallery) to the file at path,
     * replacing it. A failure is logged and leaves no partial file.
     */
    public static void saveToFile(Context context, Uri uri, String path) {
        File target = new File(path);
        File parent = target.getParentFile();
        // The result of mkdirs is not checked; if the folder is still missing, the
        // FileOutputStream below throws and the catch deletes the file.
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        ContentResolver resolver = context.getContentResolver();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = resolver.openInputStream(uri);
            // openInputStream can return null instead of throwing; turning that into an
            // IOException sends it down the same logging and cleanup path.
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Closing inside the try makes a failed final write count as a failure, so the file
            // gets deleted; setting out to null keeps the finally block from closing it twice.
            out.close();
            out = null;
        } catch (IOException e) {
            DebugLog.e("saveToFile " + uri + ": " + e);
            // Removes whatever part of the file was written before the error, so the path holds
            // either the whole content or nothing.
            target.delete();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Shows or hides the soft keyboard for view.
     */
    public static void toggleSoftInput(Context context, View view, boolean show) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null || view == null) {
            return;
        }
        if (show) {
            // The view takes focus first because the input method only attaches to a focused view;
            // SHOW_IMPLICIT lets the system decline if it does not expect a keyboard.
            view.requestFocus();
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding works through the window token of view, so any view in the same window can
            // close the keyboard.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows a notification that opens intent when tapped. Notifications with the same title
     * replace each other.
     */
    @SuppressWarnings("deprecation")
    public static void showNotification(Context context, String title, String content, PendingIntent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // icon is 0 when the application declares none; a platform icon takes its place because a
        // notification without a small icon cannot be posted.
        int icon = context.getApplicationInfo().icon;
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(title)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .getNotification();
        // The id comes from the title's hash: a null title uses 0, and two different titles with
        // equal hashes also replace each other.
        manager.notify(title == null ? 0 : title.hashCode(), notification);
    }

    /**
     * Asks the launcher to add a shortcut that starts this app.
     */
    public static void createShortCut(Context context, int iconRes, int nameRes) {
        // Without a launcher activity for the package, it falls back to an intent for the class of
        // the given context, marked MAIN and LAUNCHER.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            launch = new Intent(context, context.getClass());
            launch.setAction(Intent.ACTION_MAIN);
            launch.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(nameRes));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, iconRes));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        // Launchers that read this extra do not add a second copy of a shortcut that already
        // exists.
        shortcut.putExtra("duplicate", false);
        context.sendBroadcast(shortcut);
    }

    /**
     * Density-independent pixels to pixels on this device's screen.
     */
    public static int dpToPx(int dp) {
        // The system display metrics are used, so no Context is needed; for example, 3 dp at
        // density 1.5 is 4.5 and rounds to 5 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * A JSON description of the device and app, sent with each request (Device-info header):
     * os, os_version, sdk, brand, model, app_version, version_code, network and stat_id (the
     * device-stat id, "" until the server gave one).
     */
    public static String getDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("os", "Android");
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                info.put("app_version", packageInfo.versionName);
                info.put("version_code", packageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                DebugLog.e("device info: " + e);
            }
            try {
                // Anything thrown while reading the connection, a SecurityException included, is
                // caught so the other fields are still sent.
                info.put("network", Util.getNetworkType(context));
            } catch (RuntimeException e) {
                // no permission to read the network state
                info.put("network", "");
            }
            // A missing stat id is sent as "" so the key is always present.
            String statId = SharedPrefsUtil.getStatID(context);
            info.put("stat_id", statId == null ? "" : statId);
        } catch (JSONException e) {
            // Any field put before the exception stays in the object, so a partial description is
            // still returned.
            DebugLog.e("device info: " + e);
        }
        return info.toString();
    }

    /**
     * Used in finally blocks: it skips null streams and swallows close errors, so one failed close
     * cannot hide the first error or skip the next close.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

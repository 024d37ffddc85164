/*
 * Sets and cancels alarms that send a broadcast to a given receiver class. All three methods build
 * the PendingIntent the same way: an explicit intent to the class, request code 0 and no flags.
 * cancelUpdateBroadcast therefore matches an alarm set by either send method for the same class.
 * Setting a new alarm for that class replaces the previous one.
 */
package com.mellelia.android.mrwind.deliver.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class AlarmManagerUtil {
    public static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public static void sendUpdateBroadcast(Context context,Class receiverClass,long millis) {
        Log.i("score", "send to start update broadcase,delay time :" + millis);
        AlarmManager am = getAlarmManager(context);
        Intent intent = new Intent(context, receiverClass);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0, intent, 0);
        // RTC counts in wall-clock time and does not wake a sleeping device. A delay of 60000
        // fires one minute after the current system time, or later if the device is asleep then.
        long triggerAtTime = System.currentTimeMillis() + millis;
        am.set(AlarmManager.RTC, triggerAtTime, pendingIntent);
    }

    public static void cancelUpdateBroadcast(Context context,Class receiverClass) {
        AlarmManager am = getAlarmManager(context);
        Intent intent = new Intent(context, receiverClass);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0, intent, 0);
        am.cancel(pendingIntent);
    }

    public static void sendUpdateBroadcastRepeat(Context context,Class receiverClass,long interval){
        Intent intent = new Intent(context, receiverClass);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0,
                intent, 0);
        // 从现在开始
        long firstTime = SystemClock.elapsedRealtime();
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            /* 定时执行 */
        // AlarmManager.ELAPSED_REALTIME_WAKEUP 表示闹钟在睡眠状态下会唤醒系统并执行提示功能
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,
                interval, sender);
    }

}

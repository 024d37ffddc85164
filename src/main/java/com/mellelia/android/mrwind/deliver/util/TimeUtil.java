/*
 * Converts between server timestamps in SERVER_DATE_FORMATTER form, epoch milliseconds and display
 * strings, and keeps a clock corrected by a stored offset. calServerTimeDiff measures server time
 * minus device time. getSyncedDate adds the long kept under "server_time_diff" in the "win_shared"
 * preferences to the device clock, and getSyncedTime, getSyncedNow and isSyncedToday build on it.
 * Each parse first rewrites a trailing "Z" to "+0000", because SimpleDateFormat's Z letter reads
 * only numeric offsets. Parse failures are caught and mapped to a fallback value instead of being
 * thrown.
 */
package com.mellelia.android.mrwind.deliver.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class TimeUtil {

    /**
     * Shared by the parses and formats below. When formatting, Z writes the device zone's offset,
     * such as +0800.
     */
    public static final String SERVER_DATE_FORMATTER = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * Returns server millis minus device millis, so a positive result means the server is ahead: a
     * server time 5 seconds later than the device clock gives 5000. Empty or unparseable input
     * gives 0.
     */
    public static long calServerTimeDiff(String serverTime) {
        long diff = 0;
        if (TextUtils.isEmpty(serverTime)) {
            return diff;
        }
        try {
            Date serverDate = new SimpleDateFormat(SERVER_DATE_FORMATTER)
                    .parse(serverTime.replaceAll("Z$", "+0000"));

            Calendar cal = Calendar.getInstance();
            long now = cal.getTimeInMillis();

            cal.setTime(serverDate);
            long serverMills = cal.getTimeInMillis();
            diff = serverMills - now;
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return diff;
    }

    /**
     * A null context skips the correction and returns the plain device time.
     */
    public static Date getSyncedDate(Context context) {
        Date now = new Date();
        if (null != context) {
            SharedPrefsUtil sharedPrefsUtil = new SharedPrefsUtil(context, "win_shared");
            long diff = sharedPrefsUtil.getLongSP("server_time_diff", 0);
            // A stored diff of 5000 moves the returned date 5 seconds ahead of the device clock.
            now.setTime(now.getTime() + diff);
        }
        return now;
    }

    public static String getSyncedTime(Context context) {
        Date now = getSyncedDate(context);
        return new SimpleDateFormat(SERVER_DATE_FORMATTER).format(now);
    }

    public static long getSyncedNow(Context context) {
        Date now = getSyncedDate(context);
        return now.getTime();
    }

    public static long getNow() {
        return System.currentTimeMillis();
    }

    /**
     * Empty or unparseable input returns 0, the epoch.
     */
    public static long convertToMills(String utcTime) {
        long mills = 0;
        if (TextUtils.isEmpty(utcTime)) {
            return mills;
        }
        try {
            Date date = new SimpleDateFormat(SERVER_DATE_FORMATTER)
                    .parse(utcTime.replaceAll("Z$", "+0000"));
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mills;
    }

    /**
     * Reads a server time (SERVER_DATE_FORMATTER) or a plain date "yyyy-MM-dd" (midnight, local
     * time). Null for empty or unparseable input.
     */
    public static Date parseDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            return new SimpleDateFormat(SERVER_DATE_FORMATTER).parse(time.replaceAll("Z$", "+0000"));
        } catch (ParseException e) {
            // not a full server time; try a plain date below
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Formats a time that parseDate reads with formatter, e.g. "2015-06-07" with "dd" gives "07".
     * Unreadable input is returned unchanged, null as an empty string.
     */
    public static String formatDate(String time, String formatter) {
        Date date = parseDate(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        return new SimpleDateFormat(formatter).format(date);
    }

    public static String convertToUtcTime(Date date) {
        String time = "";
        try {
            time = (new SimpleDateFormat(SERVER_DATE_FORMATTER)).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * 将utc时间转为本地时间
     *
     * @param locUtcTime yyyy-MM-dd'T'HH:mm:ssZ
     * @return HH:mm
     */
    public static String formatToHHmm(String locUtcTime) {
        // Null becomes an empty string, and a string that fails to parse comes back unchanged. The
        // output is the time of day in the device zone, so an input ending T02:15:00Z gives 10:15
        // on a UTC+8 device.
        if (locUtcTime == null) {
            locUtcTime = "";
        } else {
            try {
                Date date = new SimpleDateFormat(SERVER_DATE_FORMATTER).parse(locUtcTime
                        .replaceAll("Z$", "+0000"));
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                locUtcTime = sdf.format(date);
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
        }
        return locUtcTime;
    }

    /**
     * 将utc时间转为本地时间
     *
     * @param locUtcTime yyyy-MM-dd'T'HH:mm:ssZ
     * @return formatter, eg, yyyy-MM-dd HH:mm
     */
    public static String formatTo(String locUtcTime, String formatter) {
        // Same fallbacks as formatToHHmm, with formatter being any SimpleDateFormat pattern.
        if (locUtcTime == null) {
            locUtcTime = "";
        } else {
            try {
                Date date = new SimpleDateFormat(SERVER_DATE_FORMATTER).parse(locUtcTime
                        .replaceAll("Z$", "+0000"));
                SimpleDateFormat sdf = new SimpleDateFormat(formatter);
                locUtcTime = sdf.format(date);
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
        }
        return locUtcTime;
    }

    /**
     * Here locUtcTime is epoch millis. An invalid pattern, or any other exception, gives "".
     */
    public static String formatTo(long locUtcTime, String formatter) {
        String result = "";
        try {
            Date date = new Date(locUtcTime);
            SimpleDateFormat sdf = new SimpleDateFormat(formatter);
            result = sdf.format(date);
        } catch (Exception exception) {
        }
        return result;
    }

    /**
     * True when the parsed time falls on the same calendar day, in the device zone, as the
     * offset-corrected clock from getSyncedDate. A parse failure gives false.
     */
    public static boolean isSyncedToday(Context context, String utc) {
        boolean today = false;
        try {
            Date utcDate = new SimpleDateFormat(SERVER_DATE_FORMATTER)
                    .parse(utc.replaceAll("Z$", "+0000"));
            today = DateUtils.isSameDay(utcDate, getSyncedDate(context));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return today;
    }

    /**
     * DateUtils.isSameDay compares year and day of year in the device zone. So on a UTC+8 device,
     * 23:30 UTC and 00:30 UTC the next day count as one day, because locally they are 07:30 and
     * 08:30. If either string fails to parse, the result is false.
     */
    public static boolean isSameDay(String utc1, String utc2) {
        boolean sameDay = false;
        try {
            Date utcDate1 = new SimpleDateFormat(SERVER_DATE_FORMATTER)
                    .parse(utc1.replaceAll("Z$", "+0000"));
            Date utcDate2 = new SimpleDateFormat(SERVER_DATE_FORMATTER)
                    .parse(utc2.replaceAll("Z$", "+0000"));
            sameDay = DateUtils.isSameDay(utcDate1, utcDate2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sameDay;
    }
}

/*
 * Reads device identifiers, connection state and the app's version code from system services and
 * the package manager. Every method is static and stateless, and each one asks the service again
 * on every call. The identifier getters turn any missing service or failure into "". The two
 * network methods share activeNetwork and read the same NetworkInfo two ways: as an enum ordinal,
 * or as a label such as "4G" that SystemUtils puts into the device description.
 */
package com.mellelia.android.mrwind.deliver.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.mellelia.android.mrwind.deliver.BuildConfig;

/**
 * Device and network facts: ids that identify the device for the stat request, the current
 * connection, and the installed version code.
 */
public class Util {

    /**
     * The kind of the active connection; getNetWorkStatus returns one of these ordinals.
     */
    public enum NetworkType {
        /**
         * getNetWorkStatus returns ordinal(), so NONE=0, WIFI=1 and MOBILE=2; reordering these
         * constants changes the numbers callers receive.
         */
        NETWORK_TYPE_NONE,
        NETWORK_TYPE_WIFI,
        NETWORK_TYPE_MOBILE
    }

    /**
     * The phone's IMEI, or "" when it cannot be read (no telephony, or no permission).
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId gives null on devices without telephony, and a null manager is treated
            // the same way.
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            // SecurityException without READ_PHONE_STATE, or on systems that no longer give it out.
            DebugLog.e("imei: " + e);
            return "";
        }
    }

    /**
     * The Wi-Fi MAC address, or "" when it cannot be read.
     */
    public static String getLocalMacAddress(Context context) {
        try {
            // The application context is used for the Wi-Fi service, so the manager holds no
            // reference to a short-lived activity.
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager == null ? null : manager.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (RuntimeException e) {
            DebugLog.e("mac: " + e);
            return "";
        }
    }

    /**
     * The ordinal of the active connection's NetworkType.
     */
    public static int getNetWorkStatus(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An active network that is still connecting counts as none.
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_TYPE_NONE.ordinal();
        }
        // Only TYPE_WIFI counts as Wi-Fi; every other connected type, Ethernet included, is
        // reported as mobile.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_TYPE_WIFI.ordinal();
        }
        return NetworkType.NETWORK_TYPE_MOBILE.ordinal();
    }

    /**
     * "WI-FI", "2G", "3G", "4G", the mobile network's own subtype name for other kinds, or "NONE"
     * when not connected.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WI-FI";
        }
        // The subtype groups radio technologies by generation; for example, NETWORK_TYPE_HSPAP
        // maps to "3G" and LTE to "4G".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                // Newer technologies, and connections that are not mobile, fall through to the
                // platform's own subtype name, or "MOBILE" when it has none.
                String name = info.getSubtypeName();
                return name == null || name.length() == 0 ? "MOBILE" : name;
        }
    }

    /**
     * The installed versionCode; the one this build was made with if the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.e("version code: " + e);
            // The value compiled into this build, which matches the installed one as long as the
            // package reads back.
            return BuildConfig.VERSION_CODE;
        }
    }

    /**
     * Returns null when the service is missing or nothing is active; both callers treat that as
     * not connected.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}

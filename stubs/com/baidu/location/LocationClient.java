package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client. It reports the device's last known location from
 * android.location.LocationManager (GPS, then network, then passive provider, as the option's mode
 * allows) with its address from android.location.Geocoder (province = admin area, city =
 * locality, district = sub-locality, street = thoroughfare). start() reports once and then every
 * scan span (if at least 1000 ms) until stop(); requestLocation() asks for one more report while
 * started. Reports reach the listeners on the main looper.
 * Each client asks its own Geocoder (field mGeocoder, made with the client); under Robolectric a
 * run sets its answer with shadowOf(ReflectionHelpers.getField(client, "mGeocoder"))
 * .setFromLocation(addresses), and the fix with ShadowLocationManager.setLastKnownLocation.
 */
public class LocationClient {
    private static final String TAG = "LocationClient";

    private final Context mContext;
    private final Geocoder mGeocoder;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private volatile boolean mStarted;

    private final Runnable mScan = new Runnable() {
        @Override
        public void run() {
            report();
            int span = mOption.mScanSpan;
            if (mStarted && span >= 1000) {
                mHandler.postDelayed(this, span);
            }
        }
    };

    private final Runnable mRequest = new Runnable() {
        @Override
        public void run() {
            report();
        }
    };

    public LocationClient(Context context) {
        mContext = context;
        mGeocoder = new Geocoder(context);
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mHandler.post(mScan);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mScan);
        mHandler.removeCallbacks(mRequest);
    }

    public void requestLocation() {
        if (mStarted) {
            mHandler.post(mRequest);
        }
    }

    private void report() {
        if (!mStarted) {
            return;
        }
        BDLocation location = locate();
        List<BDLocationListener> listeners;
        synchronized (mListeners) {
            listeners = new ArrayList<BDLocationListener>(mListeners);
        }
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        for (String provider : providers()) {
            try {
                // Only the last stored position of each provider is read and no new one is
                // requested, so a device with none gets Double.MIN_VALUE coordinates; the Baidu
                // SDK instead locates actively.
                fix = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                Log.w(TAG, "no permission for " + provider + " location", e);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "no " + provider + " provider", e);
            }
            if (fix != null) {
                break;
            }
        }
        if (fix == null) {
            return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE);
        }
        // Coordinates are passed on as the device gives them, whatever mCoorType names, whereas
        // the Baidu SDK returns them converted to the requested system, such as gcj02 or bd09ll.
        BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude());
        if (mOption.needsAddress()) {
            try {
                List<Address> addresses =
                        mGeocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    location.setAddress(address.getAdminArea(), address.getLocality(),
                            address.getSubLocality(), address.getThoroughfare());
                }
            } catch (IOException e) {
                Log.w(TAG, "no address for the location", e);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "no address for the location", e);
            }
        }
        return location;
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<String>();
        LocationClientOption.LocationMode mode = mOption.mLocationMode;
        if (mode == LocationClientOption.LocationMode.Device_Sensors
                || (mode == LocationClientOption.LocationMode.Hight_Accuracy && mOption.mOpenGps)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        providers.add(LocationManager.PASSIVE_PROVIDER);
        return providers;
    }
}

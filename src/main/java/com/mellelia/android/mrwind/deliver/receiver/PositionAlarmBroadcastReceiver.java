/*
 * Each alarm broadcast triggers a one-shot Baidu location fix, which is cached in the win_shared
 * preferences and may be pushed to the server. onReceive keeps the context in a field and starts a
 * LocationClient. On its first report the inner listener stops that client, stores a valid fix,
 * fills in address fields on cached orders when flagged, and broadcasts ACTION_GOT_LOCATION. It
 * then posts the position when wind_status is allow and the Constant.Time.MINUTE throttle has
 * passed. The context and client fields are shared between onReceive and the listener callback.
 */
package com.mellelia.android.mrwind.deliver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.mellelia.android.mrwind.deliver.model.OrderInfo;
import com.mellelia.android.mrwind.deliver.model.Token;
import com.mellelia.android.mrwind.deliver.processor.PostCurrentPosition;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.Constant;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class PositionAlarmBroadcastReceiver extends BroadcastReceiver {

    /**
     * Action of the broadcast sent after a valid fix is stored; it carries the province under the
     * state extra, plus city, district and street.
     */
    public static final String ACTION_GOT_LOCATION = "com.mellelia.android.mrwind.deliver.GOT_LOCATION";
    /**
     * A new client is created on each receive, and the listener reads this field to stop it.
     */
    LocationClient mLocationClient;
    /**
     * Set in onReceive before locating, so the listener and the helpers it calls later can reach
     * preferences and send broadcasts.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        locate(context);
    }

    private void locate(Context context) {
        // The application context is used because the client keeps running after onReceive
        // returns, until the listener stops it.
        mLocationClient = new LocationClient(context.getApplicationContext());
        BDLocationListener myListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode with GPS on and bd09ll coordinates. The address option below is what
        // fills getCity, which isValidLocation requires.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // The listener stops the client at its first report; the next alarm locates again.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true); //以上设置，用于解析省市街道等
        option.setAddrType("all");
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        // requestLocation asks for a fix right after start rather than waiting for the first scan
        // interval.
        mLocationClient.requestLocation();
    }

    /**
     * A fix counts only if both coordinates are at least 1 and a city name is present, with the
     * literal string null treated as missing. For example, latitude 0.0000004 truncates to 0 in
     * the E6 check, latitude 0.5 fails the second check, and 31.2 with a city passes.
     */
    private boolean isValidLocation(BDLocation location) {
        if (location == null) return false;

        GeoPoint gp = new GeoPoint((int) (location.getLatitude() * 1e6),
                (int) (location.getLongitude() * 1e6));
        if (gp.getLatitudeE6() == 0 || gp.getLongitudeE6() == 0) return false;

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        if (latitude < 1 || longitude < 1) return false;

        String cityName = location.getCity();
        if (TextUtils.isEmpty(cityName) || cityName.equals("null")) return false;

        return true;
    }

    private void updateOrderAddress(BDLocation location) {
        // Picks cached orders whose state column is empty, then skips any that already have a real
        // city, so only orders still lacking an address get this fix.
        List<OrderInfo> orderInfos = new Select().from(OrderInfo.class).where("state = ?", "").execute();
        if (orderInfos == null || orderInfos.size() == 0) return;
        for (OrderInfo orderInfo : orderInfos) {
            String city = orderInfo.getCity();
            if (!TextUtils.isEmpty(city) && !city.equals("null")) continue;
            orderInfo.setLatitude(location.getLatitude() + "");
            orderInfo.setLongitude(location.getLongitude() + "");
            orderInfo.setState(location.getProvince());
            orderInfo.setCity(location.getCity());
            orderInfo.setDistrict(location.getDistrict());
            orderInfo.setStreet(location.getStreet());
            // The finished address is city, district and street joined with no separator.
            orderInfo.setFinished_address(location.getCity()+location.getDistrict()+location.getStreet());
            orderInfo.save();
        }
        Monitor.click("", "", "更新缓存订单地理信息");
        // The sync runs once after the loop whenever the query returned orders, even if every one
        // was skipped.
        CustomUtils.syncOrder(context);
    }

    private void postCurrentPosition(BDLocation location) {
        SharedPrefsUtil spu = new SharedPrefsUtil(context, "win_shared");
        String lat;
        String lng;
        String city;
        String district;
        String street;

        // An invalid fix falls back to the last fix cached by the listener, so a failed locate
        // still reports the previous position.
        if (isValidLocation(location)) {
            lat = location.getLatitude() + "";
            lng = location.getLongitude() + "";
            city = location.getCity();
            district = location.getDistrict();
            street = location.getStreet();
        } else {
            lat = spu.getStringSP("latitude", "");
            lng = spu.getStringSP("longitude", "");
            city = spu.getStringSP("city", "");
            district = spu.getStringSP("district", "");
            street = spu.getStringSP("street", "");
        }

        // Nothing is posted unless all five fields are non-empty, which also covers the case where
        // no fix was ever cached.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng) || TextUtils.isEmpty(city) || TextUtils.isEmpty(district) || TextUtils.isEmpty(street)) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("latitude", lat);
        map.put("longitude", lng);
        map.put("city", city);
        map.put("district", district);
        map.put("street", street);
        // The body is a JSON object of the five string fields, sent as application/json.
        HttpEntity entity = new ByteArrayEntity(new Gson().toJson(map).getBytes());
        // The callback ignores every result, so a failed post is only tried again on a later
        // report that passes the throttle.
        ProcessorCallback<Token> postCurrentPositionCallback = new ProcessorCallback<Token>() {
            @Override
            public void onSucess(int resultCode, Token obj) {
            }

            @Override
            public void onSucess(int resultCode, List<Token> obj) {
            }

            @Override
            public void onFail(String errMsg) {
            }
        };
        // The post time is stamped before the request is made, so the throttle counts attempts
        // whether or not they succeed.
        spu.setLongSP("last_post_location", TimeUtil.getSyncedNow(this.context));
        PostCurrentPosition postCurrentPosition = new PostCurrentPosition(context, null, entity, "application/json", postCurrentPositionCallback, String.class);
        postCurrentPosition.process();
    }

    class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            SharedPrefsUtil spu = new SharedPrefsUtil(context, "win_shared");
            long now = TimeUtil.getSyncedNow(context);

            // The client stops at the first report, valid or not, so clients do not pile up.
            mLocationClient.stop();
            // Only a valid fix overwrites the cached location; an invalid one leaves the previous
            // values for postCurrentPosition to fall back on.
            if (isValidLocation(location)) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                spu.setStringSP("latitude", latitude + "");
                spu.setStringSP("longitude", longitude + "");
                spu.setStringSP("state", location.getProvince());
                spu.setStringSP("city", location.getCity());
                spu.setStringSP("district", location.getDistrict());
                spu.setStringSP("street", location.getStreet());
                spu.setLongSP("last_store_location", now);
                boolean need_update_order_address = spu.getBooleanSP("need_update_order_address", false);
                if (need_update_order_address) {
                    // The flag is cleared before the orders are updated, so each setting of the
                    // flag triggers one update pass.
                    spu.setBooleanSP("need_update_order_address", false);
                    updateOrderAddress(location);
                }
                Intent intent = new Intent(ACTION_GOT_LOCATION);
                intent.putExtra("state", location.getProvince());
                intent.putExtra("city", location.getCity());
                intent.putExtra("district", location.getDistrict());
                intent.putExtra("street", location.getStreet());
                context.sendBroadcast(intent);
            }

            // This check runs for valid and invalid fixes alike; with no earlier post, the default
            // 0 lets the first allowed report through.
            long last_post_location = spu.getLongSP("last_post_location", 0);
            String wind_status = spu.getStringSP("wind_status", "");
            if (wind_status.equals("allow") && now - last_post_location > Constant.Time.MINUTE) {
                postCurrentPosition(location);
            }
        }

        /**
         * Point-of-interest reports are not used.
         */
        public void onReceivePoi(BDLocation location) {
        }
    }

}

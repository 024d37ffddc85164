/*
 * Uploads finished orders stored in the local database to the server and deletes each row once the
 * server accepts it. On each start it first calls CustomUtils.clearOrders if the stored clear date
 * is not today, as judged by TimeUtil.isSyncedToday. It then records the new date and loads the
 * remaining orders, oldest finish time first. An order with no city is held back for up to an hour
 * so its address can be filled in. In that case the service sets a preference flag and broadcasts
 * a position request. Every post is reported to Monitor before it is sent and again in its
 * callback. The service stops itself after dispatching, and START_NOT_STICKY means the system
 * won't restart it.
 */
package com.mellelia.android.mrwind.deliver.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.mellelia.android.mrwind.deliver.model.OrderInfo;
import com.mellelia.android.mrwind.deliver.processor.PostFinishOrder;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.Constant;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class SyncOrderService extends Service implements MonitorInfo {

    private SharedPrefsUtil mSharedPrefsUtil;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The preferences helper is created on the first start only, because onStartCommand can
        // run many times on the same instance.
        if (mSharedPrefsUtil == null) {
            mSharedPrefsUtil = new SharedPrefsUtil(this, "win_shared");
        }

        String lastClearOrderTime = mSharedPrefsUtil.getStringSP(
                "last_clear_order_date", "");
        // The stored date and the check both come from TimeUtil's server-synced time. The purge
        // therefore happens at most once per synced day, not on every start.
        if (!TimeUtil.isSyncedToday(this, lastClearOrderTime)) {
            CustomUtils.clearOrders(this);
            mSharedPrefsUtil.setStringSP("last_clear_order_date",
                    TimeUtil.getSyncedTime(this));
        }

        // Ascending finish time makes the oldest orders post first.
        List<OrderInfo> orders = new Select().from(OrderInfo.class).orderBy("local_finished_time ASC").execute();
        // With nothing stored, the service stops at once and no network call is made.
        if (orders.size() == 0) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        boolean needUpdateAddress = false;
        for (OrderInfo o : orders) {
            if (TextUtils.isEmpty(o.getCity())) {
                long now = TimeUtil.getSyncedNow(this);
                long orderTime = TimeUtil.convertToMills(o.getLocal_finished_time());
                // This uses the synced clock. An order with no city finished 90 minutes ago is
                // older than Constant.Time.HOUR, so it is posted without an address. One finished
                // 20 minutes ago stays stored and raises the flag instead.
                if ((now - orderTime) > Constant.Time.HOUR) {
                    postFinishOrder(o);
                } else {
                    needUpdateAddress = true;
                }
            } else {
                postFinishOrder(o);
            }
        }
        // The flag and the broadcast ask the position receiver to fill in addresses. The held
        // orders are posted on a later start of this service.
        if (needUpdateAddress) {
            mSharedPrefsUtil.setBooleanSP("need_update_order_address", true);
            CustomUtils.sendPositionBroadcast(this);
        }
        // The posts already sent finish without the service; an order not accepted stays stored
        // for the next start.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The name returned here is the container name passed to every Monitor report this service
     * makes.
     */
    @Override
    public String getContainerName() {
        return "SyncOrderService";
    }

    /**
     * Builds a JSON body from the order's shop, customer phone, coordinates, address parts, finish
     * time, local number and type. It then posts that body with a callback bound to this one
     * order.
     */
    private void postFinishOrder(final OrderInfo order) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("shop_id", order.getShop_id());
        param.put("to_telephone", order.getCustomer_phone());
        param.put("latitude", order.getLatitude());
        param.put("longitude", order.getLongitude());
        param.put("state", order.getState());
        param.put("city", order.getCity());
        param.put("district", order.getDistrict());
        param.put("street", order.getStreet());

        param.put("local_finished_time", order.getLocal_finished_time());
        param.put("local_num", order.getLocal_order_num());
        param.put("order_type", order.getOrder_type_id());

        Gson gson = new Gson();
        // getBytes uses the platform default charset for the JSON text.
        HttpEntity entity = new ByteArrayEntity(gson.toJson(param).getBytes());

        ProcessorCallback<OrderInfo> callback = new ProcessorCallback<OrderInfo>() {
            @Override
            public void onSucess(int statusCode, OrderInfo data) {
                Monitor.callbackSuccess("", SyncOrderService.this.getContainerName(), statusCode,
                        "\u540c\u6b65\u8ba2\u5355");
                // The local row is deleted only after a successful post. A failed order stays in
                // the table and is retried on the next start.
                order.delete();
            }

            @Override
            public void onSucess(int statusCode, List<OrderInfo> data) {
            }

            @Override
            public void onFail(final String error) {
                Monitor.callbackFailure("", SyncOrderService.this.getContainerName(), error,
                        "\u540c\u6b65\u8ba2\u5355");
            }
        };

        PostFinishOrder postFinishOrder = new PostFinishOrder(this, null, entity, "application/json", callback, null);
        // The attempt is logged before process() so that each callback report is paired with a
        // prior post entry.
        Monitor.networkPost("", getContainerName(), "\u540c\u6b65\u8ba2\u5355");
        postFinishOrder.process();
    }
}

/*
 * Lets the user record a finished order for a shop by typing the recipient's phone number on an
 * on-screen keypad and, when the shop offers several, picking an order type. The shop id, name and
 * order types come from the starting intent. On submit, the form is validated. If a store location
 * was saved in the last two minutes, the order is posted to the server; otherwise, or when the
 * post fails, it is saved locally as FINISHED. Both paths record the add time, return the
 * OrderInfo to the caller with RESULT_OK and finish. While the screen is resumed, a location
 * broadcast fills in the address line.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.adapter.OrderTypeAdapter;
import com.mellelia.android.mrwind.deliver.model.OrderInfo;
import com.mellelia.android.mrwind.deliver.model.OrderType;
import com.mellelia.android.mrwind.deliver.processor.PostFinishOrder;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.mellelia.android.mrwind.deliver.util.ValidateUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class AddOrderActivity extends WindBaseActivity implements View.OnClickListener, MonitorInfo {

    private TextView tv_tip;
    private TextView tv_tip_hint;
    private StringBuilder mBuilder;
    private TextView tv_submit;
    private OrderTypeAdapter mAdapter;
    private TextView tv_address;
    private List<OrderType> mOrderTypes;
    private String mShopId;
    private SharedPrefsUtil mSharedPrefsUtil;
    /**
     * Active only between onResume and onPause, so the address line updates only while the screen
     * is visible. A missing city, or the literal text "null", leaves the label unchanged; the
     * other parts are joined as they are, so a null state shows as "null".
     */
    private BroadcastReceiver gotLocationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String city = intent.getStringExtra("city");
            String district = intent.getStringExtra("district");
            String state = intent.getStringExtra("state");
            String street = intent.getStringExtra("street");
            if (!TextUtils.isEmpty(city) && !city.equals("null"))
                tv_address.setText("签收地点：" + state + city + district + street);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order);

        mBuilder = new StringBuilder();
        mSharedPrefsUtil = new SharedPrefsUtil(this, "win_shared");
        mShopId = getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_SHOP_ID");
        // With one type, the grid is hidden and that type is used for every order; with two or
        // more, the grid is shown and a pick is required.
        mOrderTypes = getIntent().getParcelableArrayListExtra("com.mellelia.mrwind.EXTRA_ORDER_TYPES");
        String shopName = getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_SHOP_NAME");
        TextView tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_shop_name.setText(shopName);


        LinearLayout ll_warning = (LinearLayout) findViewById(R.id.ll_warning);
        final View divider = findViewById(R.id.divider);
        long now = TimeUtil.getSyncedNow(this);
        long lastTime = TimeUtil.convertToMills(CustomUtils.getAddOrderTime(this));
        // The warning shows when the last recorded add was less than 120000 ms ago by synced time;
        // for example, a gap of 90000 ms shows the warning and hides the divider, while 150000 ms
        // does the reverse.
        if (now - lastTime < 2 * 60 * 1000) {
            ll_warning.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
        } else {
            ll_warning.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
        }

        tv_address = (TextView) findViewById(R.id.tv_address);

        final GridView gv_types = (GridView) findViewById(R.id.gv_types);
        if (mOrderTypes == null || mOrderTypes.size() < 2) {
            gv_types.setVisibility(View.GONE);
        } else {
            gv_types.setVisibility(View.VISIBLE);
            mAdapter = new OrderTypeAdapter(AddOrderActivity.this);
            mAdapter.setData(mOrderTypes);
            gv_types.setAdapter(mAdapter);
            gv_types.setOnItemClickListener(mAdapter);
        }

        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_tip_hint = (TextView) findViewById(R.id.tv_tip_hint);

        findViewById(R.id.iv_delete).setOnClickListener(this);
        findViewById(R.id.tv_1).setOnClickListener(this);
        findViewById(R.id.tv_2).setOnClickListener(this);
        findViewById(R.id.tv_3).setOnClickListener(this);
        findViewById(R.id.tv_4).setOnClickListener(this);
        findViewById(R.id.tv_5).setOnClickListener(this);
        findViewById(R.id.tv_6).setOnClickListener(this);
        findViewById(R.id.tv_7).setOnClickListener(this);
        findViewById(R.id.tv_8).setOnClickListener(this);
        findViewById(R.id.tv_9).setOnClickListener(this);
        findViewById(R.id.tv_0).setOnClickListener(this);

        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        // Triggers a position update as the screen opens.
        CustomUtils.sendPositionBroadcast(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(gotLocationReceiver, new IntentFilter("com.mellelia.android.mrwind.deliver.GOT_LOCATION"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must pair with the registration in onResume, because unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(gotLocationReceiver);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_cancel) {
            onBackPressed();
        } else if (id == R.id.tv_cancel) {
            onBackPressed();
        } else if (id == R.id.tv_submit) {
            // The button is disabled only after validation passes, so a failed check leaves it
            // usable. Both submit paths end in result, which finishes the activity, so the button
            // is not re-enabled.
            if (!checkForm()) return;

            Monitor.click("btn_submit", getContainerName(), "加单");
            tv_submit.setEnabled(false);
            addOrder();

        } else if (id == R.id.iv_delete) {
            delete();
        } else if (id == R.id.tv_1) {
            input(1);
        } else if (id == R.id.tv_2) {
            input(2);
        } else if (id == R.id.tv_3) {
            input(3);
        } else if (id == R.id.tv_4) {
            input(4);
        } else if (id == R.id.tv_5) {
            input(5);
        } else if (id == R.id.tv_6) {
            input(6);
        } else if (id == R.id.tv_7) {
            input(7);
        } else if (id == R.id.tv_8) {
            input(8);
        } else if (id == R.id.tv_9) {
            input(9);
        } else if (id == R.id.tv_0) {
            input(0);
        }
    }


    /**
     * Caps the entry at 12 digits and ignores further presses; the first digit hides the hint and
     * shows the number view.
     */
    private void input(int num) {
        if (mBuilder.length() < 12) {
            mBuilder.append(num);
            tv_tip.setText(mBuilder.toString());
            tv_tip.setVisibility(View.VISIBLE);
            tv_tip_hint.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the last digit, and the hint comes back once the entry is empty; nothing happens
     * when the entry is already empty.
     */
    private void delete() {
        if (mBuilder.length() > 0) {
            mBuilder.delete(mBuilder.length() - 1, mBuilder.length());
            if (mBuilder.length() == 0) {
                tv_tip.setVisibility(View.GONE);
                tv_tip_hint.setVisibility(View.VISIBLE);
            } else {
                tv_tip.setText(mBuilder.toString());
                tv_tip.setVisibility(View.VISIBLE);
                tv_tip_hint.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public String getContainerName() {
        return "AddOrderActivity";
    }

    /**
     * When there is more than one type, a checked grid item is required. The typed number is then
     * judged by ValidateUtils.isTip, reading tv_tip, which holds mBuilder's contents after any key
     * press.
     */
    private boolean checkForm() {
        if (mOrderTypes.size() > 1) {
            if (mAdapter.getChecked() == null) {
                SystemUtils.showToast(this, "请选择订单类型");
                return false;
            }
        }
        final String tip = tv_tip.getText().toString();
        if (!ValidateUtils.isTip(tip)) {
            SystemUtils.showToast(this, "请输入正确的电话号码");
            return false;
        }
        return true;
    }

    private void addOrder() {

        final String tip = tv_tip.getText().toString();
        // last_store_location holds a millisecond timestamp that defaults to 0. A missing value
        // therefore sends the order straight to local storage without location; a value within
        // 120000 ms of synced now sends it to the server.
        long last = mSharedPrefsUtil.getLongSP("last_store_location", 0);
        long now = TimeUtil.getSyncedNow(this);
        if (now - last < 2 * 60 * 1000) {
            postFinishOrder(tip);
        } else {
            addLocalOrder(tip, false);
        }

    }

    private void result(OrderInfo orderInfo) {
        Intent intent = new Intent();
        intent.putExtra("com.mellelia.mrwind.EXTRA_SHOP_ID", mShopId);
        intent.putExtra("com.mellelia.mrwind.EXTRA_ORDER_INFO", orderInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Posts shop id, phone number, stored coordinates, address parts and order type as one JSON
     * object; preferences that were never set are sent as empty strings.
     */
    private void postFinishOrder(final String tip) {

        showProgressDialog("添加订单中...", true);

        String state = mSharedPrefsUtil.getStringSP("state", "");
        String city = mSharedPrefsUtil.getStringSP("city", "");
        String district = mSharedPrefsUtil.getStringSP("district", "");
        String street = mSharedPrefsUtil.getStringSP("street", "");

        Map<String, String> params = new HashMap<String, String>();
        params.put("shop_id", mShopId);
        params.put("to_telephone", tip);
        params.put("latitude", mSharedPrefsUtil.getStringSP("latitude", ""));
        params.put("longitude", mSharedPrefsUtil.getStringSP("longitude", ""));
        params.put("state", state);
        params.put("city", city);
        params.put("district", district);
        params.put("street", street);
        // Same rule as checkForm: the checked grid item when there are several types, otherwise
        // the only one.
        if (mOrderTypes.size() > 1) {
            params.put("order_type", mAdapter.getChecked().getId());
        } else {
            params.put("order_type", mOrderTypes.get(0).getId());
        }
        HttpEntity entity = new ByteArrayEntity(new Gson().toJson(params).getBytes());

        // Only the single-object onSucess acts on the result. On failure the order is not dropped:
        // it is saved locally together with the stored location.
        ProcessorCallback<OrderInfo> callback = new ProcessorCallback<OrderInfo>() {
            @Override
            public void onSucess(int statusCode, OrderInfo orderInfo) {
                Monitor.callbackSuccess("", getContainerName(), statusCode, "添加订单");
                showProgressDialog("", false);
                SystemUtils.showToast(AddOrderActivity.this, "添加成功", Gravity.CENTER);
                CustomUtils.pushAddOrderTime(AddOrderActivity.this, TimeUtil.getSyncedTime(AddOrderActivity.this));
                result(orderInfo);
            }

            @Override
            public void onSucess(int statusCode, List<OrderInfo> orderInfoList) {

            }

            @Override
            public void onFail(String errMsg) {
                Monitor.callbackFailure("", getContainerName(), errMsg, "添加订单");
                showProgressDialog("", false);
                addLocalOrder(tip, true);
            }
        };

        PostFinishOrder postFinishOrder = new PostFinishOrder(this, null, entity, "application/json", callback, null);
        Monitor.networkPost("", getContainerName(), "添加订单", params);
        postFinishOrder.process();
    }

    /**
     * With isLocation true, the last stored coordinates and address are copied into the order.
     * With false, they stay empty and need_update_order_address is set to true. Every order saved
     * here has distance -1 and syncing false.
     */
    private void addLocalOrder(String tip, boolean isLocation) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setShop_id(mShopId);
        orderInfo.setStatus("FINISHED");
        orderInfo.setCustomer_phone(tip);
        orderInfo.setLocal_order_num(generateLocalOrderNum(tip));
        String time = TimeUtil.getSyncedTime(this);
        orderInfo.setLocal_finished_time(time);
        orderInfo.setDistance(-1);
        orderInfo.setSyncing(false);

        String latitude = "";
        String longitude = "";
        String state = "";
        String city = "";
        String district = "";
        String street = "";

        if (isLocation) {
            latitude = mSharedPrefsUtil.getStringSP("latitude", "");
            longitude = mSharedPrefsUtil.getStringSP("longitude", "");
            state = mSharedPrefsUtil.getStringSP("state", "");
            city = mSharedPrefsUtil.getStringSP("city", "");
            district = mSharedPrefsUtil.getStringSP("district", "");
            street = mSharedPrefsUtil.getStringSP("street", "");
        } else {
            mSharedPrefsUtil.setBooleanSP("need_update_order_address", true);
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tip", tip);
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        Monitor.click("", getContainerName(), "缓存订单", map);

        orderInfo.setLatitude(latitude);
        orderInfo.setLongitude(longitude);
        orderInfo.setState(state);
        orderInfo.setCity(city);
        orderInfo.setDistrict(district);
        orderInfo.setStreet(street);
        // The finished address joins city, district and street only; state is stored separately
        // and is left out.
        orderInfo.setFinished_address(city + district + street);

        if (mOrderTypes.size() > 1) {
            orderInfo.setOrder_type_id(mAdapter.getChecked().getId());
        } else {
            orderInfo.setOrder_type_id(mOrderTypes.get(0).getId());
        }
        // Persists through ActiveAndroid, which WindApplication initializes at startup.
        orderInfo.save();
        CustomUtils.pushAddOrderTime(this, TimeUtil.getSyncedTime(this));
        SystemUtils.showToast(this, "添加成功", Gravity.CENTER);
        result(orderInfo);
    }

    /**
     * Joins user id, synced milliseconds and the last two characters of the phone number. For
     * example, user "42", now 123456 and a number ending "78" give "4212345678". The number must
     * be at least two characters long or substring throws; on the submit path, checkForm runs
     * first.
     */
    private String generateLocalOrderNum(String tip) {
        String userId = mSharedPrefsUtil.getStringSP("userId", "");
        long now = TimeUtil.getSyncedNow(this);
        int length = tip.length();
        String last2Number = tip.substring(length - 2, length);
        return userId + now + last2Number;
    }
}

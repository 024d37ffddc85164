/*
 * Shared base for the delivery tests. openShops opens the main screen and waits until the delivery
 * tab's shop fragment has rows. It stores the activity and fragment in fields that the list
 * helpers read, so openShops must run before them. Other helpers read order rows from
 * WindGroupActivity, save orders into the ActiveAndroid database as the app does, and speak HTTP
 * to the test server directly. Direct HTTP lets a test log in a second phone or read the server's
 * own view of a shop's orders.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.mellelia.android.mrwind.deliver.JobTestBase;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.WindGroupActivity;
import com.mellelia.android.mrwind.deliver.activity.WindMainActivity;
import com.mellelia.android.mrwind.deliver.adapter.DeliverShopAdapter;
import com.mellelia.android.mrwind.deliver.adapter.OrderListAdapter;
import com.mellelia.android.mrwind.deliver.fragment.DeliverShopFragment;
import com.mellelia.android.mrwind.deliver.model.DeliverShop;
import com.mellelia.android.mrwind.deliver.model.OrderInfo;
import com.mellelia.android.mrwind.deliver.util.Constant;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Helpers shared by the delivery job tests (jobs 5, 6, 21-26): the delivery tab of the main
 * screen, rows of its shop list, orders kept in the local database, and plain HTTP calls to the
 * stand-in server for what another phone does meanwhile or for reading the server's record.
 */
abstract class DeliverJobTestBase extends JobTestBase {
    /** The manifest's app_id. */
    static final String APP = "12";
    /**
     * Phone numbers used to sign in as different riders.
     */
    static final String WANG = "13800000001";
    static final String LI = "13800000002";
    static final String ZHAO = "13800000003";

    /**
     * Written by openShops; shopList, shopAdapter, shopRow and openOrdersOf dereference them and
     * fail if openShops has not run.
     */
    WindMainActivity main;
    DeliverShopFragment shops;

    /** Opens the main screen (the guide already seen) and waits for its delivery tab's shops. */
    DeliverShopFragment openShops() {
        // Storing the current guide version before launch keeps the guide from showing, as the
        // comment above says.
        prefs().setIntSP("has_shown_guide_version", Constant.GUIDE_VERSION);
        main = launch(WindMainActivity.class);
        // Cleared so only a fragment found on this main screen can satisfy the wait.
        shops = null;
        waitFor("the delivery tab's shops", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // FragmentPagerAdapter's tag of the second tab
                shops = (DeliverShopFragment) main.getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.vp_content + ":1");
                // Both conditions are needed: the fragment may be attached before its adapter has
                // loaded any shop.
                return shops != null && shopAdapter().getCount() > 0;
            }
        });
        return shops;
    }

    ListView shopList() {
        // The real ListView is nested inside the lv_content container under android.R.id.list.
        return (ListView) shops.getView().findViewById(R.id.lv_content).findViewById(android.R.id.list);
    }

    DeliverShopAdapter shopAdapter() {
        // The list carries header views, so its adapter is a HeaderViewListAdapter and the shop
        // adapter is the wrapped one.
        return (DeliverShopAdapter) ((HeaderViewListAdapter) shopList().getAdapter()).getWrappedAdapter();
    }

    /** The shop's row as the list shows it. */
    View shopRow(String shopId) {
        // Data positions match the wrapped adapter's positions. getView with a null convert view
        // builds a fresh row for position i rather than returning the one on screen.
        List<DeliverShop> data = shopAdapter().getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getShop_id().equals(shopId)) {
                return shopAdapter().getView(i, null, shopList());
            }
        }
        // An unknown shop fails the test with its id instead of returning null.
        throw new AssertionError("no row for shop " + shopId);
    }

    static OrderListAdapter orders(WindGroupActivity group) {
        return (OrderListAdapter) ((ListView) group.findViewById(R.id.lv_order)).getAdapter();
    }

    /** The list row (header at 0) of the order with this customer phone. */
    static int rowOf(WindGroupActivity group, String phone) {
        // The adapter is fetched on every pass, so data replaced by a reload is read. The found
        // index is shifted by one for the header, so the first order is row 1.
        for (int i = 0; i < orders(group).getData().getOrders().size(); i++) {
            if (orders(group).getData().getOrders().get(i).getCustomer_phone().equals(phone)) {
                return i + 1;
            }
        }
        throw new AssertionError("no order for " + phone);
    }

    static View row(WindGroupActivity group, int position) {
        ListView list = (ListView) group.findViewById(R.id.lv_order);
        // The position is handed straight to the order adapter, as rowOf returns it, and a fresh
        // row view is built.
        return orders(group).getView(position, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the shop's order count in the delivery tab and opens the screen it asks for. */
    Intent openOrdersOf(String shopId) {
        // Clicks only the order-count area of a freshly built row. The returned intent is what
        // Robolectric recorded as started; it is not launched, and it is null when nothing
        // started.
        shopRow(shopId).findViewById(R.id.ll_orders).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    static WindGroupActivity loaded(Intent request) {
        final WindGroupActivity group = launch(WindGroupActivity.class, request);
        // Data stays null until the shop's orders have loaded, so the non-null check marks the end
        // of loading.
        waitFor("the shop's orders", () -> orders(group).getData() != null);
        return group;
    }

    /** An order kept on the phone, as AddOrderActivity keeps it. */
    static OrderInfo keptOrder(String shopId, String phone, String finishedTime, String city) {
        // The order is always FINISHED with distance -1 and order type t1.
        OrderInfo order = new OrderInfo();
        order.setShop_id(shopId);
        order.setStatus("FINISHED");
        order.setCustomer_phone(phone);
        // The local number joins the phone with the hash of the finish-time string. Two orders
        // with the same phone and time therefore get the same number.
        order.setLocal_order_num("k" + phone + finishedTime.hashCode());
        order.setLocal_finished_time(finishedTime);
        order.setDistance(-1);
        // An empty city leaves every location field blank. Any other city gets fixed coordinates
        // and district fields, and the finished address is the city followed by that district
        // text.
        order.setLatitude(city.isEmpty() ? "" : "39.9120");
        order.setLongitude(city.isEmpty() ? "" : "116.4480");
        order.setState(city.isEmpty() ? "" : "北京");
        order.setCity(city);
        order.setDistrict(city.isEmpty() ? "" : "朝阳区");
        order.setStreet(city.isEmpty() ? "" : "建外街道");
        order.setFinished_address(city.isEmpty() ? "" : city + "朝阳区建外街道");
        order.setOrder_type_id("t1");
        // save() writes the row to the ActiveAndroid table that keptOrders reads back.
        order.save();
        return order;
    }

    static List<OrderInfo> keptOrders() {
        // Orders come back oldest first by the stored finish-time text.
        return new Select().from(OrderInfo.class).orderBy("local_finished_time ASC").execute();
    }

    /** Logs the phone in at the server directly (another phone), and returns its token. */
    static String tokenOf(String tel) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("tel", tel);
        // Login takes two steps. The first POST makes the server issue a code, which is then read
        // from the server's record. The same body, now with tel and login_code, is posted to the
        // login endpoint, and the reply's token field is returned.
        send(null, "POST", "/apps/" + APP + "/user/deliver/logincode", body);
        body.addProperty("login_code", server.lastCodeFor(tel));
        return JsonParser.parseString(send(null, "POST", "/apps/" + APP + "/user/deliver/login", body))
                .getAsJsonObject().get("token").getAsString();
    }

    /** The server's view of a shop's orders today for the app's rider. */
    JsonObject shopDetails(String shopId) throws IOException {
        // Uses the token the app stored for its signed-in rider, so the details are that rider's.
        String reply = send(PrefsUtils.getToken(app()), "GET",
                "/apps/" + APP + "/orders/one_key_v6/deliver/shop_details/" + shopId, null);
        return JsonParser.parseString(reply).getAsJsonObject();
    }

    /** The order of the server's shop details with this customer phone, or null. */
    JsonObject orderWithPhone(JsonObject details, String phone) {
        // Returns the first order whose customer_phone matches.
        for (JsonElement e : details.getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("customer_phone").getAsString().equals(phone)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Sends a request to the stand-in server; returns the reply's body, or "HTTP <status>" on an error status. */
    static String send(String token, String method, String path, JsonObject body) throws IOException {
        // A null token sends no Authorization header, which is how tokenOf logs in before it has
        // one.
        HttpURLConnection c = (HttpURLConnection) new URL(server.serverUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "token " + token);
        }
        if (body != null) {
            // Output is enabled only when there is a body; the JSON is written as UTF-8 before the
            // response code is read.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            OutputStream out = c.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        int status = c.getResponseCode();
        // An error status is returned as the text "HTTP" plus the status instead of reading the
        // body. HttpURLConnection's getInputStream throws for 4xx and 5xx replies, and the text
        // lets callers assert on the refusal.
        if (status >= 400) {
            c.disconnect();
            return "HTTP " + status;
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads in 4096-byte chunks until read returns -1 at end of stream, then decodes the whole
        // reply as UTF-8.
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}

/*
 * Signs in, keeps one order for the shop on the phone, and opens that shop's order list from the
 * delivery tab. It checks the merged rows, the shop header, the call and navigate actions, and the
 * result handed back to the caller. Row 0 is the header, and the other rows are found by their
 * text through rowOf. The navigate action shows a chooser popup over a mask view. Each choice
 * starts an intent for a map app or any geo viewer, and a back press returns the shop id and the
 * finished-order count.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.WindGroupActivity;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;

import org.junit.Test;

/**
 * Job 24: a shop's orders of today, the server's merged with the ones kept on the phone, with the
 * shop's phone and address (WindGroupActivity, WindGroupFragment, OrderListAdapter,
 * ChooseMapPopupWindow), reached from the order count of a shop in the delivery tab.
 */
public class ShopOrdersJobTest extends DeliverJobTestBase {

    @Test
    public void serverAndKeptOrdersShowWithBannersCallNavigateAndCountBack() throws Exception {
        signIn(WANG);
        // The kept order is dated with the synced current time so that it falls among today's
        // orders.
        keptOrder("s2003", "13711112222", TimeUtil.getSyncedTime(app()), "");
        openShops();
        // openOrdersOf returns the intent the delivery tab started, which carries the shop id as
        // an extra.
        Intent request = openOrdersOf("s2003");
        assertEquals("s2003", request.getStringExtra("com.mellelia.mrwind.EXTRA_SHOP_ID"));
        WindGroupActivity group = loaded(request);

        // Three rows: the header, the server's order that has a problem report, and the kept
        // order.
        assertEquals(3, orders(group).getCount());
        View header = row(group, 0);
        assertEquals("快乐超市", text(header, R.id.tv_shop_name));
        assertEquals("北京市朝阳区光华路5号", text(header, R.id.tv_shop_address));
        assertEquals("1", text(header, R.id.tv_finished_order_count));
        View problem = row(group, rowOf(group, "4321"));
        assertEquals("异 常", text(problem, R.id.tv_exception_category));
        assertEquals("商家已申报该订单无效", text(problem, R.id.tv_exception));
        assertEquals("1.3公里", text(problem, R.id.tv_distance));
        // The kept order has no server details yet, so its address and distance show placeholder
        // texts and its exception block is hidden.
        View kept = row(group, rowOf(group, "13711112222"));
        assertEquals(View.GONE, kept.findViewById(R.id.ll_exception).getVisibility());
        assertEquals("签收地址正在获取中...", text(kept, R.id.tv_address));
        assertEquals("计算距离中", text(kept, R.id.tv_distance));

        header.findViewById(R.id.ll_shop_tel).performClick();
        Intent dial = shadowOf(group).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13900000003"), dial.getData());

        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        // Installing a package under the Google Maps name makes the chooser's Google option target
        // that package.
        shadowOf(app().getPackageManager()).installPackage(maps);
        header.findViewById(R.id.ll_shop_address).performClick();
        // Tapping the address shows the mask behind the chooser popup, and making a choice hides
        // it again.
        assertEquals(View.VISIBLE, group.findViewById(R.id.mask).getVisibility());
        PopupWindow chooser = shadowOf(app()).getLatestPopupWindow();
        chooser.getContentView().findViewById(R.id.google_btn).performClick();
        Intent navigate = shadowOf(group).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        assertEquals("com.google.android.apps.maps", navigate.getPackage());
        // The address is percent-encoded into a geo URI with 0,0 coordinates and the place in the
        // q parameter.
        assertEquals("geo:0,0?q=" + Uri.encode("北京市朝阳区光华路5号"), navigate.getData().toString());
        assertEquals(View.GONE, group.findViewById(R.id.mask).getVisibility());
        // The address is also copied to the clipboard, so it is available whichever map is chosen.
        assertEquals("北京市朝阳区光华路5号", ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        // an address with a space, an ampersand and a hash reaches Baidu Map and a geo app whole
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(app().getPackageManager()).installPackage(baidu);
        ComponentName geoApp = new ComponentName("com.example.maps", "com.example.maps.GeoActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(geoApp);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(geoApp, geo);
        // A raw space, & or # would split or cut off a URI query; the assertions read the address
        // back whole through getQueryParameter and through the encoded geo URI.
        String address = "光华路5号 A&B座 #2";
        // locationToMap is called directly so that the chooser opens for any address, not only the
        // shop's.
        group.locationToMap(address, address);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.baidu_btn).performClick();
        assertEquals(address, shadowOf(group).getNextStartedActivity().getData().getQueryParameter("query"));
        group.locationToMap(address, address);
        // The copy button starts a geo intent, which can be resolved because an activity with a
        // matching geo filter was registered above.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.copy_btn).performClick();
        assertEquals("geo:0,0?q=" + Uri.encode(address), shadowOf(group).getNextStartedActivity().getData().toString());

        // A back press sets RESULT_OK with the shop id and the finished-order count, which is 1
        // here and matches the header.
        group.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(group).getResultCode());
        Intent result = shadowOf(group).getResultIntent();
        assertEquals("s2003", result.getStringExtra("com.mellelia.mrwind.EXTRA_SHOP_ID"));
        assertEquals(1, result.getIntExtra("com.mellelia.mrwind.EXTRA_ORDER_COUNT", -1));
    }
}

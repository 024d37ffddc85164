/*
 * Debug screen that dumps every cached OrderInfo row into a plain TextView built in code, with no
 * layout resource.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.mellelia.android.mrwind.deliver.model.OrderInfo;

import java.util.List;

public class CacheDebuggerActivity extends WindBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv_content = new TextView(this);
        setContentView(tv_content);
        StringBuilder sb = new StringBuilder();
        // The ActiveAndroid query loads all rows synchronously in onCreate; if the table is empty,
        // the text stays blank.
        List<OrderInfo> orderInfos = new Select().from(OrderInfo.class).execute();
        for (OrderInfo orderInfo : orderInfos) {
            // Each order becomes one line of ten comma-separated fields, with the shop id first
            // and the local order number last.
            sb.append(orderInfo.getShop_id()).append(",").
                    append(orderInfo.getCustomer_phone()).append(",").
                    append(orderInfo.getLatitude()).append(",").
                    append(orderInfo.getLongitude()).append(",").
                    append(orderInfo.getState()).append(",").
                    append(orderInfo.getCity()).append(",").
                    append(orderInfo.getDistrict()).append(",").
                    append(orderInfo.getStreet()).append(",").
                    append(orderInfo.getOrder_type_id()).append(",").
                    append(orderInfo.getLocal_order_num()).append("\n");
        }
        tv_content.setText(sb.toString());
    }
}

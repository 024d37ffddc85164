/*
 * Read-only group record: shop ID, shop name, group number and end time, all as strings.
 */
package com.mellelia.android.mrwind.deliver.model;

public class Group {
    private String shop_id, shop_name, group_num, end_at;

    public String getEnd_at() {
        return end_at;
    }

    public String getGroup_num() {
        return group_num;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }
}

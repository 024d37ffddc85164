/*
 * Plain holder for one record: order number, creation time, shop name, float amount and reason,
 * with getters and setters and no logic.
 */
package com.mellelia.android.mrwind.deliver.model;

public class Content {

    private String order_num;
    private String create_at;
    private String shop_name;
    private float amount;
    private String reason;

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}

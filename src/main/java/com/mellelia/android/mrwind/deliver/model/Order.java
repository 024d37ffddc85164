/*
 * Mutable base holder with a creation time and an amount, both as text; subclasses inherit the two
 * fields and their accessors.
 */
package com.mellelia.android.mrwind.deliver.model;

/**
 * A wallet order: when it was made and its amount (as text, e.g. "50"). The recharge history
 * holds Recharge items, which are Orders.
 */
public class Order {
    private String create_time;
    /**
     * amount is a String, so any sum or comparison must parse it first.
     */
    private String amount;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}

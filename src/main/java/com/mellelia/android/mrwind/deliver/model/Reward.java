/*
 * Read-only reward entry: name, creation time and two integer amounts.
 */
package com.mellelia.android.mrwind.deliver.model;

public class Reward {
    private String create_time, name;
    private int money, month_amount;

    public String getCreate_time() {
        return create_time;
    }

    public int getMoney() {
        return money;
    }

    public int getMonth_amount() {
        return month_amount;
    }

    public String getName() {
        return name;
    }
}

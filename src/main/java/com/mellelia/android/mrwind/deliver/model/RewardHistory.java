/*
 * Mutable holder for one reward or punishment record, with no logic; its type is kept as a raw
 * int.
 */
package com.mellelia.android.mrwind.deliver.model;

/**
 * A reward or a punishment the rider got. As in the deliver_punish push, type 0 means a
 * punishment; amount is text as given.
 */
public class RewardHistory {
    private String id;
    /**
     * A primitive int, so an absent type reads as 0, which looks the same as a punishment.
     */
    private int type;
    /**
     * amount and create_time are text and are never parsed here.
     */
    private String amount;
    private String reason;
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}

/*
 * Plain holder for one withdrawal record: four text fields behind getters and setters, with no
 * parsing, so callers compare type and status as strings against the Constant codes.
 */
package com.mellelia.android.mrwind.deliver.model;

/**
 * A withdrawal from the wallet. type and status are the codes of Constant.WithDrawType and
 * Constant.WithDrawStatus (e.g. "total_alipay", "processing"); amount is text as given.
 */
public class WithDraw {
    /**
     * Creation time kept as the text the server sent; nothing here parses or formats it.
     */
    private String create_time;
    private String type;
    private String status;
    private String amount;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}

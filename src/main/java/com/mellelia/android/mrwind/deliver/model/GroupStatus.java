/*
 * Mutable record of a deliverer's group membership, with a getter and setter for each of its three
 * strings.
 */
package com.mellelia.android.mrwind.deliver.model;

public class GroupStatus {
    private String deliver_id;
    private String group_num;
    private String status;

    public String getDeliver_id() {
        return deliver_id;
    }

    public String getGroup_num() {
        return group_num;
    }

    public String getStatus() {
        return status;
    }

    public void setDeliver_id(String deliver_id) {
        this.deliver_id = deliver_id;
    }

    public void setGroup_num(String group_num) {
        this.group_num = group_num;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

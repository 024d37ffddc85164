/*
 * One recommendation entry: an id, a description, the time as text and the Deliver it refers to,
 * with no validation.
 */
package com.mellelia.android.mrwind.deliver.model;

public class RecommendRecord {
    private String id;
    private String desc;
    private String recommend_time;
    /**
     * Held by reference and null until setDeliver_info is called, so callers must check it before
     * reading the deliverer's details.
     */
    private Deliver deliver_info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Deliver getDeliver_info() {
        return deliver_info;
    }

    public void setDeliver_info(Deliver deliver_info) {
        this.deliver_info = deliver_info;
    }

    public String getRecommend_time() {
        return recommend_time;
    }

    public void setRecommend_time(String recommend_time) {
        this.recommend_time = recommend_time;
    }
}

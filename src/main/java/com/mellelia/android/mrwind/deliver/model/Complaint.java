/*
 * Immutable request body for a complaint: all five strings are set once in the constructor, and
 * only getters are exposed.
 */
package com.mellelia.android.mrwind.deliver.model;

/**
 * A complaint to submit: who complains (from, of kind from_type, e.g. "mrwind" for a rider),
 * about whom (to, of kind to_type: "mrwind", "windthunder" or "manager"), and the text.
 */
public class Complaint {
    /**
     * from and to pair with from_type and to_type, so each id only means something together with
     * its kind.
     */
    private String from;
    private String from_type;
    private String to;
    private String to_type;
    private String content;

    /**
     * No argument is checked, so a null or empty value is stored as given.
     */
    public Complaint(String from, String from_type, String to, String to_type, String content) {
        this.from = from;
        this.from_type = from_type;
        this.to = to;
        this.to_type = to_type;
        this.content = content;
    }

    public String getFrom() {
        return from;
    }

    public String getFrom_type() {
        return from_type;
    }

    public String getTo() {
        return to;
    }

    public String getTo_type() {
        return to_type;
    }

    public String getContent() {
        return content;
    }
}

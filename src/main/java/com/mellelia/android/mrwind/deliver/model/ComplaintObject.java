/*
 * Mutable id/name pair with no logic; both fields start null.
 */
package com.mellelia.android.mrwind.deliver.model;

/**
 * Someone a complaint can be made about, as listed by the server.
 */
public class ComplaintObject {
    /**
     * id is held as text, so leading zeros or non-digit ids are kept exactly as given.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

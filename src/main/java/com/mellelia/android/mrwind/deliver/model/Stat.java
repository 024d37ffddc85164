/*
 * Mutable holder of one server-given id string, starting null, with no logic.
 */
package com.mellelia.android.mrwind.deliver.model;

/**
 * Reply to the device stat post. id identifies this device on the server and is stored locally.
 * It is kept as a String, so a numeric id in the JSON is read as its decimal text.
 */
public class Stat {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

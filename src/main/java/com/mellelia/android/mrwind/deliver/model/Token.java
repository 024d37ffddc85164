/*
 * Mutable holder of the login reply, with no logic.
 */
package com.mellelia.android.mrwind.deliver.model;

/**
 * Login reply. id is the rider's user id (used in every path that names the rider), token is the
 * value sent as "Authorization: token ..." afterwards.
 */
public class Token {
    /**
     * An int, so an absent id reads as 0, which cannot be told apart from a real id of 0.
     */
    private int id;
    private String token;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

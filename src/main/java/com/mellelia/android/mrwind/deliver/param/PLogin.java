/*
 * Posted by ApiClient.login, which answers a Token; id_card_num may also hold a job number, as
 * login allows.
 */
package com.mellelia.android.mrwind.deliver.param;

/**
 * Request body for logging in with ID card number and password (already encoded).
 */
public class PLogin {
    private String id_card_num;
    private String password;

    public void setId_card_num(String id_card_num) {
        this.id_card_num = id_card_num;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

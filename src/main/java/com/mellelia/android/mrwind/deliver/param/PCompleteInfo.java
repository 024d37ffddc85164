/*
 * Write-only body posted by ApiClient.completeInfo with the rider's token; the reply is parsed as
 * AccountInfo.
 */
package com.mellelia.android.mrwind.deliver.param;

/**
 * Request body completing an account with the ID card number and a password (already encoded).
 */
public class PCompleteInfo {
    private String id_card_num;
    private String password;

    public void setId_card_num(String id_card_num) {
        this.id_card_num = id_card_num;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

/*
 * Patched by ApiClient.setPassword, which answers nothing. For a reset, verify_code is the code
 * that sendResetCode sent for id_card_num; for a change, the token names the account.
 */
package com.mellelia.android.mrwind.deliver.param;

/**
 * Request body for setting a new password (already encoded) with the code that allows it. A
 * reset also names the rider by ID card number; a change leaves it null, out of the JSON.
 */
public class PPassword {
    private String id_card_num;
    private String verify_code;
    private String new_password;

    public void setId_card_num(String id_card_num) {
        this.id_card_num = id_card_num;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }
}

/*
 * Patched by ApiClient.modifyTel; login_code comes from sendModifyTelCode for new_tel, and the
 * rider being changed is named by the token, as the body has no id.
 */
package com.mellelia.android.mrwind.deliver.param;

/**
 * Request body for changing the phone number: the new number, the SMS code sent to it and the
 * password (already encoded).
 */
public class PModifyTel {
    private String new_tel;
    private String login_code;
    private String password;

    public void setNew_tel(String new_tel) {
        this.new_tel = new_tel;
    }

    public void setLogin_code(String login_code) {
        this.login_code = login_code;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

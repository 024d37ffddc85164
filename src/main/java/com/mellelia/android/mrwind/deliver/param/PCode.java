/*
 * Write-only body shared by ApiClient.sendCode, sendModifyTelCode and checkCode; the senders need
 * tel, and checking also needs login_code.
 */
package com.mellelia.android.mrwind.deliver.param;

/**
 * Request body for a phone number and, when checking, the SMS code sent to it. Unset fields are
 * null and left out of the JSON.
 */
public class PCode {
    private String tel;
    private String login_code;

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setLogin_code(String login_code) {
        this.login_code = login_code;
    }
}

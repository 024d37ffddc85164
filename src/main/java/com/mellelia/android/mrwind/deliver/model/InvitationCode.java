/*
 * Plain holder for a single code string.
 */
package com.mellelia.android.mrwind.deliver.model;

public class InvitationCode {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

/*
 * Write-only body posted by ApiClient.checkPassword, whose reply is parsed as Check.
 */
package com.mellelia.android.mrwind.deliver.param;

/**
 * Request body for checking the rider's password (already encoded by PasswordEncoder).
 */
public class PCheckPassword {
    private String password;

    public void setPassword(String password) {
        this.password = password;
    }
}

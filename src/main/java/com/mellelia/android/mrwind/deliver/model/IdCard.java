/*
 * Wraps one existence flag that defaults to false.
 */
package com.mellelia.android.mrwind.deliver.model;

public class IdCard {
    private boolean if_exists;

    public boolean isIf_exists() {
        return if_exists;
    }
}

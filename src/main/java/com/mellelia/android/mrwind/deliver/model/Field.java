/*
 * Wraps one on-leave flag that defaults to false.
 */
package com.mellelia.android.mrwind.deliver.model;

public class Field {
    private boolean on_leave;

    public boolean isOn_leave() {
        return on_leave;
    }
}

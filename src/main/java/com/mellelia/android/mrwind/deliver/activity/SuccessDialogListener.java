/*
 * Subclass that only narrows the constructor to ComplaintActivity; the click still dismisses the
 * dialog and then finishes the screen.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;

/**
 * Button of ComplaintActivity's success dialog: closes it and the filed complaint's screen.
 */
public class SuccessDialogListener extends ResultDialogClickListener {

    public SuccessDialogListener(ComplaintActivity activity, AlertDialog dialog) {
        super(activity, dialog);
    }
}

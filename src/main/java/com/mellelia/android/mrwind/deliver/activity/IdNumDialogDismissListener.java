/*
 * Adds nothing to DismissDialogListener; a click on it only dismisses the dialog passed in.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;

/**
 * The other button of FillIdNumActivity's dialog: closes it so the number can be corrected.
 */
public class IdNumDialogDismissListener extends DismissDialogListener {

    public IdNumDialogDismissListener(AlertDialog dialog) {
        super(dialog);
    }
}

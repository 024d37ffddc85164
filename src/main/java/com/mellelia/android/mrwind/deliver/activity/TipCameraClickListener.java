/*
 * Subclass that supplies TipViewerActivity and its tempFile to TakePhotoClickListener's protected
 * constructor; the click behavior is inherited unchanged.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;

/**
 * Camera button of TipViewerActivity's upload dialog: the camera writes the receipt photo into the
 * screen's temporary file (request 2).
 */
public class TipCameraClickListener extends TakePhotoClickListener {

    public TipCameraClickListener(TipViewerActivity activity, AlertDialog dialog) {
        super(activity, activity.tempFile, dialog);
    }
}

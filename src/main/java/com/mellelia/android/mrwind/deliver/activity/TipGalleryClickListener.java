/*
 * Subclass that only passes TipViewerActivity and its dialog to PickPhotoClickListener; all click
 * behavior comes from that class.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;

/**
 * Gallery button of TipViewerActivity's upload dialog: picks a receipt picture (request 1).
 */
public class TipGalleryClickListener extends PickPhotoClickListener {

    public TipGalleryClickListener(TipViewerActivity activity, AlertDialog dialog) {
        super(activity, dialog);
    }
}

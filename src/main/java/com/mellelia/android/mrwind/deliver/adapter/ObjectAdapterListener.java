/*
 * Callback that ComplaintObjectAdapter uses to allow submitting a chosen target.
 */
package com.mellelia.android.mrwind.deliver.adapter;

/**
 * Told by ComplaintObjectAdapter when a target has been chosen, so the choice can be confirmed.
 */
public interface ObjectAdapterListener {
    void enableSubmit();
}

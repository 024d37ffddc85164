/*
 * Caches child lookups per item view for adapters that reuse views. The cache lives in the view's
 * own tag, so it is recycled with the view and needs no separate holder class.
 */
package com.mellelia.android.mrwind.deliver.util;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds the views of a list item once: the first lookup of an id in a convertView stores the view
 * in a SparseArray kept as the convertView's tag, and later lookups are taken from there. The
 * convertView's tag must not be used for anything else.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // A tag of another type makes this cast throw a ClassCastException.
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            convertView.setTag(views);
        }
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            // A missing id is stored as null, so it is looked up again on every call.
            views.put(id, view);
        }
        return (T) view;
    }
}

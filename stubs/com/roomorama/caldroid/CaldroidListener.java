/*
 * Stand-in for Caldroid's CaldroidListener (com.roomorama.caldroid): told when the user picks a
 * selectable day in a CaldroidFragment.
 */
package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

/**
 * Lacks Caldroid's onChangeMonth and onLongClickDate callbacks.
 */
public abstract class CaldroidListener {

    /**
     * @param date the picked day at local midnight
     * @param view the calendar view that was tapped
     */
    public abstract void onSelectDate(Date date, View view);
}

/*
 * Stand-in for Caldroid's CaldroidFragment (com.roomorama.caldroid): a support-v4 Fragment showing
 * an android.widget.CalendarView in its Material form, a month grid of days as Caldroid's is. Days
 * before the min date, after the max date or in the disabled list cannot be picked: picking one
 * calls no listener and moves the selection back. Arguments read: "month" (1-12) and "year", the
 * month shown first.
 */
package com.roomorama.caldroid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CaldroidFragment extends Fragment {

    private Date mMinDate;
    private Date mMaxDate;
    private final ArrayList<Date> mDisableDates = new ArrayList<Date>();
    private CaldroidListener mListener;
    private CalendarView mCalendarView;
    /** The selection last accepted, where a refused pick moves back to. */
    private long mAcceptedDate;

    public void setMinDate(Date minDate) {
        mMinDate = minDate;
        refreshView();
    }

    public void setMaxDate(Date maxDate) {
        mMaxDate = maxDate;
        refreshView();
    }

    /**
     * Disabled days look like any other day here and are refused only when picked, whereas
     * Caldroid draws them greyed out.
     */
    public void setDisableDates(ArrayList<Date> disableDates) {
        mDisableDates.clear();
        if (disableDates != null) {
            mDisableDates.addAll(disableDates);
        }
    }

    public void setCaldroidListener(CaldroidListener listener) {
        mListener = listener;
    }

    /**
     * Applies the current min and max dates to the calendar (no-op before the view exists).
     * Disabled dates are checked on each pick.
     */
    public void refreshView() {
        if (mCalendarView == null) {
            return;
        }
        if (mMinDate != null) {
            mCalendarView.setMinDate(mMinDate.getTime());
        }
        if (mMaxDate != null) {
            mCalendarView.setMaxDate(mMaxDate.getTime());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The Material calendar is a month grid like Caldroid's; under the app's Holo-era theme
        // CalendarView would be the scrolling week list instead.
        mCalendarView = new CalendarView(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Material_Light));
        refreshView();
        // Only "month" and "year" are read; Caldroid also reads other arguments, such as
        // "startDayOfWeek" and "enableSwipe", which have no effect here.
        Bundle args = getArguments();
        if (args != null && args.containsKey("month") && args.containsKey("year")) {
            Calendar first = Calendar.getInstance();
            first.clear();
            first.set(args.getInt("year"), args.getInt("month") - 1, 1);
            // CalendarView refuses a date outside min..max, so the shown date is kept inside them.
            long date = first.getTimeInMillis();
            if (mMinDate != null && date < mMinDate.getTime()) {
                date = mMinDate.getTime();
            }
            if (mMaxDate != null && date > mMaxDate.getTime()) {
                date = mMaxDate.getTime();
            }
            mCalendarView.setDate(date, false, true);
        }
        mAcceptedDate = mCalendarView.getDate();
        mCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                Calendar day = Calendar.getInstance();
                day.clear();
                day.set(year, month, dayOfMonth);
                Date date = day.getTime();
                if (!isSelectable(date)) {
                    view.setDate(mAcceptedDate, false, false);
                    return;
                }
                mAcceptedDate = date.getTime();
                if (mListener != null) {
                    // The view passed is the whole CalendarView, not the tapped day's cell that
                    // Caldroid passes.
                    mListener.onSelectDate(date, view);
                }
            }
        });
        return mCalendarView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCalendarView = null;
    }

    /** Compares by calendar day, so the time of day in min, max or disabled dates does not matter. */
    private boolean isSelectable(Date date) {
        int day = dayKey(date);
        if (mMinDate != null && day < dayKey(mMinDate)) {
            return false;
        }
        if (mMaxDate != null && day > dayKey(mMaxDate)) {
            return false;
        }
        for (Date disabled : mDisableDates) {
            if (dayKey(disabled) == day) {
                return false;
            }
        }
        return true;
    }

    private static int dayKey(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }
}

/*
 * Drives the attendance screen's calendar to check day-off applications. tapDay walks the view
 * tree under the calendar fragment and fires the click action of the first month view whose
 * accessibility cell for that day number carries the day's full date. It then idles the main
 * looper so the submit dialog exists before the test looks for it. The first test checks which
 * days open the dialog, that submitting records a leave at 11:00 on the server, and that the
 * applied day no longer opens it. The second test checks that a refused request leaves the dialog
 * up.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.Button;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.AttendanceActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Calendar;

/** Job 29: a day off (AttendanceActivity with the Caldroid stand-in calendar). */
public class DayOffJobTest extends MeJobTestBase {

    /**
     * Taps the day in the calendar as the month view's accessibility action does (the same path as
     * a finger's tap on the day); false when no month view on screen shows the day.
     */
    private static boolean tapDay(View view, LocalDate day) {
        // The day is rebuilt as a Calendar so DateFormat can produce the same "dd MMMM yyyy" text
        // the month view gives its cells, with the day of month zero-padded (day 5 gives "05").
        // Calling clear() first drops the current time of day and any leftover fields, so only the
        // date is set.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        String description = DateFormat.format("dd MMMM yyyy", calendar.getTimeInMillis()).toString();
        AccessibilityNodeProvider provider = view.getAccessibilityNodeProvider();
        if (provider != null) {
            // The provider's virtual view id for a cell is taken to be its day of month. The
            // description check keeps a month view that shows another month from being tapped on
            // its cell with the same number.
            AccessibilityNodeInfo info = provider.createAccessibilityNodeInfo(day.getDayOfMonth());
            if (info != null && description.equals(String.valueOf(info.getContentDescription()))) {
                provider.performAction(day.getDayOfMonth(), AccessibilityNodeInfo.ACTION_CLICK, null);
                // Idling runs the work the click posted, so the dialog is on screen by the time
                // tapDay returns true.
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
        }
        // This view has no provider or no matching cell, so the search goes depth-first through
        // the children and stops at the first one that took the tap.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tapDay(group.getChildAt(i), day)) {
                    return true;
                }
            }
        }
        // Leaf views and groups with no matching month view end here; callers that need the tap
        // wrap it in assertTrue.
        return false;
    }

    /**
     * The calendar fragment sits in fl_content, and its root view is where tapDay starts
     * searching.
     */
    private static View calendar(AttendanceActivity attendance) {
        return attendance.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView();
    }

    @Test
    public void onlyTomorrowToAMonthAheadCanBeAppliedFor() {
        signIn("13800000002");
        AttendanceActivity attendance = launch(AttendanceActivity.class);
        LocalDate today = LocalDate.now();

        // today and the day after the last one are refused (when their month is on the calendar)
        tapDay(calendar(attendance), today);
        // 32 days ahead is just past the month-ahead limit, while 31 days ahead is tapped further
        // down as still allowed. The results of these two taps are not checked because their
        // months may not be on screen; either way no submit dialog may appear.
        tapDay(calendar(attendance), today.plusDays(32));
        assertNull(dialogWith(R.id.btn_submit));

        LocalDate tomorrow = today.plusDays(1);
        assertTrue(tapDay(calendar(attendance), tomorrow));
        Dialog dialog = dialogWith(R.id.btn_submit);
        assertNotNull(dialog);
        // The label takes the month and day numbers unpadded, so month 3, day 7 puts 3 and 7 into
        // the text.
        assertEquals("申请" + tomorrow.getMonthValue() + "月" + tomorrow.getDayOfMonth() + "号休息",
                ((Button) dialog.findViewById(R.id.btn_submit)).getText().toString());
        clickInDialog(R.id.btn_submit);
        waitForToast("申请成功");
        assertFalse(dialog.isShowing());
        String timeOffs = server.records("time_offs");
        // The server's record must pair rider 1002 with a leave whose off_time is the chosen day
        // at 11:00. The whole record text is the failure message, so a mismatch shows what was
        // stored.
        assertTrue(timeOffs, timeOffs.contains("\"rider_id\":1002,\"type\":\"leave\",\"off_time\":\"" + tomorrow + "T11:00:00"));

        // the day applied for can't be picked again
        assertTrue(tapDay(calendar(attendance), tomorrow));
        // The dismissed dialog stays hidden on a tap of the day already applied for. A free day 31
        // days out shows that same dialog object again.
        assertFalse(dialog.isShowing());
        assertTrue(tapDay(calendar(attendance), today.plusDays(31)));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aRefusedApplicationSaysSo() {
        // no one signed in: the server refuses the request
        AttendanceActivity attendance = launch(AttendanceActivity.class);
        // Without a sign-in the tap still opens the dialog; only the submit is refused.
        assertTrue(tapDay(calendar(attendance), LocalDate.now().plusDays(2)));
        clickInDialog(R.id.btn_submit);
        waitForToast("申请失败，请重试");
        // After a failure the dialog is still showing, unlike the success path where it closes.
        assertTrue(dialogWith(R.id.btn_submit).isShowing());
    }
}

/*
 * Shared helpers for the "me" job tests: signing in straight to the main screen's tabs, a binder
 * SMS service plus delivery of the sent result, and finding and clicking views in showing dialogs.
 * It also reads texts, waits for list rows and texts, taps rows, finds pager fragments and answers
 * activity results. After any action that posts work, these helpers idle the main looper, so a
 * test can assert straight after calling them.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ISmsImplBase;
import com.mellelia.android.mrwind.deliver.JobTestBase;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.WindMainActivity;
import com.mellelia.android.mrwind.deliver.util.Constant;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.List;
import java.util.concurrent.Callable;

/** Helpers shared by the tests of the jobs "me, money, team, invitations" (27 to 40). */
public abstract class MeJobTestBase extends JobTestBase {

    /** Logs in and marks the guide as seen, so the main screen opens on its tabs. */
    protected void signInToMain(String tel) {
        // Stores the same guide-version preference as MainScreenJobTest.openMain, but through the
        // instance's prefs().
        signIn(tel);
        prefs().setIntSP("has_shown_guide_version", Constant.GUIDE_VERSION);
    }

    /**
     * The tab index follows the tab order of the main screen. The looper is idled so that the
     * tab's posted work has run when main is returned.
     */
    protected WindMainActivity openMainTab(int tab) {
        WindMainActivity main = launch(WindMainActivity.class);
        LinearLayout tabs = (LinearLayout) main.findViewById(R.id.ll_tabs);
        tabs.getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Gives the phone the system's SMS service (a phone with a SIM card has it), which SmsManager
     * asks for the subscription before it splits a text; ShadowSmsManager records what is sent.
     */
    protected static void phoneCanSendSms() {
        // Registers a binder under the "isms" service name. It reports subscription 1 as preferred
        // and says IMS is unsupported, so the text goes through the plain SMS path.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISmsImplBase() {
            @Override
            public int getPreferredSmsSubscription() {
                return 1;
            }

            @Override
            public boolean isImsSmsSupportedForSubscriber(int subId) {
                return false;
            }
        });
    }

    /** Answers the last SMS's sent-intent with the result code, as the system's SMS service does. */
    protected static void smsSent(int resultCode) throws PendingIntent.CanceledException {
        // Uses the most recent text that ShadowSmsManager recorded, so calling this before
        // anything has been sent fails. The PendingIntent carries resultCode to the app's
        // receiver, and the looper is idled so that the receiver runs.
        PendingIntent sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent();
        sent.send(RuntimeEnvironment.getApplication(), resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest showing dialog that holds a view with the id, or null. */
    protected static Dialog dialogWith(int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Goes from the newest dialog to the oldest and skips the ones already dismissed, so a
        // stale dialog with the same view is never returned while a newer one shows.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    protected static Dialog waitForDialogWith(final int viewId) {
        waitFor("a dialog with view " + viewId, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogWith(viewId) != null;
            }
        });
        // Looks the dialog up again after the wait, so it returns null if the dialog closed in
        // between.
        return dialogWith(viewId);
    }

    /** Clicks the view of the newest showing dialog that holds it. */
    protected static void clickInDialog(int viewId) {
        Dialog dialog = dialogWith(viewId);
        // Fails with the view id, which is clearer than the NullPointerException that would
        // otherwise follow.
        assertNotNull("no dialog shows view " + viewId, dialog);
        dialog.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Works for any view tree, such as a list row made by row().
     */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void waitForText(final View root, final int id, final String expected) {
        waitFor("text " + expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(root, id));
            }
        });
    }

    /** Waits until the list's adapter holds the count of items (header and footer rows left out). */
    protected static void waitForItems(final ListView list, final int count) {
        waitFor(count + " list items", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is null until the screen sets it. Header and footer rows are
                // subtracted, so with one pull-to-refresh header and three members the adapter's 4
                // rows count as 3.
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count;
            }
        });
    }

    /** The view the list's adapter makes for its row (header rows counted, as the list counts). */
    protected static View row(ListView list, int position) {
        // Passes a null convertView, so the adapter builds a new row from its current data; it is
        // not the row on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the row at the list position (header rows counted), as a finger would. */
    protected static void tapRow(AdapterView<?> list, int position) {
        // Passes the position as the row id too, so an item listener that reads the id gets the
        // position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment a FragmentPagerAdapter made for the page of the pager. */
    protected static Fragment pagerFragment(FragmentActivity activity, int pagerId, int position) {
        // Uses the same tag scheme as MainScreenJobTest.tab; it returns null for a page not yet
        // created.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position);
    }

    /** Answers the activity's request that started the intent, as the finished screen would. */
    protected static void answer(Activity from, Intent request, int resultCode, Intent data) {
        // Robolectric matches the result to the startActivityForResult call by the request Intent,
        // so it must be the exact Intent that was started.
        shadowOf(from).receiveResult(request, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

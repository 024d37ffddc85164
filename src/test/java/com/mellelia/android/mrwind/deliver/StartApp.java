/*
 * Walks the app from its launch screen, printing each screen's visible texts and following the
 * screen it starts next, for at most ten screens. print and collect flatten a view tree into
 * bracketed texts, or hints where a field is empty. next polls for a showing dialog or a started
 * activity; it answers a dialog by clicking its first clickable text and builds the next activity
 * from the started intent. The walk ends when a screen starts nothing before waitFor's deadline,
 * which next turns into null.
 */
package com.mellelia.android.mrwind.deliver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Starts the app as the launcher would: WindApplication, then the manifest's launcher activity,
 * against the stand-in server, and prints what each screen shows as the app moves on. A question
 * on screen is answered with its first choice. Not a test: run it with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends JobTestBase {

    @Test
    public void start() {
        System.out.println("stand-in server: " + server.baseUrl());
        Activity screen = Robolectric.buildActivity(PortalActivity.class).setup().get();
        // The step cap stops the walk if screens keep starting one another.
        for (int step = 0; screen != null && step < 10; step++) {
            print(screen);
            screen = next(screen);
        }
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // A hint is printed only when the text is empty: an empty field with hint H prints
            // [(H)], while a filled field prints only its value.
            if (text.length() > 0) {
                texts.append('[').append(text).append("] ");
            } else if (hint != null) {
                texts.append("[(").append(hint).append(")] ");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Waits for the screen to start another one; a dialog on the way is printed and answered. */
    private static Activity next(final Activity screen) {
        final Intent[] started = new Intent[1];
        try {
            waitFor("the next screen", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Only the latest dialog is checked on each poll. Dismissing it after
                    // answering keeps it from being printed again on the next poll.
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    if (dialog != null && dialog.isShowing()) {
                        StringBuilder texts = new StringBuilder();
                        collect(dialog.getWindow().getDecorView(), texts);
                        System.out.println("   dialog: " + texts);
                        TextView first = firstClickable(dialog.getWindow().getDecorView());
                        if (first != null) {
                            System.out.println("   answered: " + first.getText());
                            first.performClick();
                        }
                        dialog.dismiss();
                    }
                    // Takes only the first queued start, unlike waitForStarted, which drains the
                    // queue and filters by class.
                    started[0] = shadowOf(screen).getNextStartedActivity();
                    return started[0] != null;
                }
            });
        } catch (AssertionError nothingStarted) {
            System.out.println("   (waits for the user here)");
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> target = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
            return Robolectric.buildActivity(target, started[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static TextView firstClickable(View view) {
        // Searches depth-first in child order, so the first visible TextView with a click listener
        // in layout order wins. Buttons count, since they extend TextView.
        if (view instanceof TextView && view.hasOnClickListeners() && view.getVisibility() == View.VISIBLE) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = firstClickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Helpers for tests of account screens that are opened directly by intent rather than through the
 * app's own navigation. start builds the intent from alternating name and value extras. accountOf
 * signs a rider in and waits until the account content shows. waitForRequest and startedForResult
 * find screens started for a result, and the remaining helpers read the rider's record back from
 * the StubServer as JSON.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.AccountActivity;

import org.robolectric.shadows.ShadowActivity;

/**
 * Base of the tests of the other version's account screens (jobs 41-50), which nothing in the app
 * starts: each is started by its own intent, as another app or the system would, and the screens
 * it opens are followed.
 */
abstract class AccountJobTestBase extends PhotoJobTestBase {
    /** The seeded riders' password (1001, 1002). */
    static final String PASSWORD = "123456";

    /** The screen, started by its own intent with the extras given as name, value pairs. */
    <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(app(), screen);
        // Extras come in pairs, so an odd count makes extras[i + 1] throw. Every value is put as a
        // string.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return launch(screen, intent);
    }

    /** Signs the rider of the phone in and opens the account screen once its data has loaded. */
    AccountActivity accountOf(String tel) {
        signIn(tel);
        final AccountActivity account = start(AccountActivity.class);
        // The content layout becomes visible only after the account data has arrived, so it marks
        // the end of loading.
        waitFor("the account", () -> account.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        return account;
    }

    /**
     * Waits until the screen starts target for a result and returns the request (the started
     * screens are kept app-wide, newest first: this drains them all).
     */
    static Intent waitForRequest(final Activity from, final Class<? extends Activity> target) {
        final Intent[] found = new Intent[1];
        waitFor(target.getSimpleName() + " started for a result", () -> {
            found[0] = startedForResult(from, target);
            return found[0] != null;
        });
        return found[0];
    }

    /** The request for target among the screens started for a result since the last look, or null. */
    static Intent startedForResult(Activity from, Class<? extends Activity> target) {
        Intent found = null;
        ShadowActivity.IntentForResult next;
        // Every queued start is consumed and the last match wins. A negative request code marks a
        // start that asked for no result, so those starts are skipped.
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (next.requestCode >= 0 && next.intent.getComponent() != null
                    && next.intent.getComponent().getClassName().equals(target.getName())) {
                found = next.intent;
            }
        }
        return found;
    }

    /** A six-digit code that is not the last one sent to the phone. */
    static String wrongCode(String tel) {
        // Picks whichever fixed code differs from the last one sent: if the server sent 000000
        // this gives 111111, otherwise 000000.
        return "000000".equals(server.lastCodeFor(tel)) ? "111111" : "000000";
    }

    /** The server's record of the rider with this phone. */
    static JsonObject rider(String tel) {
        return JsonParser.parseString(server.riderJson(tel)).getAsJsonObject();
    }

    static String field(String tel, String key) {
        JsonObject rider = rider(tel);
        // A missing key reads as an empty string, so a test cannot tell an absent field from an
        // empty one.
        return rider.has(key) ? rider.get(key).getAsString() : "";
    }
}

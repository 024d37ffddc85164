/*
 * Gives every job test one shared StubServer and the helpers that drive the app's screens under
 * Robolectric. startServer starts the server once, on a free port, and publishes its URLs as
 * system properties before any application is created. resetServer then clears the server before
 * each test. waitFor is the loop the other waits build on: it idles the main looper and polls a
 * condition. launch, click and those waits combine into flows such as signIn, which goes through
 * both login screens and reads the sent code back from the server.
 */
package com.mellelia.android.mrwind.deliver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.mellelia.android.mrwind.deliver.activity.WindLoginActivity;
import com.mellelia.android.mrwind.deliver.activity.WindLoginRecodeActivity;
import com.mellelia.android.mrwind.deliver.activity.WindStartLogicActivity;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.stub.server.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Base of the job tests: the app runs under Robolectric against the stand-in server, started once
 * on a free port before the first application is created, with its state reloaded before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // The field is static, so only the first test class in the JVM starts the server and sets
        // the properties. Later classes reuse both.
        if (server == null) {
            // Port 0 lets the server pick a free port, and the URLs read back below carry the real
            // one.
            server = StubServer.start(0);
            System.setProperty("deliver.server.url", server.serverUrl());
            System.setProperty("qiniu.upload.url", server.qiniuUploadUrl());
            System.setProperty("baidu.feedback.url", server.feedbackUrl());
        }
    }

    @Before
    public void resetServer() throws IOException {
        // Each test starts from the server's reset state, so codes sent or data written by an
        // earlier test do not carry over.
        server.reset();
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected SharedPrefsUtil prefs() {
        // Each call makes a new helper over the app's "win_shared" preferences, the same store the
        // screens read and write.
        return new SharedPrefsUtil(app(), "win_shared");
    }

    /** Runs the main looper until the condition holds, while the app's requests are answered. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        // The deadline is 30 seconds of wall time, because the replies come from real threads and
        // not from the idled looper.
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                // Idling first runs what the replies posted to the main thread, so the condition
                // sees their effects.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // If the condition throws, the wait ends at once as a failure labelled with what; it
            // is not retried.
            throw new AssertionError(what, e);
        }
        // fail also throws AssertionError, which lets callers such as StartApp.next catch a
        // timeout.
        fail("timed out waiting for " + what);
    }

    protected static <T extends Activity> T launch(Class<T> activityClass) {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out when it is returned.
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Waits until the activity starts another screen of the given class, and returns its intent. */
    protected static Intent waitForStarted(final Activity from, final Class<? extends Activity> target) {
        final Intent[] started = new Intent[1];
        waitFor(target.getSimpleName() + " to start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next;
                // Drains every start queued on from and keeps the last one that targets the class.
                // Other starts are dropped, so a later look will not see them.
                while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                        started[0] = next;
                    }
                }
                return started[0] != null;
            }
        });
        return started[0];
    }

    protected static String waitForToast(final String text) {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
        return text;
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Idling after the click runs whatever the listener posted to the main thread before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the app's two login screens with the code the stand-in server sent. */
    protected void signIn(String tel) {
        WindLoginActivity login = launch(WindLoginActivity.class);
        ((EditText) login.findViewById(R.id.tel_edtxt)).setText(tel);
        click(login, R.id.submit_btn);
        // Robolectric records starts but does not perform them, so the second screen is launched
        // by hand from the intent the first one started.
        WindLoginRecodeActivity recode = launch(WindLoginRecodeActivity.class, waitForStarted(login, WindLoginRecodeActivity.class));
        ((EditText) recode.findViewById(R.id.code_edtxt)).setText(server.lastCodeFor(tel));
        click(recode, R.id.submit_btn);
        // Sign-in counts as done once WindStartLogicActivity is started; that screen itself is
        // never launched.
        waitForStarted(recode, WindStartLogicActivity.class);
    }
}

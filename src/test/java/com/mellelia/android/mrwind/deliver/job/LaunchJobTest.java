/*
 * Checks what PortalActivity does when the app starts, driving it through the JobTestBase helpers
 * signIn, prefs, launch, waitForStarted and server. The first test starts with a stale clear-data
 * version. The launch wipes the login, asks once about a desktop shortcut and moves on to
 * WindStartLogicActivity, and a second launch keeps the login and shows no new dialog. The second
 * test has the server report a newer version, and the update dialog queues a download that carries
 * the token in a header. The test then writes the downloaded bytes itself, broadcasts completion,
 * and expects the package to be deleted and the start to continue. ShadowLegacyStorageRequest lets
 * DownloadManager.Request accept the app's own public directory name.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.JobTestBase;
import com.mellelia.android.mrwind.deliver.PortalActivity;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.WindStartLogicActivity;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Job 2: launch (PortalActivity): old data cleared, the shortcut offered once, a newer version downloaded. */
public class LaunchJobTest extends JobTestBase {

    /**
     * Casts without checking, so an id that is missing from the dialog or is not a TextView fails
     * the test with an exception instead of an assertion.
     */
    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aFirstLaunchClearsOldDataOffersTheShortcutOnceAndGoesOn() {
        signIn("13800000001");
        // 62 is below the 63 that the launch stores, and this is the case in which the assertions
        // below expect the login, token and user to be wiped.
        prefs().setIntSP("last_clear_data_version", 62);

        PortalActivity portal = launch(PortalActivity.class);
        assertFalse(prefs().getBooleanSP("logged", false));
        assertEquals("", prefs().getStringSP("userId", ""));
        assertNull(new SharedPrefsUtil(app(), "share_prefs_nt_login").getStringSP("share_prefs_token", null));
        assertNull(PrefsUtils.getUser(app()));
        assertEquals(63, prefs().getIntSP("last_clear_data_version", 0));
        // This is the newest dialog shown in the whole test. It is kept so that the second launch
        // can prove, with assertSame, that no other dialog appeared.
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否添加桌面快捷方式", text(hint, R.id.message_tv));
        hint.findViewById(R.id.right_tv).performClick();
        // The click only posts its work, so the main looper is idled before the recorded
        // broadcasts are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Other broadcasts may be recorded as well, so the loop ORs over all of them. It looks for
        // one with the launcher's install action and the app name as the shortcut name.
        boolean shortcut = false;
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            shortcut |= "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())
                    && app().getString(R.string.app_name).equals(sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        }
        assertTrue(shortcut);
        waitForStarted(portal, WindStartLogicActivity.class);

        // Marks a login made between the two launches. With the version already raised to 63, the
        // second launch must keep it.
        prefs().setBooleanSP("logged", true);
        PortalActivity again = launch(PortalActivity.class);
        assertTrue(prefs().getBooleanSP("logged", false));
        assertSame(hint, ShadowAlertDialog.getLatestAlertDialog());
        waitForStarted(again, WindStartLogicActivity.class);
    }

    @Test
    @Config(shadows = ShadowLegacyStorageRequest.class)
    public void aNewerVersionShowsItsNoteAndIsDownloadedButAForeignSignatureIsNotInstalled() throws Exception {
        // Setting 63 means nothing gets wiped, and the stored shortcut flag stops the shortcut
        // dialog, so the next dialog to show is the update dialog.
        prefs().setIntSP("last_clear_data_version", 63);
        prefs().setBooleanSP("has_hint_create_short_cut", true);
        server.setLatestVersion(109, "修复了订单同步");
        // The token is stored before the launch so that the download request can put it into its
        // Authorization header.
        PrefsUtils.saveToken(app(), "t0ken");
        PortalActivity portal = launch(PortalActivity.class);
        // The version check goes over the network, so the dialog appears some time later and has
        // to be polled for.
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog that cannot be cancelled cannot be dismissed with back, so the user has to act
        // on it.
        assertFalse(shadowOf(update).isCancelable());
        assertEquals("修复了订单同步", text(update, R.id.tv_message));
        update.findViewById(R.id.btn_submit).performClick();

        assertEquals(View.VISIBLE, update.findViewById(R.id.ll_downloading).getVisibility());
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is expected; a second click or a retry would show up here as 2.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // Because of @Config, shadowOf returns this class's ShadowLegacyStorageRequest for the
        // queued request.
        ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        String url = request.getUri().toString();
        // the login token goes in the header, not in the URL
        assertEquals(server.serverUrl() + "/downloads/apps/12/android/latest-package?app_type=deliver", url);
        // Index 0 means the Authorization header is expected to be the first header added to the
        // request.
        assertEquals(Pair.create("Authorization", "token t0ken"), request.getRequestHeaders().get(0));

        // The download manager saves the package; the stand-in server's is not signed as this app.
        File file = new File(request.getDestination().getPath());
        // The path is built by the custom shadow from the external storage root, the "download"
        // directory and the file name the app asked for.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "download/12.apk"), file);
        // Robolectric's DownloadManager only records requests, so the test fetches the package
        // from the server and writes it to the destination itself.
        FileOutputStream out = new FileOutputStream(file);
        out.write(fetch(url));
        out.close();
        // This broadcast is the app's cue to handle the finished download. The package's signature
        // does not match the app, so the app is expected to skip the install and go on to
        // WindStartLogicActivity.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        waitForStarted(portal, WindStartLogicActivity.class);
        // The rejected package must have been deleted from external storage.
        assertFalse(file.exists());
    }

    /**
     * DownloadManager.Request as a device gives it to an app on legacy external storage (this one
     * targets SDK 22): the public directory is the named one under the external storage, whatever
     * its name. Robolectric's shadow refuses all but the standard names, as Android 10 does for
     * apps on scoped storage.
     */
    @Implements(DownloadManager.Request.class)
    public static class ShadowLegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * Puts the directory straight under the external storage root using dirType as a plain
         * name, so a non-standard name such as the app's "download" is accepted.
         */
        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File dir = new File(Environment.getExternalStorageDirectory(), dirType);
            // The existing-directory check comes first, so mkdirs runs only when the directory is
            // absent. Its failure is reported with the path.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IllegalStateException("Unable to create directory: " + dir);
            }
            // Hands the directory and subPath to the parent shadow, which records them as the
            // request's destination. The test later reads this back through getDestination.
            setDestinationFromBase(dir, subPath);
            // Returns the real Request, as the real setter does, so the app's chained builder
            // calls keep working.
            return request;
        }

        /**
         * Robolectric injects the Request this shadow belongs to.
         */
        @RealObject
        private DownloadManager.Request request;
    }

    /**
     * Reads the whole response at the URL into memory, 4096 bytes at a time, and stops when read
     * returns -1 at the end of the stream.
     */
    private static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}

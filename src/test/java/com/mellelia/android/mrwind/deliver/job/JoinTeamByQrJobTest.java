package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.CaptureActivity;
import com.mellelia.android.mrwind.deliver.activity.TeamActivity;
import com.mellelia.android.mrwind.deliver.util.QRCodeEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 34: a rider without a team joins one by scanning its QR code (TeammateFragment,
 * CaptureActivity). The test plays the camera app: it answers with a picture of the code.
 */
public class JoinTeamByQrJobTest extends MeJobTestBase {

    /**
     * The phone's media store: the system asks it for a content Uri of the picture's file before it
     * hands the Uri to the camera app (for apps that target SDK 29 and lower); the camera writes
     * the picture to the file behind the Uri.
     */
    public static class MediaStoreProvider extends ContentProvider {
        private final List<String> mFiles = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            if ("scan_file".equals(method)) {
                if (!mFiles.contains(arg)) {
                    mFiles.add(arg);
                }
                out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + mFiles.indexOf(arg)));
            }
            return out;
        }

        /** The file behind a Uri this store gave (a camera writes its picture there). */
        File fileOf(Uri uri) {
            return new File(mFiles.get(Integer.parseInt(uri.getLastPathSegment())));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private MediaStoreProvider mMediaStore;

    private void installCamera() {
        mMediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.TakePicture";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** Taps "join a team", takes a picture of a QR code holding the text, and hands the scan back. */
    private void scan(TeamActivity team, View page, String text) throws Exception {
        page.findViewById(R.id.ll_join_team).performClick();
        Intent request = waitForStarted(team, CaptureActivity.class);
        CaptureActivity capture = launch(CaptureActivity.class, request);
        Intent camera;
        do {
            camera = shadowOf(capture).getNextStartedActivity();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
        // the camera writes its picture where it was asked to
        OutputStream picture = new FileOutputStream(mMediaStore.fileOf((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        QRCodeEncoder.encodeAsBitmap(app(), text).compress(Bitmap.CompressFormat.PNG, 100, picture);
        picture.close();
        answer(capture, camera, Activity.RESULT_OK, null);
        assertTrue(capture.isFinishing());
        assertEquals(text, shadowOf(capture).getResultIntent().getStringExtra("result"));
        answer(team, request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void theScannedTeamIsJoinedAndStored() throws Exception {
        installCamera();
        signIn("13800000003");
        TeamActivity team = launch(TeamActivity.class);
        View page = team.getSupportFragmentManager().findFragmentById(R.id.ll_content).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.sv_free).getVisibility());

        // a code of no team
        scan(team, page, "99");
        waitForToast("加入失败，请重试");
        assertEquals("", prefs().getStringSP("team_type", ""));

        scan(team, page, "7");
        waitForDialogWith(R.id.submit_btn);
        assertEquals("teammate", prefs().getStringSP("team_type", ""));
        assertEquals("7", prefs().getStringSP("team_id", ""));
        assertEquals("朝阳一队", prefs().getStringSP("team_name", ""));
        clickInDialog(R.id.submit_btn);

        assertEquals(View.GONE, page.findViewById(R.id.sv_free).getVisibility());
        assertEquals("朝阳一队", text(page, R.id.tv_title));
        ListView members = ((PullToRefreshListView) page.findViewById(R.id.lv_content)).getRefreshableView();
        waitForItems(members, 4);
        assertEquals("赵磊", text(row(members, 3), R.id.tv_name));
    }
}

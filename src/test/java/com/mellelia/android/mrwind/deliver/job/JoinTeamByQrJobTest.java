/*
 * Joins a team by scanning its QR code, as a signed-in rider who has no team. scan() taps the join
 * row and launches the CaptureActivity that tap started. It finds the camera request among the
 * capture's started intents and writes a QR code PNG to the file that request names. It then
 * passes the capture's result back to TeamActivity. A code for no team leaves team_type empty and
 * shows a failure toast. Code 7 stores the team's type, id and name, and after the dialog the page
 * shows the team and its members.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.CaptureActivity;
import com.mellelia.android.mrwind.deliver.activity.TeamActivity;
import com.mellelia.android.mrwind.deliver.util.QRCodeEncoder;

import org.junit.Test;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Job 34: a rider without a team joins one by scanning its QR code (TeammateFragment,
 * CaptureActivity). The test plays the camera app: it answers with a picture of the code.
 */
public class JoinTeamByQrJobTest extends MeJobTestBase {

    /** Taps "join a team", takes a picture of a QR code holding the text, and hands the scan back. */
    private void scan(TeamActivity team, View page, String text) throws Exception {
        page.findViewById(R.id.ll_join_team).performClick();
        Intent request = waitForStarted(team, CaptureActivity.class);
        CaptureActivity capture = launch(CaptureActivity.class, request);
        Intent camera;
        // CaptureActivity can start other intents before the camera request, so the loop discards
        // them until it reaches ACTION_IMAGE_CAPTURE.
        do {
            camera = shadowOf(capture).getNextStartedActivity();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
        // the camera writes its picture where it was asked to
        OutputStream picture = new FileOutputStream(PhotoJobTestBase.MediaScanner.fileOf((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // PNG is lossless, so the quality value of 100 has no effect on the saved picture.
        QRCodeEncoder.encodeAsBitmap(app(), text).compress(Bitmap.CompressFormat.PNG, 100, picture);
        picture.close();
        // Answering the camera request makes the capture finish with the decoded text under the
        // result extra.
        answer(capture, camera, Activity.RESULT_OK, null);
        assertTrue(capture.isFinishing());
        assertEquals(text, shadowOf(capture).getResultIntent().getStringExtra("result"));
        // TeamActivity receives the capture's own result code and intent as the answer to its
        // request.
        answer(team, request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void theScannedTeamIsJoinedAndStored() throws Exception {
        PhotoJobTestBase.installPhotoApps();
        signIn("13800000003");
        TeamActivity team = launch(TeamActivity.class);
        View page = team.getSupportFragmentManager().findFragmentById(R.id.ll_content).getView();
        // sv_free is the view for a rider without a team, and it must be showing before any scan.
        assertEquals(View.VISIBLE, page.findViewById(R.id.sv_free).getVisibility());

        // a code of no team
        scan(team, page, "99");
        waitForToast("加入失败，请重试");
        assertEquals("", prefs().getStringSP("team_type", ""));

        scan(team, page, "7");
        // Waits for the dialog; by the time it shows, the team is already stored in preferences.
        waitForDialogWith(R.id.submit_btn);
        assertEquals("teammate", prefs().getStringSP("team_type", ""));
        assertEquals("7", prefs().getStringSP("team_id", ""));
        assertEquals("朝阳一队", prefs().getStringSP("team_name", ""));
        clickInDialog(R.id.submit_btn);

        // Confirming the dialog replaces the free view with the team's title and member list.
        assertEquals(View.GONE, page.findViewById(R.id.sv_free).getVisibility());
        assertEquals("朝阳一队", text(page, R.id.tv_title));
        ListView members = ((PullToRefreshListView) page.findViewById(R.id.lv_content)).getRefreshableView();
        // Four members load, and the name in row 3 is checked.
        waitForItems(members, 4);
        assertEquals("赵磊", text(row(members, 3), R.id.tv_name));
    }
}

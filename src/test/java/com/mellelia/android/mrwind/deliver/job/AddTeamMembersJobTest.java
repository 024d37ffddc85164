/*
 * Drives a team leader adding members. The team screen's join button opens a dialog that offers
 * either a QR code or a phone search. The QR bitmap is decoded back with ZXing to check that it
 * holds the team id. The search screen is launched from the intent the team screen started, then
 * used to add a registered rider and to invite an unknown phone by SMS. Its result is handed back
 * to the team screen, whose member list must then hold both.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.TeamActivity;
import com.mellelia.android.mrwind.deliver.activity.TeamSearchTelActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Job 33: a leader adds members (TeamSearchTelActivity, the QR dialog of TeamLeaderFragment). */
public class AddTeamMembersJobTest extends MeJobTestBase {

    private static void search(TeamSearchTelActivity search, String tel) {
        ((EditText) search.findViewById(R.id.tel_et)).setText(tel);
        click(search, R.id.search_tel_tv);
    }

    /**
     * Copies the bitmap's ARGB pixels row by row into a flat array, then lets ZXing binarize and
     * decode them. decode throws if no QR code is found.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void aRegisteredRiderJoinsAnUnknownPhoneIsInvitedAndTheQrCodeHoldsTheTeam() throws Exception {
        phoneCanSendSms();
        signIn("13800000001");
        TeamActivity team = launch(TeamActivity.class);
        // The member list lives in the fragment hosted in ll_content, so its view is reached
        // through the fragment manager.
        View page = team.getSupportFragmentManager().findFragmentById(R.id.ll_content).getView();
        ListView members = ((PullToRefreshListView) page.findViewById(R.id.lv_content)).getRefreshableView();
        // The team starts with three rows before anything changes.
        waitForItems(members, 3);

        // the QR code to scan holds the team id
        page.findViewById(R.id.tv_join).performClick();
        clickInDialog(R.id.btn_barcode);
        Dialog qr = dialogWith(R.id.qrcode_iv);
        // This leader's team has id 7, and the QR code must hold exactly that.
        assertEquals("7", decode(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcode_iv)).getDrawable()).getBitmap()));
        qr.dismiss();

        page.findViewById(R.id.tv_join).performClick();
        clickInDialog(R.id.btn_search_tel);
        Intent request = waitForStarted(team, TeamSearchTelActivity.class);
        assertEquals("7", request.getStringExtra("team_id"));
        TeamSearchTelActivity search = launch(TeamSearchTelActivity.class, request);

        search(search, "13800000003");
        waitForText(search.getWindow().getDecorView(), R.id.add_tv, "添加到风队");
        assertEquals("赵磊", text(search, R.id.name_tv));
        // A registered rider with no team shows an add button, whose text changes to the added
        // state once the add goes through.
        click(search, R.id.add_tv);
        waitForText(search.getWindow().getDecorView(), R.id.add_tv, "已添加");

        search(search, "13600000000");
        waitForText(search.getWindow().getDecorView(), R.id.invite_tv, "邀请到风队");
        assertEquals("13600000000", text(search, R.id.tel_tv));
        click(search, R.id.invite_tv);
        clickInDialog(R.id.submit_btn);
        // Robolectric's SmsManager shadow records the last text sent, so its destination and body
        // can be checked without any network.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13600000000", sms.getDestinationAddress());
        // The sent text is also the assertion message, so a mismatch shows what was sent.
        assertTrue(sms.getText(), sms.getText().startsWith("风队长王强邀请您加入"));
        waitForToast("邀请成功");
        assertEquals("已邀请", text(search, R.id.invite_tv));

        // back on the team: both show
        search.onBackPressed();
        // The back press sets RESULT_OK, checked on the next line. That code is delivered to the
        // team screen by hand, and its list then grows to five rows.
        answer(team, request, shadowOf(search).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        waitForItems(members, 5);
        assertEquals("赵磊", text(row(members, 3), R.id.tv_name));
        assertEquals("13600000000", text(row(members, 5), R.id.tv_tel));
    }

    @Test
    public void badPhonesAreRefusedAndARiderWithATeamShowsSo() {
        signIn("13800000001");
        Intent open = new Intent(app(), TeamSearchTelActivity.class)
                .putExtra("team_id", "7").putExtra("team_name", "朝阳一队").putExtra("leader_name", "王强");
        TeamSearchTelActivity search = launch(TeamSearchTelActivity.class, open);

        // An empty phone and a ten-digit phone are both refused with toasts before any search, and
        // the result area stays hidden.
        search(search, "");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        search(search, "1380000000");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.result_deliver_ll).getVisibility());

        search(search, "13800000002");
        waitForText(search.getWindow().getDecorView(), R.id.add_tv, "已有小队");
        assertEquals("李明", text(search, R.id.name_tv));
        // A rider who already has a team gets a label with no click listener, so they cannot be
        // added.
        assertFalse(search.findViewById(R.id.add_tv).hasOnClickListeners());
    }
}

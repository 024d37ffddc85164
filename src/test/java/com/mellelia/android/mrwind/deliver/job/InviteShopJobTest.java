/*
 * Drives the shop page of InvitationActivity opened in MODE_SHOP. submit() types a shop name and
 * phone and taps submit. The first test walks the empty-name and short-phone refusals, then sends
 * the SMS, reports it as sent and waits for the shop_invites record. The second test sends a rider
 * SMS from the same screen before the shop's sent result arrives. It then checks that this late
 * result posts the shop invitation and not the rider's.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.InvitationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Job 38: invite a shop by SMS (InviteShopFragment in InvitationActivity). */
public class InviteShopJobTest extends MeJobTestBase {

    private static void submit(View page, String name, String phone) {
        ((EditText) page.findViewById(R.id.et_shop_name)).setText(name);
        ((EditText) page.findViewById(R.id.pet_phone)).setText(phone);
        page.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void theChecksThenTheSmsThenTheInvitationIsPosted() throws Exception {
        phoneCanSendSms();
        signIn("13800000001");
        InvitationActivity invitation = launch(InvitationActivity.class, new Intent(app(), InvitationActivity.class)
                .putExtra("com.mellelia.mrwind.EXTRA_MODE", InvitationActivity.MODE_SHOP));
        // The shop page sits at the pager position equal to MODE_SHOP, just as the rider page sits
        // at MODE_DELIVER.
        View page = pagerFragment(invitation, R.id.vp_content, InvitationActivity.MODE_SHOP).getView();

        // An empty name is refused even when the phone is valid.
        submit(page, "", "13698765432");
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
        submit(page, "街角咖啡", "1369876");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // Neither refusal opened the message dialog.
        assertNull(dialogWith(R.id.message_et));

        submit(page, "街角咖啡", "13698765432");
        clickInDialog(R.id.submit_btn);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13698765432", sms.getDestinationAddress());
        assertTrue(sms.getText().startsWith("好货分享"));
        smsSent(Activity.RESULT_OK);
        waitForToast("发送成功");
        // Polls the shop_invites body until it holds both the phone and the shop name.
        waitFor("the invitation to be posted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String invites = server.records("shop_invites");
                return invites.contains("\"phone\":\"13698765432\"") && invites.contains("\"shop_name\":\"街角咖啡\"");
            }
        });
    }

    @Test
    public void aShopSmsResultAfterARiderSmsWentIsTheShops() throws Exception {
        phoneCanSendSms();
        signIn("13800000001");
        InvitationActivity invitation = launch(InvitationActivity.class, new Intent(app(), InvitationActivity.class)
                .putExtra("com.mellelia.mrwind.EXTRA_MODE", InvitationActivity.MODE_SHOP));
        submit(pagerFragment(invitation, R.id.vp_content, InvitationActivity.MODE_SHOP).getView(), "街角咖啡", "13698765432");
        clickInDialog(R.id.submit_btn);
        // Saves the shop message's sent PendingIntent before the rider SMS replaces the shadow's
        // last-sent record.
        PendingIntent shopSent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent();
        View riders = pagerFragment(invitation, R.id.vp_content, InvitationActivity.MODE_DELIVER).getView();
        ((EditText) riders.findViewById(R.id.pet_phone)).setText("13512345678");
        riders.findViewById(R.id.btn_submit).performClick();
        clickInDialog(R.id.submit_btn);

        // Fires the shop's own sent result only now, after the rider message went out. It must
        // post the shop invitation, and the rider's number must not reach recommends.
        shopSent.send(app(), Activity.RESULT_OK, null);
        waitFor("the shop invitation to be posted", () -> server.records("shop_invites").contains("\"phone\":\"13698765432\""));
        assertFalse(server.records("recommends").contains("13512345678"));
    }
}

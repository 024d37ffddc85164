/*
 * Covers the rider page of InvitationActivity opened in MODE_DELIVER. The first test checks the
 * phone length rule and sends the SMS through Robolectric's SmsManager shadow. It answers the
 * message with smsSent, first as failed and then as sent. It then waits for the server's
 * recommends record and opens the invited list, where tapping a row dials. The second test
 * installs Contacts under the contacts authority, answers the page's pick intent with a contact
 * URI, and checks the number the page fills in.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.InvitationActivity;
import com.mellelia.android.mrwind.deliver.activity.InvitedDeliversActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Job 37: invite a rider by SMS (InviteDeliverFragment in InvitationActivity, InvitedDeliversActivity). */
public class InviteRiderJobTest extends MeJobTestBase {

    /** The phone's contacts: contact 1 has a number, contact 2 has none. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true tells the framework the provider started.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Phone lookups arrive with a selection naming the contact id; only contact 1 gets a
            // row, so the lookup for contact 2 returns an empty cursor.
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                MatrixCursor numbers = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                if (selection.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = 1")) {
                    // The number is stored with a country code, spaces and dashes, which the page
                    // must strip before showing it.
                    numbers.addRow(new Object[]{"+86 135-1234-5678"});
                }
                return numbers;
            }
            // Every other URI is read as a contact URI whose last segment is the id. For example,
            // .../contacts/2 yields a row with id 2, a name built from the id, and
            // has_phone_number 0; only id 1 gets 1.
            String id = uri.getLastPathSegment();
            MatrixCursor contact = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number"});
            contact.addRow(new Object[]{id, "联系人" + id, id.equals("1") ? "1" : "0"});
            return contact;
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

    /**
     * Opens InvitationActivity in MODE_DELIVER from a bare intent; page 0 of its pager is then the
     * rider page.
     */
    private static InvitationActivity openRiderInvitation() {
        return launch(InvitationActivity.class, new Intent(RuntimeEnvironment.getApplication(), InvitationActivity.class)
                .putExtra("com.mellelia.mrwind.EXTRA_MODE", InvitationActivity.MODE_DELIVER));
    }

    @Test
    public void aTypedPhoneGetsTheSmsThenTheInvitationIsPostedListedAndDialled() throws Exception {
        phoneCanSendSms();
        signIn("13800000001");
        InvitationActivity invitation = openRiderInvitation();
        View page = pagerFragment(invitation, R.id.vp_content, 0).getView();
        // Waits for the invited-riders row to show its amount before typing, so the page has
        // finished loading.
        waitForText(page, R.id.tv_invited_delivers, "50元");

        ((EditText) page.findViewById(R.id.pet_phone)).setText("1351234");
        // Seven digits are too few: a toast refuses the number and no message dialog opens.
        page.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(dialogWith(R.id.message_et));

        ((EditText) page.findViewById(R.id.pet_phone)).setText("13512345678");
        page.findViewById(R.id.btn_submit).performClick();
        // The dialog holds the message text; its submit hands the SMS to SmsManager, and the page
        // then waits for the sent result.
        Dialog message = dialogWith(R.id.message_et);
        clickInDialog(R.id.submit_btn);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13512345678", sms.getDestinationAddress());
        assertTrue(sms.getText().startsWith("一起加入风先生"));

        // the phone could not send it: nothing is posted, the message stays to send again
        smsSent(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertEquals("发送失败，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(message.isShowing());

        // Submitting again sends a second message; this time the sent result is OK, which closes
        // the dialog and posts the invitation.
        clickInDialog(R.id.submit_btn);
        smsSent(Activity.RESULT_OK);
        waitForToast("发送成功");
        assertFalse(message.isShowing());
        // The post arrives asynchronously, so the test polls the recorded recommends body for the
        // tel and type fields together.
        waitFor("the invitation to be posted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.records("recommends").contains("\"tel\":\"13512345678\",\"type\":\"deliver\"");
            }
        });

        // the invited riders: the new one, posted once, and the one invited before
        page.findViewById(R.id.ll_invited_delivers).performClick();
        InvitedDeliversActivity invited = launch(InvitedDeliversActivity.class, waitForStarted(invitation, InvitedDeliversActivity.class));
        ListView list = ((PullToRefreshListView) invited.findViewById(R.id.lv_content)).getRefreshableView();
        waitForItems(list, 2);
        assertEquals("手机：13512345678", text(row(list, 1), R.id.tv_tel));
        // The award line counts two riders and row 1 holds the new number, so the failed first
        // send posted nothing extra.
        assertEquals("目前您已经推荐2人，若您推荐的人在一个月内没有离职，您将获得50元奖励", text(invited, R.id.tv_award));

        // tapping an invited rider dials them
        list.performItemClick(row(list, 1), 1, 1);
        // Dialling uses a tel: URI built from the tapped row's number.
        assertEquals(Uri.parse("tel:13512345678"), shadowOf(invited).getNextStartedActivity().getData());
    }

    @Test
    public void aPhoneIsPickedFromTheContacts() {
        // Registers Contacts under ContactsContract.AUTHORITY so that the page's contact queries
        // reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        final InvitationActivity invitation = openRiderInvitation();
        final View page = pagerFragment(invitation, R.id.vp_content, 0).getView();

        page.findViewById(R.id.iv_contact).performClick();
        Intent pick = shadowOf(invitation).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // answer returns RESULT_OK with the URI of contact 2, which has no phone, so the page
        // shows a toast instead of filling the field.
        answer(invitation, pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "2")));
        waitForToast("该联系人没有电话");

        page.findViewById(R.id.iv_contact).performClick();
        pick = shadowOf(invitation).getNextStartedActivity();
        answer(invitation, pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        // Contact 1's +86 135-1234-5678 reaches the field as 135 1234 5678: the country code and
        // dashes are gone, and the digits are spaced 3-4-4.
        waitForText(page, R.id.pet_phone, "135 1234 5678");
    }
}

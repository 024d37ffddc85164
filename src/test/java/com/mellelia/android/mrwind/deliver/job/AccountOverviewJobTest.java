/*
 * Checks how the account overview shows a rider's data and which rows open which screens. Each
 * case signs in a seeded rider through accountOf, then compares the masked texts, the arrow
 * visibility and the intents that row clicks queue. Without a sign-in the screen is opened on its
 * own and must keep its content hidden after a failure toast.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.AccountActivity;
import com.mellelia.android.mrwind.deliver.activity.BindBankCardActivity;
import com.mellelia.android.mrwind.deliver.activity.FillIdNumActivity;
import com.mellelia.android.mrwind.deliver.activity.RebindInputPasswordActivity;
import com.mellelia.android.mrwind.deliver.activity.ShipAddressActivity;

import org.junit.Test;

/** Job 44: the account overview (AccountActivity). */
public class AccountOverviewJobTest extends AccountJobTestBase {

    @Test
    public void aFullAccountShowsItsValuesMaskedAndLocksTheIdAndCardRows() {
        AccountActivity account = accountOf("13800000001");
        assertEquals("1001", text(account, R.id.deliver_id));
        // The expected texts are masked forms of the seeded data; the phone, for example, keeps
        // its first three and last four digits.
        assertEquals("11010*********1234", text(account, R.id.id_card_text));
        assertEquals("138****0001", text(account, R.id.tel_text));
        assertEquals("6222*********3445", text(account, R.id.bank_card_text));
        assertEquals("****88号院3号楼", text(account, R.id.delivery_address_text));
        assertEquals(View.GONE, account.findViewById(R.id.id_card_arrow).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.bank_card_arrow).getVisibility());
        // Loading the account also stores the rider's phone in preferences under userTel.
        assertEquals("13800000001", prefs().getStringSP("userTel", ""));

        click(account, R.id.id_card_layout);
        click(account, R.id.bank_card_layout);
        // The locked id and card rows queue no start. This has to be checked before the address
        // click, whose start getNextStartedActivity would otherwise return.
        assertNull(shadowOf(account).getNextStartedActivity());
        click(account, R.id.delivery_address_layout);
        assertEquals(ShipAddressActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        click(account, R.id.tel_layout);
        Intent rebind = shadowOf(account).getNextStartedActivity();
        assertEquals(RebindInputPasswordActivity.class.getName(), rebind.getComponent().getClassName());
        // The rider's phone goes to the rebind screen as the EXTRA_TEL extra.
        assertEquals("13800000001", rebind.getStringExtra("com.mellelia.mrwind.EXTRA_TEL"));
    }

    @Test
    public void emptyValuesAskToBeFilledInAndTheirRowsOpenTheirScreens() {
        AccountActivity account = accountOf("13800000003");
        // This rider is seeded with no id, card or address, so each row shows its prompt and keeps
        // its arrow.
        assertEquals("请立刻填写", text(account, R.id.id_card_text));
        assertEquals("请绑定工资卡", text(account, R.id.bank_card_text));
        assertEquals("请补全地址", text(account, R.id.delivery_address_text));
        assertEquals(View.VISIBLE, account.findViewById(R.id.id_card_arrow).getVisibility());

        click(account, R.id.id_card_layout);
        assertEquals(FillIdNumActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        click(account, R.id.bank_card_layout);
        assertEquals(BindBankCardActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutASignInTheAccountIsNotShown() {
        // There is no signIn here, so the account request fails and the content stays hidden.
        AccountActivity account = start(AccountActivity.class);
        waitForToast("获取帐户信息失败");
        assertEquals(View.GONE, account.findViewById(R.id.content_layout).getVisibility());
    }
}

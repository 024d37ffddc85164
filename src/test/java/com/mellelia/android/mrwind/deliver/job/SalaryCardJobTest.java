/*
 * Tests binding and applying for the salary bank card. BindBankCardActivity is reached from the
 * empty card row of the account screen and checks the number on the server. BindSalaryCardActivity
 * shows the rider's own name and id, confirms the number in a dialog and returns it to its caller.
 * ApplyBankCardActivity needs a picked area, a street and an id number before it submits, and
 * afterwards shows the stored application read-only. Each path is checked against the rider's
 * fields on the test server.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.AccountActivity;
import com.mellelia.android.mrwind.deliver.activity.ApplyBankCardActivity;
import com.mellelia.android.mrwind.deliver.activity.BindBankCardActivity;
import com.mellelia.android.mrwind.deliver.activity.BindSalaryCardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 47: the salary bank card (BindBankCardActivity from AccountActivity's empty card row;
 * BindSalaryCardActivity and ApplyBankCardActivity, started by their own intents).
 */
public class SalaryCardJobTest extends AccountJobTestBase {
    /**
     * Nineteen digits, which every test here accepts; the twelve-digit 622202123456 is refused.
     */
    private static final String CARD = "6222021234567890123";

    /**
     * Reads from the newest dialog, so it must be called while the confirmation dialog is the
     * latest one shown.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void theAccountsCardRowBindsACardTheServerFindsValid() {
        String tel = "13800000003";
        AccountActivity account = accountOf(tel);
        click(account, R.id.bank_card_layout);
        BindBankCardActivity screen = launch(BindBankCardActivity.class, waitForStarted(account, BindBankCardActivity.class));
        click(screen, R.id.confirm_button);
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        // Twelve digits pass the empty check and are refused asynchronously, hence waitForToast
        // and the screen staying open.
        type(screen, R.id.card_num_edit, "622202123456");
        click(screen, R.id.confirm_button);
        waitForToast("请输入正确有效的银行卡号");
        assertFalse(screen.isFinishing());

        type(screen, R.id.card_num_edit, CARD);
        click(screen, R.id.confirm_button);
        // A successful bind finishes the screen; the toast and the server's bank_card_num are
        // checked only after that.
        waitFor("the card bound", screen::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(CARD, field(tel, "bank_card_num"));
    }

    @Test
    public void theSalaryCardIsConfirmedWithTheRidersNameThenBoundAndReturned() {
        signIn("13800000002");
        BindSalaryCardActivity screen = start(BindSalaryCardActivity.class);
        // Name and id number come from the signed-in rider and are shown before any input.
        assertEquals("李明", text(screen, R.id.name));
        assertEquals("11010119950601234X", text(screen, R.id.idCard));
        // Submit is disabled while the card field is empty and enabled once any text is typed.
        // Here the twelve-digit number is refused at once without waiting, while
        // BindBankCardActivity gives the same message asynchronously.
        assertFalse(screen.findViewById(R.id.submit).isEnabled());
        type(screen, R.id.cardNumber, "622202123456");
        assertTrue(screen.findViewById(R.id.submit).isEnabled());
        click(screen, R.id.submit);
        assertEquals("请输入正确有效的银行卡号", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.cardNumber, CARD);
        click(screen, R.id.submit);
        assertEquals("李明", dialogText(R.id.name));
        // The dialog groups the digits in fours from the left and leaves the rest together: 6222,
        // 0212, 3456, then the remaining seven digits, 7890123.
        assertEquals("6222 0212 3456 7890123", dialogText(R.id.card));
        tapInDialog(R.id.submit);
        waitFor("the card bound", screen::isFinishing);
        // The bound number goes back to the caller with RESULT_OK and the card in EXTRA_BANK_CARD.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(CARD, shadowOf(screen).getResultIntent().getStringExtra("com.mellelia.mrwind.EXTRA_BANK_CARD"));
        assertEquals(CARD, field("13800000002", "bank_card_num"));
    }

    @Test
    public void anApplicationTakesTheChosenAreaAndStreetAndIsThenShownReadOnly() {
        String tel = "13800000002";
        signIn(tel);
        ApplyBankCardActivity form = start(ApplyBankCardActivity.class);
        // The form loads asynchronously and becomes visible only once the rider's data has
        // arrived.
        waitFor("the form", () -> form.findViewById(R.id.apply_scroll_view).getVisibility() == View.VISIBLE);
        assertEquals("李明", text(form, R.id.real_name_text));
        assertEquals(tel, text(form, R.id.tel_text));
        assertEquals("11010119950601234X", text(form, R.id.id_number_text));
        type(form, R.id.address_edit, "文三路1号");
        // A street alone does not enable confirm; an area must be picked as well.
        assertFalse(form.findViewById(R.id.confirm_button).isEnabled());

        click(form, R.id.delivery_address_layout);
        pickAreas(form, "浙江省", "杭州市", "西湖区");
        // The three picked areas are shown separated by spaces, while the dialog and the server's
        // ship_address join them with no separator and append the street.
        assertEquals("浙江省 杭州市 西湖区", text(form, R.id.area_text));
        assertTrue(form.findViewById(R.id.confirm_button).isEnabled());
        click(form, R.id.confirm_button);
        assertEquals("浙江省杭州市西湖区文三路1号", dialogText(R.id.delivery_address_text));
        tapInDialog(R.id.confirm_button);

        waitForToast("申请已提交");
        assertEquals(View.VISIBLE, form.findViewById(R.id.confirm_info_layout).getVisibility());
        assertEquals("浙江省杭州市西湖区文三路1号",
                rider(tel).getAsJsonObject("bank_card_application").get("ship_address").getAsString());

        // Opening the form again after applying shows the stored application read-only instead of
        // the form.
        ApplyBankCardActivity again = start(ApplyBankCardActivity.class);
        waitFor("the application", () -> again.findViewById(R.id.confirm_info_layout).getVisibility() == View.VISIBLE);
        assertEquals("浙江省杭州市西湖区文三路1号", text(again, R.id.confirm_delivery_address_text));
        assertEquals(View.GONE, again.findViewById(R.id.apply_scroll_view).getVisibility());
    }

    @Test
    public void withoutAnIdNumberTheApplicationCannotBeSubmitted() {
        // This rider has no id number, so confirm stays disabled even with the area and street
        // filled in.
        signIn("13800000003");
        ApplyBankCardActivity form = start(ApplyBankCardActivity.class);
        waitFor("the form", () -> form.findViewById(R.id.apply_scroll_view).getVisibility() == View.VISIBLE);
        click(form, R.id.delivery_address_layout);
        pickAreas(form, "北京", "北京市", "东城区");
        type(form, R.id.address_edit, "东华门大街1号");
        assertFalse(form.findViewById(R.id.confirm_button).isEnabled());
    }
}

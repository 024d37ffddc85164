/*
 * Tests changing the Alipay account, from the salary screen's rebind row to the binding screen and
 * back. The salary screen is opened with the current account and name in extras, and its rebind
 * confirmation starts BindBankActivity in MODE_REBIND. Input checks come first; then a valid
 * submit shows a confirmation dialog, posts to the server and finishes the screen. Its result is
 * handed back to the salary screen, which shows the new account.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.BindBankActivity;
import com.mellelia.android.mrwind.deliver.activity.SalaryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Job 30: the Alipay binding (BindBankActivity), here in its change mode from the salary screen;
 * the first binding from the "me" tab is in PersonJobTest.
 */
public class AlipayBindingJobTest extends MeJobTestBase {

    /**
     * Both fields are set on every call, so each check sees only its own input. A refusal must
     * show its toast and must not open the confirmation dialog that holds tv_account.
     */
    private static void submitRefused(BindBankActivity bind, String account, String name, String message) {
        ((EditText) bind.findViewById(R.id.et_account)).setText(account);
        ((EditText) bind.findViewById(R.id.et_name)).setText(name);
        click(bind, R.id.btn_submit);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertNull(dialogWith(R.id.tv_account));
    }

    @Test
    public void theChecksThenTheChangePostsAndGoesBackWithTheAccount() {
        signIn("13800000001");
        Intent open = new Intent(app(), SalaryActivity.class)
                .putExtra("com.mellelia.mrwind.EXTRA_BANK_ACCOUNT", "wangqiang@example.com")
                .putExtra("com.mellelia.mrwind.EXTRA_BANK_USER_NAME", "王强");
        SalaryActivity salary = launch(SalaryActivity.class, open);
        click(salary, R.id.ll_rebind);
        // The rebind row opens a confirmation dialog, and only its submit starts the binding
        // screen.
        clickInDialog(R.id.btn_submit);
        Intent request = waitForStarted(salary, BindBankActivity.class);
        // 0 is the default, so this fails if the mode extra is missing.
        assertEquals(BindBankActivity.MODE_REBIND, request.getIntExtra("com.mellelia.mrwind.EXTRA_MODE", 0));

        final BindBankActivity bind = launch(BindBankActivity.class, request);
        assertEquals("修改支付宝", text(bind, R.id.tv_title));
        assertEquals(View.VISIBLE, bind.findViewById(R.id.tv_warn).getVisibility());
        assertEquals(View.GONE, bind.findViewById(R.id.ll_declaration).getVisibility());

        // The checks run in this order: empty account, then a malformed account ("wangqiang" is
        // refused, a phone number passes), then an empty name.
        submitRefused(bind, "", "王强", "请填写支付宝账号");
        submitRefused(bind, "wangqiang", "王强", "请输入正确的支付宝帐号");
        submitRefused(bind, "13912345678", "", "请填写姓名");

        ((EditText) bind.findViewById(R.id.et_name)).setText("王强");
        click(bind, R.id.btn_submit);
        // The confirmation dialog shows the account before anything is posted.
        assertEquals("支付宝帐号：13912345678", text(dialogWith(R.id.tv_account).getWindow().getDecorView(), R.id.tv_account));
        clickInDialog(R.id.btn_submit);
        waitForToast("绑定成功");
        waitFor("the binding to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bind.isFinishing();
            }
        });
        // The rider's record on the server must hold the new account, not only the screen.
        assertTrue(server.riderJson("13800000001").contains("\"bank_account\":\"13912345678\""));

        // answer hands the binding screen's result code and intent back to the salary screen,
        // which updates the account and name labels from it.
        answer(salary, request, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("支付宝帐号：13912345678", text(salary, R.id.tv_account));
        assertEquals("姓名：王强", text(salary, R.id.tv_name));
    }
}

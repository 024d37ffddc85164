/*
 * Runs the wallet screens under Robolectric against the test server. HistoryActivity opens with a
 * flag that picks the withdrawal list or the recharge list, plus an amount of 820.50, and its
 * pull-to-refresh list is checked page by page, including a load-more that fails once. The second
 * test walks WithDrawActivity's input checks in order and submits a valid withdrawal through the
 * confirm dialog. It then hands the result back so the history reloads with the new row.
 * withdrawOnServer posts extra withdrawals straight to the server with the signed-in user's token,
 * so it must run after signIn.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.HistoryActivity;
import com.mellelia.android.mrwind.deliver.activity.WithDrawActivity;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** Job 39: wallet history (HistoryActivity) and a withdrawal (WithDrawActivity, PostWithdraws). */
public class WalletJobTest extends MeJobTestBase {

    /**
     * Every screen opened this way gets amount "820.50". The withdrawal screen started from it
     * later shows 820.5 and rejects 821, so changing this value moves those checks.
     */
    private static HistoryActivity history(int flag) {
        return launch(HistoryActivity.class, new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class)
                .putExtra("flag", flag).putExtra("amount", "820.50"));
    }

    private static PullToRefreshListView records(HistoryActivity history) {
        return (PullToRefreshListView) history.findViewById(R.id.history_lv);
    }

    /** Earlier withdrawals made on the server (as from another phone), so the history has pages. */
    private void withdrawOnServer(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            HttpURLConnection post = (HttpURLConnection) new URL(server.serverUrl() + "/pay/wallets/501/withdraws").openConnection();
            post.setRequestMethod("POST");
            // The token is read from the app's preferences, so signIn must come first. Every POST
            // must answer 201, or the seeding itself fails the test.
            post.setRequestProperty("Authorization", "token " + PrefsUtils.getToken(app()));
            post.setDoOutput(true);
            try (OutputStream body = post.getOutputStream()) {
                body.write("{\"amount\":\"1\",\"type\":\"total_alipay\",\"num\":\"wangqiang@example.com\",\"name\":\"王强\"}"
                        .getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(201, post.getResponseCode());
        }
    }

    private static void submit(WithDrawActivity withdraw, String amount, String account, String name) {
        ((EditText) withdraw.findViewById(R.id.withdraw_edtxt)).setText(amount);
        ((EditText) withdraw.findViewById(R.id.alipay_account_edtxt)).setText(account);
        ((EditText) withdraw.findViewById(R.id.alipay_name_edtxt)).setText(name);
        click(withdraw, R.id.submit_btn);
    }

    @Test
    public void withdrawalsAndRechargesComePageByPage() throws Exception {
        signIn("13800000001");
        withdrawOnServer(10);
        HistoryActivity withdrawals = history(HistoryActivity.WITHDRAW_FLAG);
        assertEquals("提现记录", text(withdrawals, R.id.title_tv));
        final PullToRefreshListView list = records(withdrawals);
        // The 10 seeded withdrawals plus the 2 the server already holds (the second test sees
        // those 2 alone) make 12. The first page shows 10, and mode BOTH means the list still
        // offers a pull-up for more.
        waitForItems(list.getRefreshableView(), 10);
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
        // a load-more that fails is asked for again by the next pull
        server.failNext("/withdraws");
        withdrawals.onPullUpToRefresh(list);
        // Pulling again only after the latest dialog has closed makes sure the failed request has
        // finished. The second pull is then a fresh request, not one that overlaps the failure.
        waitFor("the failed page", () -> !ShadowDialog.getLatestDialog().isShowing());
        withdrawals.onPullUpToRefresh(list);
        waitForItems(list.getRefreshableView(), 12);
        // With all 12 loaded, the mode drops to pull-down only, so no further page is asked for.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
        // the oldest two: the one in process, then the one paid out
        assertEquals("处理中", text(row(list.getRefreshableView(), 11), R.id.status_tv));
        assertEquals("银行卡", text(row(list.getRefreshableView(), 11), R.id.type_tv));
        assertEquals("已处理", text(row(list.getRefreshableView(), 12), R.id.status_tv));
        assertEquals("500.00", text(row(list.getRefreshableView(), 12), R.id.amount1_tv));

        HistoryActivity recharges = history(HistoryActivity.RECHARGE_FLAG);
        assertEquals("充值记录", text(recharges, R.id.title_tv));
        // The recharge list hides the withdraw button, which the withdrawal list keeps for the
        // second test's click.
        assertEquals(View.GONE, recharges.findViewById(R.id.withdraw_tv).getVisibility());
        ListView charged = records(recharges).getRefreshableView();
        waitForItems(charged, 2);
        // Recharge amounts carry a "+ " prefix in amount_tv, while withdrawals show theirs in
        // amount1_tv.
        assertEquals("+ 100.00", text(row(charged, 1), R.id.amount_tv));
    }

    @Test
    public void theChecksThenAWithdrawalPostsAndShowsInTheHistory() {
        signIn("13800000001");
        HistoryActivity history = history(HistoryActivity.WITHDRAW_FLAG);
        ListView list = records(history).getRefreshableView();
        waitForItems(list, 2);
        click(history, R.id.withdraw_tv);
        Intent request = waitForStarted(history, WithDrawActivity.class);
        final WithDrawActivity withdraw = launch(WithDrawActivity.class, request);
        // The "820.50" given to the history when it was launched shows here as "820.5".
        assertEquals("820.5", text(withdraw, R.id.able_money_tv));
        EditText amount = (EditText) withdraw.findViewById(R.id.withdraw_edtxt);
        amount.requestFocus();
        // Typing key by key goes through the field's key handling, unlike setText in submit. Of 1,
        // 2, '.', 5 the '.' is refused, which leaves 125.
        for (int key : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_5}) {
            amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("125", amount.getText().toString()); // the amount takes whole numbers only

        // Each submit has every field right but one, so the toasts prove the order of the checks:
        // amount given, amount not above 820.5 (821 fails), account given, account well-formed
        // ("wangqiang" fails), then name given.
        submit(withdraw, "", "wangqiang@example.com", "王强");
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        submit(withdraw, "821", "wangqiang@example.com", "王强");
        assertEquals("提现金额不能大于可提现金额", ShadowToast.getTextOfLatestToast());
        submit(withdraw, "100", "", "王强");
        assertEquals("请填写支付宝账号", ShadowToast.getTextOfLatestToast());
        submit(withdraw, "100", "wangqiang", "王强");
        assertEquals("请输入正确的支付宝帐号", ShadowToast.getTextOfLatestToast());
        submit(withdraw, "100", "wangqiang@example.com", "");
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        // None of the rejected submits opened the confirmation dialog.
        assertNull(dialogWith(R.id.account_tv));

        submit(withdraw, "100", "wangqiang@example.com", "王强");
        assertEquals("支付宝帐号：wangqiang@example.com", text(dialogWith(R.id.account_tv).getWindow().getDecorView(), R.id.account_tv));
        // Confirming in the dialog sends the withdrawal. The success toast, the screen finishing
        // and the account saved under user_ali_account all follow from it.
        clickInDialog(R.id.submit_btn);
        waitForToast("提交提现申请成功");
        waitFor("the withdrawal screen to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return withdraw.isFinishing();
            }
        });
        assertEquals("wangqiang@example.com", prefs().getStringSP("user_ali_account", ""));

        // The finished screen's result code and intent are handed back to the history for the
        // request it started. The history then shows 3 withdrawals, the new one as row 1 with
        // status 新建 and type 支付宝.
        answer(history, request, shadowOf(withdraw).getResultCode(), shadowOf(withdraw).getResultIntent());
        waitForItems(list, 3);
        assertEquals("100.00", text(row(list, 1), R.id.amount1_tv));
        assertEquals("新建", text(row(list, 1), R.id.status_tv));
        assertEquals("支付宝", text(row(list, 1), R.id.type_tv));
    }
}

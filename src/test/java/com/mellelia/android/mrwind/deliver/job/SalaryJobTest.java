/*
 * Walks the bill and commission-standard screens. Opening SalaryActivity with account extras lists
 * the bills, a row opens SalaryDetailActivity with its bill id, and the standards link opens
 * SalaryStandardActivity. From there a row opens PunishRuleActivity with the rider's salary type,
 * which chooses the section shown. Every list fills asynchronously, so each one is waited on
 * before its rows are read. The static standard pages are checked only for their headings, through
 * the recursive shows search.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.LeaderSalaryStandardActivity;
import com.mellelia.android.mrwind.deliver.activity.PunishRuleActivity;
import com.mellelia.android.mrwind.deliver.activity.SalaryActivity;
import com.mellelia.android.mrwind.deliver.activity.SalaryDetailActivity;
import com.mellelia.android.mrwind.deliver.activity.SalaryStandardActivity;
import com.mellelia.android.mrwind.deliver.activity.TeammateSalaryStandardActivity;

import org.junit.Test;

import java.time.LocalDate;

/**
 * Job 31: bills and standards (SalaryActivity, SalaryDetailActivity, SalaryStandardActivity,
 * PunishRuleActivity and the static Leader/TeammateSalaryStandardActivity).
 */
public class SalaryJobTest extends MeJobTestBase {

    /**
     * Depth-first search of the view tree for a TextView whose text matches exactly. It returns
     * true on the first match and false when no TextView in the tree has that text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void billsWithTheirDetailsAndTheStandardsWithThePunishRules() {
        signIn("13800000001");
        Intent open = new Intent(app(), SalaryActivity.class)
                .putExtra("com.mellelia.mrwind.EXTRA_BANK_ACCOUNT", "wangqiang@example.com")
                .putExtra("com.mellelia.mrwind.EXTRA_BANK_USER_NAME", "王强");
        SalaryActivity salary = launch(SalaryActivity.class, open);
        assertEquals("支付宝帐号：wangqiang@example.com", text(salary, R.id.tv_account));

        // two bills, newest first, then the explanation row
        String month = String.format("%02d", LocalDate.now().minusDays(5).getMonthValue());
        ListView bills = (ListView) salary.findViewById(R.id.lv_content);
        // Three rows, two bills followed by the explanation row, and the list fills
        // asynchronously.
        waitForItems(bills, 3);
        // The newest bill's month is computed as five days before today and padded to two digits,
        // so May gives 05 and the row shows it followed by the month character.
        assertEquals(month + "月", text(row(bills, 0), R.id.tv_time));
        assertEquals("4286.5 元", text(row(bills, 0), R.id.tv_cost));
        assertTrue(text(row(bills, 2), R.id.tv_desc).startsWith("说明："));

        tapRow(bills, 0);
        Intent detailRequest = waitForStarted(salary, SalaryDetailActivity.class);
        // The tapped row passes its own bill id to the detail screen.
        assertEquals("bill-1001-1", detailRequest.getStringExtra("com.mellelia.mrwind.EXTRA_BILL_ID"));
        SalaryDetailActivity detail = launch(SalaryDetailActivity.class, detailRequest);
        assertEquals(month + "月佣金明细", text(detail, R.id.tv_title));
        assertEquals("4286.5 元", text(detail, R.id.tv_month_salary));
        ListView items = (ListView) detail.findViewById(R.id.lv_content);
        // Eight detail items, where row 6 is a deduction shown with a minus sign.
        waitForItems(items, 8);
        assertEquals("基本工资", text(row(items, 0), R.id.tv_title));
        assertEquals("底薪", text(row(items, 1), R.id.tv_title));
        assertEquals("-50.0 元", text(row(items, 6), R.id.tv_cost));

        click(salary, R.id.tv_standard);
        SalaryStandardActivity standards = launch(SalaryStandardActivity.class, waitForStarted(salary, SalaryStandardActivity.class));
        // The role text arrives from the server, so it is waited for.
        waitForText(standards.getWindow().getDecorView(), R.id.tv_role, "您当前的身份：队长");
        ListView rules = (ListView) standards.findViewById(R.id.lv_content);
        waitForItems(rules, 4);
        // the second-last standard links to the punish rules of the rider's kind
        row(rules, 2).findViewById(R.id.tv_detail).performClick();
        Intent punishRequest = waitForStarted(standards, PunishRuleActivity.class);
        // For the leader type the page shows the full-time section and hides the part-time one,
        // while part-time shows the part-time section.
        assertEquals("leader", punishRequest.getStringExtra("com.mellelia.mrwind.EXTRA_SALARY_TYPE"));
        PunishRuleActivity punish = launch(PunishRuleActivity.class, punishRequest);
        assertEquals(View.VISIBLE, punish.findViewById(R.id.ll_full_time).getVisibility());
        assertEquals(View.GONE, punish.findViewById(R.id.ll_part_time).getVisibility());
        // Launched directly with the other salary type, so the second branch is checked without
        // signing in a part-time rider.
        PunishRuleActivity partTime = launch(PunishRuleActivity.class,
                new Intent(app(), PunishRuleActivity.class).putExtra("com.mellelia.mrwind.EXTRA_SALARY_TYPE", "part-time"));
        assertEquals(View.VISIBLE, partTime.findViewById(R.id.ll_part_time).getVisibility());

        // the static standard pages, started by their own intents
        assertTrue(shows(launch(LeaderSalaryStandardActivity.class).getWindow().getDecorView(), "队长佣金标准"));
        assertTrue(shows(launch(TeammateSalaryStandardActivity.class).getWindow().getDecorView(), "队员佣金标准"));
    }
}

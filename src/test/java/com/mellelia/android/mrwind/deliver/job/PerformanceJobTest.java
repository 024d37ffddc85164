/*
 * Checks the rider's performance screens against the figures seeded on the test server. Each test
 * signs in, launches one activity, waits until a view filled by the load has text, then compares
 * views. text reads a TextView under any root, including list rows built by asking the adapter for
 * a view. The chart and award checks work out their expected values from today's date, so they
 * hold on any day of the month.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.ExtraAwardActivity;
import com.mellelia.android.mrwind.deliver.activity.JournalActivity;
import com.mellelia.android.mrwind.deliver.activity.JournalDetailActivity;
import com.mellelia.android.mrwind.deliver.activity.SalaryRealActivity;
import com.mellelia.android.mrwind.deliver.widget.CustomLineChartView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;

/** Job 52: performance, rewards and journal (SalaryReal, ExtraAward, Journal, JournalDetail). */
public class PerformanceJobTest extends PhotoJobTestBase {
    private static final String TEL = "13800000001";

    @Test
    public void theMonthsPerformanceShowsWithItsRankingChart() {
        signIn(TEL);
        final SalaryRealActivity salary = launch(SalaryRealActivity.class);
        // The ranking view starts empty and is filled once the figures arrive, so its text shows
        // that loading is done.
        waitFor("the figures", () -> !text(salary, R.id.ranking).isEmpty());

        assertEquals("你的排名在北京市击败了 83% 的风先生", text(salary, R.id.ranking));
        assertEquals("排名越靠前，系数越高\n请再接再厉", text(salary, R.id.tv_rank));
        assertEquals("1.260", text(salary, R.id.performance_value));
        assertEquals("x 1500 元", text(salary, R.id.performance_coefficient));
        assertEquals(View.VISIBLE, salary.findViewById(R.id.month_order_count_coefficient).getVisibility());
        // For this rider only the order-count coefficient row shows, not the distance one.
        assertEquals(View.GONE, salary.findViewById(R.id.month_distance_coefficient).getVisibility());
        assertEquals("1", text(salary, R.id.month_exception_order));

        // One point a day of this month among the seeded last six days; the window ends today.
        LocalDate today = LocalDate.now();
        // The seed covers the last six days but the chart keeps only this month: on the 3rd there
        // are 3 points, from the 6th on there are 6.
        int points = Math.min(6, today.getDayOfMonth());
        CustomLineChartView chart = (CustomLineChartView) salary.findViewById(R.id.lineChart);
        List<PointValue> values = chart.getLineChartData().getLines().get(0).getValues();
        assertEquals(points, values.size());
        // The first point is today's, with x as the day of the month and the ranking percentage as
        // its label.
        assertEquals(today.getDayOfMonth(), values.get(0).getX(), 0);
        assertEquals("83%", values.get(0).getLabel());
        Viewport shown = chart.getCurrentViewport();
        // The visible window is five days wide and ends today, but never before day 5: on the 3rd
        // it spans days 1 to 5, on the 20th days 16 to 20.
        assertEquals(Math.max(5, today.getDayOfMonth()), shown.c, 0);
        assertEquals(shown.c - 4, shown.a, 0);
        // The scrollable range runs to the month's last day, such as 30 in a 30-day month.
        assertEquals(today.lengthOfMonth(), chart.getMaximumViewport().c, 0);
    }

    @Test
    public void aRiderInTheCitysLastTenthIsWarned() {
        signIn("13800000002");
        final SalaryRealActivity salary = launch(SalaryRealActivity.class);
        waitFor("the figures", () -> !text(salary, R.id.ranking).isEmpty());
        assertEquals("你已累计 3 天\n处于北京市末 10%", text(salary, R.id.tv_rank));
    }

    @Test
    public void rewardsAndPenaltiesAreListedNewestFirst() {
        signIn(TEL);
        ExtraAwardActivity awards = launch(ExtraAwardActivity.class);
        final ListView list = (ListView) awards.findViewById(R.id.award_listview);
        waitFor("the rewards", () -> list.getAdapter().getCount() == 2);

        // Rows are built straight from the adapter, so the check does not depend on which rows the
        // list has laid out.
        View reward = list.getAdapter().getView(0, null, list);
        assertEquals("好评奖励", text(reward, R.id.award_name));
        assertEquals("+50元", text(reward, R.id.award_money));
        View penalty = list.getAdapter().getView(1, null, list);
        assertEquals("配送超时", text(penalty, R.id.award_name));
        assertEquals("-20元", text(penalty, R.id.award_money));
        // Each shows the total of its month.
        boolean sameMonth = LocalDate.now().minusDays(3).getMonth() == LocalDate.now().minusDays(8).getMonth();
        assertEquals("本月合计 " + (sameMonth ? 30 : 50) + "元", text(reward, R.id.award_month_amount));
    }

    @Test
    public void aDaysJournalOpensWithItsReplyAndADayWithoutOneIsSaid() {
        signIn(TEL);
        JournalActivity journals = launch(JournalActivity.class);
        ListView days = (ListView) journals.findViewById(R.id.list);
        // The journal lists thirty days with today at position 0, so yesterday is position 1.
        assertEquals(30, days.getCount());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The row text uses the default locale's date and weekday names, so the expected string is
        // formatted the same way.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 EEEE").format(yesterday.getTime()), days.getItemAtPosition(1));

        days.performItemClick(null, 1, 1);
        Intent open = waitForStarted(journals, JournalDetailActivity.class);
        // The detail screen gets the day as a yyyy-MM-dd extra.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()),
                open.getStringExtra("com.mellelia.mrwind.EXTRA_TIME"));
        final JournalDetailActivity detail = launch(JournalDetailActivity.class, open);
        waitFor("the journal", () -> !text(detail, R.id.journal_content).isEmpty());
        assertEquals("今天送了 12 单，午高峰有两单超时，已和商家沟通。", text(detail, R.id.journal_content));
        assertEquals("辛苦了，午高峰可以提前到店等餐。", text(detail, R.id.journal_reply));
        assertTrue(text(detail, R.id.journal_reply_time).startsWith("回复 "));

        // Today, at position 0, has no journal, so its detail screen shows a toast instead of
        // content.
        days.performItemClick(null, 0, 0);
        launch(JournalDetailActivity.class, waitForStarted(journals, JournalDetailActivity.class));
        waitForToast("当天没有日报");
    }

    /** The text of the view under root (a list row). */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

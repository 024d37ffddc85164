/*
 * Shows the current month's performance screen. onCreate wires the back button and a line chart
 * that scrolls but does not zoom, gives the chart a ChartTouchListener built with the surrounding
 * CustomScrollView, then loadSalary requests the data. showSalary takes a SalaryReal, fills the
 * ranking badge, monthly figures and trend arrows, and passes the month's daily city win rates to
 * showRankChart. showRankChart plots one point per day on a day-of-month axis and calls
 * setChartViewport, which sets the maximum viewport to the whole month and the current one to a
 * five-day window. The lineChart field is the only state these methods share.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.RankPoint;
import com.mellelia.android.mrwind.deliver.model.SalaryReal;
import com.mellelia.android.mrwind.deliver.model.SalaryRealDetail;
import com.mellelia.android.mrwind.deliver.server.ApiClient;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.mellelia.android.mrwind.deliver.util.EventTracker;
import com.mellelia.android.mrwind.deliver.widget.CustomLineChartView;
import com.mellelia.android.mrwind.deliver.widget.CustomScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;

public class SalaryRealActivity extends WindBaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and used by showRankChart and setChartViewport, so those must only run after
     * onCreate.
     */
    private CustomLineChartView lineChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_real);

        findViewById(R.id.btn_back).setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("当月绩效");

        CustomScrollView customScrollView = (CustomScrollView) findViewById(R.id.customScrollView);

        lineChart = (CustomLineChartView) findViewById(R.id.lineChart);
        // Scrolling stays on and zoom off, so the five-day window set in setChartViewport is moved
        // by dragging and never rescaled.
        lineChart.setScrollEnabled(true);
        lineChart.setZoomEnabled(false);
        lineChart.setOnTouchListener(new ChartTouchListener(this, customScrollView));

        // Starts the request at once; the page's fields keep their layout values until showSalary
        // is given a result.
        loadSalary();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Shows a loading indicator, records a tracking event under getPageName, and starts the
     * realSalary request with a RealSalaryCallback that holds this activity.
     */
    private void loadSalary() {
        showLoading("获取数据...", true);
        RealSalaryCallback realSalaryCallback = new RealSalaryCallback(this);
        EventTracker.track("", getPageName(), "绩效数据");
        ApiClient.getInstance(this).realSalary(realSalaryCallback);
    }

    /**
     * Has package access and is not called inside this class; it reads both getToday and getMonth,
     * so both must be non-null, and it looks up every view again on each call.
     */
    void showSalary(SalaryReal salaryReal) {
        SalaryRealDetail today = salaryReal.getToday();

        // The badge has three outcomes: today's overall city win rate below 0.1 shows the
        // bottom-10% warning with the warning count; otherwise an order-count or distance rate
        // below 0.1 names the weak metric; otherwise the positive message appears. For example,
        // overall 0.3, order count 0.05 and distance 0.2 produce the text for 单量 only.
        ImageView icRank = (ImageView) findViewById(R.id.ic_rank);
        TextView tvRank = (TextView) findViewById(R.id.tv_rank);

        // 综合排名
        if (today.getCity_win_rate() < 0.1) {
            icRank.setImageResource(R.drawable.ic_win__close);
            tvRank.setText("你已累计 " + salaryReal.getWarning_count() + " 天\n处于" + salaryReal.getCity() + "末 10%");
        } else {
            // Stays null when neither rate is below 0.1; TextUtils.isEmpty treats null as empty,
            // which selects the positive branch.
            String low = null;
            if (today.getCity_order_count_win_rate() < 0.1 && today.getCity_distance_win_rate() < 0.1) {
                low = "单量、里程";
            } else if (today.getCity_order_count_win_rate() < 0.1) {
                low = "单量";
            } else if (today.getCity_distance_win_rate() < 0.1) {
                low = "里程";
            }

            if (!TextUtils.isEmpty(low)) {
                icRank.setImageResource(R.drawable.ic_win_warn);
                tvRank.setText("你的" + low + "排名靠后了\n要加油啊!");
            } else {
                icRank.setImageResource(R.drawable.ic_win);
                // The text colour changes only in this branch; the other two branches keep the
                // layout's colour.
                tvRank.setTextColor(getResources().getColor(R.color.themeColorDark));
                tvRank.setText("排名越靠前，系数越高\n请再接再厉");
            }
        }

        // 综合绩效
        TextView performanceValue = (TextView) findViewById(R.id.performance_value);
        // String.format uses the default locale, so the decimal separator follows the device; the
        // next field shows the base amount in whole yuan, e.g. 1500.4 becomes "x 1500 元".
        performanceValue.setText(String.format("%.3f", salaryReal.getPerformance_x_and_bd_x()));

        TextView performanceCoefficient = (TextView) findViewById(R.id.performance_coefficient);
        performanceCoefficient.setText(String.format("x %.0f 元", salaryReal.getBase_performance()));

        SalaryRealDetail monthSalary = salaryReal.getMonth();

        // 完成订单
        TextView monthOrderCount = (TextView) findViewById(R.id.month_order_count);
        // Appending an empty string turns the count into text; a bare int passed to setText would
        // be read as a string resource id. The other counts below use the same idiom.
        monthOrderCount.setText(monthSalary.getTotal_order_count() + "");
        ImageView monthOrderCountCoefficient = (ImageView) findViewById(R.id.month_order_count_coefficient);
        // Trend codes: 1 shows the up arrow, -1 the down arrow, and any other value hides the icon
        // with GONE so it takes no space. Distance and daily average orders repeat this rule.
        if (monthSalary.getTrend_of_rank_order_count() == 1) {
            monthOrderCountCoefficient.setVisibility(View.VISIBLE);
            monthOrderCountCoefficient.setImageResource(R.drawable.ic_rank_up);
        } else if (monthSalary.getTrend_of_rank_order_count() == -1) {
            monthOrderCountCoefficient.setVisibility(View.VISIBLE);
            monthOrderCountCoefficient.setImageResource(R.drawable.ic_rank_down);
        } else {
            monthOrderCountCoefficient.setVisibility(View.GONE);
        }

        // 配送里程
        TextView monthDistance = (TextView) findViewById(R.id.month_distance);
        // The total is divided by 1000.0 and shown with two decimals, e.g. 12340 becomes 12.34.
        monthDistance.setText(String.format("%.2f", monthSalary.getTotal_distance() / 1000.0));
        ImageView monthDistanceCoefficient = (ImageView) findViewById(R.id.month_distance_coefficient);
        if (monthSalary.getTrend_of_rank_distance() == 1) {
            monthDistanceCoefficient.setVisibility(View.VISIBLE);
            monthDistanceCoefficient.setImageResource(R.drawable.ic_rank_up);
        } else if (monthSalary.getTrend_of_rank_distance() == -1) {
            monthDistanceCoefficient.setVisibility(View.VISIBLE);
            monthDistanceCoefficient.setImageResource(R.drawable.ic_rank_down);
        } else {
            monthDistanceCoefficient.setVisibility(View.GONE);
        }

        // 结算绩效
        TextView monthPerformance = (TextView) findViewById(R.id.month_performance);
        monthPerformance.setText(String.format("%.1f", monthSalary.getEarn()));

        // 出勤率
        TextView monthLogin = (TextView) findViewById(R.id.month_login);
        // The rate is scaled by 100 for display, e.g. 0.875 becomes 87.5.
        monthLogin.setText(String.format("%.1f", monthSalary.getAttendance_rate() * 100));

        // 日均单量
        TextView monthDayOrderCount = (TextView) findViewById(R.id.month_day_order_count);
        monthDayOrderCount.setText(String.format("%.1f", monthSalary.getAverage_order_count()));
        ImageView monthDayOrderCountCoefficient = (ImageView) findViewById(R.id.month_day_order_count_coefficient);
        if (monthSalary.getTrend_of_average_order_count() == 1) {
            monthDayOrderCountCoefficient.setVisibility(View.VISIBLE);
            monthDayOrderCountCoefficient.setImageResource(R.drawable.ic_rank_up);
        } else if (monthSalary.getTrend_of_average_order_count() == -1) {
            monthDayOrderCountCoefficient.setVisibility(View.VISIBLE);
            monthDayOrderCountCoefficient.setImageResource(R.drawable.ic_rank_down);
        } else {
            monthDayOrderCountCoefficient.setVisibility(View.GONE);
        }

        // 无效订单
        TextView monthInvalidOrder = (TextView) findViewById(R.id.month_invalid_order);
        monthInvalidOrder.setText(monthSalary.getIneffective_order_count() + "");

        // 异常订单
        TextView monthExceptionOrder = (TextView) findViewById(R.id.month_exception_order);
        monthExceptionOrder.setText(monthSalary.getCheat_order_count() + "");

        // 客户投诉
        TextView monthCustomerComplaint = (TextView) findViewById(R.id.month_customer_complaint);
        monthCustomerComplaint.setText(monthSalary.getTotal_complaint_count() + "");

        TextView ranking = (TextView) findViewById(R.id.ranking);
        // The win rate is rounded to a whole percent, e.g. 0.456 becomes 46. The percent sign is
        // concatenated after String.format, so it needs no escaping.
        ranking.setText("你的排名在" + salaryReal.getCity() + String.format("击败了 %.0f", today.getCity_win_rate() * 100) + "% 的风先生");
        // A null or empty list leaves the chart unchanged, because showRankChart returns at once.
        showRankChart(salaryReal.getCity_win_rate_of_this_month());

        TextView wagesMethod = (TextView) findViewById(R.id.wages_method);
        // Uses the same base amount as performance_coefficient, rounded to whole yuan.
        wagesMethod.setText(String.format("1.当月绩效奖金=系数×绩效基数 (%.0f元)", salaryReal.getBase_performance()));
    }

    /**
     * Turns each RankPoint into a chart point, builds an x axis that covers every day of the first
     * point's month and a fixed 0–100 y axis, then sets the data and the initial window.
     */
    private void showRankChart(List<RankPoint> points) {
        if (points == null || points.size() == 0) return;

        List<Line> lines = new ArrayList<Line>();

        List<PointValue> values = new ArrayList<PointValue>();
        for (RankPoint point : points) {
            // x is the day of month read from the date formatted as "dd", so a point dated the
            // 07th lands at x = 7. y is the win rate as a percent, and the string attached through
            // a is that percent rounded, e.g. 0.456 gives y = 45.6 and "46%".
            float x = Float.parseFloat(TimeUtil.formatDate(point.getDate(), "dd"));
            float y = point.getCity_win_rate() * 100;
            values.add(new PointValue(x, y).a(String.format("%.0f%s", y, "%")));
        }

        // Only one line is drawn; the lines list exists because LineChartData takes a list.
        Line line = new Line(values);
        line.a(getResources().getColor(R.color.themeColor));
        line.a(ValueShape.CIRCLE);
        line.c(true);
        line.a(true);
        line.b(true);
        lines.add(line);

        LineChartData data = new LineChartData(lines);

        Calendar firstPointDate = Calendar.getInstance();
        // Set from the first point's date, not the system clock.
        firstPointDate.setTime(TimeUtil.parseDate(points.get(0).getDate()));
        // The day count comes from the calendar for that month, so the axis has 28 to 31 entries,
        // e.g. 28 for February in a non-leap year.
        int daysOfMonth = firstPointDate.getActualMaximum(Calendar.DAY_OF_MONTH);

        Axis axisX = new Axis();
        List<AxisValue> axisXValues = new ArrayList<AxisValue>();

        for (int i = 1; i <= daysOfMonth; i++) {

            AxisValue axisValue = new AxisValue(i);
            // Calendar.MONTH is zero-based. Because + runs left to right, the month and 1 are
            // added as ints before the string join, so day 15 of March (MONTH 2) gives "3-15".
            String label = firstPointDate.get(Calendar.MONTH) + 1 + "-" + i;
            axisXValues.add(axisValue.a(label));
        }

        axisX.a(axisXValues);

        data.a(axisX);

        Axis axisY = new Axis();
        List<AxisValue> axisYValues = new ArrayList<AxisValue>();

        // The three y-axis ticks match the 0–100 percent range that setChartViewport fixes.
        axisYValues.add(new AxisValue(0));
        axisYValues.add(new AxisValue(50));
        axisYValues.add(new AxisValue(100));

        axisY.a(axisYValues);
        axisY.a(true);

        data.b(axisY);

        data.b(Float.NEGATIVE_INFINITY);

        lineChart.setLineChartData(data);
        // Turned off so the chart does not recompute its viewports from the data and override the
        // ones set below.
        lineChart.setViewportCalculationEnabled(false);

        // endDay is the day of month of the first point's date. The window covers five days ending
        // on it, held to days 1–5 near the start of the month, e.g. day 18 gives 14–18 and day 3
        // gives 1–5.
        int endDay = firstPointDate.get(Calendar.DAY_OF_MONTH);
        if (endDay <= 5) {
            setChartViewport(1, 5, daysOfMonth);
        } else {
            setChartViewport(endDay - 5 + 1, endDay, daysOfMonth);
        }
    }

    /**
     * First sets the maximum viewport to a = 1, c = days, d = 0 and b = 100. It then builds the
     * current viewport from a copy of that new maximum, changing only a and c to the requested
     * window. days is the month length from showRankChart.
     */
    private void setChartViewport(int left, int right, int days) {
        Viewport v = new Viewport(lineChart.getMaximumViewport());
        v.d = 0;
        v.b = 100;
        v.a = 1;
        v.c = days;
        lineChart.setMaximumViewport(v);

        // Copied again after setMaximumViewport so the current viewport starts from the values
        // just applied.
        v = new Viewport(lineChart.getMaximumViewport());
        v.d = 0;
        v.b = 100;
        v.a = left;
        v.c = right;
        lineChart.setCurrentViewport(v);
    }

    @Override
    public String getPageName() {
        // Also used as the page name in loadSalary's tracking call.
        return "SalaryRealActivity";
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("当月绩效页");
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This label must match the one in onPause so the analytics start and end events pair up.
        AnalyticsAgent.onPageStart("当月绩效页");
        AnalyticsAgent.onResume(this);
    }

}

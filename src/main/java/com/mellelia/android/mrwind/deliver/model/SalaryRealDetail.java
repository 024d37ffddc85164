/*
 * Statistics for one period: integer totals, counts and trends, and float rates, earnings,
 * averages and satisfaction.
 */
package com.mellelia.android.mrwind.deliver.model;

public class SalaryRealDetail {
    /**
     * Integer fields cover totals, order counts and trend values, and each defaults to 0 when not
     * set.
     */
    private int total_distance, total_order_count, ineffective_order_count, total_complaint_count,
            cheat_order_count, trend_of_rank_distance, trend_of_rank_order_count,
            trend_of_average_order_count;
    /**
     * Float fields cover rates, earnings, the average order count and satisfaction, so fractional
     * values survive, and unset ones are 0.0.
     */
    private float city_win_rate, attendance_rate, earn, average_order_count, city_distance_win_rate,
            city_order_count_win_rate, satisfaction;

    public float getAttendance_rate() {
        return attendance_rate;
    }

    public float getAverage_order_count() {
        return average_order_count;
    }

    public int getCheat_order_count() {
        return cheat_order_count;
    }

    public float getCity_distance_win_rate() {
        return city_distance_win_rate;
    }

    public float getCity_order_count_win_rate() {
        return city_order_count_win_rate;
    }

    public float getCity_win_rate() {
        return city_win_rate;
    }

    public float getEarn() {
        return earn;
    }

    public int getIneffective_order_count() {
        return ineffective_order_count;
    }

    public float getSatisfaction() {
        return satisfaction;
    }

    public int getTotal_complaint_count() {
        return total_complaint_count;
    }

    public int getTotal_distance() {
        return total_distance;
    }

    public int getTotal_order_count() {
        return total_order_count;
    }

    public int getTrend_of_average_order_count() {
        return trend_of_average_order_count;
    }

    public int getTrend_of_rank_distance() {
        return trend_of_rank_distance;
    }

    public int getTrend_of_rank_order_count() {
        return trend_of_rank_order_count;
    }
}

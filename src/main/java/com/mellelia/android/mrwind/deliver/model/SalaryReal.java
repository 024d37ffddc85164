/*
 * Performance summary for one city, holding a monthly and a daily SalaryRealDetail, a list of
 * daily win rates, and a few totals.
 */
package com.mellelia.android.mrwind.deliver.model;

import java.util.List;

public class SalaryReal {
    private String city;
    private float base_performance;
    private float performance_x_and_bd_x;
    private int warning_count;
    private SalaryRealDetail month, today;
    private List<RankPoint> city_win_rate_of_this_month;

    public float getBase_performance() {
        return base_performance;
    }

    /**
     * Appends "市" only when it is missing, so "上海" becomes "上海市" and "上海市" is returned unchanged.
     * It expects city to be set.
     */
    public String getCity() {
        if (city.endsWith("市")) {
            return city;
        }
        return city + "市";
    }

    public List<RankPoint> getCity_win_rate_of_this_month() {
        return city_win_rate_of_this_month;
    }

    public SalaryRealDetail getMonth() {
        return month;
    }

    public float getPerformance_x_and_bd_x() {
        return performance_x_and_bd_x;
    }

    public SalaryRealDetail getToday() {
        return today;
    }

    public int getWarning_count() {
        return warning_count;
    }
}

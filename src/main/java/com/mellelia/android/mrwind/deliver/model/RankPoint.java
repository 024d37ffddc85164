/*
 * A daily point pairing a date string with a float win rate.
 */
package com.mellelia.android.mrwind.deliver.model;

public class RankPoint {
    private float city_win_rate;
    private String date;

    public float getCity_win_rate() {
        return city_win_rate;
    }

    public String getDate() {
        return date;
    }
}

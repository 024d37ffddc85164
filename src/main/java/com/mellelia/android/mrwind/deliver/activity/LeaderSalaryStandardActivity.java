/*
 * Displays the fixed leader salary standard layout, with no listeners or state.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;

import com.mellelia.android.mrwind.deliver.R;

public class LeaderSalaryStandardActivity extends WindBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_salary_standard);
    }
}

/*
 * Screen that only inflates the teammate salary standard layout and adds no listeners or data
 * beyond what WindBaseActivity provides.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;

import com.mellelia.android.mrwind.deliver.R;

public class TeammateSalaryStandardActivity extends WindBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teammate_salary_standard);
    }
}

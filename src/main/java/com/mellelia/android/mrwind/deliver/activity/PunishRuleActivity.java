/*
 * Shows the penalty rules for one kind of salary. The back icon closes the screen. The salary-type
 * extra decides which of two rule sections is visible: "part-time" shows the part-time section,
 * and any other value shows the full-time one.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.view.View;

import com.mellelia.android.mrwind.deliver.R;

/**
 * 处罚规则
 */
public class PunishRuleActivity extends WindBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punish_rule);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        String type = getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_SALARY_TYPE");

        // The match is exact and case-sensitive, so a value such as "Part-Time" falls through to
        // the full-time rules.
        if (type.equals("part-time")) {
            findViewById(R.id.ll_full_time).setVisibility(View.GONE);
            findViewById(R.id.ll_part_time).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_full_time).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_part_time).setVisibility(View.GONE);
        }
    }
}

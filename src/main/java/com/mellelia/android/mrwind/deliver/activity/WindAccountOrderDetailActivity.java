/*
 * Shows the account order detail screen by placing one fragment in the fl_content container.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.fragment.WindAccountOrderDetailFragment;

public class WindAccountOrderDetailActivity extends WindBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wind_account_order_detail);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment f = new WindAccountOrderDetailFragment();
        // The activity's intent extras become the fragment's arguments, so callers pass the detail
        // data as extras.
        f.setArguments(getIntent().getExtras());
        ft.replace(R.id.fl_content, f);
        ft.commit();
    }
}

/*
 * Hosts a WindGroupFragment in fl_content and passes it the launching intent's extras as
 * arguments. It owns the mask view that the base map chooser uses. Back first closes an open
 * chooser. Otherwise, once the fragment's adapter has data, back returns RESULT_OK with the shop
 * id passed through and the finished order count.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.adapter.OrderListAdapter;
import com.mellelia.android.mrwind.deliver.fragment.WindGroupFragment;

public class WindGroupActivity extends WindBaseFragmentActivity implements View.OnClickListener{

    private WindGroupFragment mFragment;
    private View mask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wind_order);

        mask = findViewById(R.id.mask);
        mask.setOnClickListener(this);

        mFragment = new WindGroupFragment();
        // getExtras can be null, in which case the fragment gets no arguments.
        mFragment.setArguments(getIntent().getExtras());

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_content, mFragment);
        ft.commit();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mask) {
            mask.setVisibility(View.GONE);
            hideChooseMap();
        }
    }

    @Override
    public void onBackPressed() {
        // Checked first, so back only closes the popup and mask and does not leave the screen.
        if (isChooseMapShowing()) {
            mask.setVisibility(View.GONE);
            hideChooseMap();
        } else if (mFragment == null) {
            super.onBackPressed();
        } else {
            OrderListAdapter adapter = mFragment.getAdapter();
            // With no data loaded, back leaves without setting a result, so the caller gets the
            // default RESULT_CANCELED.
            if (adapter == null || adapter.getData() == null) {
                super.onBackPressed();
            } else {
                Intent result = new Intent();
                result.putExtra("com.mellelia.mrwind.EXTRA_SHOP_ID", getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_SHOP_ID"));
                result.putExtra("com.mellelia.mrwind.EXTRA_ORDER_COUNT", adapter.getData().getFinished_order_count());
                setResult(RESULT_OK, result);
                finish();
            }
        }
    }

    public void locationToMap(String keyword, String address) {
        // The mask is shown before the popup opens; each popup callback in the base class hides it
        // again, as does a tap on the mask.
        mask.setVisibility(View.VISIBLE);
        super.locationToMap(keyword, address, mask);
    }
}

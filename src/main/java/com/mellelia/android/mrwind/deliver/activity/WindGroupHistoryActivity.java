/*
 * Hosts a WindGroupHistoryFragment, which receives this activity's intent extras as arguments, and
 * a reload view shown over it when loading fails. Back first hides that view. Otherwise, once the
 * fragment's adapter has a summary, the activity returns RESULT_OK with the shop id it was opened
 * with and the finished order count.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.analytics.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.adapter.WindGroupHistoryAdapter;
import com.mellelia.android.mrwind.deliver.fragment.WindGroupHistoryFragment;

public class WindGroupHistoryActivity extends WindBaseFragmentActivity implements View.OnClickListener{

    private WindGroupHistoryFragment fragment;
    private View emptyView;
    @Override
    public void onLoadFailed(String title, String info) {
        emptyView.setVisibility(View.VISIBLE);
        super.showEmptyView(title, info, emptyView);
    }


    @Override
    public void onBackPressed() {
        if (isEmptyShowing()){
            emptyView.setVisibility(View.GONE);
            dismissEmpty();
        }else if (fragment==null){
            super.onBackPressed();
        }else {
            WindGroupHistoryAdapter adapter = fragment.getAdapter();
            // Without an adapter or summary there is no count to report, so back behaves normally
            // and no result is set.
            if (adapter==null || adapter.getSummary()==null){
                super.onBackPressed();
            }else {
                Intent intent = new Intent();
                intent.putExtra("com.mellelia.mrwind.EXTRA_SHOP_ID",getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_SHOP_ID"));
                intent.putExtra("com.mellelia.mrwind.EXTRA_ORDER_COUNT",adapter.getSummary().getFinished_order_count());
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the reload view only hides it; no new load is started from here.
        if (v.getId()== R.id.ract_reload){
            emptyView.setVisibility(View.GONE);
            dismissEmpty();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wind_group_history);
        emptyView = findViewById(R.id.ract_reload);
        emptyView.setOnClickListener(this);

        fragment = new WindGroupHistoryFragment();
        fragment.setArguments(getIntent().getExtras());
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.root,fragment);
        transaction.commit();
    }


    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPause(this);
    }
}

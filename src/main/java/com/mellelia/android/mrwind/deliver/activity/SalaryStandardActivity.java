/*
 * Loads the commission rules for the current courier and shows them. onCreate looks up the views,
 * attaches an empty adapter and calls getStandards. That method runs GetStandards behind a
 * progress dialog and records the request and its result through Monitor. A result with at least
 * one standard shows the role line, divider and list. An empty result shows only the empty-state
 * layout, and a failure shows a toast.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.adapter.SalaryStandardAdapter;
import com.mellelia.android.mrwind.deliver.model.Standard;
import com.mellelia.android.mrwind.deliver.processor.GetStandards;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

import java.util.List;

public class SalaryStandardActivity extends WindBaseActivity implements View.OnClickListener, MonitorInfo {

	/**
	 * These four views are kept as fields so that the success callback can switch their visibility
	 * once the result arrives.
	 */
	private LinearLayout ll_empty;
	private TextView tv_role;
	private View divider;
	private ListView lv_content;

	private SalaryStandardAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salary_standard);

		findViewById(R.id.iv_back).setOnClickListener(this);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		tv_role = (TextView) findViewById(R.id.tv_role);
		divider = findViewById(R.id.divider);
		lv_content = (ListView) findViewById(R.id.lv_content);

		mAdapter = new SalaryStandardAdapter(this);
		lv_content.setAdapter(mAdapter);

		getStandards();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				onBackPressed();
				break;
		}
	}

	@Override
	public String getContainerName() {
		return "SalaryStandardActivity";
	}

	private void getStandards() {
		showProgressDialog("获取佣金说明", true);
		ProcessorCallback<Standard> processorCallback = new ProcessorCallback<Standard>() {
			@Override
			public void onSucess(int statusCode, Standard standard) {
				Monitor.callbackSuccess("", getContainerName(), statusCode, "佣金标准");
				showProgressDialog("", false);
				// A size of 0 counts as "no standards". Then the role text, divider and list are
				// left untouched and only ll_empty is made visible.
				if (standard.getStandards().size() > 0) {
					tv_role.setVisibility(View.VISIBLE);
					// The role line uses the type description from the response, prefixed with
					// "您当前的身份：".
					tv_role.setText("您当前的身份：" + standard.getType_desc());

					divider.setVisibility(View.VISIBLE);
					lv_content.setVisibility(View.VISIBLE);
					mAdapter.setData(standard);
				} else {
					ll_empty.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onSucess(int statusCode, List<Standard> items) {

			}

			@Override
			public void onFail(String failMsg) {
				Monitor.callbackFailure("", getContainerName(), failMsg, "佣金标准");
				showProgressDialog("", false);
				// The views are not touched on failure, so the screen keeps whatever visibility it
				// had before the request.
				SystemUtils.showToast(SalaryStandardActivity.this, "获取佣金说明失败，请重试");
			}
		};
		GetStandards getStandards = new GetStandards(this, null, processorCallback, Standard.class);
		Monitor.networkGet("", getContainerName(), "佣金标准");
		getStandards.process();
	}

}

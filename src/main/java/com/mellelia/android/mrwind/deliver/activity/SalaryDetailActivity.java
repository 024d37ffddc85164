/*
 * Shows one month's commission breakdown for a single bill. onCreate reads the bill id, a time
 * string and the month total from the launching intent, fills the header, attaches an empty
 * adapter and then calls getSalaryDetail. That method starts the GetSalaryDetail request behind a
 * progress dialog. On success, flatSalaryDetail turns the two-level item and sub-item tree into
 * one list for the adapter. On failure a toast is shown. Monitor records the request and its
 * outcome under the name from getContainerName.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.adapter.SalaryDetailAdapter;
import com.mellelia.android.mrwind.deliver.model.SalaryDetail;
import com.mellelia.android.mrwind.deliver.model.SalaryDetailItem;
import com.mellelia.android.mrwind.deliver.model.SalaryDetailSubItem;
import com.mellelia.android.mrwind.deliver.processor.GetSalaryDetail;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class SalaryDetailActivity extends WindBaseActivity implements View.OnClickListener, MonitorInfo {

	private SalaryDetailAdapter mAdapter;

	private String mBillId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salary_detail);

		// Kept in a field because getSalaryDetail passes it to GetSalaryDetail.process after
		// onCreate has set up the views.
		mBillId = getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_BILL_ID");
		String time = getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_TIME");
		// Only the month part of the time string goes into the title, so a time in March gives
		// "03月佣金明细".
		String month = TimeUtil.formatTo(time, "MM");

		findViewById(R.id.iv_back).setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(month + "月佣金明细");

		// Falls back to 0 when the caller sends no total. Java's default double text is used, so
		// 1234.5 shows as "1234.5 元".
		double monthSalary = getIntent().getDoubleExtra("com.mellelia.mrwind.EXTRA_MONTH_SALARY", 0);
		TextView tv_month_salary = (TextView) findViewById(R.id.tv_month_salary);
		tv_month_salary.setText(monthSalary + " 元");

		ListView lv_content = (ListView) findViewById(R.id.lv_content);
		mAdapter = new SalaryDetailAdapter(this);
		lv_content.setAdapter(mAdapter);

		// Runs after the adapter is created, because the success callback writes straight into
		// mAdapter.
		getSalaryDetail();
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
		return "SalaryDetailActivity";
	}

	private void getSalaryDetail() {
		// The dialog is closed in both the success and the failure callback, so every finished
		// request hides it.
		showProgressDialog("获取佣金明细...", true);
		ProcessorCallback<SalaryDetail> processorCallback = new ProcessorCallback<SalaryDetail>() {
			@Override
			public void onSucess(int statusCode, SalaryDetail salaryDetail) {
				Monitor.callbackSuccess("", getContainerName(), statusCode, "佣金明细");
				showProgressDialog("", false);
				mAdapter.setData(flatSalaryDetail(salaryDetail));
			}

			@Override
			public void onSucess(int statusCode, List<SalaryDetail> items) {

			}

			@Override
			public void onFail(String failMsg) {
				Monitor.callbackFailure("", getContainerName(), failMsg, "佣金明细");
				showProgressDialog("", false);
				SystemUtils.showToast(SalaryDetailActivity.this, "获取佣金明细失败，请重试");
			}
		};
		GetSalaryDetail getSalaryDetail = new GetSalaryDetail(this, null, processorCallback, SalaryDetail.class);
		Monitor.networkGet("", getContainerName(), "佣金明细");
		getSalaryDetail.process(mBillId);
	}

	/*
	 * 将两级明细展开为一个列表：
	 * 一级明细的显示类型为 0，其下的二级明细紧随其后，显示类型为 1
	 */
	private SalaryDetail flatSalaryDetail(SalaryDetail salaryDetail) {
		List<SalaryDetailItem> flatted_items = new ArrayList<>();

		// For example, item A with sub-items a1 and a2 followed by item B with none gives the list
		// A(0), a1(1), a2(1), B(0).
		for (SalaryDetailItem salaryDetailItem : salaryDetail.getDetails()) {
			SalaryDetailItem item = new SalaryDetailItem(0, salaryDetailItem.getTitle(), salaryDetailItem.getCost());
			flatted_items.add(item);

			for (SalaryDetailSubItem salaryDetailSubItem : salaryDetailItem.getDetails()) {
				item = new SalaryDetailItem(1, salaryDetailSubItem.getTitle(), salaryDetailSubItem.getCost());
				flatted_items.add(item);
			}
		}

		// The flattened list replaces the details of the object that was passed in, so the
		// caller's SalaryDetail is changed and returned, not copied.
		salaryDetail.setDetails(flatted_items);
		return salaryDetail;
	}

}

/*
 * Lets the user pick an area one level at a time: province, then city, then district, then street.
 * Each pick is stored in the field for that level. The mode decides where picking stops, and
 * result() then returns all four levels to the caller. getAreaList loads the children of a parent
 * area, or of the root code "0", into the adapter, and the title follows the area being browsed.
 * Back reverses the last step by reloading the parent's list and clearing the deepest chosen
 * level. Which of the level fields are null tells the screen how deep the user is.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.adapter.SimpleChooseAreaAdapter;
import com.mellelia.android.mrwind.deliver.model.Area;
import com.mellelia.android.mrwind.deliver.processor.GetArea;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

import java.util.List;

/**
 * 简单选择地区
 */
public class SimpleChooseAreaActivity extends WindBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * These mode values are read from the EXTRA_MODE intent extra. They only decide the level at
	 * which onItemClick calls result().
	 */
	public static final int MODE_NATIVE_PLACE = 0; // 籍贯模式
	public static final int MODE_EXPECT_PLACE = 1; // 期望模式
	public static final int MODE_DISTRICT = 2; // 选到区级
	public static final int MODE_STATE = 3; // 只选省级
	public static final int MODE_CITY_OF_STATE = 4; // 选给定省份的市级

	private static final String ROOT_AREA_CODE = "0"; // 根区域编号

	/**
	 * With no extra, the mode is MODE_NATIVE_PLACE, which stops at city.
	 */
	private int mMode;

	private TextView tv_title;
	private ListView lv_area;

	private SimpleChooseAreaAdapter mAdapter;

	/**
	 * The fields fill in order from province down to street. The first null field is the level
	 * whose list is showing, and onItemClick and onBackPressed both rely on this.
	 */
	private Area mStateArea;    // 省级区域
	private Area mCityArea;     // 市级区域
	private Area mDistrictArea; // 区级区域
	private Area mStreetArea;   // 街级区域

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_choose);

		mMode = getIntent().getIntExtra("com.mellelia.mrwind.EXTRA_MODE", MODE_NATIVE_PLACE);

		findViewById(R.id.iv_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_area = (ListView) findViewById(R.id.lv_area);

		mAdapter = new SimpleChooseAreaAdapter(this);
		lv_area.setAdapter(mAdapter);
		lv_area.setOnItemClickListener(this);

		if (mMode == MODE_CITY_OF_STATE) { // 省份由调用方给出，直接列出其市级区域
			mStateArea = getIntent().getParcelableExtra("com.mellelia.mrwind.EXTRA_STATE");
		}
		// In city-of-state mode the given province's cities are loaded. In every other mode
		// mStateArea is still null here, so the root list is loaded.
		getAreaList(mStateArea);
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
	public void onBackPressed() {
		// Back goes up one level. It reloads the parent's list and clears the deepest chosen
		// level. For example, with state and city chosen and districts showing, it reloads the
		// state's cities and clears the city. With no state chosen it closes the screen, as it does
		// from the cities of a state the caller gave.
		if (mStateArea == null || (mMode == MODE_CITY_OF_STATE && mCityArea == null)) {
			finish();
		} else if (mCityArea == null) {
			getAreaList(null);
			mStateArea = null;
		} else if (mDistrictArea == null) {
			getAreaList(mStateArea);
			mCityArea = null;
		} else if (mStreetArea == null) {
			getAreaList(mCityArea);
			mDistrictArea = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The position indexes the list most recently loaded into the adapter, which is the list
		// for the level now being chosen.
		Area area = mAdapter.getData().get(position);
		if (mStateArea == null) { // 选中省级区域后，获取下一级市级区域列表
			mStateArea = area;
			// Province-only mode returns at once, so city, district and street come back null.
			if (mMode == MODE_STATE) {
				result();
			} else {
				getAreaList(mStateArea);
			}
		} else if (mCityArea == null) { // 选中市级区域
			mCityArea = area;
			// Native-place mode and the city-of-state mode stop at city, so district and street are
			// returned as null.
			if (mMode == MODE_NATIVE_PLACE || mMode == MODE_CITY_OF_STATE) { // 籍贯模式，选择市级后获取完毕
				result();
			} else { // 期望模式，选中市级区域后，获取下一级区县级区域列表
				getAreaList(mCityArea);
			}
		} else if (mDistrictArea == null) { // 选中区级区域
			mDistrictArea = area;
			// In a municipality, or in district mode, picking stops at district and the street is
			// returned as null. Every other province goes on to list streets.
			if (Area.isMunicipality(mStateArea) || mMode == MODE_DISTRICT) { // 如果是直辖市选中区级结束
				result();
			} else { // 如果不是直辖市，获取下一级街级区域列表
				getAreaList(mDistrictArea);
			}
		} else {
			mStreetArea = area;
			result();
		}
	}

	/**
	 * Levels the user never reached are returned as null extras, so the caller must null-check
	 * each one.
	 */
	private void result() {
		Intent result = new Intent();
		result.putExtra("com.mellelia.mrwind.EXTRA_STATE", mStateArea);
		result.putExtra("com.mellelia.mrwind.EXTRA_CITY", mCityArea);
		result.putExtra("com.mellelia.mrwind.EXTRA_DISTRICT", mDistrictArea);
		result.putExtra("com.mellelia.mrwind.EXTRA_STREET", mStreetArea);
		setResult(RESULT_OK, result);
		finish();
	}

	private void getAreaList(Area parentArea) {
		String parentCode;
		// The root code "0" is used for the top-level list, and the title then becomes the generic
		// "选择地区".
		if (parentArea == null) {
			// 如果父节点区域为空，从根区域开始
			parentCode = ROOT_AREA_CODE;
			tv_title.setText("选择地区");
		} else {
			// 如果父节点不为空，获取其下一级区域
			parentCode = parentArea.getCode();
			tv_title.setText(parentArea.getName());
		}

		showProgressDialog("请求地理信息", true);
		ProcessorCallback<Area> processorCallback = new ProcessorCallback<Area>() {
			@Override
			public void onSucess(int statusCode, Area item) {
				// Only the dialog is closed, because a single Area cannot fill the list.
				showProgressDialog("", false);
			}

			@Override
			public void onSucess(int statusCode, List<Area> items) {
				showProgressDialog("", false);
				mAdapter.setData(items);
				// Jumps back to the top so that the new level's list does not open at the old
				// scroll position.
				lv_area.setSelection(0);
			}

			@Override
			public void onFail(String failMsg) {
				showProgressDialog("", false);
				// On failure the adapter keeps its old list, while the level fields already hold
				// the new choice.
				SystemUtils.showToast(SimpleChooseAreaActivity.this, "请求地理信息失败");
			}
		};
		GetArea getArea = new GetArea(this, null, processorCallback, Area.class);
		getArea.process(parentCode);
	}
}

/*
 * Phone-number screen that validates the number and then either reuses a code sent to the same
 * number within the last minute or asks the server for a new one. Both paths open
 * WindLoginRecodeActivity with the number. The last number and send time are stored in
 * "win_shared", so the one-minute window survives restarts. Clicks, requests, callbacks and jumps
 * are reported through Monitor.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.processor.PostWindRegcode;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.ValidateUtils;
import com.mellelia.android.mrwind.deliver.widget.PhoneEditText;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class WindLoginActivity extends WindBaseActivity implements StandardWorkActivity, View.OnClickListener, MonitorInfo {

	/**
	 * Set at the end of each onCreate, so it points to the most recently created instance; nothing
	 * here clears it.
	 */
	public static WindLoginActivity instance;

	private Button btn_submit;
	private PhoneEditText pet_tel;

	private SharedPrefsUtil mSharedPrefsUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wind_login);
		
		initCustom();
		initListener();

		instance=this;
	}

	@Override
	public void onClick(View view) {
		int rid = view.getId();
		if (rid == btn_submit.getId()) {
			Monitor.click("btn_submit", getContainerName(), "提交手机号");
			//判断手机号码格式
			final String tel = pet_tel.getText().toString().replaceAll(" ", "");
			if(!ValidateUtils.isMobileNO(tel)){
				Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
				pet_tel.startAnimation(shake);
				SystemUtils.showToast(this, "请输入正确的手机号码");
				pet_tel.requestFocus();
			}else{
				Calendar calendar = Calendar.getInstance();
				long now = calendar.getTimeInMillis();
				// Example: same saved number and a send 45000 ms ago gives 45000 ≤ 60000, so the
				// code screen opens with no new request; at 61000 ms a new code is sent. With no
				// saved time the default 0 makes the gap huge, so the first attempt always sends.
				if (tel.equals(mSharedPrefsUtil.getStringSP("register_tel", ""))
						&& (now - mSharedPrefsUtil.getLongSP("last_send_recode_time", 0L)) <=  1 * 60 * 1000) {
					Monitor.jump("btn_submit", getContainerName(), "WindLoginRecodeActivity");
					Intent intent = new Intent(this, WindLoginRecodeActivity.class);
					intent.putExtra("tel", tel);
					startActivity(intent);
				} else {
					showProgressDialog("发送验证码", true);
					sendCheckCode(tel);
					// The button stays unclickable until success or onFail turns it back on, which
					// blocks duplicate requests.
					btn_submit.setClickable(false);
				}
			}
		} else if (rid == R.id.declaration_tv) {
			Monitor.click("declaration_tv", getContainerName(), "显示注册声明");
			Monitor.jump("declaration_tv", getContainerName(), "WindDeclarationActivity");
			Intent intent = new Intent(this, WindDeclarationActivity.class);
			intent.putExtra("mode", WindDeclarationActivity.MODE_JUST_SHOW);
			startActivity(intent);
		}
	}

	@Override
	public void initCustom() {
		mSharedPrefsUtil = new SharedPrefsUtil(this, "win_shared");
		btn_submit = (Button) findViewById(R.id.submit_btn);
		pet_tel = (PhoneEditText) findViewById(R.id.tel_edtxt);

		findViewById(R.id.declaration_tv).setOnClickListener(this);
	}

	@Override
	public void initListener() {
		btn_submit.setOnClickListener(this);
	}

	@Override
	public String getContainerName() {
		return "WindLoginActivity";
	}
	
	private void sendCheckCode(final String tel) {
		Map<String, String> param = new HashMap<>();
		param.put("tel", tel);
		// The body is the JSON object {"tel": number}, turned into bytes with the platform default
		// charset.
		HttpEntity entity = new ByteArrayEntity(new Gson().toJson(param).getBytes());

		// Both success overloads do the same thing, whatever shape the result arrives in.
		ProcessorCallback processorCallback = new ProcessorCallback() {

			@Override
			public void onSucess(int statusCode, Object result) {
				Monitor.callbackSuccess("btn_submit", getContainerName(), statusCode, "请求发送验证码");
				success(tel);
			}

			@Override
			public void onSucess(int statusCode, List resultList) {
				Monitor.callbackSuccess("btn_submit", getContainerName(), statusCode, "请求发送验证码");
				success(tel);
			}

			@Override
			public void onFail(String error) {
				Monitor.callbackFailure("btn_submit", getContainerName(), error, "请求发送验证码");
				// Nothing is stored on failure, so the next tap sends a new request.
				showProgressDialog("", false);
				SystemUtils.showToast(getApplication(),"发送失败，请重试");
				btn_submit.setClickable(true);
			}
		};
		PostWindRegcode postRegcode = new PostWindRegcode(getApplication(), null, entity, "application/json", processorCallback, String.class);
		Monitor.networkPost("btn_submit", getContainerName(), "请求发送验证码", param);
		postRegcode.process();
	}

	private void success(String tel) {
		// The number and time are saved only after a successful send, so the one-minute window
		// starts from a confirmed send.
		mSharedPrefsUtil.setStringSP("register_tel", tel);
		Calendar calendar = Calendar.getInstance();
		long lastTime = calendar.getTimeInMillis();
		mSharedPrefsUtil.setLongSP("last_send_recode_time", lastTime);
		showProgressDialog("", false);
		btn_submit.setClickable(true);
		SystemUtils.showToast(getApplication(), "验证码发送成功, 请查收");
		Intent intent = new Intent(this, WindLoginRecodeActivity.class);
		intent.putExtra("tel", tel);
		Monitor.jump("callback", getContainerName(), "WindLoginRecodeActivity");
		// This screen is not finished, so back from the code screen returns here.
		startActivity(intent);
	}
}

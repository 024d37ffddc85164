/*
 * Base Activity that gives every screen the same helpers: a progress dialog created once and then
 * shown or hidden through one method, a two-button hint dialog, a map-chooser popup laid over a
 * caller's mask view, clipboard copy, and a jump that finishes the current screen. The prefs and
 * preferences fields are only usable after super.onCreate has run. Each onResume cancels and
 * clears the push receiver's static repeat timer, so bringing any such screen to the front stops
 * it.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.io.File;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.receiver.BaiduPushMessageReceiver;
import com.mellelia.android.mrwind.deliver.util.Constant;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.widget.ChooseMapPopupWindow;

public class WindBaseActivity extends Activity{

	/**
	 * One dialog reused by every showProgressDialog call; it stays null until the first show.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Looked up on the first copy and cached after that.
	 */
	private ClipboardManager mClipboardManager;

	/** Both are the main "win_shared" preferences file, set in onCreate. */
	protected SharedPrefsUtil prefs;
	protected SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = new SharedPrefsUtil(this, Constant.SharedPrefrence.SHARED_NAME);
		preferences = getSharedPreferences(Constant.SharedPrefrence.SHARED_NAME, Context.MODE_PRIVATE);
	}

	public Activity getContext() {
		return this;
	}

	public Activity getActivityContext() {
		return this;
	}

	/** The name screens report to the analytics and request logs. */
	public String getPageName() {
		return getClass().getSimpleName();
	}

	/**
	 * Same as showProgress: both pass straight through to showProgressDialog.
	 */
	public void showLoading(String msg, boolean showStatus) {
		showProgressDialog(msg, showStatus);
	}

	public void showProgress(String msg, boolean showStatus) {
		showProgressDialog(msg, showStatus);
	}

	public void showHint(String msg, String leftMsg, String rightMsg, View.OnClickListener leftListener, View.OnClickListener rightListener) {
		// The dialog is shown before its window content is set, and the custom layout then
		// replaces the window's content, so the builder's own title and buttons are never used.
		final AlertDialog tips = new AlertDialog.Builder(this).create();
		tips.show();
		Window window = tips.getWindow();
		window.setContentView(R.layout.widget_wind_dialog);

		TextView message = (TextView)window.findViewById(R.id.message_tv);
		TextView left_tv = (TextView)window.findViewById(R.id.left_tv);
		TextView right_tv = (TextView)window.findViewById(R.id.right_tv);

		message.setText(msg);
		left_tv.setText(leftMsg);
		right_tv.setText(rightMsg);
		right_tv.setTextColor(getResources().getColor(R.color.red));
		left_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both buttons close the dialog before the caller's listener runs, and that
				// listener receives a null View, so it must not use its argument.
				tips.cancel();
				if (leftListener != null)
					leftListener.onClick(null);
			}
		});
		right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tips.cancel();
				if (rightListener != null)
					rightListener.onClick(null);
			}
		});
	}

	/**
	 * When showStatus is true, the dialog is created on first use (the back key can cancel it) and
	 * later calls only replace the message. When it is false, the dialog is dismissed only if it
	 * exists and is showing, so hiding before any show does nothing. Any exception from showing or
	 * dismissing is printed and does not reach the caller.
	 */
	public void showProgressDialog(String msg, boolean showStatus) {
		try{
			if (showStatus) {
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(this);
					mProgressDialog.setCancelable(true);
				}
				mProgressDialog.setMessage(msg);
				mProgressDialog.show();
			} else {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//打開指定Activity
	public void jumpToActivity(Class cls){
		// Finishing right after the start takes this screen off the back stack, so back will not
		// return to it.
		Intent intent = new Intent(WindBaseActivity.this,cls);
		startActivity(intent);
		finish();
	}

	/**
	 * Every popup choice hides the mask, and the map and copy choices also copy keyword to the
	 * clipboard. The caller is expected to have made the mask visible, since the popup is anchored
	 * to it at the bottom.
	 */
	public void locationToMap(String keyword, String address, final View mask) {
		ChooseMapPopupWindow.IMapListener listener = new ChooseMapPopupWindow.IMapListener() {
			@Override
			public void onCancelClick() {
				mask.setVisibility(View.GONE);
			}

			@Override
			public void onMapClick() {
				mask.setVisibility(View.GONE);
				copyToClipBoard(keyword);
			}

			@Override
			public void onDownloadClick() {
				mask.setVisibility(View.GONE);
			}

			@Override
			public void onCopyClick() {
				mask.setVisibility(View.GONE);
				copyToClipBoard(keyword);
			}
		};
		ChooseMapPopupWindow chooseMapPopupWindow = new ChooseMapPopupWindow(this, listener, keyword, address);
		chooseMapPopupWindow.showAtLocation(mask, Gravity.BOTTOM, 0, 0);
	}

	/** A file in the app's own cache, external when there is one, for a camera shot or a picked photo. */
	protected File cacheFile(String name) {
		// getExternalCacheDir returns null when there is no external storage, and the internal
		// cache is used then.
		return new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), name);
	}

	public void copyToClipBoard (String text) {
		if (mClipboardManager == null) {
			mClipboardManager = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
		}
		// Replaces whatever primary clip was there, using the label "plain text".
		mClipboardManager.setPrimaryClip(ClipData.newPlainText("plain text", text));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//重置闹钟消息推送的时间
		if(BaiduPushMessageReceiver.repeatTimer!=null){
			// Setting the field to null after cancelling lets later resumes skip this step until
			// the receiver creates a new timer.
			BaiduPushMessageReceiver.repeatTimer.cancel();
			BaiduPushMessageReceiver.repeatTimer = null;
		}
	}
}

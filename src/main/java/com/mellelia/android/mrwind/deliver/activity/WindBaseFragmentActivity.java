/*
 * FragmentActivity counterpart of WindBaseActivity with the same dialog, map, clipboard and
 * timer-reset helpers. It also keeps state for screens that host fragments: the last empty view
 * shown and the last map popup opened, so each can later be hidden or queried. onLoadFailed is a
 * hook that fragments call and subclasses can override. goMain returns to WindMainActivity and
 * closes this screen.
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
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.receiver.BaiduPushMessageReceiver;
import com.mellelia.android.mrwind.deliver.util.Constant;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.widget.ChooseMapPopupWindow;

public class WindBaseFragmentActivity extends FragmentActivity {

	private ProgressDialog mProgressDialog;
	private ClipboardManager mClipboardManager;
	/**
	 * Holds the latest popup from locationToMap; each call overwrites it without dismissing the
	 * previous one. hideChooseMap and isChooseMapShowing act only on this reference.
	 */
	private ChooseMapPopupWindow mChooseMapPopupWindow;
	
	/**
	 * Only the most recent view passed to showEmptyView; dismissEmpty and isEmptyShowing look at
	 * this one alone.
	 */
	private View mEmptyView;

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

	public void showLoading(String msg, boolean showStatus) {
		showProgressDialog(msg, showStatus);
	}

	public void showProgress(String msg, boolean showStatus) {
		showProgressDialog(msg, showStatus);
	}

	public FragmentManager getFragmentManagerCompat() {
		return getSupportFragmentManager();
	}

	/**
	 * Called by a hosted fragment whose data could not be loaded. Screens with an empty view
	 * override it to show that view; by default the progress dialog closes and info is toasted.
	 */
	public void onLoadFailed(String title, String info) {
		// Passing false only dismisses the progress dialog; the title is ignored here.
		showProgressDialog("", false);
		SystemUtils.showToast(this, info);
	}

	/**
	 * Shows emptyView in place of the content, with title and info in its empty_title and
	 * empty_info texts where it has them.
	 */
	public void showEmptyView(String title, String info, View emptyView) {
		// The view is stored before it is shown, so a later call with a different view leaves the
		// earlier one visible, and dismissEmpty will no longer reach it.
		mEmptyView = emptyView;
		emptyView.setVisibility(View.VISIBLE);
		View titleView = emptyView.findViewById(R.id.empty_title);
		// instanceof is also false for null, so a layout without empty_title or empty_info is
		// skipped instead of failing.
		if (titleView instanceof TextView) {
			((TextView) titleView).setText(title);
		}
		View infoView = emptyView.findViewById(R.id.empty_info);
		if (infoView instanceof TextView) {
			((TextView) infoView).setText(info);
		}
	}

	public void dismissEmpty() {
		if (mEmptyView != null) {
			mEmptyView.setVisibility(View.GONE);
		}
	}

	public boolean isEmptyShowing() {
		// False before any showEmptyView call and after dismissEmpty.
		return mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//重置闹钟消息推送的时间
		if(BaiduPushMessageReceiver.repeatTimer!=null){
			BaiduPushMessageReceiver.repeatTimer.cancel();
			BaiduPushMessageReceiver.repeatTimer = null;
		}
	}
	
	//打開指定Activity
	public void jumpToActivity(Class cls){
		Intent intent = new Intent(WindBaseFragmentActivity.this,cls);
		startActivity(intent);
		finish();
	}

	/**
	 * Creates the dialog on first show and reuses it after that; hiding only dismisses it when it
	 * is showing, and errors are printed rather than thrown.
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
		// Kept in a field so that back handling or a tap on the mask can close the popup later.
		mChooseMapPopupWindow = new ChooseMapPopupWindow(this, listener, keyword, address);
		mChooseMapPopupWindow.showAtLocation(mask, Gravity.BOTTOM, 0, 0);
	}

	public void hideChooseMap() {
		if (mChooseMapPopupWindow != null) {
			mChooseMapPopupWindow.dismiss();
		}
	}

	public boolean isChooseMapShowing() {
		// False when no popup has been created yet.
		return mChooseMapPopupWindow == null ? false : mChooseMapPopupWindow.isShowing();
	}

	public void copyToClipBoard (String text) {
		if (mClipboardManager == null) {
			mClipboardManager = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
		}
		mClipboardManager.setPrimaryClip(ClipData.newPlainText("plain text", text));
	}

	public void showHint(String msg, String leftMsg, String rightMsg, View.OnClickListener leftListener, View.OnClickListener rightListener) {
		// Shown first, then its window content is replaced by the custom layout; each button
		// cancels the dialog and then calls its listener with a null View.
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

	public void goMain() {
		Intent intent = new Intent(this, WindMainActivity.class);
		// CLEAR_TOP removes any activities above an existing WindMainActivity on the stack. The
		// finish call closes this screen in every case.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}

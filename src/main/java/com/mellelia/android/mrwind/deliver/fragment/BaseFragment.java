/*
 * Base fragment that, on create, turns the screen width into padding, width and height sizes and
 * manages a single progress dialog. The sizes are static fields, so each subclass's onCreate
 * overwrites them for every fragment. showProgressDialog creates the dialog once and reuses it for
 * later show and hide calls.
 */
package com.mellelia.android.mrwind.deliver.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

	protected int mScreenWidth;

	// padding
	protected static int PADDING;
	protected static int SMALL_PADDING;

	// 宽度
	protected static int WIDTH_ONE_FOURTH;
	protected static int WIDTH_ONE_THRID;
	protected static int WIDTH_ONE_FOURTH_WITH_PADDING;
	protected static int WIDTH_ONE_THRID_WITH_PADDING;
	protected static int WIDTH_ONE_THRID_WITH_SMALL_PADDING;
	protected static int WIDTH_HALF;
	protected static int WIDTH_HALF_WITH_PADDING;
	protected static int WIDTH_FULL_SCREEN;

	// 高度
	protected static int REC_BANNER_IMG_HEIGHT;
	protected static int REC_BANNER_IMG_HEIGHT_SHOPPINGUIDE;
	protected static int REC_MID_HEIGHT;
	protected static int REC_GRID_HEIGHT;

	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

		// The width is in pixels from the default display; this needs the fragment to be attached
		// to its activity.
		mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

		// padding
		PADDING = (int) (mScreenWidth * 0.04f);
		SMALL_PADDING = (int) (mScreenWidth * 0.02f);

		// 宽度
		WIDTH_ONE_FOURTH = mScreenWidth / 4;
		WIDTH_ONE_THRID = mScreenWidth / 3;
		WIDTH_ONE_FOURTH_WITH_PADDING = (mScreenWidth / 4) - PADDING;
		WIDTH_ONE_THRID_WITH_PADDING = (mScreenWidth / 3) - PADDING;
		WIDTH_ONE_THRID_WITH_SMALL_PADDING = (mScreenWidth / 3) - SMALL_PADDING;
		WIDTH_HALF = mScreenWidth / 2;
		// At 1080 px: (1080 - 64.5) / 2 = 507.75, which becomes 507.
		WIDTH_HALF_WITH_PADDING = (int) ((mScreenWidth - PADDING * 1.5f) / 2);
		WIDTH_FULL_SCREEN = mScreenWidth;

		// 高度
		REC_BANNER_IMG_HEIGHT = (int) (mScreenWidth / 2.254f);
		REC_BANNER_IMG_HEIGHT_SHOPPINGUIDE = (int) (mScreenWidth / 2.1f);

		// At 1080 px, REC_MID_HEIGHT is 507 / 1.55 = 327, and REC_GRID_HEIGHT is (360 - 21) / 1.08
		// = 313.
		REC_MID_HEIGHT = (int) (WIDTH_HALF_WITH_PADDING / 1.55f);
		REC_GRID_HEIGHT = (int) (WIDTH_ONE_THRID_WITH_SMALL_PADDING / 1.08f);
	}

	/**
	 * With flag true, the message is set and the dialog shown, but only while an activity is
	 * attached. With flag false, the dialog is dismissed only if it is showing. Any exception is
	 * caught and printed, so callers never see it.
	 */
	public void showProgressDialog(String msg, boolean flag) {
		try {
			if (flag) {
				if (getActivity() != null) {
					if (mProgressDialog == null) {
						mProgressDialog = new ProgressDialog(getActivity());
						mProgressDialog.setCancelable(true);
					}
					mProgressDialog.setMessage(msg);
					mProgressDialog.show();
				}
			} else {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

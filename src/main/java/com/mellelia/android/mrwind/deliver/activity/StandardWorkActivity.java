/*
 * Declares two setup hooks, initListener and initCustom, for screens to implement.
 */
package com.mellelia.android.mrwind.deliver.activity;

public interface StandardWorkActivity {
	void initListener();
	void initCustom();
}

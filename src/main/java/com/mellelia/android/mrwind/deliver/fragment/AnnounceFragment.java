/*
 * Shows a paged, pull-to-refresh list of announcements loaded through GetNotices, plus tap targets
 * that open the blog, feedback and rules screens. onActivityCreated wires the views and sets the
 * "need_refresh_announce_list" flag in the "win_shared" prefs. onResume consumes that flag to load
 * the first page; otherwise it only redraws. Pull-down reloads from page 1 and pull-up appends the
 * next page, with mPage shared between these requests. Read state for type "100" items comes from
 * a stored divider time and per-id flags in the "annouce_shared" prefs.
 */
package com.mellelia.android.mrwind.deliver.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.BaseWebViewActivity;
import com.mellelia.android.mrwind.deliver.activity.BlogActivity;
import com.mellelia.android.mrwind.deliver.activity.FeedbackActivity;
import com.mellelia.android.mrwind.deliver.adapter.AnnounceAdapter;
import com.mellelia.android.mrwind.deliver.model.Announce;
import com.mellelia.android.mrwind.deliver.processor.GetNotices;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.Constant;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class AnnounceFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, MonitorInfo, View.OnClickListener {

	private PullToRefreshListView lv_content;
	private AnnounceAdapter mAdapter;
	private SharedPrefsUtil mAnnounceSharedPrefs;
	private TextView tv_blog_count;
	private TextView tv_feedback_count;

	private static final String DELIVER_RULES = "http://article.example/?p=241";

	private SharedPrefsUtil mSharedPrefsUtil;

	/**
	 * Next page to request. For example, the first load asks for page 1 and success sets 2, so a
	 * pull-up then asks for page 2.
	 */
	private int mPage = 1;

	public static AnnounceFragment newInstance() {
		AnnounceFragment fragment = new AnnounceFragment();

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_announce, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		View view = getView();

		mSharedPrefsUtil = new SharedPrefsUtil(getActivity(), "win_shared");
		mAnnounceSharedPrefs = new SharedPrefsUtil(getActivity(), "annouce_shared");

		view.findViewById(R.id.ll_blog).setOnClickListener(this);
		tv_blog_count = (TextView) view.findViewById(R.id.tv_blog_count);

		view.findViewById(R.id.ll_feedback).setOnClickListener(this);
		tv_feedback_count = (TextView) view.findViewById(R.id.tv_feedback_count);

		view.findViewById(R.id.ll_rule).setOnClickListener(this);

		lv_content = (PullToRefreshListView) view.findViewById(R.id.lv_content);
		mAdapter = new AnnounceAdapter(getActivity(), this);
		lv_content.setAdapter(mAdapter);
		lv_content.setOnItemClickListener(mAdapter);
		lv_content.setOnRefreshListener(this);

		// BOTH enables pull-down reload and pull-up paging; each successful load may narrow this
		// to PULL_FROM_START.
		lv_content.setMode(PullToRefreshBase.Mode.BOTH);

		// Setting the flag here makes the onResume that follows load page 1; onResume then clears
		// it.
		mSharedPrefsUtil.setBooleanSP("need_refresh_announce_list", true);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Badge counts are reread on every resume, so a value stored while another screen was open
		// shows up here; zero or less hides the badge.
		int blogCount = mSharedPrefsUtil.getIntSP("blog_count", 0);
		if (blogCount > 0) {
			tv_blog_count.setVisibility(View.VISIBLE);
			tv_blog_count.setText(blogCount + "");
		} else {
			tv_blog_count.setVisibility(View.GONE);
		}

		int feedbackCount = mSharedPrefsUtil.getIntSP("feedback_new_response", 0);
		if (feedbackCount > 0) {
			tv_feedback_count.setVisibility(View.VISIBLE);
			tv_feedback_count.setText(feedbackCount + "");
		} else {
			tv_feedback_count.setVisibility(View.GONE);
		}

		// The flag is cleared before loading, so later resumes only redraw the current rows while
		// it stays false.
		if (mSharedPrefsUtil.getBooleanSP("need_refresh_announce_list", true)) {
			mSharedPrefsUtil.setBooleanSP("need_refresh_announce_list", false);
			getAnnounce(false);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	public static final int REQ_VACATION_APPLY = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result for REQ_VACATION_APPLY marks the returned id as read, and only
		// in the adapter's in-memory list; nothing is written to prefs.
		if (resultCode == Activity.RESULT_OK && requestCode == REQ_VACATION_APPLY) {
			String id = data.getStringExtra("com.mellelia.mrwind.EXTRA_ANNOUNCE_ID");
			setRead(id);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.ll_blog) {

			Intent intent = new Intent(getActivity(), BlogActivity.class);
			startActivity(intent);

		} else if (id == R.id.ll_feedback) {

			Intent intent = new Intent(getActivity(), FeedbackActivity.class);
			startActivity(intent);

		} else if (id == R.id.ll_rule) {

			showWebView("风先生规则", DELIVER_RULES);

		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getAnnounce(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getAnnounce(true);
	}

	@Override
	public String getContainerName() {
		return "AnnounceFragment";
	}

	/**
	 * The title and URL travel as Intent extras under the keys BaseWebViewActivity is started
	 * with.
	 */
	private void showWebView(String title, String url) {
		Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
		intent.putExtra("com.mellelia.mrwind.EXTRA_TITLE", title);
		intent.putExtra("com.mellelia.mrwind.EXTRA_URL", url);
		startActivity(intent);
	}

	private void getAnnounce(final boolean isMore) {
		// The dialog is shown before the request; both callbacks hide it and end the list's
		// refresh spinner.
		showProgressDialog("获取通知", true);

		// A reload restarts at page 1, while a pull-up keeps the current mPage.
		if (!isMore) {
			mPage = 1;
		}

		ProcessorCallback<Announce> processorCallback = new ProcessorCallback<Announce>() {
			@Override
			public void onSucess(int statusCode, Announce bean) {}

			@Override
			public void onSucess(int statusCode, List<Announce> list) {
				Monitor.callbackSuccess("", getContainerName(), statusCode, "通知");

				showProgressDialog("", false);
				lv_content.onRefreshComplete();

				// mPage only advances on success, so after onFail a retry asks for the same page
				// again.
				mPage++;
				if (isMore) {
					// Paging appends to the adapter's rows; a reload replaces them.
					mAdapter.addData(filterAnnounces(list));
				} else {
					mAdapter.setData(filterAnnounces(list));
				}
				// A short page is taken as the last one, so pull-up is turned off. PAGE_COUNT is
				// also the "count" parameter sent below.
				if (list.size() < Constant.PAGE_COUNT) {
					lv_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // 去掉尾部加载更多
				} else {
					lv_content.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}

			@Override
			public void onFail(String message) {
				Monitor.callbackFailure("", getContainerName(), message, "通知");

				showProgressDialog("", false);
				lv_content.onRefreshComplete();
			}
		};

		// The params must be added before process() sends the request. For example, a second
		// pull-up sends page=3 and count=PAGE_COUNT.
		GetNotices getNotices = new GetNotices(getActivity(), null, processorCallback, Announce.class);
		getNotices.putParam("page", "" + mPage);
		getNotices.putParam("count", "" + Constant.PAGE_COUNT);
		Monitor.networkGet("", getContainerName(), "通知");
		getNotices.process();
	}

	private List<Announce> filterAnnounces(List<Announce> origins) {
		// A null or empty list is returned as it is.
		if (origins != null && origins.size() != 0) {
			long announceDividerTime = mSharedPrefsUtil.getLongSP("announce_divider_time", 0L);

			// Items are changed in place and the same list is returned. Type "100" items created
			// before the divider time are forced read; later ones take their per-id flag, which
			// defaults to unread. Other types keep the values the server sent.
			for (Announce announce : origins) {
				String type = announce.getType();
				if (type.equals("100")) {
					long time = TimeUtil.convertToMills(announce.getCreate_time());
					if (time < announceDividerTime) {
						announce.setHas_read(true);
					} else {
						boolean hasRead = mAnnounceSharedPrefs.getBooleanSP(announce.getId(), false);
						announce.setHas_read(hasRead);
					}
				}
			}
		}

		return origins;
	}

	private void setRead(String id) {
		List<Announce> list = mAdapter.getData();

		// Only the first item with a matching id is marked, then the loop stops.
		if (list.size() == 0) {
			return;
		}

		for (Announce announce : list) {
			if (announce.getId().equals(id)) {
				announce.setHas_read(true);
				return;
			}
		}
	}
}

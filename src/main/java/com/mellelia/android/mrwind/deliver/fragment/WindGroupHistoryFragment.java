/*
 * Loads one past order group of a shop from the server and shows it through
 * WindGroupHistoryAdapter. onActivityCreated creates the adapter before calling loadGroup, because
 * the callback writes into it. loadGroup reads the shop id and time from the arguments, shows a
 * progress dialog and starts GetGroupDetail. Both callback paths report to Monitor and dismiss the
 * dialog. A result goes to the adapter, while a null result or a failure is handed to the hosting
 * activity.
 */
package com.mellelia.android.mrwind.deliver.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.WindBaseFragmentActivity;
import com.mellelia.android.mrwind.deliver.adapter.WindGroupHistoryAdapter;
import com.mellelia.android.mrwind.deliver.model.GroupDetail;
import com.mellelia.android.mrwind.deliver.processor.GetGroupDetail;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;

import java.util.HashMap;
import java.util.List;

/**
 * A past order group of one shop (arguments EXTRA_SHOP_ID and EXTRA_TIME, the group's time), as
 * the server has it. A failed load is reported to the hosting activity's onLoadFailed.
 */
public class WindGroupHistoryFragment extends BaseFragment implements View.OnClickListener, MonitorInfo {

    /**
     * Created in onActivityCreated; the success callback writes the loaded group into it.
     */
    private WindGroupHistoryAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wind_group, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        ListView listView = (ListView) view.findViewById(R.id.lv_order);
        mAdapter = new WindGroupHistoryAdapter(getActivity());
        listView.setAdapter(mAdapter);
        // Runs only after the adapter is attached, so the callback always has an adapter to fill.
        loadGroup();
    }

    /**
     * Null before the view is created.
     */
    public WindGroupHistoryAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public String getContainerName() {
        // The name under which this screen's events are reported to Monitor.
        return "WindGroupHistoryFragment";
    }

    private void loadGroup() {
        // With no arguments an empty Bundle is used, so both values below come back as null
        // instead of throwing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String shopId = args.getString("com.mellelia.mrwind.EXTRA_SHOP_ID");
        String time = args.getString("com.mellelia.mrwind.EXTRA_TIME");
        // The second argument turns the dialog on; each callback path calls it again with false to
        // dismiss it.
        showProgressDialog("获取订单详情", true);

        ProcessorCallback<GroupDetail> callback = new ProcessorCallback<GroupDetail>() {
            @Override
            public void onSucess(int statusCode, GroupDetail result) {
                Monitor.callbackSuccess("", getContainerName(), statusCode, "预约历史");
                showProgressDialog("", false);
                // A successful call that returns no group is treated as a failed load.
                if (result == null) {
                    loadFailed("no group");
                } else {
                    mAdapter.setSummary(result);
                }
            }

            @Override
            public void onSucess(int statusCode, List<GroupDetail> result) {
            }

            @Override
            public void onFail(String failInfo) {
                // The failure is logged before the dialog is dismissed and the host is told.
                Monitor.callbackFailure("", getContainerName(), failInfo, "预约历史");
                showProgressDialog("", false);
                loadFailed(failInfo);
            }
        };

        // The callback is built to parse the response as a single GroupDetail, which arrives in
        // the single-result onSucess.
        GetGroupDetail processor = new GetGroupDetail(getActivity(), null, callback, GroupDetail.class);
        HashMap<String, String> evtParams = new HashMap<>();
        // history_time is sent only when a time was given, and the same value is added to the
        // logged event.
        if (time != null) {
            processor.putParam("history_time", time);
            evtParams.put("history_time", time);
        }
        Monitor.networkGet("", getContainerName(), "预约历史", evtParams);
        // A missing shop id is sent as an empty string rather than null.
        processor.process(shopId == null ? "" : shopId);
    }

    private void loadFailed(String error) {
        FragmentActivity activity = getActivity();
        // Only a host of this type is told; under any other activity the screen simply stays
        // empty.
        if (activity instanceof WindBaseFragmentActivity) {
            ((WindBaseFragmentActivity) activity).onLoadFailed("获取订单失败", "点击关闭");
        }
    }
}

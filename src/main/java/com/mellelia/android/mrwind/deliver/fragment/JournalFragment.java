/*
 * Lists the rider's daily journals for the last DAYS days, newest first. onActivityCreated builds
 * two parallel lists with the same index: mDays holds the dates sent to the detail screen and
 * labels holds the text shown in the list. onItemClick uses the tapped position to pick the date
 * and opens JournalDetailActivity with it.
 */
package com.mellelia.android.mrwind.deliver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.JournalDetailActivity;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The rider's daily journals: the last DAYS days, newest first. A tap opens that day's journal,
 * passing the day as EXTRA_TIME in the form "yyyy-MM-dd".
 */
public class JournalFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Number of days listed, counting today.
     */
    private static final int DAYS = 30;

    /**
     * Filled in the same order as the shown labels, so a list position indexes it directly.
     */
    private final List<String> mDays = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_simple_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        view.findViewById(R.id.app_bar_back).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.app_bar_title)).setText("日报");

        // The date text format that JournalDetailActivity receives.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat labelFormat = new SimpleDateFormat("yyyy年MM月dd日 EEEE");
        List<String> labels = new ArrayList<>();
        // Cleared first so that a second onActivityCreated does not double the list.
        mDays.clear();
        Calendar day = Calendar.getInstance();
        // Starts from the app's synced time rather than the raw device clock, so a wrong phone
        // clock does not shift the days.
        day.setTimeInMillis(TimeUtil.getSyncedNow(getActivity()));
        // i = 0 is today and i = 29 is 29 days back; each step records the date, then moves one
        // day earlier.
        for (int i = 0; i < DAYS; i++) {
            mDays.add(dayFormat.format(day.getTime()));
            labels.add(labelFormat.format(day.getTime()));
            // Calendar rolls across month and year boundaries, so stepping back from the 1st gives
            // the last day of the previous month.
            day.add(Calendar.DAY_OF_MONTH, -1);
        }

        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_bar_back) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), JournalDetailActivity.class);
        // The position indexes mDays directly, which holds because this list view has no header
        // rows.
        intent.putExtra("com.mellelia.mrwind.EXTRA_TIME", mDays.get(position));
        startActivity(intent);
    }
}

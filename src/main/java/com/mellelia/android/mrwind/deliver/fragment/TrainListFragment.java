/*
 * Training menu with two fixed entries, shown in a simple list. onItemClick chooses what to open
 * by position: the staff guide in read-only mode or the courier test. The back button in the app
 * bar hands off to the activity's back handling.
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
import com.mellelia.android.mrwind.deliver.activity.WindDeliverGuideActivity;
import com.mellelia.android.mrwind.deliver.activity.WindTestActivity;

/**
 * Training: the staff guide (to read, without the agreement step) and the timed courier test.
 */
public class TrainListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The order matters: onItemClick treats position 0 as the guide and any other position as the
     * test.
     */
    private static final String[] ITEMS = {"员工手册", "上岗测试"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_simple_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        view.findViewById(R.id.app_bar_back).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.app_bar_title)).setText("培训");
        ListView listView = (ListView) view.findViewById(R.id.list);
        // The adapter shows ITEMS directly, so row positions match the array indexes.
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, ITEMS));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_bar_back) {
            // Delegates to the activity's back handling, for example to pop this fragment.
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Chooses by position, not by label, so changing the order of ITEMS changes which screen
        // each entry opens.
        if (position == 0) {
            // Mode 0 shows the guide without the agree and decline buttons.
            Intent intent = new Intent(getActivity(), WindDeliverGuideActivity.class);
            intent.putExtra("com.mellelia.mrwind.EXTRA_MODE", 0);
            startActivity(intent);
        } else {
            // Any position other than 0 opens the test.
            startActivity(new Intent(getActivity(), WindTestActivity.class));
        }
    }
}

/*
 * Shows a list of teammates. Tapping a row passes its position to the adapter's changeSelected,
 * and the submit button asks the adapter for its selected index. onCreate inflates the layout,
 * then initCustom binds the list view to an adapter over a new empty list, then initListener
 * attaches the click handlers. The adapter is the state shared between item taps and the submit
 * click.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.adapter.TeammateSelectAdapter;
import com.mellelia.android.mrwind.deliver.model.Teammate;
import com.mellelia.android.mrwind.deliver.widget.ExpandedHeightListView;

import java.util.ArrayList;
import java.util.List;

public class TeamSelectMateBorrowActivity extends WindBaseActivity implements StandardWorkActivity, View.OnClickListener, AdapterView.OnItemClickListener {

    private List<Teammate> mTeammateList;

    private TeammateSelectAdapter mTeammateSelectAdapter;

    private ExpandedHeightListView lv_team;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initCustom, because findViewById would otherwise
        // return null for the list view.
        setContentView(R.layout.activity_tem_select_mate_borrow);

        initCustom();
        // Must run after initCustom, since it registers the item listener on lv_team, which
        // initCustom assigns.
        initListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                mTeammateSelectAdapter.getSelectedIndex();
                break;
        }
    }

    @Override
    public void initCustom() {
        lv_team = (ExpandedHeightListView) findViewById(R.id.lv_team);
        mTeammateList = new ArrayList<>();

        mTeammateSelectAdapter = new TeammateSelectAdapter(this, mTeammateList);
        lv_team.setAdapter(mTeammateSelectAdapter);
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_submit).setOnClickListener(this);
        lv_team.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the row index the list view reports for the tap, so tapping the third row
        // passes 2.
        mTeammateSelectAdapter.changeSelected(position);
    }
}

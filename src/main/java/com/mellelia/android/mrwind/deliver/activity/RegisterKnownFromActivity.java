/*
 * Shows a fixed list of choices, each built from a code and the name that Constant.KNOWN_FROM
 * gives for it, and returns the tapped choice to the caller. onCreate wires the ListView to the
 * inner adapter, fills mData through generateData, then tells the adapter to redraw. The adapter
 * and the click handler both index mData by list position, so the list order is the order of codes
 * in generateData.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.util.Constant;
import com.mellelia.android.mrwind.deliver.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RegisterKnownFromActivity extends WindBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Backing list shared by the adapter and onItemClick; it is filled once in onCreate.
     */
    private List<Item> mData;
    private ChooseItemAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_known_from);

        mData = new ArrayList<>();

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ListView lv_content = (ListView) findViewById(R.id.lv_content);
        mAdapter = new ChooseItemAdapter();
        lv_content.setAdapter(mAdapter);
        lv_content.setOnItemClickListener(this);

        // Data is added after the adapter is attached, so notifyDataSetChanged is needed for the
        // ListView to show the rows.
        generateData();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position maps straight to mData because getView draws row N from mData.get(N).
        Item item = mData.get(position);
        Intent result = new Intent();
        result.putExtra("com.mellelia.mrwind.EXTRA_ITEM_CODE", item.getCode());
        result.putExtra("com.mellelia.mrwind.EXTRA_ITEM_NAME", item.getName());
        // The caller gets both the code and its display name as extras with RESULT_OK, and finish
        // then hands control back to it.
        setResult(RESULT_OK, result);
        finish();
    }

    private void generateData() {
        // Codes are shown in this array order; each becomes one row, and a repeated code would
        // show as two rows.
        String[] data = new String[]{
                "15",
                "44",
                "13",
                "14",
                "31",
                "49",
                "45",
                "46",
                "34",
                "47",
                "48",
        };
        for (String code : data) {
            // The display name comes from the KNOWN_FROM lookup, while the code itself is what
            // goes back in the result.
            String name = Constant.KNOWN_FROM.getString(code);
            Item item = new Item(code, name);
            mData.add(item);
        }
    }

    class Item {
        private String code;
        private String name;

        public Item(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    class ChooseItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; a new one is inflated without attaching, since the
            // ListView adds it to the parent itself.
            if (convertView == null) {
                convertView = LayoutInflater.from(RegisterKnownFromActivity.this).inflate(R.layout.item_register_choose_item, parent, false);
            }
            Item item = mData.get(position);
            TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
            tv_title.setText(item.getName());
            return convertView;
        }
    }

}

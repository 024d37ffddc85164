/*
 * Lets the user pick one option for a registration field and returns it to the caller as an
 * activity result. The mode extra chooses the title and a fixed list of codes. Each code is paired
 * with a display name from a matching Constant table into mData, and the adapter renders those
 * names. Tapping a row returns its code and name with RESULT_OK; tapping the surrounding content
 * area backs out with no result.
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

/**
 * 注册信息：选择条目
 */
public class RegisterChooseItemActivity extends WindBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Read once in onCreate; generateData uses it to pick the title and the option table.
     */
    private int mMode;
    private ListView lv_content;
    private TextView tv_title;
    private List<Item> mData;
    private ChooseItemAdapter mAdapter;

    /**
     * The mode values are not contiguous (there is no 7). Callers must pass one of these constants
     * as the mode extra, or the list stays empty.
     */
    public final static int MODE_LIVE_TIME = 0;
    public final static int MODE_CERT = 1;
    public final static int MODE_JOB = 2;
    public final static int MODE_EXPERIENCE = 3;
    public final static int MODE_TRAFFIC_TOOL = 4;
    public final static int MODE_ENV = 5;
    public final static int MODE_RANK = 6;
    public final static int MODE_PARENT = 8;
    public final static int MODE_MARRIAGE = 9;
    public final static int MODE_SEX = 10;
    public final static int MODE_HEIGHT_MALE = 11;
    public final static int MODE_HEIGHT_FEMALE = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_choose_item);

        // When no mode is given, the default is the live-time list.
        mMode = getIntent().getIntExtra("com.mellelia.mrwind.EXTRA_MODE", MODE_LIVE_TIME);
        mData = new ArrayList<>();

        // Tapping the ll_content area calls onBackPressed, so the caller gets no RESULT_OK and no
        // item extras.
        findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_content = (ListView) findViewById(R.id.lv_content);

        // The adapter is attached while mData is still empty; generateData fills the list
        // afterwards.
        mAdapter = new ChooseItemAdapter();
        lv_content.setAdapter(mAdapter);
        lv_content.setOnItemClickListener(this);

        generateData();

        // Needed because the rows were added after setAdapter; this tells the ListView to re-read
        // getCount and draw them.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView position indexes mData directly, because the adapter lists mData in order
        // with no headers. For example, in MODE_CERT, tapping the third row returns code "3" and
        // its name.
        Item item = mData.get(position);
        Intent result = new Intent();
        result.putExtra("com.mellelia.mrwind.EXTRA_ITEM_CODE", item.getCode());
        result.putExtra("com.mellelia.mrwind.EXTRA_ITEM_NAME", item.getName());
        // The result has to be set before finish so that the caller receives it in
        // onActivityResult.
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Appends one Item per code, in array order, so that row order matches code order. It sets the
     * title only for a known mode, and a mode that matches no branch leaves both the list and the
     * title untouched. The method only appends, so it relies on running once, on a fresh mData.
     */
    private void generateData() {
        String[] codes;
        String name;
        Item item;

        // Each branch works the same way: set the title, choose a code list, and look up each
        // code's name in that mode's Constant table. Only the title, the code count and the table
        // differ.
        if (mMode == MODE_LIVE_TIME) {
            tv_title.setText("选择居住时长");
            codes = new String[]{"1", "2", "3", "4"};
            for (String code : codes) {
                name = Constant.LIVE_TIME.getString(code);
                item = new Item(code, name);
                mData.add(item);
            }
        } else if (mMode == MODE_CERT) {
            tv_title.setText("选择学历");
            codes = new String[]{"1", "2", "3", "4"};
            for (String code : codes) {
                name = Constant.CERT.getString(code);
                item = new Item(code, name);
                mData.add(item);
            }
        } else if (mMode == MODE_JOB) {
            tv_title.setText("选择在校任职");
            codes = new String[]{"1", "2"};
            for (String code : codes) {
                name = Constant.JOB.getString(code);
                item = new Item(code, name);
                mData.add(item);
            }
        } else if (mMode == MODE_EXPERIENCE) {
            tv_title.setText("选择配送经验");
            codes = new String[]{"1", "2", "3"};
            for (String code : codes) {
                name = Constant.EXPERIENCE.getString(code);
                item = new Item(code, name);
                mData.add(item);
            }
        } else if (mMode == MODE_TRAFFIC_TOOL) {
            tv_title.setText("选择交通工具");
            codes = new String[]{"1", "2", "3", "4", "5", "6"};
            for (String code : codes) {
                name = Constant.TRAFFIC_TOOL.getString(code);
                item = new Item(code, name);
                mData.add(item);
            }
        } else if (mMode == MODE_ENV) {
            tv_title.setText("选择成长环境");
            codes = new String[]{"1", "2", "3"};
            for (String code : codes) {
                name = Constant.GROWTH_ENV.getString(code);
                item = new Item(code, name);
                mData.add(item);
            }
        } else if (mMode == MODE_RANK) {
            tv_title.setText("选择家庭排行");
            codes = new String[]{"1", "2", "3"};
            for (String code : codes) {
                name = Constant.FAMILY_RANK.getString(code);
                item = new Item(code, name);
                mData.add(item);
            }
        } else if (mMode == MODE_PARENT) {
            tv_title.setText("选择父母背景");
            codes = new String[]{"1", "2", "3", "4"};
            for (String code : codes) {
                name = Constant.PARENT_ENV.getString(code);
                item = new Item(code, name);
                mData.add(item);
            }
        } else if (mMode == MODE_MARRIAGE) {
            tv_title.setText("选择婚姻状况");
            codes = new String[]{"1", "2"};
            for (String code : codes) {
                name = Constant.MARRIAGE.getString(code);
                item = new Item(code, name);
                mData.add(item);
            }
        } else if (mMode == MODE_SEX) {
            tv_title.setText("性别");
            codes = new String[]{"1", "2"};
            for (String code : codes) {
                name = Constant.SEX.getString(code);
                item = new Item(code, name);
                mData.add(item);
            }
        } else if (mMode == MODE_HEIGHT_MALE) {
            // Both height modes use the same title but different tables, so the caller decides
            // which set of ranges applies by passing MODE_HEIGHT_MALE or MODE_HEIGHT_FEMALE.
            tv_title.setText("选择身高");
            codes = new String[]{"1", "2", "3", "4"};
            for (String code : codes) {
                name = Constant.HEIGHT_MALE.getString(code);
                item = new Item(code, name);
                mData.add(item);
            }
        } else if (mMode == MODE_HEIGHT_FEMALE) {
            tv_title.setText("选择身高");
            codes = new String[]{"1", "2", "3", "4"};
            for (String code : codes) {
                name = Constant.HEIGHT_FEMALE.getString(code);
                item = new Item(code, name);
                mData.add(item);
            }
        }
    }

    /**
     * Holds an option's code, which is what the caller stores, and its name, which is what the row
     * displays.
     */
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

    /**
     * Renders mData by position and reads the activity's list directly, so its count always
     * follows mData.
     */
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
            // The row layout is inflated only when no recycled view is offered; a recycled row is
            // reused and just gets new text.
            if (convertView == null) {
                convertView = LayoutInflater.from(RegisterChooseItemActivity.this).inflate(R.layout.item_register_choose_item, parent, false);
            }

            Item item = mData.get(position);

            TextView tv_title;

            // Looks the title view up by id inside the row, then overwrites its text with this
            // position's name.
            tv_title = ViewHolder.get(convertView, R.id.tv_title);
            tv_title.setText(item.getName());

            return convertView;
        }
    }
}

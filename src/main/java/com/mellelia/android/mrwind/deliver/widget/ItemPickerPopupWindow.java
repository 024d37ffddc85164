/*
 * Focusable bottom popup that lists Area items through AreaAdapter, with one entry marked as
 * checked. Tapping a row moves the mark to it and passes that Area, together with the resId given
 * at construction, to onItemPickSubmit. The cancel button calls onItemPickCancel. Neither path
 * dismisses the window in this class.
 */
package com.mellelia.android.mrwind.deliver.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.StandardWorkActivity;
import com.mellelia.android.mrwind.deliver.adapter.AreaAdapter;
import com.mellelia.android.mrwind.deliver.model.Area;

import java.util.List;

public class ItemPickerPopupWindow extends PopupWindow implements StandardWorkActivity,
        View.OnClickListener, AdapterView.OnItemClickListener {

    public interface IItemPickerListener {
        void onItemPickCancel();

        void onItemPickSubmit(int rid, Area area);
    }

    private View mView;

    private Context mContext;

    private IItemPickerListener mListener;

    private Button btn_cancel;

    private ExpandedHeightListView lv_item;

    private List<Area> mData;
    private AreaAdapter mAreaAdapter;

    private Area mChecked;
    /**
     * Handed back unchanged with every pick, so a listener shared by pickers built with different
     * ids can tell their results apart.
     */
    private int mRid;

    public ItemPickerPopupWindow(Context context, List<Area> data, Area checked, int resId,
                                 IItemPickerListener listener) {
        super(context);
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.widget_itempicker, null);

        mListener = listener;

        mData = data;
        mChecked = checked;
        mRid = resId;
        initCustom();
        initListener();

        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered for clicks here; list rows arrive through
        // onItemClick.
        if (v.getId() == btn_cancel.getId()) {
            mListener.onItemPickCancel();
        }
    }

    @Override
    public void initCustom() {
        btn_cancel = (Button) mView.findViewById(R.id.cancel_btn);
        lv_item = (ExpandedHeightListView) mView.findViewById(R.id.item_lv);

        mAreaAdapter = new AreaAdapter(mContext, mData, mChecked);
        lv_item.setAdapter(mAreaAdapter);
    }

    @Override
    public void initListener() {
        btn_cancel.setOnClickListener(this);
        lv_item.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mData directly, so this relies on the list rows following mData's
        // order: tapping the third row picks mData.get(2).
        mChecked = mData.get(position);
        mAreaAdapter.setmChecked(mChecked);
        // Redraws the list so the check mark moves before the listener is told.
        mAreaAdapter.notifyDataSetChanged();
        mListener.onItemPickSubmit(mRid, mChecked);
    }
}

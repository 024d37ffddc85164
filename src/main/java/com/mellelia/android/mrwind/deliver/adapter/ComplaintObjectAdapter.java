/*
 * Adapter and item-click listener in one. Rows come from setObjects and addObjects, and the choice
 * is exposed through getSelectedObject. A tap stores the tapped object in mSelected, redraws all
 * rows and calls the listener's enableSubmit. getView sets each row's radio image by comparing it
 * with mSelected, first by identity and then by id, so a choice survives a reload that brings new
 * objects with the same id.
 */
package com.mellelia.android.mrwind.deliver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.ComplaintObject;
import com.mellelia.android.mrwind.deliver.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The complaint targets of one type (mode 0 couriers, 1 shops, 2 managers), loaded page by page.
 * A tap chooses one target; the choice is kept when the list is reloaded.
 */
public class ComplaintObjectAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private final Context mContext;
    private final int mMode;
    private final List<ComplaintObject> mData = new ArrayList<>();
    private ComplaintObject mSelected;
    /**
     * Optional: while it is null, taps still select a row but nobody is told.
     */
    private ObjectAdapterListener mListener;

    public ComplaintObjectAdapter(Context context, int mode) {
        mContext = context;
        mMode = mode;
    }

    public void setListener(ObjectAdapterListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the list, e.g. with page 1.
     */
    public void setObjects(List<ComplaintObject> objects) {
        mData.clear();
        // mSelected is not cleared here, so an earlier choice shows as selected again if its id
        // reappears.
        addObjects(objects);
    }

    /**
     * Appends a further page.
     */
    public void addObjects(List<ComplaintObject> objects) {
        if (objects != null) {
            mData.addAll(objects);
        }
        notifyDataSetChanged();
    }

    /**
     * Null until a target has been tapped.
     */
    public ComplaintObject getSelectedObject() {
        return mSelected;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_complaint_object, parent, false);
        }
        ComplaintObject object = mData.get(position);
        TextView name = ViewHolder.get(convertView, R.id.object_name);
        name.setText(object.getName());
        TextView id = ViewHolder.get(convertView, R.id.object_id);
        // mMode only changes this label's prefix: mode 0 gets one prefix, and every other mode
        // gets the other.
        id.setText((mMode == 0 ? "工号: " : "编号: ") + object.getId());
        ImageView radio = ViewHolder.get(convertView, R.id.object_radio);
        radio.setImageResource(isSelected(object) ? R.drawable.radio_selected : R.drawable.radio_unselected);
        return convertView;
    }

    /**
     * Positions may include a list's header rows, so the item is taken from the list itself.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Rows that return something other than a ComplaintObject, or null, are ignored.
        if (!(item instanceof ComplaintObject)) {
            return;
        }
        mSelected = (ComplaintObject) item;
        // The whole list is redrawn so the radio of the previously chosen row turns off.
        notifyDataSetChanged();
        if (mListener != null) {
            // enableSubmit is called on every tap, including a tap on the row that is already
            // chosen.
            mListener.enableSubmit();
        }
    }

    private boolean isSelected(ComplaintObject object) {
        if (mSelected == null) {
            return false;
        }
        // Identity is checked first, so a target with a null id still shows as chosen when it is
        // the very same object.
        if (mSelected == object) {
            return true;
        }
        // Otherwise the ids must be equal; a chosen target with a null id never matches a
        // different object.
        return mSelected.getId() != null && mSelected.getId().equals(object.getId());
    }
}

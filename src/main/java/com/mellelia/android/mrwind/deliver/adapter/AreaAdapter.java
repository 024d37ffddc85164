/*
 * Shows a list of areas for selection, and ticks the one whose code matches the current choice.
 * The list passed in is held directly and never copied, and views are recycled through a tag-held
 * holder.
 */
package com.mellelia.android.mrwind.deliver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.Area;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
	private Context mContext;
	private List<Area> mDatas;
	/**
	 * The current selection; null means no row is ticked.
	 */
	private Area mChecked;

	public AreaAdapter(Context context, List<Area> datas, Area checked) {
		this.mContext = context;
		mDatas = datas;
		mChecked = checked;
	}

	/**
	 * Only stores the new choice. The caller must call notifyDataSetChanged for the ticks to move.
	 */
	public void setmChecked(Area mChecked) {
		this.mChecked = mChecked;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Area getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The holder is created once per inflated row and kept as the view's tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_choose, null);
			viewHolder = new ViewHolder();
			viewHolder.text = (TextView) convertView
					.findViewById(R.id.item_tv);
			viewHolder.check = (ImageView) convertView
					.findViewById(R.id.is_checked_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Area item = mDatas.get(position);
		viewHolder.text.setText(item.getName());
		// Rows are matched by code rather than by object identity, so an Area instance that is
		// equal in code but different still shows as checked.
		if (mChecked != null && item.getCode().equals(mChecked.getCode())) {
			viewHolder.check.setVisibility(View.VISIBLE);
		} else {
			viewHolder.check.setVisibility(View.GONE);
		}
		return convertView;
	}


	class ViewHolder {
		TextView text;
		ImageView check;
	}

}

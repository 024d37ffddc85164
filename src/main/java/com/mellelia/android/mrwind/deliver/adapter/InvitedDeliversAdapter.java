/*
 * Lists invited couriers from a Recommend result, one row per record with avatar, name, start date
 * and phone, and dials a courier's phone when their row is tapped. setData replaces the result and
 * addData appends another page to it. Both refresh the list, and getView and onItemClick read the
 * same records.
 */
package com.mellelia.android.mrwind.deliver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.Recommend;
import com.mellelia.android.mrwind.deliver.model.RecommendRecord;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.mellelia.android.mrwind.deliver.util.ViewHolder;
import com.koushikdutta.ion.Ion;

public class InvitedDeliversAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private Context mContext;
	/**
	 * Null until setData is called, so getCount reports zero rows until then. addData writes into
	 * this object and needs setData to have run first.
	 */
	private Recommend mData;

	public InvitedDeliversAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : (mData.getRecords() == null ? 0 : mData.getRecords().size());
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// A row layout is inflated only when no recycled view is passed in; every field is
		// rewritten below either way.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invited_deliver, viewGroup, false);
		}

		//avatar
		RecommendRecord record = mData.getRecords().get(position);
		String avatar = record.getDeliver_info().getGravatar();
		ImageView iv_avatar = ViewHolder.get(convertView, R.id.iv_avatar);
		// A null or empty avatar URL falls back to the bundled small avatar; otherwise Ion loads
		// the URL into the image view.
		if(TextUtils.isEmpty(avatar)){
			iv_avatar.setImageResource(R.drawable.ic_avatar_small);
		}else{
			Ion.with(iv_avatar).load(avatar);
		}

		//name
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		tv_name.setText("姓名：" + record.getDeliver_info().getName());

		//time
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		tv_time.setText(TimeUtil.formatTo(record.getDeliver_info().getCreate_time(), "MM.dd") + "上岗");

		//tel
		TextView tv_tel = ViewHolder.get(convertView, R.id.tv_tel);
		tv_tel.setText("手机：" + record.getDeliver_info().getTel());

		return convertView;
	}

	@Override
	public void onItemClick(
			AdapterView<?> parent, View view, int listPosition, long id) {

		// The record index is the list position minus one, so tapping position 1 dials record 0.
		RecommendRecord record = mData.getRecords().get(listPosition - 1);
		SystemUtils.makeCall(mContext, record.getDeliver_info().getTel());
	}

	public void setData(Recommend data) {
		mData = data;
		notifyDataSetChanged();
	}

	/**
	 * Takes the page's count as the new total and appends its records after the existing ones, so
	 * pages build up in load order.
	 */
	public void addData(Recommend more) {
		mData.setCount(more.getCount());
		mData.getRecords().addAll(more.getRecords());
		notifyDataSetChanged();
	}
}

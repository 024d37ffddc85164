/*
 * Shows blog posts as list rows with a title, formatted time, an optional image loaded with Ion,
 * and body text. A divider appears only under the last row. Tapping a row opens the blog detail
 * screen with the post's id, a fixed title and its link. setData replaces the rows and addData
 * appends to them.
 */
package com.mellelia.android.mrwind.deliver.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.BlogDetailActivity;
import com.mellelia.android.mrwind.deliver.model.Blog;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.mellelia.android.mrwind.deliver.util.ViewHolder;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class BlogAdapter extends BaseAdapter implements OnItemClickListener {


    private List<Blog> mData;

    private Context mContext;

    public BlogAdapter(Context context) {
        this.mData = new ArrayList<>();
        this.mContext = context;
    }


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

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_blog, parent, false);
        }

        Blog blog = mData.get(position);

        // 标题
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        tv_title.setText(blog.getTitle());
        // 时间
        TextView tv_create_time = ViewHolder.get(convertView, R.id.tv_create_time);
        tv_create_time.setText(TimeUtil.formatTo(blog.getCreate_time(),"MM月dd日 HH:mm"));
        // 图片
        String image_url = blog.getImage().getUrl();
        ImageView iv_image = ViewHolder.get(convertView, R.id.iv_image);
        // An empty URL hides the image with INVISIBLE rather than GONE, so the image still keeps
        // its space in the row layout.
        if (!TextUtils.isEmpty(image_url)) {
            iv_image.setVisibility(View.VISIBLE);
            Ion.with(iv_image).load(image_url);
        } else {
            iv_image.setVisibility(View.INVISIBLE);
        }
        // 正文
        TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
        tv_content.setText(blog.getBody());

        // 分割线
        View divider = ViewHolder.get(convertView, R.id.divider);
        // Only the final row shows the divider; all other rows hide it.
        if (position == getCount() - 1) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list position is one ahead of the data index, so tapping position 1 opens
        // mData.get(0).
        Blog blog = mData.get(position - 1);
        Intent intent = new Intent(mContext, BlogDetailActivity.class);
        intent.putExtra("com.mellelia.mrwind.EXTRA_ID", blog.getId());
        intent.putExtra("com.mellelia.mrwind.EXTRA_TITLE", "动态播报详情");
        intent.putExtra("com.mellelia.mrwind.EXTRA_URL", blog.getLink());
        mContext.startActivity(intent);
    }


    /**
     * Replaces all rows and redraws.
     */
    public void setData(List<Blog> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends rows after the existing ones without clearing them, then redraws.
     */
    public void addData(List<Blog> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }
}

/*
 * Paged list of blog posts with pull-down refresh and pull-up load-more. The first load and both
 * gestures go through getBlogs. It requests page mPage from GetBlogs, then on success replaces or
 * appends the adapter's data and advances mPage. The size of the returned page decides whether
 * pull-up stays enabled. Back returns to WindMainActivity rather than to the previous screen.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.adapter.BlogAdapter;
import com.mellelia.android.mrwind.deliver.model.Blog;
import com.mellelia.android.mrwind.deliver.processor.GetBlogs;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.Constant;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class BlogActivity extends WindBaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, MonitorInfo {
    private PullToRefreshListView lv_content;
    private BlogAdapter mAdapter;
    /**
     * Next page to request. For example, after the first load succeeds it is 2; a pull-up then
     * asks for page 2 and moves it to 3.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog);
        findViewById(R.id.iv_back).setOnClickListener(this);
        lv_content = (PullToRefreshListView) findViewById(R.id.lv_content);
        mAdapter = new BlogAdapter(this);
        lv_content.setAdapter(mAdapter);
        // The adapter also handles item taps.
        lv_content.setOnItemClickListener(mAdapter);
        lv_content.setOnRefreshListener(this);
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);

        // Opening the list resets the stored blog_count in the win_shared preferences to 0;
        // BlogDetailActivity does the same.
        SharedPrefsUtil sharedPrefsUtil = new SharedPrefsUtil(this, "win_shared");
        sharedPrefsUtil.setIntSP("blog_count", 0);

        getBlogs(false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP brings an existing WindMainActivity forward and removes the activities above
        // it, and finish closes this screen as well.
        Intent intent = new Intent(this, WindMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getBlogs(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getBlogs(true);
    }

    @Override
    public String getContainerName() {
        return "BlogActivity";
    }

    private void getBlogs(final boolean isMore) {
        showProgressDialog("获取动态播报...", true);
        // A refresh restarts at page 1. A load-more keeps mPage, which the previous success
        // already advanced. A failed load puts back the page from before.
        final int lastPage = mPage;
        if (!isMore) {
            mPage = 1;
        }
        ProcessorCallback<Blog> processorCallback = new ProcessorCallback<Blog>() {
            // Results are handled as a list, so the single-object callback does nothing.
            @Override
            public void onSucess(int statusCode, Blog blog) {

            }

            @Override
            public void onSucess(int statusCode, List<Blog> blogs) {
                Monitor.callbackSuccess("", getContainerName(), statusCode, "动态播报");
                showProgressDialog("", false);
                lv_content.onRefreshComplete();
                mPage++;
                if (isMore) {
                    mAdapter.addData(blogs);
                } else {
                    mAdapter.setData(blogs);
                }
                // a short page means there is nothing more to load
                if (blogs.size() < Constant.PAGE_COUNT) {
                    // PULL_FROM_START leaves only pull-down refresh, which turns off load-more
                    // until a later load returns a full page.
                    lv_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    lv_content.setMode(PullToRefreshBase.Mode.BOTH);

                }
            }

            @Override
            public void onFail(String s) {
                Monitor.callbackFailure("", getContainerName(), s, "动态播报");
                // Example: while on page 3, a pull-down sets mPage to 1; if that request fails,
                // mPage goes back to 3 and the shown list is left unchanged.
                mPage = lastPage;
                showProgressDialog("", false);
                lv_content.onRefreshComplete();
            }
        };
        GetBlogs getBlogs = new GetBlogs(this, null, processorCallback, Blog.class);
        getBlogs.putParam("type", "2");
        // The page is read after the reset above, so a refresh asks for page 1.
        getBlogs.putParam("page", mPage + "");
        getBlogs.putParam("count", "" + Constant.PAGE_COUNT);
        Monitor.networkGet("", getContainerName(), "动态播报");
        getBlogs.process();

    }
}

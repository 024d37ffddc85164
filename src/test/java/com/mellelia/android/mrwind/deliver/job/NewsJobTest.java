/*
 * Tests the news screens: BlogActivity lists posts and BlogDetailActivity shows one in a WebView.
 * The first test opens the list from the main screen's first tab, which clears the unread blog
 * count, checks the titles, opens a post and goes back. The second test checks paging: a full
 * first page allows pulling up, and a short next page turns pulling up off again.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mellelia.android.mrwind.deliver.JobTestBase;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.BlogActivity;
import com.mellelia.android.mrwind.deliver.activity.BlogDetailActivity;
import com.mellelia.android.mrwind.deliver.activity.WindMainActivity;
import com.mellelia.android.mrwind.deliver.adapter.BlogAdapter;

import org.junit.Test;

import java.io.IOException;
import java.util.concurrent.Callable;

/** Job 18: news (BlogActivity, BlogDetailActivity). */
public class NewsJobTest extends JobTestBase {

    private static PullToRefreshListView list(BlogActivity blogs) {
        return (PullToRefreshListView) blogs.findViewById(R.id.lv_content);
    }

    private static BlogAdapter waitForPosts(BlogActivity blogs, final int count) {
        // The ListView wraps the BlogAdapter in a HeaderViewListAdapter because of the
        // pull-to-refresh header, so the test unwraps it to count posts only.
        final BlogAdapter adapter = (BlogAdapter) ((HeaderViewListAdapter) list(blogs).getRefreshableView().getAdapter()).getWrappedAdapter();
        waitFor(count + " posts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getCount() == count;
            }
        });
        return adapter;
    }

    private static String title(BlogActivity blogs, BlogAdapter adapter, int index) {
        View row = adapter.getView(index, null, list(blogs).getRefreshableView());
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void theNewsListOpensAPostInItsWebView() {
        signIn("13800000001");
        // A non-zero unread count is stored first, so that resetting it to 0 when the list opens
        // can be seen.
        prefs().setIntSP("blog_count", 2);
        WindMainActivity main = MainScreenJobTest.openMain();
        ((Fragment) MainScreenJobTest.tab(main, 0)).getView().findViewById(R.id.ll_blog).performClick();
        BlogActivity blogs = launch(BlogActivity.class, waitForStarted(main, BlogActivity.class));
        assertEquals(0, prefs().getIntSP("blog_count", -1));

        BlogAdapter adapter = waitForPosts(blogs, 3);
        assertEquals("雨天配送安全须知", title(blogs, adapter, 0));
        assertEquals("本月之星：王强", title(blogs, adapter, 1));
        assertEquals("新手骑手入门", title(blogs, adapter, 2));
        // Three posts are fewer than a page, so only pulling down from the start is enabled.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list(blogs).getMode());

        ListView listView = list(blogs).getRefreshableView();
        // A null view is passed, so the item listener has to work from the position alone.
        listView.performItemClick(null, 2, 0);
        Intent open = waitForStarted(blogs, BlogDetailActivity.class);
        assertEquals("b2", open.getStringExtra("com.mellelia.mrwind.EXTRA_ID"));
        BlogDetailActivity post = launch(BlogDetailActivity.class, open);
        assertEquals("动态播报详情", ((TextView) post.findViewById(R.id.tv_title)).getText().toString());
        WebView web = (WebView) post.findViewById(R.id.wv_content);
        // The post's Intent carries only the id b2, and the WebView loads the article URL that
        // ends with that id.
        assertEquals("http://article.example/posts/b2", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        post.onBackPressed();
        Intent back = waitForStarted(post, BlogActivity.class);
        // Back starts BlogActivity with CLEAR_TOP, so the existing list is brought forward and
        // nothing is stacked on it.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void pullingUpAppendsTheNextPageUntilAShortPage() throws IOException {
        // The blogs data is seeded so that the first page comes back full and the next page is
        // short.
        NoticesJobTest.seedWithMore(server, "blogs", 8, "2");
        signIn("13800000001");
        BlogActivity blogs = launch(BlogActivity.class);
        waitForPosts(blogs, 10);
        // A full page of 10 enables pulling from both ends.
        assertEquals(PullToRefreshBase.Mode.BOTH, list(blogs).getMode());

        // Calls the refresh callback directly, the way the pull-up gesture would.
        blogs.onPullUpToRefresh(list(blogs));
        BlogAdapter adapter = waitForPosts(blogs, 11);
        // The next page adds one post, so index 10, the 11th row, is the new one, and the short
        // page switches pulling up off.
        assertEquals("第7条", title(blogs, adapter, 10));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list(blogs).getMode());
    }
}

/*
 * Drives the notices tab of the main screen against the test server. The helpers find the
 * AnnounceFragment, its pull-to-refresh list and the adapter wrapped behind the list's header
 * adapter, then poll that adapter until the background load has filled it. The first test checks
 * the list order, the badge counts taken from preferences, and that opening a notice marks it read
 * either on the phone or on the server, which a pull-down reload then shows. The second test
 * reseeds the server so the first page is full, pulls up for the next page, and checks that paging
 * stops once a page comes back short.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mellelia.android.mrwind.deliver.JobTestBase;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.AnnounceDetailActivity;
import com.mellelia.android.mrwind.deliver.activity.WindMainActivity;
import com.mellelia.android.mrwind.deliver.adapter.AnnounceAdapter;
import com.mellelia.android.mrwind.deliver.fragment.AnnounceFragment;
import com.mellelia.android.mrwind.deliver.model.Announce;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.stub.server.StubServer;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 16: reading notices (AnnounceFragment, AnnounceDetailActivity). */
public class NoticesJobTest extends JobTestBase {
    /**
     * The rider signed in by both tests; the server's read marks are looked up under this number
     * through riderJson.
     */
    private static final String TEL = "13800000001";

    /**
     * Reloads the stand-in server from its seed with count more items under the key (a busier
     * server), through the seed file setting the server reads on reset.
     */
    static void seedWithMore(StubServer server, String key, int count, String type) throws IOException {
        // Starts from the seed resource kept beside StubServer, so the extras are added on top of
        // the normal seed items instead of replacing them.
        JsonObject seed;
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // getAsJsonArray returns the array held inside seed, so items added below end up in the
        // JSON written out; if the key is missing it returns null and the first add throws.
        JsonArray items = seed.getAsJsonArray(key);
        // Extra ids run extra0, extra1 and so on, and the titles carry the same index, which the
        // paging test uses to tell which extras landed on which page.
        for (int i = 0; i < count; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("id", "extra" + i);
            item.addProperty("type", type);
            item.addProperty("title", "第" + i + "条");
            item.addProperty("body", "内容 " + i);
            item.addProperty("create_time", "@-" + (40 + i) + "d 09:00");
            items.add(item);
        }
        // The changed seed goes to a temp file that is deleted when the JVM exits, and the server
        // is pointed at it through a system property only for the length of reset.
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.server.seed", file.getPath());
        try {
            server.reset();
        } finally {
            // The property is JVM-wide, so it is cleared in finally; later resets then use the
            // default seed even if this reset throws.
            System.clearProperty("stub.server.seed");
        }
    }

    /**
     * The notices screen is the main screen's first tab, index 0.
     */
    static AnnounceFragment notices(WindMainActivity main) {
        return (AnnounceFragment) MainScreenJobTest.tab(main, 0);
    }

    static PullToRefreshListView list(AnnounceFragment fragment) {
        return (PullToRefreshListView) fragment.getView().findViewById(R.id.lv_content);
    }

    static AnnounceAdapter adapter(AnnounceFragment fragment) {
        // The list view wraps the AnnounceAdapter in a HeaderViewListAdapter because of its header
        // row, so the real adapter is unwrapped here; the cast throws if the list has no header.
        return (AnnounceAdapter) ((HeaderViewListAdapter) list(fragment).getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /** Waits until the notices tab holds count notices, and returns them. */
    static List<Announce> waitForNotices(AnnounceFragment fragment, final int count) {
        // Taken once, so the same adapter instance is polled; if the fragment replaced its adapter
        // during the load, the wait would not see the new one.
        final AnnounceAdapter adapter = adapter(fragment);
        waitFor(count + " notices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exact equality, so a load that brings more rows than count keeps the wait going
                // until waitFor gives up.
                return adapter.getCount() == count;
            }
        });
        return adapter.getData();
    }

    /** Taps the row of the notice at the index (the list's first row is the pull indicator). */
    static Intent open(WindMainActivity main, AnnounceFragment fragment, int index) {
        ListView listView = list(fragment).getRefreshableView();
        // The position is index + 1 because row 0 is the pull indicator: index 1, the second
        // notice, is clicked at position 2.
        listView.performItemClick(null, index + 1, 0);
        // Returns the intent the main activity started for the detail screen; the caller launches
        // the activity from it.
        return waitForStarted(main, AnnounceDetailActivity.class);
    }

    @Test
    public void theListShowsWithItsBadgesAndOpeningANoticeMarksItRead() {
        signIn(TEL);
        // The badge counts are written before the main screen opens, so the fragment finds 2 and 1
        // when it builds its views.
        prefs().setIntSP("blog_count", 2);
        prefs().setIntSP("feedback_new_response", 1);
        WindMainActivity main = MainScreenJobTest.openMain();
        final AnnounceFragment fragment = notices(main);

        List<Announce> shown = waitForNotices(fragment, 3);
        assertEquals("请假申请", shown.get(0).getTitle());
        assertEquals("系统升级通知", shown.get(1).getTitle());
        assertEquals("工资结算", shown.get(2).getTitle());
        for (Announce announce : shown) {
            assertFalse(announce.isHas_read());
        }
        // With only three notices the first page is not full, so only pull-down is enabled; the
        // ten-notice case in the second test gets Mode.BOTH.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list(fragment).getMode());
        TextView blogs = (TextView) fragment.getView().findViewById(R.id.tv_blog_count);
        TextView feedback = (TextView) fragment.getView().findViewById(R.id.tv_feedback_count);
        assertEquals(View.VISIBLE, blogs.getVisibility());
        assertEquals("2", blogs.getText().toString());
        assertEquals(View.VISIBLE, feedback.getVisibility());
        assertEquals("1", feedback.getText().toString());

        // A broadcast (type 100) is marked read on this phone only.
        AnnounceDetailActivity broadcast = launch(AnnounceDetailActivity.class, open(main, fragment, 1));
        assertEquals("系统升级通知", ((TextView) broadcast.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("本周日凌晨 2:00-4:00 系统升级，期间暂停加单。", ((TextView) broadcast.findViewById(R.id.tv_body)).getText().toString());
        // Local read marks live in their own preference file, keyed by notice id; n1 is the
        // broadcast opened above.
        assertTrue(new SharedPrefsUtil(app(), "annouce_shared").getBooleanSP("n1", false));

        // Other notices are marked read on the server.
        AnnounceDetailActivity salary = launch(AnnounceDetailActivity.class, open(main, fragment, 2));
        assertEquals("工资结算", ((TextView) salary.findViewById(R.id.tv_title)).getText().toString());
        // The rider JSON is searched as text, so this passes only once read_notices holds exactly
        // n3 and is written without spaces.
        waitFor("the server to mark n3 read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.riderJson(TEL).contains("\"read_notices\":[\"n3\"]");
            }
        });

        // Calling the refresh callback directly reloads page one. The reload must now show the
        // broadcast read from its local mark and n3 read from the server, while the first notice
        // stays unread.
        fragment.onPullDownToRefresh(list(fragment));
        waitFor("the reloaded list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Announce> data = adapter(fragment).getData();
                return data.size() == 3 && data.get(1).isHas_read() && data.get(2).isHas_read();
            }
        });
        assertFalse(adapter(fragment).getData().get(0).isHas_read());
    }

    @Test
    public void pullingUpAppendsTheNextPageUntilAShortPage() throws IOException {
        // Three seeded notices plus nine extras make twelve. Page one (the three plus extras 0 to
        // 6) is a full ten, so pull-up is enabled; page two holds extras 7 and 8, a short page of
        // two, so the mode falls back to PULL_FROM_START.
        seedWithMore(server, "notices", 9, "100");
        signIn(TEL);
        WindMainActivity main = MainScreenJobTest.openMain();
        AnnounceFragment fragment = notices(main);

        waitForNotices(fragment, 10);
        assertEquals(PullToRefreshBase.Mode.BOTH, list(fragment).getMode());
        fragment.onPullUpToRefresh(list(fragment));
        List<Announce> all = waitForNotices(fragment, 12);
        assertEquals("第7条", all.get(10).getTitle());
        assertEquals("第8条", all.get(11).getTitle());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list(fragment).getMode());

        // Pulling down reloads from the first page, so the twelve rows are replaced by ten instead
        // of having more added to them.
        fragment.onPullDownToRefresh(list(fragment));
        waitForNotices(fragment, 10);
    }
}

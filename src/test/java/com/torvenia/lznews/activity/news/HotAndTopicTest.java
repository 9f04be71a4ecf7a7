/*
 * Robolectric tests that start the local test server, open the hot-picks screen, a topic detail
 * screen and a topic channel fragment, poll with waitFor until their lists fill, and check what
 * they show. The groups helper flattens an ExpandableListView into one string per group, so each
 * test can match a whole group against a single regular expression.
 */
package com.torvenia.lznews.activity.news;

import static com.torvenia.lznews.activity.news.NewsTests.texts;
import static com.torvenia.lznews.activity.news.NewsTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.TopicFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Hot picks grouped by day (HotRecommendActivity), a topic with its tabs (TopicDetailActivity) and a topic channel's page (TopicFragment). */
@RunWith(RobolectricTestRunner.class)
public class HotAndTopicTest {

    /** Each group's title, then its rows' texts. */
    private static List<String> groups(ExpandableListView list) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int g = 0; g < a.getGroupCount(); g++) {
            // Each group view is built as expanded with no view to reuse, and only the first text
            // found in it is taken as the group's title.
            StringBuilder s = new StringBuilder(texts(a.getGroupView(g, true, null, list)).get(0));
            // Each child adds all of its texts joined by spaces after a " / ", so a day with two
            // rows reads "day / first row's texts / second row's texts".
            for (int c = 0; c < a.getChildrenCount(g); c++) s.append(" / ").append(String.join(" ", texts(a.getChildView(g, c, false, null, list))));
            out.add(s.toString());
        }
        return out;
    }

    @Test
    public void hotPicksAreGroupedByDay() throws Exception {
        server.StandInServer.start();
        HotRecommendActivity hot = Robolectric.buildActivity(HotRecommendActivity.class).setup().get();
        ExpandableListView list = ((PullToRefreshExpandableListView) hot.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The assertions need data, so the test waits until the adapter reports at least one
        // group.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        List<String> days = groups(list);
        assertEquals(2, days.size());
        // matches() must cover the whole string, so the .* around each title lets the row's other
        // texts stand beside it while the order of days and rows stays fixed.
        assertTrue(days.get(0), days.get(0).matches("2025-12-15 / .*跨江大桥今日合龙.* / .*地铁五号线试运行.*"));
        assertTrue(days.get(1), days.get(1).matches("2025-12-14 / .*跨年晚会图文直播.* / .*图集：初雪中的古城.*"));
    }

    @Test
    public void topicTabsMatchItsGroups() throws Exception {
        server.StandInServer.start();
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, new Intent().putExtra("id", "9005")).setup().get();
        // Unlike the hot-picks screen, this list is looked up directly as an ExpandableListView
        // rather than through a PullToRefresh wrapper's getRefreshableView.
        ExpandableListView list = topic.findViewById(R.id.pull_refresh_list);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals("大桥、地铁、公交，一起看城市交通的变化。", ((android.widget.TextView) topic.findViewById(R.id.daodu_txt)).getText().toString());
        // The texts of the tab layout print as "[a, b]", so the tabs must have the same names and
        // order as the two groups checked below.
        assertEquals("[大桥, 地铁]", texts(topic.findViewById(R.id.topictitle_layout)).toString());
        List<String> groups = groups(list);
        // The size check sits in the same condition, so a third group also fails, and the message
        // prints the whole list.
        assertTrue(groups.toString(), groups.size() == 2 && groups.get(0).matches("大桥 / .*跨江大桥今日合龙.*")
                && groups.get(1).matches("地铁 / .*地铁五号线试运行.* / .*公交线路优化征求意见.*"));
    }

    @Test
    public void aTopicChannelPageThatTheSystemMakesAgainLoadsItsTopics() throws Exception {
        server.StandInServer.start();
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment synchronously, so it exists before the activity is
        // recreated.
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TopicFragment("101", "推荐")).commitNow();
        // recreate destroys and rebuilds the activity the way the system does, and the fragment
        // manager restores the fragment into the new instance.
        c.recreate();
        ListView list = c.get().findViewById(R.id.topic_listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // A GONE progress bar after rows arrive shows that the rebuilt page finished its load.
        assertEquals(View.GONE, c.get().findViewById(R.id.progressbar).getVisibility());
    }
}

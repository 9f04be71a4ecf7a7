/*
 * Runs SearchActivity against the server started by server.StandInServer. The test waits for the
 * hot words, then checks that a blank query only shows a toast and starts nothing. It then checks
 * that a real query hands its text to SearchDetailActivity, whose list shows the matching items
 * and leaves out a non-matching one.
 */
package com.torvenia.lznews.activity.search;

import static com.torvenia.lznews.activity.news.NewsTests.rows;
import static com.torvenia.lznews.activity.news.NewsTests.texts;
import static com.torvenia.lznews.activity.news.NewsTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.view.MyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search: the hot words, an empty query refused, a query's matching items. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void searchShowsMatchesAndRefusesAnEmptyQuery() throws Exception {
        server.StandInServer.start();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // contains on the list of texts compares whole strings, so some text under main_rl must be
        // exactly "大桥".
        waitFor(() -> texts(search.findViewById(R.id.main_rl)).contains("大桥"));
        EditText box = search.findViewById(R.id.et_search);
        box.requestFocus();
        // A query made only of spaces counts as empty. The toast is checked without waiting, so it
        // must appear during onEditorAction itself.
        box.setText("  ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        box.setText("地铁");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals("地铁", next.getStringExtra("content"));
        // The detail is built from the Intent the search recorded, which carries the query in
        // "content".
        SearchDetailActivity detail = Robolectric.buildActivity(SearchDetailActivity.class, next).setup().get();
        ListView list = ((MyListView) detail.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        String shown = rows(list.getAdapter(), list).toString();
        // shown is passed as the message, so a failure prints every row.
        assertTrue(shown, shown.contains("地铁五号线试运行") && shown.contains("专题：城市交通新格局") && !shown.contains("跨年晚会直播"));
    }
}

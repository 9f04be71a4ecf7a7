/*
 * Robolectric tests that put `NewsItemFragment` into a bare `FragmentActivity` and run it against
 * the local news server. Every test first sets `IndexActivity.handler` to a main-looper `Handler`,
 * then waits with `waitFor` until the server's replies show up in the list. `drag` and `fling`
 * build touch sequences that exercise pull-to-refresh, load-more and the hot-picks strip. The last
 * two tests cover the page being destroyed while a weather request is still running, and the page
 * being recreated by the system from its arguments.
 */
package com.torvenia.lznews.activity;

import static com.torvenia.lznews.activity.news.NewsTests.rows;
import static com.torvenia.lznews.activity.news.NewsTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvenia.lznews.IndexActivity;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.NewsDetailActivity;
import com.torvenia.lznews.activity.news.view.MyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A news channel's page (NewsItemFragment) on the stand-in feed: pages, pull to refresh, the hot-picks strip, a row opening, the kept page. */
@RunWith(RobolectricTestRunner.class)
public class NewsItemFragmentTest {

    /**
     * Produces a slow drag: DOWN, then ten MOVEs 10 ms apart that each cover a tenth of the
     * distance, then UP at 200 ms. From 39000 to 30000, each step moves up 900 px.
     */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    /**
     * Produces a fast swipe: four MOVEs in 40 ms and UP at 50 ms. From 400 to 100, that is 75 px
     * per step, quick enough to count as a fling rather than a drag.
     */
    private static void fling(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int i = 1; i <= 4; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 4, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void feedPagesRefreshesAndOpensARow() throws Exception {
        server.StandInServer.start();
        IndexActivity.handler = new Handler(Looper.getMainLooper());
        // started, not shown: off the window the page can be laid out tall enough to show its end
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewsItemFragment("101", "要闻", 0)).commitNow();
        MyListView pull = host.findViewById(R.id.pull_refresh_list);
        ListView list = pull.getRefreshableView();
        // The first page is ready once at least 20 rows are shown.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 20);
        int first = list.getAdapter().getCount();
        assertTrue(rows(list.getAdapter(), list).toString().contains("城市地铁新线今日开通"));
        // a fling up over the hot-picks strip turns it to the next pick
        ViewFlipper picks = host.findViewById(R.id.homepage_notice_vf);
        int pick = picks.getDisplayedChild();
        fling(host.findViewById(R.id.gesture), 400, 100);
        // The strip advances one child and wraps around: with 3 children, child 2 is followed by
        // child 0.
        assertEquals((pick + 1) % picks.getChildCount(), picks.getDisplayedChild());

        // a screen tall enough to show the whole page, then a pull up from its end
        pull.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 1080, 40000);
        // Lets work posted by the first layout run; the second pass then lays the list out with
        // that state so its last row is on screen when the drag starts.
        shadowOf(Looper.getMainLooper()).idle();
        pull.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 1080, 40000);
        // An upward pull that starts near the bottom of the 40000 px page loads the next page.
        drag(pull, 39000, 30000);
        waitFor(() -> list.getAdapter().getCount() > first);

        // Adds an article to channel 101 on the server with a higher `OrderIndex` than the seeded
        // ones, so a refresh should put it first.
        server.News.publish(JsonParser.parseString("{\"NavID\":101,\"GlobalID\":\"9001\",\"Title\":\"跨江大桥今日合龙\",\"ShowType\":0,\"ArticleType\":1,\"OrderIndex\":999,\"PublishDate\":1765785600,\"LikeCount\":12}").getAsJsonObject());
        pull.setRefreshing(true);
        // The first row after the list's header views must now be the new article.
        waitFor(() -> rows(list.getAdapter(), list).get(list.getHeaderViewsCount()).contains("跨江大桥今日合龙"));
        // the refreshed page's hot picks replace the first page's strip
        assertEquals(1, ((android.widget.FrameLayout) host.findViewById(R.id.frame_layout)).getChildCount());

        // Opens the first data row; the detail screen must receive that article's `GlobalID` as
        // its "id" extra.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        android.content.Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("9001", opened.getStringExtra("id"));

        // the channel opened again shows its kept first page before the server answers (the looper has not run)
        FragmentActivity again = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        again.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewsItemFragment("101", "要闻", 0)).commitNow();
        ListView kept = ((MyListView) again.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Checked without running the looper, so the rows can only come from the page the fragment
        // kept, not from a new server reply.
        assertTrue(rows(kept.getAdapter(), kept).toString().contains("跨江大桥今日合龙"));
    }

    @Test
    public void theProvincePagesWeatherComingAfterThePageClosedIsLeft() throws Exception {
        server.StandInServer.start();
        IndexActivity.handler = new Handler(Looper.getMainLooper());
        // Stores the city under the key the province page reads, so its weather label should show
        // 南京.
        com.torvenia.lznews.application.MyApplication.saveData(org.robolectric.RuntimeEnvironment.getApplication(), "jiangsu_city_name", "南京");
        org.robolectric.android.controller.ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).create().start();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewsItemFragment("0", "江苏", 0)).commitNow();
        // one task at a time, up to the one that asks for the weather; the page closes before it comes
        for (long end = System.currentTimeMillis() + 10000; host.get().findViewById(R.id.tv_city_name) == null
                || !"南京".equals(((android.widget.TextView) host.get().findViewById(R.id.tv_city_name)).getText().toString()); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs one main-looper task at a time, which stops just after the city label appears
            // and before the weather reply is handled.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
        }
        host.stop().destroy();
        long end = System.currentTimeMillis() + 3000;
        // Waits 3 seconds so a late weather reply reaches the destroyed page; the test passes as
        // long as nothing throws.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void aPageThatTheSystemMakesAgainShowsItsChannel() throws Exception {
        server.StandInServer.start();
        IndexActivity.handler = new Handler(Looper.getMainLooper());
        org.robolectric.android.controller.ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).create().start();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewsItemFragment("101", "要闻", 0)).commitNow();
        // The activity is destroyed and rebuilt; the fragment comes back through its no-argument
        // constructor and must still show channel 101 from its saved arguments.
        host.recreate();
        ListView list = ((MyListView) host.get().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && rows(list.getAdapter(), list).toString().contains("城市地铁新线今日开通"));
    }
}

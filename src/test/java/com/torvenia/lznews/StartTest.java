/*
 * Runs the news app from its launcher intent against the server started by StandInServer.
 * Screens.settle hands back each next started activity, and the test launches it. A saved
 * guide_init value of 1 marks the guide as seen and sends the app straight to the home screen.
 * Further tests walk the home tabs, open an article from a push notification through MyReceiver,
 * and page the news feed through NewsUtil.
 */
package com.torvenia.lznews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import cn.jpush.android.api.JPushInterface;
import com.torvenia.lznews.activity.me.Me;
import com.torvenia.lznews.activity.news.NewsDetailActivity;
import com.torvenia.lznews.activity.news.biz.NewsUtil;
import com.torvenia.lznews.activity.news.model.NavChildBean;
import com.torvenia.lznews.activity.radio.RadioFragment;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.menu.NewsCenterIndexFragment;
import com.torvenia.lznews.menu.VideoFragment;
import com.torvenia.lznews.service.MyReceiver;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.IndexShowDialog;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The news app's start: guide on the first run, the home after, its tabs, a push opening its article. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void server() throws Exception {
        server.StandInServer.start();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Intent launcher() {
        // The launcher intent the package manager gives for this package, as a home screen would
        // use.
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    private static void assertOpens(Class<?> c, Intent started) {
        // Compares class names, and a null intent is compared as null, so a missing start fails
        // with the expected name shown.
        assertEquals(c.getName(), started == null ? null : started.getComponent().getClassName());
    }

    @Test
    public void firstRunShowsGuidePagesThenHome() throws Exception {
        Screens.launch(launcher());
        // The launcher screen starts the guide after up to ten seconds of settling.
        Intent guide = Screens.settle(10000);
        assertOpens(GuideActivity.class, guide);
        Activity g = Screens.launch(guide);
        ViewPager pager = (ViewPager) g.findViewById(R.id.guide_viewpager);
        // The pager's four pages each have a dot.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((ViewGroup) g.findViewById(R.id.guide_dots)).getChildCount());
        // Tapping through to the last guide page must lead to IndexActivity.
        Screens.page(pager);
        assertOpens(IndexActivity.class, Screens.settle(3000));
    }

    @Test
    public void laterRunGoesStraightToHome() throws Exception {
        // guide_init set to 1 skips the guide.
        MyApplication.saveIntData(app(), "guide_init", 1);
        Screens.launch(launcher());
        assertOpens(IndexActivity.class, Screens.settle(10000));
    }

    @Test
    public void homeShowsItsTabsAndEachTabsScreen() throws Exception {
        MyApplication.saveIntData(app(), "guide_init", 1);
        Screens.launch(launcher());
        IndexActivity home = (IndexActivity) Screens.launch(Screens.settle(10000));
        // Two more seconds let the home screen's channel list arrive before its texts are read.
        Screens.settle(2000);
        List<String> shown = Screens.texts(home.getWindow().getDecorView());
        // The tab labels and the channel names must all be shown. The list of what was found
        // serves as the failure message.
        assertTrue(shown.toString(), shown.containsAll(List.of("新闻", "视频", "广播", "我的", "推荐", "要闻", "维权")));
        // channels the server marks default-below start among the others, not on the home
        assertFalse(shown.contains("房产"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof IndexShowDialog);
        assertTrue(home.fragment instanceof NewsCenterIndexFragment);
        // The tabs and screens arrays are read in pairs. The last pair returns to the news tab, so
        // switching back is checked too.
        int[] tabs = {R.id.tab_video, R.id.tab_radio, R.id.tab_me, R.id.tab_news};
        Class<?>[] screens = {VideoFragment.class, RadioFragment.class, Me.class, NewsCenterIndexFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screens[i].isInstance(home.fragment));
            assertTrue(home.fragment.getView().isShown());
            assertTrue(home.findViewById(tabs[i]).isSelected());
        }
    }

    @Test
    public void pushMessageOpensThePushedArticle() throws Exception {
        MyApplication.saveIntData(app(), "guide_init", 1);
        // With isActive false, the receiver is expected to start Welcome rather than the article
        // directly.
        IndexActivity.isActive = false;
        // The extra's data field is itself a JSON string holding ArticleType 1 and GlobalID 5003.
        String push = "{\"data\":\"{\\\"ArticleType\\\":1,\\\"Data\\\":{\\\"GlobalID\\\":\\\"5003\\\",\\\"Title\\\":\\\"t\\\"}}\"}";
        new MyReceiver().onReceive(app(), new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, push).putExtra(JPushInterface.EXTRA_MSG_ID, "1"));
        Intent welcome = shadowOf(app()).getNextStartedActivity();
        assertOpens(Welcome.class, welcome);
        Screens.launch(welcome);
        // Welcome leads to the next screen, which is launched, and that screen then starts the
        // article with id "5003".
        Screens.launch(Screens.settle(10000));
        Intent article = Screens.settle(3000);
        assertOpens(NewsDetailActivity.class, article);
        assertEquals("5003", article.getStringExtra("id"));
    }

    @Test
    public void feedPagesOnByTheLastOrderIndex() throws Exception {
        // The second page is requested with the OrderIndex of the first page's last item as its
        // cursor.
        NavChildBean first = feed(0), second = feed(first.newsList.get(first.newsList.size() - 1).OrderIndex);
        assertEquals(20, first.newsList.size());
        // The first page holds 20 items starting at OrderIndex 250, with 3 head pictures. The page
        // after holds 5 items starting at 50 and has no head pictures.
        assertEquals(250, first.newsList.get(0).OrderIndex);
        assertEquals(3, first.HeadPics.size());
        assertEquals(5, second.newsList.size());
        assertEquals(50, second.newsList.get(0).OrderIndex);
        assertEquals(null, second.HeadPics);
    }

    private static NavChildBean feed(int orderIndex) throws Exception {
        NavChildBean[] got = new NavChildBean[1];
        // The listener keeps the parsed bean; the loop below runs the looper until it arrives.
        NewsUtil.getInstance().obtainNews(app(), "101", orderIndex, "推荐", null, 0,
                new AsyncHttpClientUtil.OnHttpRequestListener<NavChildBean>() {
                    @Override
                    public void onHttpRequest(int code, String message, NavChildBean bean) {
                        got[0] = bean;
                    }
                });
        // Up to 200 rounds of 50 ms, about ten seconds. Null is returned if no answer came.
        for (int i = 0; i < 200 && got[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return got[0];
    }
}

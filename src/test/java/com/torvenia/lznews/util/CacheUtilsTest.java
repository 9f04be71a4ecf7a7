package com.torvenia.lznews.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.torvenia.lznews.activity.news.model.NavChildBean;
import com.torvenia.lznews.activity.news.model.NewListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** A channel's last list kept for the next start (read before the network answers). */
@RunWith(RobolectricTestRunner.class)
public class CacheUtilsTest {

    @Test
    public void channelListComesBackFromTheCache() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(CacheUtils.getInstance().readObjectFromFile(context, "newslist_7"));
        NavChildBean page = new NavChildBean();
        page.newsList = new ArrayList<>();
        NewListBean news = new NewListBean();
        news.Title = "江苏新闻";
        news.OrderIndex = 42;
        page.newsList.add(news);
        CacheUtils.getInstance().writeObjectToFile(context, "newslist_7", page);
        NavChildBean read = (NavChildBean) CacheUtils.getInstance().readObjectFromFile(context, "newslist_7");
        assertEquals("江苏新闻", read.newsList.get(0).Title);
        assertEquals(42, read.newsList.get(0).OrderIndex);
    }
}

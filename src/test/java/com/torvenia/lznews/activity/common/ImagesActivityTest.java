package com.torvenia.lznews.activity.common;

import static com.torvenia.lznews.activity.news.NewsTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvenia.lznews.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An image set (ImagesActivity) and one picture full screen (FullImageActivity), each saved. */
@RunWith(RobolectricTestRunner.class)
public class ImagesActivityTest {

    @Test
    public void imageSetPagesAndSavesThePicture() throws Exception {
        server.StandInServer.start();
        ImagesActivity set = Robolectric.buildActivity(ImagesActivity.class, new Intent().putExtra("id", "9004")).setup().get();
        ViewPager pager = set.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("雪后的城墙", ((TextView) set.findViewById(R.id.description)).getText().toString());
        assertEquals("3", ((TextView) set.findViewById(R.id.tvtotal)).getText().toString());
        String first = "https://static.newsapp.example/news/pic/9004-1.png";
        waitFor(() -> ImageLoader.getInstance().getDiskCache().get(first) != null && ImageLoader.getInstance().getDiskCache().get(first).exists());
        set.findViewById(R.id.download_img).performClick();
        assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());

        // saved right after the viewer opens, while it is still loading the picture (out of every cache)
        String picture = "https://static.newsapp.example/news/pic/9001-1.png";
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().getDiskCache().remove(picture);
        FullImageActivity full = Robolectric.buildActivity(FullImageActivity.class,
                new Intent().putExtra(FullImageActivity.IMAGEURL, picture).putExtra(FullImageActivity.TITLE, "大桥")).setup().get();
        full.findViewById(R.id.download_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("图片已保存至 "));
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring("图片已保存至 ".length())).length() > 0);
    }
}

/*
 * Robolectric tests for the image screens, run against the local news server and `ImageLoader`'s
 * caches. The first test pages through an image set, saves a picture that is already cached, and
 * then saves one in the full-screen viewer while it is still downloading, checking the saved
 * file's size. The second test draws a QR code into a PNG file, opens it in the viewer and
 * long-presses it until the decoded link opens in the web screen.
 */
package com.torvenia.lznews.activity.common;

import static com.torvenia.lznews.activity.news.NewsTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvenia.lznews.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An image set (ImagesActivity) and one picture full screen (FullImageActivity), each saved; a QR code in a picture opens its page. */
@RunWith(RobolectricTestRunner.class)
public class ImagesActivityTest {

    @Test
    public void imageSetPagesAndSavesThePicture() throws Exception {
        server.StandInServer.start();
        ImagesActivity set = Robolectric.buildActivity(ImagesActivity.class, new Intent().putExtra("id", "9004")).setup().get();
        ViewPager pager = set.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        // The pager has 4 pages, while the `tvtotal` label reads "3".
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("雪后的城墙", ((TextView) set.findViewById(R.id.description)).getText().toString());
        assertEquals("3", ((TextView) set.findViewById(R.id.tvtotal)).getText().toString());
        String first = "https://static.newsapp.example/news/pic/9004-1.png";
        // Waits until the first picture is in the disk cache, so the save button has a file to
        // copy.
        waitFor(() -> ImageLoader.getInstance().getDiskCache().get(first) != null && ImageLoader.getInstance().getDiskCache().get(first).exists());
        set.findViewById(R.id.download_img).performClick();
        assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());

        // saved right after the viewer opens, while it is still loading the picture (out of every cache)
        String picture = "https://static.newsapp.example/news/pic/9001-1.png";
        ImageLoader.getInstance().clearMemoryCache();
        // Removing the picture from both caches forces the viewer to download it, so the save
        // happens before the picture is present.
        ImageLoader.getInstance().getDiskCache().remove(picture);
        FullImageActivity full = Robolectric.buildActivity(FullImageActivity.class,
                new Intent().putExtra(FullImageActivity.IMAGEURL, picture).putExtra(FullImageActivity.TITLE, "大桥")).setup().get();
        full.findViewById(R.id.download_btn).performClick();
        // The toast ends with the saved file's path, which the next line takes by removing the
        // prefix and then checks for a non-empty file.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("图片已保存至 "));
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring("图片已保存至 ".length())).length() > 0);
    }

    @Test
    public void aLongPressOnAPictureWithAQrCodeOpensItsPage() throws Exception {
        BitMatrix code = new QRCodeWriter().encode("https://news.example/a?id=7", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Paints the 300×300 code matrix pixel by pixel, black for set modules and white for the
        // rest.
        for (int y = 0; y < 300; y++) for (int x = 0; x < 300; x++) picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        FullImageActivity full = Robolectric.buildActivity(FullImageActivity.class,
                new Intent().putExtra(FullImageActivity.IMAGEURL, "file://" + file.getPath())).setup().get();
        waitFor(() -> full.findViewById(R.id.progresslayout).getVisibility() == View.GONE);
        // the progress ends when the file is read, before the picture is decoded: pressed again until it is
        waitFor(() -> {
            // A long press before the bitmap is decoded starts nothing, so the press is repeated
            // on each poll until an activity start is queued.
            full.findViewById(R.id.imageview).performLongClick();
            return shadowOf(full).peekNextStartedActivity() != null;
        });
        Intent page = shadowOf(full).getNextStartedActivity();
        // The link encoded in the QR code is opened in `WebContentAcitvity` as its "url" extra.
        assertEquals(WebContentAcitvity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://news.example/a?id=7", page.getStringExtra("url"));
    }
}

/*
 * Drives NewsDetailActivity for article 9001 of type 1 against the server that
 * server.StandInServer starts, with user 1001 signed in before each test and signed out after it.
 * Setup builds the activity and waits until the list has an adapter, so every test reads rows that
 * are already loaded. The tests check the article HTML and list rows, saving a long-pressed
 * picture, a single like and its point, voting, favouriting and sharing. Each test polls
 * NewsTests.waitFor until a toast or view state shows that the server's answer arrived.
 */
package com.torvenia.lznews.activity.news;

import static com.torvenia.lznews.activity.news.NewsTests.rows;
import static com.torvenia.lznews.activity.news.NewsTests.signIn;
import static com.torvenia.lznews.activity.news.NewsTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.me.MyTree;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** An article (NewsDetailActivity) against the stand-in article endpoints. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    private NewsDetailActivity activity;
    private ListView list;

    @Before
    public void open() throws Exception {
        // The server is started before the activity is built, because the activity's list fills
        // from it.
        server.StandInServer.start();
        // The user is signed in first so the activity already sees a signed-in user when it is
        // created.
        signIn("1001");
        activity = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent().putExtra("id", "9001").putExtra("type", 1)).setup().get();
        list = activity.findViewById(R.id.listview);
        // Every test reads list.getAdapter() directly, so setup does not return until the adapter
        // is set.
        waitFor(() -> list.getAdapter() != null);
    }

    @After
    public void signOut() {
        // This only clears the in-memory user; the uid that signIn saved stays stored.
        com.torvenia.lznews.activity.news.NewsTests.signOut();
    }

    @Test
    public void showsTextRelatedCommentsVoteAndLikes() {
        WebView page = activity.findViewById(R.id.webview);
        // The Tencent WebView holds a platform WebView as its first child, and that child's shadow
        // records the last loadDataWithBaseURL call, whose data is the article HTML.
        String html = shadowOf((android.webkit.WebView) page.getChildAt(0)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("大桥全长四点二公里"));
        String all = String.join("\n", rows(list.getAdapter(), list));
        assertTrue(all, all.contains("地铁五号线试运行") && all.contains("终于等到这一天了！") && all.contains("大桥通车后你会常走吗？"));
        // (?s) lets .* cross the newlines joined in above, so a "N人赞过" line is found in any row.
        assertTrue(all, all.matches("(?s).*\\d+人赞过.*"));
    }

    @Test
    public void longPressSavesAPictureNoScreenHasShown() {
        String picture = "https://static.newsapp.example/news/pic/9001-1.png";
        // Both caches are emptied for this URL so the save has to fetch the picture, and a written
        // file shows that it came from the server.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().getDiskCache().remove(picture);
        android.webkit.WebView web = (android.webkit.WebView) ((WebView) activity.findViewById(R.id.webview)).getChildAt(0);
        // This gives the hit test an IMAGE_TYPE result with the picture URL, as a real long press
        // on the image would, and the next line calls the listener directly.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, picture));
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("图片已保存至 "));
        // The file path is whatever follows the toast's prefix, and a nonzero length means bytes
        // were written.
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring("图片已保存至 ".length())).length() > 0);
    }

    @Test
    public void likeOnceThenRefused() {
        // This is the account's Point on the server before liking, compared with MyTree's label at
        // the end.
        int points = server.Accounts.user("13800000001").get("Point").getAsInt();
        // Row 0 is built once and reused after each click, so its texts show any update made to
        // that same view.
        View row = list.getAdapter().getView(0, null, list);
        String before = NewsTests.texts(row).get(0);
        row.findViewById(R.id.prised_btn).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String after = NewsTests.texts(row).get(0);
        // replaceAll("\\D", "") keeps only the digits, so a first text carrying 12 must carry 13
        // after one like.
        assertEquals(Integer.parseInt(before.replaceAll("\\D", "")) + 1, Integer.parseInt(after.replaceAll("\\D", "")));
        row.findViewById(R.id.prised_btn).performClick();
        waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        // The refused second like must leave the row's text exactly as it was after the first.
        assertEquals(after, NewsTests.texts(row).get(0));
        // the like's point, in 我的荔枝树
        TextView tree = Robolectric.buildActivity(MyTree.class).setup().get().findViewById(R.id.tv_point);
        // A fresh MyTree loads the point, and the wait ends when its label shows one more than
        // before.
        waitFor(() -> ("积分：" + (points + 1)).equals(tree.getText().toString()));
    }

    /**
     * Returns the first row that has a view with id and whose texts contain text. Each call builds
     * the views fresh with a null convertView, so state after a click is read by calling again. It
     * throws AssertionError when no row matches.
     */
    private View row(String text, int id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (v.findViewById(id) != null && NewsTests.texts(v).toString().contains(text)) return v;
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void voteTurnsOptionsIntoResults() {
        // The option row is clicked first and then the commit row, and after the vote the row
        // holding vote_num_tv shows that option's share.
        row("偶尔走", R.id.vote_title_tv).findViewById(R.id.vote_title_tv).performClick();
        row("投票", R.id.vote_commit_tv).findViewById(R.id.vote_commit_tv).performClick();
        waitFor(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[偶尔走, 37.50%]", NewsTests.texts(row("偶尔走", R.id.vote_num_tv)).toString());
    }

    @Test
    public void favouriteThenUnfavourite() {
        android.widget.ImageButton fav = activity.findViewById(R.id.icon_fav);
        fav.performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // getCreatedFromResId tells which drawable resource the button was last given.
        assertEquals(R.drawable.faved_hx, shadowOf(fav.getDrawable()).getCreatedFromResId());
        // The server's favourites JSON must hold the article id as a quoted string.
        assertTrue(server.Accounts.user("13800000001").get("favourites").toString().contains("\"9001\""));
        fav.performClick();
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.shoucang, shadowOf(fav.getDrawable()).getCreatedFromResId());
        assertTrue(!server.Accounts.user("13800000001").get("favourites").toString().contains("\"9001\""));
    }

    @Test
    public void shareOffersPlatformsAndReportsTheOutcome() {
        activity.findViewById(R.id.icon_share).performClick();
        android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The instanceof check also fails on a null dialog, before isShowing is read.
        assertTrue(share instanceof com.torvenia.lznews.share.ShareDialog && share.isShowing());
        share.findViewById(R.id.image_qq).performClick();
        // Choosing QQ in this test environment must end with the share_failed toast.
        waitFor(() -> activity.getString(R.string.share_failed).equals(ShadowToast.getTextOfLatestToast()));
    }
}

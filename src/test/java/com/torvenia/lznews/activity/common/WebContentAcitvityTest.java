/*
 * Opens WebContentAcitvity for article 9006 as signed-in user 1001 and drives its litchiNewsBridge
 * entry point with JSON requests. Answers to the page come back as javascript: URLs loaded into
 * the web view, so the test reads the shadow WebView's last loaded URL. Likes are checked against
 * the server's count through Articles.
 */
package com.torvenia.lznews.activity.common;

import static com.torvenia.lznews.activity.news.NewsTests.signIn;
import static com.torvenia.lznews.activity.news.NewsTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.torvenia.lznews.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.Articles;

/** A web page (WebContentAcitvity) opened by its article id, and the page's bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class WebContentAcitvityTest {

    /**
     * Signs out after each test, so the signed-in user does not carry over into other tests.
     */
    @After
    public void signOut() {
        com.torvenia.lznews.activity.news.NewsTests.signOut();
    }

    @Test
    public void opensTheLinkAndAnswersBridgeCalls() throws Exception {
        server.StandInServer.start();
        signIn("1001");
        WebContentAcitvity activity = Robolectric.buildActivity(WebContentAcitvity.class,
                new Intent().putExtra("id", "9006")).setup().get();
        ViewGroup frame = activity.findViewById(R.id.webView1);
        // The X5 view is added to the frame only after the activity has started, so the test waits
        // for a child before looking inside it.
        waitFor(() -> frame.getChildCount() > 0);
        ViewGroup x5 = (ViewGroup) frame.getChildAt(0);
        ShadowWebView web = shadowOf((android.webkit.WebView) x5.getChildAt(0));
        waitFor(() -> "https://m.news.example/a/9006.html".equals(web.getLastLoadedUrl()));

        activity.litchiNewsBridge("{\"operationType\":\"getUser\",\"callbackFuncName\":\"onUser\"}");
        waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:onUser({uid:1001,"));

        int likes = Articles.likeCount("9006");
        activity.litchiNewsBridge("{\"operationType\":\"addPraise\",\"callbackFuncName\":\"onPraise\"}");
        waitFor(() -> Articles.likeCount("9006") == likes + 1);
        activity.litchiNewsBridge("{\"operationType\":\"addPraise\",\"callbackFuncName\":\"onPraise\"}");
        // The second like is refused with this toast right away, with no wait, so the refusal
        // needs no server reply.
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());

        activity.litchiNewsBridge("{\"operationType\":\"showPicSet\",\"params\":{\"globalid\":\"9004\"}}");
        // The picture set is started at once by the bridge call and carries isWebPicSet true, with
        // the globalid as its id.
        Intent set = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagesActivity.class.getName(), set.getComponent().getClassName());
        assertTrue(set.getBooleanExtra("isWebPicSet", false) && "9004".equals(set.getStringExtra("id")));
    }
}

/*
 * Builds a WebFragment in a bare FragmentActivity and checks that its web view loads the URL given
 * to newInstance. It then checks that a message with what 0, sent to the static
 * WebFragment.handler, makes the page go back once when it can.
 */
package com.torvenia.lznews.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.view.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    @Test
    public void aWebChannelShowsItsPageAndTheBackKeyGoesBackInIt() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        WebFragment fragment = WebFragment.newInstance("12", "car", "https://api.newsapp.example/web/car", 3);
        // commitNow adds the fragment synchronously, so getView() already returns the view on the
        // next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        X5WebView x5 = (X5WebView) fragment.getView().findViewById(R.id.webview);
        // The X5WebView is read as a ViewGroup whose first child is the platform WebView that
        // Robolectric shadows.
        android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) x5).getChildAt(0);
        assertEquals("https://api.newsapp.example/web/car", shadowOf(page).getLastLoadedUrl());

        // Going back is possible only because the shadow now reports canGoBack; the message waits
        // on the main looper until the idle call handles it.
        shadowOf(page).setCanGoBack(true);
        WebFragment.handler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
    }
}

/*
 * Shows a web page in an X5 web view, with a progress bar that tracks loading. The public url
 * field must be set before the view is created, because onCreateView reads it once. A null url
 * leaves the view blank.
 */
package com.torvenia.lznews.activity.videolive.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.view.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * The text-and-picture live of a live room: its page (url) in a web view.
 */
public class TextLiveFragment extends Fragment {

    public String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.web_fragment, container, false);
        X5WebView webview = (X5WebView) rootView.findViewById(R.id.webview);
        final ProgressBar progressbar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100. The bar hides at 100 and shows again when a later
                // load reports less.
                progressbar.setProgress(newProgress);
                progressbar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        // url is read only here, so changing it after the view exists loads nothing new.
        if (url != null) {
            webview.loadUrl(url);
        }
        return rootView;
    }
}

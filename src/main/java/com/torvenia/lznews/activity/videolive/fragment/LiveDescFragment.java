/*
 * Shows a live event's description either as plain text or as HTML inside an X5 web view, chosen
 * by isWebDesc. Summary and isWebDesc are read only in onCreateView, so both must be set before
 * the view is created.
 */
package com.torvenia.lznews.activity.videolive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.view.X5WebView;
import com.torvenia.lznews.base.BaseFragment;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;

public class LiveDescFragment extends BaseFragment {

    public String Summary;
    public boolean isWebDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.livedesc_layout, container, false);
        TextView desctitle_tv = getView(rootView, R.id.desctitle_tv);
        TextView desc_tv = getView(rootView, R.id.desc_tv);
        X5WebView webview = getView(rootView, R.id.webview);
        if (isWebDesc) ;
        // The title view is hidden in both modes; only the body view that matches the mode is
        // shown.
        desctitle_tv.setVisibility(View.GONE);
        desc_tv.setVisibility(isWebDesc ? View.GONE : View.VISIBLE);
        webview.setVisibility(isWebDesc ? View.VISIBLE : View.GONE);
        if (isWebDesc) {
            // Fresh default clients are installed so the page is handled by this web view itself.
            webview.setWebViewClient(new WebViewClient());
            webview.setWebChromeClient(new WebChromeClient());
            // Summary goes into the body unescaped, so it is rendered as HTML under a stylesheet
            // and no-cache and viewport meta tags in the head.
            String content = "<html><head>"
                + "<link href=\"http://static.example/ui/news/v5/wap-part-v5-liveContent.css\" rel=\"stylesheet\" type=\"text/css\" />"
                + "<meta http-equiv=\"pragma\" content=\"no-cache\">"
                + "<meta http-equiv=\"cache-control\" content=\"no-cache\"/>"
                + "<meta http-equiv=\"expires\" content=\"0\"/>"
                + "<meta http-equiv=\"keywords\" content=\"keyword1,keyword2,keyword3\"/>"
                + "<meta name=\"viewport\""
                + "content=\"width=device-width, user-scalable=yes "
                + "initial-scale=1.0, maximum-scale=2.0\" />"
                + "</head><body>"
                + Summary
                + "</body></html>";
            // With a null base URL, relative links in Summary have no base to resolve against; the
            // stylesheet reference is absolute.
            webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } else {
            // In text mode Summary is set verbatim, so any markup shows as literal characters.
            desc_tv.setText(Summary);
        }
        return rootView;
    }
}

/*
 * Hosts a video web page in a custom web view inside a fragment, and builds that view through a
 * short delayed handler message rather than during inflation. Links tapped in the page are never
 * followed in place; they open in WebContentAcitvity with an app marker parameter added by getUrl.
 * One shared WebChromeClient drives the progress bar, the title, file picking for page uploads
 * (answered in onActivityResult under request code 6000) and full-screen video. Full-screen video
 * is shown by adding a black holder to the window's decor view and forcing landscape. Both
 * onBackPressed and onDestroy tear the web view down through destoryWeb.
 */
package com.torvenia.lznews.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.common.WebContentAcitvity;
import com.torvenia.lznews.activity.me.model.AddUsernutrition;
import com.torvenia.lznews.activity.me.model.NutritionType;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseFragment;
import com.torvenia.lznews.model.Urls;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.NetTools;
import com.torvenia.lznews.view.MyWebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

@SuppressLint("NewApi")
public class VideoFragment extends BaseFragment {

    /**
     * Root layout from onCreateView; init searches it for the web view container, so it must be
     * set before MSG_INIT_UI is handled.
     */
    private View view;

    /**
     * Shown in place of the web view when NetTools reports network state 0 at init time.
     */
    private TextView nonet_tv;
    /**
     * Filled by onProgressChanged and hidden once a page finishes loading.
     */
    private ProgressBar progressbar;
    /**
     * Holds the page title only while the web view has back history; it is cleared on the root
     * page.
     */
    private TextView title_tv;
    /**
     * Visible only on the root page, where the web view cannot go back; hidden on any deeper page.
     */
    private View imageTitle;

    // 显示loading图标
    private View loading_bar;

    /**
     * Created in init, so it stays null until the delayed MSG_INIT_UI message runs; refreshWeb and
     * destoryWeb check for that.
     */
    private MyWebView mWebView;
    /**
     * Layout container that owns the web view; destoryWeb removes all of its children before
     * destroying the view.
     */
    private ViewGroup mViewParent;

    @Override
    public void onResume() {
        // Night mode is reapplied on every resume, before the base class resumes.
        MyApplication.setnight(getActivity());

        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Changes the pixel format of the whole host activity window, not just this fragment.
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);

        try {

            // Build.VERSION.SDK is a string; if it cannot be parsed, the exception is caught below
            // and only hardware acceleration is skipped.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getActivity()
                        .getWindow()
                        .setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        view = inflater.inflate(R.layout.video_web, container, false);
        nonet_tv = (TextView) view.findViewById(R.id.nonet_tv);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        title_tv = (TextView) view.findViewById(R.id.title_tv);
        imageTitle = view.findViewById(R.id.imageTitle);
        // The fragment itself is the click listener; onClick sends refresh_btn taps to refreshWeb.
        view.findViewById(R.id.refresh_btn).setOnClickListener(this);
        loading_bar = getView(view, R.id.loading_bar);

        // Defers web view creation by 10 ms, so onCreateView returns the layout first and init
        // runs later on the handler.
        mTestHandler.sendEmptyMessageDelayed(MSG_INIT_UI, 10);

        return view;
    }

    /**
     * Message codes for mTestHandler: build the web view, or show a toast whose string resource id
     * is carried in arg1.
     */
    public static final int MSG_INIT_UI = 1;
    public static final int MSG_TOAST = 2;
    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that constructs
     * the fragment.
     */
    private Handler mTestHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_UI:
                    init();
                    break;
                case MSG_TOAST: {
                    Toast.makeText(getActivity(),
                            getResources().getString(msg.arg1),
                            Toast.LENGTH_SHORT).show();
                    // A toast for the share_completed string also records a SHARE nutrition award
                    // for the user.
                    if (msg.arg1 == R.string.share_completed) {
                        // 积分
                        AddUsernutrition.add(getActivity(), NutritionType.SHARE);
                    }


                }
                break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Builds the web view inside the container, installs both clients, starts loading VIDEO_WEB,
     * registers the JavaScript bridge and then sets visibility from the network state.
     */
    private void init() {

        mViewParent = (ViewGroup) view.findViewById(R.id.webView1);
        mWebView = new MyWebView(getActivity());
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // shouldOverrideUrlLoading always returns true, so the web view never navigates by itself.
        // A url accepted by checkStringIsNull opens WebContentAcitvity with sharing enabled; any
        // other url is dropped.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // 非空地址交由内部浏览器 WebContentAcitvity 打开
                if(JsonUtils.checkStringIsNull(url)) {
                    {
                        startActivity(
                                new Intent(getActivity(), WebContentAcitvity.class)
                                .putExtra("url", getUrl(url))
                                .putExtra("show_share", true)
                        );
                    }
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // 网页加载完毕，正常情况下 隐藏 loading 图标
                loading_bar.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
                super.onPageFinished(view, url);

                // Passes the rendered body HTML to window.handler.show, then calls
                // litchiNewsBridgeComplete in the page; both run through loadUrl after loading
                // state is cleared.
                view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
                view.loadUrl("javascript:litchiNewsBridgeComplete()");

                // 由于视频详情有些是没有标题的，此处需要根据原声是否存在上级 url 进行显示
                // 如果不存在上级，则需要显示应用中切换一套布局
                {
                    imageTitle.setVisibility(view.canGoBack() ? View.GONE : View.VISIBLE);
                }
            }

        });

        mWebView.setWebChromeClient(chromeClient);

        // The loading icon is shown before the load starts; onProgressChanged hides it above 30
        // percent, and onPageFinished hides it when the page finishes.
        loading_bar.setVisibility(View.VISIBLE);
        mWebView.loadUrl(Urls.VIDEO_WEB);

        // Exposes this fragment's public methods to page scripts under the name jsbridge.
        mWebView.addJavascriptInterface(this, "jsbridge");

        // The network check comes after the load has started. With state 0 the web view is only
        // hidden and its load is not cancelled.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
            nonet_tv.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        } else {
            mWebView.setVisibility(View.VISIBLE);
            nonet_tv.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_btn:
                refreshWeb();
                break;
        }
    }

    /**
     * Reloads the current page; does nothing until init has created the web view.
     */
    public void refreshWeb() {

        if (mWebView != null) {
            mWebView.reload();
        }
    }

    // 处理特别地址的方法集合
    private String getUrl(String url) {

        // Adds Islichinewsapp=1 only once. For example, page.html becomes
        // page.html?Islichinewsapp=1, page?id=3 becomes page?id=3&Islichinewsapp=1, and a url that
        // already contains the marker is returned unchanged.
        String url1 = url;

        // 添加 app 标记参数
        {
            if (JsonUtils.checkStringIsNull(url1) && !url.contains("Islichinewsapp=1")) {
                // The separator is chosen by whether any '?' is present: '?' starts a query, '&'
                // extends an existing one.
                if (url.lastIndexOf("?") == -1) {
                    url1 += "?Islichinewsapp=1";
                } else {
                    url1 += "&Islichinewsapp=1";
                }
            }
        }

        return url1;
    }

    @Override
    public void onBackPressed() {
        // Landscape orientation is taken to mean full-screen video, so the first back press leaves
        // the video. The next presses walk back through web history, and at the root the fragment
        // destroys the web view and hands the press to the base class.
        boolean isFullScreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isFullScreen && chromeClient != null) {
            chromeClient.onHideCustomView();
        } else {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                destoryWeb();
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the web view before the base class, so the container is emptied while the
        // fragment still holds it.
        destoryWeb();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6000 must match the code used in openFileChooser. A cancel or empty result sends null,
        // so the page's pending chooser still gets an answer. Clearing the field makes sure the
        // callback is delivered only once.
        if (requestCode == 6000 && mUploadMessage != null) {
            Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    /**
     * Removes the container's children before destroying the web view, and only when both exist.
     */
    private void destoryWeb() {

        if (mViewParent != null) {
            if (mWebView != null) {
                mViewParent.removeAllViews();
                mWebView.destroy();
            }
        }
    }

    // 视频播放相关的字段
    protected FrameLayout mFullscreenContainer;
    /**
     * Non-null only while full-screen video is shown; guards against a second show and an empty
     * hide.
     */
    private View mCustomView;
    /**
     * Callback from onShowCustomView, invoked last in onHideCustomView to tell the web view that
     * full screen has ended.
     */
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

    /**
     * Pending upload callback from openFileChooser; a newer chooser request replaces it, and
     * onActivityResult consumes it.
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * One instance is kept in a field so onBackPressed can call its onHideCustomView directly.
     */
    WebChromeClient chromeClient = new WebChromeClient() {
        //扩展浏览器上传文件
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            // Accepts any MIME type; the acceptType argument is not applied.
            i.setType("*/*");
            startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    6000);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // 由于视频详情有些是没有标题的，此处需要根据原声是否存在上级 url 进行显示
            // 如果不存在上级，则需要显示应用中切换一套布局
            {
                // On the root page the title is cleared. Deeper pages show their title only when
                // it passes checkStringIsNull, otherwise the previous title remains.
                if (view.canGoBack()) {
                    if (JsonUtils.checkStringIsNull(title)) {
                        title_tv.setText(title);
                    }
                } else
                    title_tv.setText(null);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressbar.setProgress(newProgress);
            // Hides the loading icon early: progress 31 hides it, while 30 leaves it shown.
            if (newProgress > 30) {
                loading_bar.setVisibility(View.GONE);
            }
        }

        // 视频播放相关的方法

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {

            // A show request while video is already full screen is refused at once through its own
            // callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomViewCallback = callback;

            // The holder is added to the decor view with -1 (MATCH_PARENT) both ways, so it covers
            // the entire window above the fragment layout.
            FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
            mFullscreenContainer = new FullscreenHolder(getActivity());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
            mFullscreenContainer.addView(view, lp);
            decor.addView(mFullscreenContainer, lp);
            mCustomView = view;

            // Landscape is forced here, and onBackPressed relies on that orientation to detect
            // full screen.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        @Override
        public void onHideCustomView() {

            // Returns early when nothing is full screen, so a back press in landscape without
            // video does nothing here.
            if (mCustomView == null)
                return;

            FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
            decor.removeView(mFullscreenContainer);
            mFullscreenContainer.removeAllViews();
            mFullscreenContainer = null;
            // Always returns to portrait, whatever the orientation was before the video.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mCustomView = null;
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mCustomViewCallback.onCustomViewHidden();
        }
    };

    /**
     * 全屏视频的黑色背景容器
     */
    @SuppressLint("InlinedApi")
    private class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(
                    android.R.color.black));
        }
    }
}

/*
 * Displays one news article. It fetches the article detail by id, rid and type, loads the returned
 * HTML into a WebView, and fills the native views around it (like count, favourite icon, reply
 * list, tuiguang and xiangguan sections, vote view). When the page finishes it posts message 0 to
 * the handler, which sets isPageLoadComplate and reveals the sections that depend on the fetched
 * bean. Script in the page calls back into litchiNewsBridge: text prefixed with "text:" is kept
 * for sharing and listening, and every value is also passed to WebJsAndClientBiz. The static
 * webPosMap keeps a scroll offset per article id across instances, so a reopened article returns
 * to where the reader left it.
 */
package com.torvenia.lznews.activity.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.common.WebContentAcitvity;
import com.torvenia.lznews.activity.news.biz.BfdUtil;
import com.torvenia.lznews.activity.news.biz.NewsBiz;
import com.torvenia.lznews.activity.news.biz.WebJsAndClientBiz;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.activity.news.model.NewsInfoBean;
import com.torvenia.lznews.activity.news.view.ReplyDialog;
import com.torvenia.lznews.activity.news.view.SildingFinishLayout;
import com.torvenia.lznews.activity.news.view.VoteView;
import com.torvenia.lznews.activity.news.view.WebLongClickDialog;
import com.torvenia.lznews.activity.news.view.X5WebView;
import com.torvenia.lznews.adapter.CommentListAdapter;
import com.torvenia.lznews.adapter.ItemNewsListviewAdapter;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.share.ShareDialog;
import com.torvenia.lznews.util.GetFirstImgFromHtml;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.ToastUtils;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.ColorFilterImageView;
import com.torvenia.lznews.vote.CommentListActivity;
import com.torvenia.lznews.vote.ImagesCommentActivity;
import com.torvenia.lznews.vote.model.CommentBiz;
import com.torvenia.lznews.vote.model.CommentListBean;
import com.phone.util.NoScrollSExpandListView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Article screen whose lifecycle callbacks are each wrapped in ActivityInfo trace calls, and which
 * serves as both the click listener and the JavaScript bridge object.
 */
@Instrumented
@SuppressLint("NewApi")
public class NewDetailActivity extends BaseTabFragmentActivity {

    /**
     * Article id from the "id" extra; keys webPosMap and is sent with every detail, comment, like,
     * favourite and vote request.
     */
    private String id;
    /**
     * Read from the "rid" extra and only forwarded to obtainNewsDetail.
     */
    private String rid;
    /**
     * The "type" extra, 0 when absent; the value 15 hides the favourite button.
     */
    private int type;
    private WebLongClickDialog longClickDialog;
    private ProgressBar progressbar;
    private X5WebView news_webview;
    private View loading_bar;
    private View nonet_tv;
    private View empty_view;
    /**
     * Favourite state from the server, 1 meaning favourited; flipped locally after each successful
     * favNews call.
     */
    private int isfaved;
    private ImageButton icon_fav;
    private TextView newsprised_tv;
    private LinearLayout tuiguang_layout;
    private LinearLayout xiangguan_layout;
    private ListView relative_news;
    private ItemNewsListviewAdapter relativeNewsAdapter;
    public NewsInfoBean infoBean;
    private String share_title;
    private String share_content;
    private String share_url;
    private String share_img;
    private String long_title;
    /**
     * 1 makes loadReplys fetch replies; 0 makes the handler show the tuiguang and xiangguan
     * sections instead. Stays 0 until the first detail response arrives.
     */
    private int IsTopic;
    /**
     * 0 blocks every comment entry point with a toast; 1 with a non-empty share_url opens
     * ReplyDialog; any other non-zero value with a share_url opens ImagesCommentActivity.
     */
    private int Commentable;
    private int Liked;
    /**
     * Static, so saved offsets outlive this activity. Written in onBackPressed and read in
     * onPageFinished.
     */
    public static Map<String, Integer> webPosMap = new HashMap<String, Integer>();
    /**
     * Compared with the string "1" to decide whether the vote view is shown.
     */
    private String HaveVote;
    private ScrollView scrollview;
    private NoScrollSExpandListView reply_listview;
    public CommentListAdapter commentAdapter;
    private LinearLayout reply_layout;
    private VoteView vote_view;
    private ReplyDialog replyDialog;
    private SildingFinishLayout silding_layout;
    private View commentbtn;
    private View reply_tv;
    /**
     * Parent id handed to ReplyDialog; it stays "0" because nothing here reassigns it.
     */
    private String pid = "0";
    /**
     * webW and webH are measured 200 ms after the page finishes; onConfigurationChanged uses webH
     * to reset the WebView height in portrait.
     */
    private int webW;
    private int webH;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The start and end trace calls bracket the layout inflation and the whole base-class
    	// creation.
    	ActivityInfo.startTraceActivity(this.getClass().getName());
        setContentView(R.layout.activity_third_app_demo);
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    @Override
    protected void initViews() {
        silding_layout = (SildingFinishLayout) getView(R.id.silding_layout);
        scrollview = (ScrollView) getView(R.id.scrollview);
        icon_fav = (ImageButton) findViewById(R.id.icon_fav);
        news_webview = (X5WebView) findViewById(R.id.news_webview);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        newsprised_tv = (TextView) getView(R.id.newsprised_tv);
        tuiguang_layout = (LinearLayout) findViewById(R.id.tuiguang_layout);
        xiangguan_layout = (LinearLayout) findViewById(R.id.xiangguan_layout);
        reply_layout = (LinearLayout) getView(R.id.reply_layout);
        relative_news = (ListView) getView(R.id.relative_news);
        reply_listview = (NoScrollSExpandListView) getView(R.id.reply_listview);
        // Passing null removes the default expand and collapse indicator of the expandable list.
        reply_listview.setGroupIndicator(null);
        vote_view = (VoteView) getView(R.id.vote_view);
        reply_tv = getView(R.id.reply_tv);
        commentbtn = getView(R.id.commentbtn);
        empty_view = findViewById(R.id.empty_view);
        nonet_tv = getView(R.id.nonet_tv);
        loading_bar = getView(R.id.loading_bar);
    }

    @Override
    protected void initListener() {
        // Clears the BfdUtil cache when setup starts; onDestroy clears it again.
        BfdUtil.clearCache();
        news_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Exposes this activity to page script as "jsbridge", so the page can call
        // litchiNewsBridge.
        news_webview.addJavascriptInterface(this, "jsbridge");
        news_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the article tries to follow opens in WebContentAcitvity instead.
                // Returning true keeps this WebView on the article.
                startActivity(new Intent(NewDetailActivity.this, WebContentAcitvity.class).putExtra("url", url));
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressbar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loading_bar.setVisibility(View.GONE);
                // An offset saved by an earlier visit to the same id is applied in a posted
                // Runnable. This way it runs after the ScrollView has laid out the loaded content.
                if (webPosMap.get(id) != null) {
                    scrollview.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollview.scrollTo(0, webPosMap.get(id));
                        }
                    });
                }
                // Lets the handler reveal replies, related news and the vote view only once the
                // body has rendered.
                handler.sendEmptyMessage(0);
                progressbar.setVisibility(View.GONE);
                // Tells the page loading is done, then has it send its whole body text back
                // through jsbridge with a "text:" prefix, which parse then receives.
                view.loadUrl("javascript:litchiNewsBridgeComplete()");
                view.loadUrl("javascript:jsbridge.litchiNewsBridge('text:'+document.body.innerText)");
                super.onPageFinished(view, url);
                // Measurement is delayed 200 ms so the WebView has time to size itself to the new
                // content.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webW = Utils.getSize(news_webview, 0);
                        webH = Utils.getSize(news_webview, 1);
                    }
                }, 200L);
            }
        });
        news_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressbar.setProgress(newProgress);
                // Hides the loading overlay once progress passes 80, before onPageFinished fires.
                // For example, a progress of 81 hides it and 80 does not.
                if (newProgress > 80) {
                    loading_bar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        news_webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only a long press on an image opens WebLongClickDialog with the image URL from
                // the hit test, and any dialog already open is closed first. Returning false
                // leaves default long-press handling in place.
                WebView.HitTestResult htr = news_webview.getHitTestResult();
                if (htr.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    closeDialog(longClickDialog);
                    longClickDialog = new WebLongClickDialog(NewDetailActivity.this, htr.getExtra());
                    longClickDialog.show();
                }
                return false;
            }
        });
        silding_layout.onSildingRedirectListener = new SildingFinishLayout.OnSildingRedirectListener() {
            @Override
            public void onSildingRedirect() {
                // The slide gesture opens the comment list unless comments are disabled
                // (Commentable is 0).
                if (Commentable != 0) {
                    startActivity(new Intent(NewDetailActivity.this, CommentListActivity.class).putExtra("id", id));
                    overridePendingTransition(R.anim.right_slide_in, 0);
                }
            }
        };
        commentbtn.setOnClickListener(this);
        reply_tv.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        id = getIntent().getStringExtra("id");
        rid = getIntent().getStringExtra("rid");
        type = getIntent().getIntExtra("type", 0);
        // Type 15 hides the favourite button; any other type shows it.
        icon_fav.setVisibility(15 == type ? View.GONE : View.VISIBLE);
        relativeNewsAdapter = new ItemNewsListviewAdapter(this);
        relative_news.setAdapter(relativeNewsAdapter);
        commentAdapter = new CommentListAdapter(this, true);
        reply_listview.setAdapter(commentAdapter);
        // Stays visible until the page passes 80 percent progress, finishes, or the detail request
        // returns null.
        loading_bar.setVisibility(View.VISIBLE);
        refreshData();
    }

    private void refreshData() {
        // 新闻详情
        NewsBiz.getIntsance().obtainNewsDetail(this, id, rid, type, new AsyncHttpClientUtil.OnHttpRequestListener<NewsInfoBean>() {
            @Override
            public void onHttpRequest(int status, String text, NewsInfoBean newInfoBean) {
                if (newInfoBean != null) {
                    BfdUtil.visit(NewDetailActivity.this, id, "newsdetail");
                    NewListBean newsInfo = newInfoBean.newsInfo;
                    IsTopic = newsInfo.IsTopic;
                    HaveVote = newsInfo.HaveVote;
                    infoBean = newInfoBean;
                    Liked = newsInfo.Liked;
                    // The default like icon is used when the article is not liked or when
                    // ColorFilterImageView.isFilter is set.
                    Utils.setDrawable(getApplicationContext(), 1, newsprised_tv,
                            (Liked == 0 || ColorFilterImageView.isFilter) ? R.drawable.icon_news_prised_default
                                    : R.drawable.icon_news_prised);
                    // Called again here because IsTopic has only just been set from the response.
                    loadReplys();
                    newsprised_tv.setText(String.format(getString(R.string.newsprised_num),
                            String.valueOf(newsInfo.LikeCount)));
                    // Uses Title when it passes JsonUtils.checkStringIsNull, otherwise SubTitle.
                    // The result also becomes long_title for the listen screen.
                    if (JsonUtils.checkStringIsNull(newsInfo.Title)) {
                        share_title = newsInfo.Title;
                    } else {
                        share_title = newsInfo.SubTitle;
                    }
                    long_title = share_title;
                    share_content = newsInfo.Summary;
                    // Initial share image; parse may later replace it with the first image found
                    // in the page.
                    share_img = newsInfo.Photo;
                    share_url = newsInfo.Href;
                    Commentable = newsInfo.Commentable;
                    isfaved = newsInfo.IsFavourited;
                    empty_view.setVisibility(View.GONE);
                    setFav(isfaved);
                    String html = newInfoBean.getContent(NewDetailActivity.this, 0);
                    // Relative links in the generated HTML are resolved against the bean's
                    // baseurl.
                    news_webview.loadDataWithBaseURL(newInfoBean.baseurl, html, "text/html", "utf-8", null);
                } else {
                    loading_bar.setVisibility(View.GONE);
                    nonet_tv.setVisibility(View.VISIBLE);
                }
            }
        });
        // Runs before the response, with IsTopic still holding its previous value. On the first
        // load that value is 0, so nothing is fetched here.
        loadReplys();
    }

    private void setFav(int isfaved) {
        if (isfaved == 1)
            icon_fav.setImageResource(R.drawable.faved_hx);
        else
            icon_fav.setImageResource(R.drawable.icon_news_fav);
    }

    /**
     * Adds each otherList row into tuiguang_layout as a standalone view built by a temporary
     * adapter, so three items add three child views. relatedList goes through the ListView's
     * shared adapter, and xiangguan_layout is hidden when that list is null or empty.
     */
    private void initReltiveNews(ArrayList<NewListBean> relatedList, ArrayList<NewListBean> otherList) {
        if (otherList != null && !otherList.isEmpty()) {
            int len = otherList.size();
            ItemNewsListviewAdapter adapter = new ItemNewsListviewAdapter(this);
            adapter.showBottonLine = false;
            adapter.navId = id;
            adapter.dataList = otherList;
            for (int i = 0; i < len; i++) {
                // getView is called with no recycled view and no parent, so each row is newly
                // created; repeated calls keep appending rows.
                tuiguang_layout.addView(adapter.getView(i, null, null));
            }
        }
        if (relatedList != null && !relatedList.isEmpty()) {
            relativeNewsAdapter.dataList = relatedList;
            relativeNewsAdapter.navId = id;
            relativeNewsAdapter.isVisibleToUser = true;
            relativeNewsAdapter.isNewsDetailRelative = true;
            relativeNewsAdapter.notifyDataSetChanged();
        } else {
            xiangguan_layout.setVisibility(View.GONE);
        }
    }

    private List<CommentListBean> replyList;

    private void loadReplys() {
        // Replies are requested only for topics. The result replaces the adapter's list with
        // newsList, and hotList is ignored.
        if (1 == IsTopic) {
            CommentBiz.getInstance().obtainCommentList(this, id, "", 3, new CommentBiz.OnCommentsListener() {
                @Override
                public void onComments(int status, String text, List<CommentListBean> hotList,
                        List<CommentListBean> newsList) {
                    replyList = newsList;
                    commentAdapter.commentList = replyList;
                    commentAdapter.notifyDataSetChanged();
                    // The reply section is shown here only if the page has already finished. If it
                    // finishes later, the handler shows the section from replyList, so either
                    // order ends visible.
                    if (isPageLoadComplate && newsList != null && !newsList.isEmpty()) {
                        reply_layout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.commentbtn:
            if (Commentable == 0) {
                Toast.makeText(this, getString(R.string.forbid), Toast.LENGTH_SHORT).show();
            } else
                startActivity(new Intent(this, CommentListActivity.class).putExtra("id", id).putExtra("Commentable",
                        Commentable));
            break;
        case R.id.newsprised_tv:
            // Only a user whose uid is "0" is stopped, and only after a successful like in this
            // instance has set dianZan.
            if (MyApplication.getUid(this).equals("0") && dianZan) {
                ToastUtils.toast(getApplicationContext(), getString(R.string.liked));
                return;
            }
            NewsBiz.getIntsance().newsPrised(this, id, new NewsBiz.OnPrisedListener() {
                @Override
                public void onPrised(int status, String text, int likeCount) {
                    // Shows like_failed when the server text fails the JsonUtils check, otherwise
                    // the server text.
                    ToastUtils.toast(getApplicationContext(), !JsonUtils.checkStringIsNull(text) ? getString(R.string.like_failed): text);
                    // Status 0 updates the icon and the count returned by the server. Status 221
                    // only switches to the liked icon and leaves the count unchanged.
                    if (status == 0) {
                        Utils.setDrawable(getApplicationContext(), 1, newsprised_tv, ColorFilterImageView.isFilter ? R.drawable.icon_news_prised_default: R.drawable.icon_news_prised);
                        newsprised_tv.setText(String.format(getString(R.string.newsprised_num),String.valueOf(likeCount)));
                        dianZan = MyApplication.getUid(NewDetailActivity.this).equals("0") ;
                    }else if(status == 221){
                        Utils.setDrawable(getApplicationContext(), 1, newsprised_tv, R.drawable.icon_news_prised);
                    }
                }
            });
            break;
        case R.id.play:
            // 播放新闻
            playNews();
            break;
        case R.id.reply_tv:
            if (Commentable == 0) {
                Toast.makeText(this, getString(R.string.forbid), Toast.LENGTH_SHORT).show();
            } else if (Commentable == 1 && JsonUtils.checkStringIsNull(share_url)) {// Href
                if (MyApplication.checkIsLogin(this)) {
                    closeDialog(replyDialog);
                    replyDialog = new ReplyDialog(this, id, pid, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
                        @Override
                        public void onHttpRequest(int status, String text, BaseBean baseBean) {
                            ToastUtils.toast(getApplicationContext(), text);
                            if (status == 0) {
                                closeDialog(replyDialog);
                                startActivity(new Intent(NewDetailActivity.this, CommentListActivity.class).putExtra(
                                        "id", id).putExtra("Commentable", Commentable));
                            }
                        }
                    });
                    replyDialog.show();
                }
            } else if (JsonUtils.checkStringIsNull(share_url)) {
                if (MyApplication.checkIsLogin(this)) {
                    startActivityForResult(new Intent(this, ImagesCommentActivity.class).putExtra("id", id).putExtra(
                            "Commentable", Commentable).putExtra("noBack", true), 1);
                }
            }
            break;
        case R.id.icon_fav:
            favNews();
            break;
        case R.id.icon_share:
            ShareDialog dialog = new ShareDialog(this);
            // Shares the current share fields, so share_img reflects parse if the page text has
            // already arrived.
            dialog.setShareContent(share_title, share_content, share_img, share_url);
            dialog.show();
            break;
        default:
            break;
        }
    }

    private void playNews() {
        // Asks the page to send its body text again through the bridge, updating webcontent, then
        // opens the listen screen with long_title and the id.
        news_webview.loadUrl("javascript:jsbridge.litchiNewsBridge('text:'+document.body.innerText)");
        Intent intent = new Intent();
        intent.putExtra("article_title", long_title);
        intent.putExtra("article_id", id);
        intent.setClass(this, ListenNewsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
    }

    private void favNews() {
        // Runs only for a logged-in user and sends the current isfaved. On status 0 the local
        // state flips, for example 1 to 0, and the icon follows.
        if (MyApplication.checkIsLogin(this))
            NewsBiz.getIntsance().favNews(this, isfaved, id, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
                @Override
                public void onHttpRequest(int status, String text, BaseBean baseBean) {
                    if (status == 0) {
                        ToastUtils.toast(NewDetailActivity.this, text);
                        if (isfaved == 1) {
                            isfaved = 0;
                        } else {
                            isfaved = 1;
                        }
                        setFav(isfaved);
                    }
                }
            });
    }

    /**
     * Set by the handler on message 0; loadReplys checks it before showing replies.
     */
    private boolean isPageLoadComplate;

    // 未登录用户（uid 为 "0"）点赞成功后置为 true，阻止再次点赞
    private Boolean dianZan = false;

    /**
     * Handles message 0 from onPageFinished. infoBean is already set, because it is assigned
     * before the HTML is loaded.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 0:
                isPageLoadComplate = true;
                newsprised_tv.setVisibility(View.VISIBLE);
                // IsTopic 0 shows the tuiguang and xiangguan sections and fills them from the
                // bean. Otherwise replies already fetched are shown.
                if (IsTopic == 0) {
                    // 推广专题将其他新闻传递过去直接在新闻底部显示
                    tuiguang_layout.setVisibility(View.VISIBLE);
                    xiangguan_layout.setVisibility(View.VISIBLE);
                    initReltiveNews(infoBean.relatedList, infoBean.otherList);
                } else if (replyList != null && !replyList.isEmpty()) {
                    reply_layout.setVisibility(View.VISIBLE);
                }
                // The vote view is shown and loaded for this id only when HaveVote is exactly "1".
                if ("1".equals(HaveVote)) {
                    vote_view.setVisibility(View.VISIBLE);
                    vote_view.initData(id);
                }
                break;
            }
            super.handleMessage(msg);
        };
    };
    /**
     * Created on the first bridge call and reused. It is also the object that handles activity
     * results other than 12345.
     */
    private WebJsAndClientBiz clientBiz;

    @JavascriptInterface
    public void litchiNewsBridge(String value) {
        // A value such as "text:Hello" passes "Hello" to parse. Every value, prefixed or not, is
        // still forwarded to clientBiz with the WebView, id and share title.
        if (JsonUtils.checkStringIsNull(value) && value.startsWith("text:")) {
            parse(value.substring("text:".length()));
        }
        //主要是 webJsAndClientBiz  方法
        if (clientBiz == null) {
            clientBiz = new WebJsAndClientBiz(this);
            // Through this listener, page actions handled by clientBiz can start playNews.
            clientBiz.voicePlayListener = voicePlayListener;
        }
        clientBiz.litchiNewsBridge(news_webview, value, id, share_title);
    }

    /**
     * Static, so the most recently parsed body text stays reachable after this activity is gone.
     */
    public static String webcontent; // 新闻详细内容

    public void parse(String data) {
        // 解析新闻内容,找出第一个图片地址做为分享图片
        webcontent = data;
        // Collects image URLs from the text, then their src values. Only the first src, if any,
        // replaces share_img.
        List<String> listimg = GetFirstImgFromHtml.getImageUrl(data);
        if (listimg != null && listimg.size() > 0) {
            List<String> listsrc = GetFirstImgFromHtml.getImageSrc(listimg);
            if (listsrc != null && listsrc.size() > 0) {
                share_img = listsrc.get(0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is RESULT_OK. Request code 12345 reloads the whole article; other codes go to
        // clientBiz when it exists. super runs only for OK results.
        if (resultCode == -1) {
            if (requestCode == 12345) {//跟帖返回就刷新数据
                refreshData();
            } else if (clientBiz != null) {
                clientBiz.onActivityResult(news_webview, requestCode, resultCode, data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    WebJsAndClientBiz.OnVoicePlayListener voicePlayListener = new WebJsAndClientBiz.OnVoicePlayListener() {
        @Override
        public void onVoicePlay() {
            playNews();
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // In portrait the WebView height is reset to webH, measured after the page loaded. Before
        // that measurement webH is 0.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            System.out.println("SCREEN_ORIENTATION_PORTRAIT");
            ViewGroup.LayoutParams lp = news_webview.getLayoutParams();
            lp.height = webH;
            news_webview.setLayoutParams(lp);
        } else {
            System.out.println("SCREEN_ORIENTATION_LANDSCAPE");
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the "newsdetail" page visit in BfdUtil and clears its cache. Any exception from
        // destroying the WebView is ignored.
        BfdUtil.onPageEnd(NewDetailActivity.this, "newsdetail");
        BfdUtil.clearCache();
        try {
            news_webview.destroy();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (scrollview != null) {
            // A negative offset is stored as 0, so restoring it in onPageFinished never scrolls
            // above the top.
            int scrollY = scrollview.getScrollY();
            if (scrollY < 0)
                scrollY = 0;
            webPosMap.put(id, scrollY);
        }
        super.onBackPressed();
    }
    
    @Override
    public void finish() {
    	super.finish(); 
        // Reports the finish only after super.finish has run.
        ActivityInfo.finishActivity(this.getClass().getName());
    }
    
    @Override
    public void onPause() {
    	ActivityInfo.pauseActivity(this.getClass().getName());
    	super.onPause();
    }
    
    @Override
    public void onResume() {
    	// The resume trace starts before super.onResume and ends after it, so the base-class
    	// resume work falls inside it.
    	ActivityInfo.resumeActivity(this.getClass().getName(),this.getClass().getName());
    	super.onResume();
    	ActivityInfo.endResumeTrace(this.getClass().getName());
    }
    
    @Override
    public void onStart() {
    	// Uses the simple class name, unlike the other trace calls, which pass the full name.
    	ActivityInfo.onStartTrace(this.getClass().getSimpleName());
    	super.onStart();
    	ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Stop tracing is reported after super.onStop with no class name.
        ActivityInfo.stopActivity();
    }
}

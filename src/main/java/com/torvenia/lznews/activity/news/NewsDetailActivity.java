/*
 * Shows one news article: its HTML body goes into a WebView, and a ListView under it is filled
 * with the article row, other and related news, optional vote options and newest comments. The
 * flow runs from initDatas through refreshData, which fetches the detail and loads its HTML, then
 * loadReplys and initReltiveNews, which build one mixed list and may first fetch a vote, ending in
 * setListViewAdapter. When the page finishes, injected script sends the body text back through
 * litchiNewsBridge, which refreshes the share image and passes the message to WebJsAndClientBiz. A
 * static map keeps each article's scroll offset across instances: it is saved on back press and
 * restored after the next page load.
 */
package com.torvenia.lznews.activity.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.common.WebContentAcitvity;
import com.torvenia.lznews.activity.news.adapter.NewsDetailAdapter;
import com.torvenia.lznews.activity.news.biz.BDStatUtils;
import com.torvenia.lznews.activity.news.biz.BfdUtil;
import com.torvenia.lznews.activity.news.biz.NewsBiz;
import com.torvenia.lznews.activity.news.biz.WebJsAndClientBiz;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.activity.news.model.NewsInfoBean;
import com.torvenia.lznews.activity.news.model.NewsOptionBean;
import com.torvenia.lznews.activity.news.view.ReplyDialog;
import com.torvenia.lznews.activity.news.view.SildingFinishLayout;
import com.torvenia.lznews.activity.news.view.WebLongClickDialog;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.share.ShareDialog;
import com.torvenia.lznews.util.GetFirstImgFromHtml;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.ToastUtils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.vote.CommentListActivity;
import com.torvenia.lznews.vote.ImagesCommentActivity;
import com.torvenia.lznews.vote.model.CommentBiz;
import com.torvenia.lznews.vote.model.CommentListBean;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Instrumented
public class NewsDetailActivity extends BaseTabFragmentActivity {

    /**
     * Intent extra key that picks the layout variant; initViews treats 0 as the plain WebView plus
     * ListView layout and any other value as the ScrollView layout.
     */
    public static final String STRUCTURE_TYPE = "structure_type";
    private WebView news_webview;
    private ListView listview;
    private ImageButton icon_fav;
    private View nonet_tv, loading_bar, emptyview, reply_tv, commentbtn;
    /**
     * Filled from the detail response in refreshData; share_img may later be replaced by the first
     * image found in parse.
     */
    private String id, long_title, share_title, share_img, share_content, share_url, rid;
    private ReplyDialog replyDialog;
    private WebLongClickDialog longClickDialog;
    /**
     * Integer flags copied from the detail response; Commentable 0 blocks comments, 1 opens the
     * reply dialog, any other value opens ImagesCommentActivity.
     */
    private int type, IsTopic, Liked, CanLike, Commentable, isfaved;
    private String HaveVote;
    private SildingFinishLayout silding_layout;
    private int structureType;
    private ScrollView scrollview;
    public int voteItemLengh;

    /**
     * Comment id handed to ReplyDialog; it stays "0" everywhere in this class.
     */
    private String pid = "0";//评论id
    private NewsDetailAdapter adapter;
    /**
     * Static, so the last parsed page text outlives this activity and is shared by every instance.
     */
    public static String webcontent;
    /**
     * Created lazily on the first bridge callback and reused for later callbacks and for activity
     * results.
     */
    private WebJsAndClientBiz clientBiz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());//welvilio
        // The layout is set before super.onCreate so the views exist before the base class's
        // creation logic runs.
        setContentView(R.layout.news_detail_layout);
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(this.getClass().getName());//welvilio
    }

    @Override
    protected void initViews() {
        // A missing extra gives 0, the default layout.
        structureType = getIntent().getIntExtra(STRUCTURE_TYPE, 0); //0为listview
        silding_layout = (SildingFinishLayout) getView(R.id.silding_layout);
        // The two layouts use different view ids, so news_webview and listview must come from the
        // matching set; scrollview and emptyview stay null in the default layout, and later code
        // tests for that null.
        if (structureType == 0) {
            news_webview = (WebView) getView(R.id.webview);
            listview = (ListView) getView(R.id.listview);
        } else {
            scrollview = (ScrollView) getView(R.id.news_scrollview);
            scrollview.setVisibility(View.VISIBLE);
            news_webview = (WebView) getView(R.id.news_webview);
            listview = (ListView) getView(R.id.news_listview);
            emptyview = getView(R.id.emptyview);
            emptyview.setVisibility(View.VISIBLE);
        }
        icon_fav = (ImageButton) getView(R.id.icon_fav);
        nonet_tv = getView(R.id.nonet_tv);
        loading_bar = getView(R.id.loading_bar);
        reply_tv = getView(R.id.reply_tv);
        commentbtn = getView(R.id.commentbtn);
    }

    @Override
    protected void initListener() {
        // Exposes this activity to page script as "jsbridge", so script can call the
        // litchiNewsBridge method marked with the annotation.
        news_webview.addJavascriptInterface(this, "jsbridge");
        news_webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL error cancels that load instead of continuing.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every link the page tries to open goes to WebContentAcitvity, and returning true
                // keeps the detail WebView on the article.
                startActivity(new Intent(NewsDetailActivity.this, WebContentAcitvity.class).putExtra("url", url));
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loading_bar.setVisibility(View.GONE);
                if (emptyview != null) {
                    emptyview.setVisibility(View.GONE);
                }
                // A saved offset exists only if an earlier instance stored one for this id in
                // onBackPressed; the post waits until layout is done, so scrollTo works on the
                // measured content.
                if (scrollview != null && webPosMap.get(id) != null) {
                    scrollview.post(new Runnable() {

                        @Override
                        public void run() {
                            scrollview.scrollTo(0, webPosMap.get(id));
                        }
                    });
                }
                // Calls a page-defined completion hook, then asks the page to send its whole body
                // text back through the bridge, prefixed "text:" so litchiNewsBridge can tell it
                // apart from other messages.
                view.loadUrl("javascript:litchiNewsBridgeComplete()");
                view.loadUrl("javascript:jsbridge.litchiNewsBridge('text:'+document.body.innerText)");

                super.onPageFinished(view, url);
            }
        });
        news_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int newProgress) {
                System.out.println("onProgressChanged:" + newProgress);
                // The spinner and empty view are hidden once progress passes 70, before
                // onPageFinished fires, so a slow tail of loading does not keep them on screen.
                if (newProgress > 70) {
                    if (emptyview != null) {
                        emptyview.setVisibility(View.GONE);
                    }
                    loading_bar.setVisibility(View.GONE);
                }
                super.onProgressChanged(webView, newProgress);
            }
        });

        news_webview.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Only a long press on an image opens the dialog, which gets the image URL from
                // getExtra; returning false lets the WebView go on with its own long-click
                // handling.
                WebView.HitTestResult htr = news_webview.getHitTestResult();
                if (htr.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    closeDialog(longClickDialog);
                    longClickDialog = new WebLongClickDialog(NewsDetailActivity.this, htr.getExtra());
                    longClickDialog.show();
                }
                return false;
            }
        });
        silding_layout.onSildingRedirectListener = new SildingFinishLayout.OnSildingRedirectListener() {

            @Override
            public void onSildingRedirect() {
                // Sliding to the side opens the comment list only when comments are not disabled.
                if (Commentable != 0) {
                    startActivity(new Intent(NewsDetailActivity.this, CommentListActivity.class).putExtra("id", id));
                    overridePendingTransition(R.anim.right_slide_in, 0);
                }
            }
        };
    }

    @Override
    protected void initDatas() {
        // id, rid and type must be read before refreshData, since the request and every later
        // callback use them.
        id = getIntent().getStringExtra("id");
        rid = getIntent().getStringExtra("rid");
        type = getIntent().getIntExtra("type", 0);
        // For type 15 the favourite button is hidden.
        icon_fav.setVisibility(15 == type ? View.GONE : View.VISIBLE);
        loading_bar.setVisibility(View.VISIBLE);
        refreshData();
    }

    private void refreshData() {
        NewsBiz.getIntsance().obtainNewsDetail(this, id, rid, type, new AsyncHttpClientUtil.OnHttpRequestListener<NewsInfoBean>() {

            @Override
            public void onHttpRequest(int code, String msg, NewsInfoBean newsInfo) {
                // A null bean is treated as a network failure: the spinner is hidden and the
                // no-network text shown.
                if (newsInfo != null) {
                    BfdUtil.visit(NewsDetailActivity.this, id, "newsdetail");
                    NewListBean newsBean = newsInfo.newsInfo;
                    IsTopic = newsBean.IsTopic;
                    HaveVote = newsBean.HaveVote;

                    // Uses Title when checkStringIsNull accepts it, otherwise SubTitle; the result
                    // also serves as long_title for ListenNewsActivity.
                    if (JsonUtils.checkStringIsNull(newsBean.Title)) {
                        share_title = newsBean.Title;
                    } else {
                        share_title = newsBean.SubTitle;
                    }
                    BDStatUtils.addNews(NewsDetailActivity.this, type, id, share_title, "");
                    long_title = share_title;
                    share_content = newsBean.Summary;
                    share_img = newsBean.Photo;
                    share_url = newsBean.Href;
                    Commentable = newsBean.Commentable;
                    CanLike = newsBean.CanLike;

                    isfaved = newsBean.IsFavourited;
                    Liked = newsBean.Liked;//是否赞过
                    setFav(isfaved);
                    // The HTML is loaded with the response's baseurl, so relative links and images
                    // in it resolve against that address.
                    String winContent = newsInfo.getContent(NewsDetailActivity.this, 0);
                    news_webview.loadDataWithBaseURL(newsInfo.baseurl, winContent, "text/html", "utf-8", null);
                    // Runs after CanLike and IsTopic are stored, since loadReplys and
                    // initReltiveNews read those fields.
                    loadReplys(newsInfo);

                } else {//net wrong
                    loading_bar.setVisibility(View.GONE);
                    nonet_tv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadReplys(final NewsInfoBean newsInfo) {
        // Only topics (IsTopic 1) fetch newest comments, with 3 passed as the count argument; the
        // hot list is ignored.
        if (1 == IsTopic) {
            CommentBiz.getInstance().obtainCommentList(this, id, "", 3, new CommentBiz.OnCommentsListener() {

                @Override
                public void onComments(int code, String msg, List<CommentListBean> hotList, List<CommentListBean> newList) {
                    initReltiveNews(newsInfo.newsInfo, newsInfo.relatedList, newsInfo.otherList, newList);
                }
            });
        } else {
            initReltiveNews(newsInfo.newsInfo, newsInfo.relatedList, newsInfo.otherList, null);
        }
    }

    private void initReltiveNews(NewListBean newsInfoBean, ArrayList<NewListBean> relatedList, ArrayList<NewListBean> otherList, List<CommentListBean> newList) {
        final ArrayList<BaseBean> list = new ArrayList<BaseBean>();
        // The list is built in a fixed order, with marker beans of types 101 and 102 placed before
        // the related and comment groups. Example: CanLike 1, two other items, three related, no
        // comments and no vote gives article, o1, o2, marker 101, r1, r2, r3, marker 103, eight
        // rows.
        if (1 == CanLike) {
            list.add(newsInfoBean);
        }
        if (otherList != null && !otherList.isEmpty()) {
            list.addAll(otherList);
        }
        if (relatedList != null && !relatedList.isEmpty()) {
            list.add(new NewListBean(101));
            list.addAll(relatedList);
        }
        if (newList != null && !newList.isEmpty()) {
            list.add(new NewListBean(102));
            list.addAll(newList);
        }
        // HaveVote is a String, so it is compared with "1"; in that case the adapter is only set
        // after the vote request returns.
        if (String.valueOf(1).equals(HaveVote)) {//如果新闻有投票
            NewsBiz.getIntsance().obtainVote(this, id, new NewsBiz.OnOptionsListener() {
                @Override
                public void onOptions(int code, String voteCount, String title, List<NewsOptionBean> options) {
                    NewListBean bean;
                    int temp = 0;
                    // A failed or empty vote request adds no vote rows, and temp stays 0. With
                    // four options the rows are 104 carrying voteCount, 106 carrying the title,
                    // the four options, then 105, and temp becomes 4.
                    if (code == 0 && options != null && !options.isEmpty()) {
                        bean = new NewListBean(104);
                        bean.Title = voteCount;
                        list.add(bean);
                        NewListBean beantitle = new NewListBean(106);
                        beantitle.Title = title;
                        list.add(beantitle);
                        list.addAll(options);
                        list.add(new NewListBean(105));
                        temp = options.size();
                    }
                    //加评论
                    list.add(new NewListBean(103));
                    setListViewAdapter(list, temp);
                }
            });
        } else {//添加：评论的title
            list.add(new NewListBean(103));
            // Without a vote the comment header row still closes the list and no vote items are
            // counted.
            setListViewAdapter(list, 0);
        }
    }

    /**
     * @param tempi_webLength   如果有投票选项，则为选项的个数,否则为0
     */
    private void setListViewAdapter(final ArrayList<BaseBean> list, int tempi_webLength) {
        // A new adapter is made on each call, so a second refreshData replaces the list instead of
        // appending to it.
        adapter = new NewsDetailAdapter(NewsDetailActivity.this);
        adapter.dataList = list;
        adapter.navId = id;
        adapter.CanLike = CanLike;
        adapter.voteItemLengh = tempi_webLength;
        listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commentbtn:
                // Commentable 0 shows the "forbid" toast and does not open the list.
                if (Commentable == 0) {
                    Toast.makeText(this, getString(R.string.forbid), Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(NewsDetailActivity.this, CommentListActivity.class)
                            .putExtra("id", id).putExtra("Commentable", Commentable));
                }
                break;
            case R.id.play:
                playNews();
                break;
            case R.id.reply_tv:
                if (Commentable == 0) {
                    Toast.makeText(this, getString(R.string.forbid), Toast.LENGTH_SHORT).show();
                } else if (Commentable == 1) {
                    if (MyApplication.checkIsLogin(this)) {
                        closeDialog(replyDialog);
                        replyDialog = new ReplyDialog(this, id, pid, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
                            @Override
                            public void onHttpRequest(int code, String msg, BaseBean mData) {
                                ToastUtils.toast(getApplicationContext(), msg);
                                if (code == 0) {
                                    closeDialog(replyDialog);
                                    startActivity(new Intent(NewsDetailActivity.this, CommentListActivity.class)
                                            .putExtra("id", id).putExtra("Commentable", Commentable));
                                }
                            }
                        });
                        replyDialog.show();
                    }
                } else {
                    // Other Commentable values open ImagesCommentActivity for a result with
                    // request code 1; onActivityResult hands that result to clientBiz.
                    if (MyApplication.checkIsLogin(this)) {
                        startActivityForResult(new Intent(this, ImagesCommentActivity.class).
                                putExtra("id", id).putExtra("Commentable", Commentable).putExtra("noBack",true), 1);
                    }
                }
                break;
            case R.id.icon_fav:
                favNews();
                break;
            case R.id.icon_share:
                ShareDialog dialog = new ShareDialog(this);
                // An empty summary is replaced by the "click to check detail" string, so the share
                // text is never blank.
                dialog.setShareContent(share_title, JsonUtils.checkStringIsNull(share_content) ? share_content : getResources().getString(R.string.click_check_detail), share_img, share_url);
                dialog.show();
                break;
        }
    }

    /**
     * Called from page script on a WebView thread, not the main thread. Messages starting "text:"
     * also update the share image, and every message, prefix included, is still passed to
     * clientBiz.
     */
    @JavascriptInterface
    public void litchiNewsBridge(String value) {
        if (JsonUtils.checkStringIsNull(value) && value.startsWith("text:")) {
            parse(value.substring("text:".length()));
        }
        if (clientBiz == null) {
            clientBiz = new WebJsAndClientBiz(this);
            clientBiz.voicePlayListener=voicePlayListener;
        }
        clientBiz.litchiNewsBridge(news_webview, value,id,share_title);
    }

    /**
     * Lets page script start audio playback through clientBiz, taking the same path as the play
     * button.
     */
    WebJsAndClientBiz.OnVoicePlayListener voicePlayListener=new WebJsAndClientBiz.OnVoicePlayListener() {
        @Override
        public void onVoicePlay() {
            playNews();
        }
    };
    public void parse(String httpData) {
        // Image URLs are taken from the received text; the first src found becomes share_img, and
        // if none is found the share_img from the response stays.
        webcontent = httpData;
        List<String> listimg = GetFirstImgFromHtml.getImageUrl(httpData);
        List<String> listsrc;
        if (listimg != null && listimg.size() > 0) {
            listsrc = GetFirstImgFromHtml.getImageSrc(listimg);
            if (listsrc != null && listsrc.size() > 0) {
                share_img = listsrc.get(0);
            }
        }
    }

    private void playNews() {
        // Asks the page to resend its full text so webcontent is refreshed before
        // ListenNewsActivity opens; the callback is asynchronous, so it may land after
        // startActivity.
        news_webview.loadUrl("javascript:jsbridge.litchiNewsBridge('text:'+document.body.innerText)");//获得全本新闻
        Intent tempi = new Intent();
        tempi.putExtra("article_title", long_title);
        tempi.putExtra("article_id", id);
        tempi.setClass(this, ListenNewsActivity.class);
        startActivity(tempi);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
    }

    private void favNews() {
        if (MyApplication.checkIsLogin(this)) {
            // Sends the current isfaved state, and only code 0 flips it locally. Example: 1
            // becomes 0, while 0 or any other value becomes 1; then the icon is redrawn.
            NewsBiz.getIntsance().favNews(this, isfaved, id, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {

                @Override
                public void onHttpRequest(int code, String msg, BaseBean mData) {
                    if (code == 0) {
                        ToastUtils.toast(NewsDetailActivity.this, msg);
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
    }

    /**
     * Any value other than 1 shows the not-favourited icon.
     */
    private void setFav(int isfaved) {
        if (isfaved == 1) {
            icon_fav.setImageResource(R.drawable.faved_hx);
        } else {
            icon_fav.setImageResource(R.drawable.shoucang);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Request code 12345 reloads the whole detail. Other codes go to clientBiz only if a
            // bridge message has already created it. Results that are not RESULT_OK reach neither
            // branch.
            if (requestCode == 12345) {
                refreshData();
            } else if(clientBiz!=null){
                clientBiz.onActivityResult(news_webview,requestCode,resultCode,data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBack(View v) {
        super.onBack(v);
    }

    @Override
    public void onBackPressed() {
        // Saved only in the ScrollView layout. A negative scrollY, for example -5, is stored as 0,
        // so onPageFinished never scrolls above the top.
        if (scrollview != null) {
            int scrolly = scrollview.getScrollY();
            scrolly = scrolly < 0 ? 0 : scrolly;
            webPosMap.put(id, scrolly);
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());//welvilio
        super.onResume();
        StatService.onResume(this);
        ActivityInfo.endResumeTrace(this.getClass().getName());//welvilio
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());//welvilio
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        try {
            // The WebView is destroyed before super.onDestroy, and any exception it throws is
            // ignored so the activity still finishes.
            news_webview.destroy();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());//welvilio
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());//welvilio
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getSimpleName());//welvilio
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();//welvilio
    }

    /**
     * Static and keyed by news id, so the saved offset stays as long as the process lives and an
     * article opened again starts where it was left.
     */
    public static Map<String, Integer> webPosMap = new HashMap<>();
}

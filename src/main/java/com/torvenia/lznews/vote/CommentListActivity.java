/*
 * Shows the comments on one item (intent extra "id") in a pull-to-refresh expandable list: hot
 * comments first, then a marker row with ID "Title", then the newest comments. refreshData asks
 * CommentBiz for a page keyed by orderIndex: a fresh load rebuilds allCommentList, and a pull from
 * the end appends to it. isComplate blocks overlapping requests, and the scroll listener asks for
 * more near the bottom. The post button refuses, opens a ReplyDialog or opens
 * ImagesCommentActivity depending on the Commentable extra, and a successful reply or activity
 * result reloads the list from the start.
 */
package com.torvenia.lznews.vote;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.view.ReplyDialog;
import com.torvenia.lznews.adapter.CommentListAdapter;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.base.PullToRefreshListener;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.NetTools;
import com.torvenia.lznews.util.ToastUtils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.vote.model.CommentBiz;
import com.torvenia.lznews.vote.model.CommentListBean;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class CommentListActivity extends BaseTabFragmentActivity {

    private
    PullToRefreshExpandableListView comment_list;
    private LinearLayout nocommentlayout;
    private LinearLayout nonet_layout;
    /**
     * Holds the hot rows, the "Title" marker row and then the newest rows; the adapter's
     * commentList is set to this same list object.
     */
    public List<CommentListBean> allCommentList;
    /**
     * False while a request is in flight; refresh gestures then end at once and the scroll trigger
     * stays idle until the callback sets it back.
     */
    private boolean isComplate = true;
    private boolean addHeader = true;
    private int pageSize = 20;
    /**
     * Compared with the refresh mode name, so only a pull from the list's end counts as paging.
     */
    private String PULL_FROM_END = "PULL_FROM_END";
    private ReplyDialog replyDialog;
    private String globalid;
    private ImageView to_top;
    private String orderIndex;
    public CommentListAdapter commentAdapter;
    private int stopPos;
    private LinearLayout commentlayout;
    /**
     * Counts fresh loads that brought hot comments; the header is added only when this equals 1
     * and addHeader is set, so it is inflated at most once.
     */
    private int xiala = 0;
    private View loading_bar;
    public static final String COMMENTABLE = "Commentable";
    /**
     * From the intent, default 0: 0 forbids commenting, 1 opens the reply dialog, and any other
     * value opens ImagesCommentActivity after a login check.
     */
    private int Commentable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        setContentView(R.layout.activity_comment_list);
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    @Override
    public void initViews() {
        nocommentlayout = (LinearLayout) findViewById(R.id.nocommentlayout);
        nonet_layout = (LinearLayout) findViewById(R.id.nonet_layout);
        comment_list = (PullToRefreshExpandableListView) findViewById(R.id.comment_list);
        to_top = (ImageView) findViewById(R.id.topbutton);
        commentlayout = (LinearLayout) findViewById(R.id.commentlayout);
        loading_bar = findViewById(R.id.loading_bar);
    }

    @Override
    @TargetApi(23)
    public void initListener() {

        comment_list.setMode(PullToRefreshBase.Mode.BOTH);
        comment_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Only one request runs at a time: a gesture made during a load is closed
                // immediately, not queued.
                if (isComplate) {
                    // The mode name is passed on, so a pull from the end pages forward, and any
                    // other mode name is treated as a fresh load.
                    refreshData(refreshView.getCurrentMode().toString());
                } else {
                    refreshView.onRefreshComplete();
                }
            }
        });

        comment_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 0 is SCROLL_STATE_IDLE; once scrolling stops, the top button is shown
                // unless the first row is at the top.
                if (scrollState == 0) {
                    stopPos = view.getFirstVisiblePosition();
                    to_top.setVisibility(firstVisibleItem == 0 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                this.firstVisibleItem = firstVisibleItem;
                // The parameter is reused as the index just past the last visible row, while the
                // field keeps the real first index.
                firstVisibleItem = firstVisibleItem + visibleItemCount;
                // Fires only when exactly five rows lie below the visible ones, e.g. rows 10 to 19
                // visible out of 25, and only with at least 8 loaded entries and no request in
                // flight.
                if (firstVisibleItem + 5 == totalItemCount && isComplate && allCommentList != null
                        && allCommentList.size() >= 8) {
                    refreshData(PullToRefreshListener.PULL_TO_LOADMORE);
                }
            }
        });
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.showpop:
                if (Commentable == 0) {
                    Toast.makeText(this, getString(R.string.forbid), Toast.LENGTH_SHORT).show();
                } else if (Commentable == 1) {
                    showPop("0");
                } else {
                    if (MyApplication.checkIsLogin(CommentListActivity.this)) {
                        startActivityForResult(new Intent(this, ImagesCommentActivity.class).putExtra("id", globalid),
                                1);
                    }
                }
                break;
            case R.id.backlayout:
                onBackPressed();
                break;
            case R.id.topbutton:

                // Setting a fresh adapter over the same allCommentList brings the list back to its
                // first row.
                commentAdapter = null;
                commentAdapter = new CommentListAdapter(CommentListActivity.this, true);
                comment_list.getRefreshableView().setAdapter(commentAdapter);
                commentAdapter.commentList = allCommentList;
                commentAdapter.notifyDataSetChanged();

                to_top.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void initDatas() {
        globalid = getIntent().getStringExtra("id");
        Commentable = getIntent().getIntExtra(COMMENTABLE, 0);
        commentAdapter = new CommentListAdapter(CommentListActivity.this, true);
        comment_list.getRefreshableView().setAdapter(commentAdapter);
        comment_list.getRefreshableView().setGroupIndicator(null);
        loading_bar.setVisibility(View.VISIBLE);
        refreshData(null);
    }

    private void refreshData(final String refreshMode) {
        comment_list.setVisibility(View.VISIBLE);
        comment_list.setMode(PullToRefreshBase.Mode.BOTH);
        // Paging uses the ID of the last entry as its cursor; any other mode sends an empty
        // cursor, which asks for the list from the start.
        if (PULL_FROM_END.equals(refreshMode) && allCommentList != null && !allCommentList.isEmpty()) {
            orderIndex = allCommentList.get(allCommentList.size() - 1).ID;
        } else {
            orderIndex = "";
        }
        isComplate = false;
        CommentBiz.getInstance().obtainCommentList(CommentListActivity.this, globalid, orderIndex, pageSize, new CommentBiz.OnCommentsListener() {
            @Override
            public void onComments(int status, String errMsg, List<CommentListBean> hotList, List<CommentListBean> newsList) {
                // The flag passed here is true only for loads started by the scroll listener.
                comment_list.onRefreshComplete((PullToRefreshListener.PULL_TO_LOADMORE.equals(refreshMode)));
                loading_bar.setVisibility(View.GONE);
                // Every mode except a pull from the end rebuilds the list from the hot comments,
                // or a new empty list, followed by the "Title" marker row.
                if (!PULL_FROM_END.equals(refreshMode)) {
                    CommentListBean commentListBean = new CommentListBean();
                    commentListBean.ID = "Title";

                    if (hotList == null || hotList.isEmpty()) {
                        hotList = new ArrayList<>();
                        // Without hot comments the marker becomes the first row and no header is
                        // added on this load.
                        addHeader = false;
                    } else {
                        nocommentlayout.setVisibility(View.GONE);
                        addHeader = true;
                        xiala++;
                    }
                    hotList.add(commentListBean);
                    allCommentList = hotList;
                }
                if (newsList != null && !newsList.isEmpty()) {
                    nocommentlayout.setVisibility(View.GONE);
                    // On a pull from the end, allCommentList must already exist from an earlier
                    // load, and the new page goes after its last entry.
                    allCommentList.addAll(newsList);
                    commentAdapter.commentList = allCommentList;
                    if (addHeader && xiala == 1) {
                        View header = View.inflate(CommentListActivity.this, R.layout.comment_header, null);
                        comment_list.getRefreshableView().addHeaderView(header);
                        addHeader = false;
                    }
                    nocommentlayout.setVisibility(View.GONE);
                    nonet_layout.setVisibility(View.GONE);
                    commentAdapter.notifyDataSetChanged();
                } else {
                    // With no new comments the adapter still gets the rebuilt list, so the marker
                    // and any hot rows are shown.
                    commentAdapter.commentList = allCommentList;
                    commentAdapter.notifyDataSetChanged();
                    if (!NetTools.getInstance().hasNet(CommentListActivity.this)) {
                        nocommentlayout.setVisibility(View.GONE);
                        nonet_layout.setVisibility(View.VISIBLE);
                    } else {
                        nonet_layout.setVisibility(View.GONE);
                        // A size of 1 means only the marker row is present, so the empty-state
                        // layout appears.
                        nocommentlayout.setVisibility(allCommentList.size() > 1 ? View.GONE : View.VISIBLE);
                    }
                }
                // Cleared after the views are updated, which lets gestures and scroll loading
                // start requests again.
                isComplate = true;
            }
        });
    }

    public void showPop(final String pid) {
        if (MyApplication.checkIsLogin(CommentListActivity.this)) {
            // Any dialog still open is closed before a new one replaces the field.
            closeDialog(replyDialog);
            replyDialog = new ReplyDialog(CommentListActivity.this, globalid, pid, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
                @Override
                public void onHttpRequest(int status, String msg, BaseBean baseBean) {
                    ToastUtils.toast(getApplicationContext(), msg);
                    if (status == 0) {
                        closeDialog(replyDialog);
                        // A top-level reply (pid "0") or an empty list reloads 10 entries; a reply
                        // to a comment reloads the current row count minus the marker, e.g. 31
                        // rows gives 30, so the loaded depth is kept.
                        if ("0".equals(pid) || commentAdapter.commentList == null || commentAdapter.commentList.isEmpty()) {
                            pageSize = 10;
                        } else {
                            pageSize = commentAdapter.commentList.size() - 1;
                        }
                        refreshData(null);
                        // refreshData passes pageSize to CommentBiz by value when it is called, so
                        // the reset to 10 does not change the request just sent.
                        pageSize = 10;
                    }
                }
            });
            replyDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked: any RESULT_OK, including from ImagesCommentActivity
        // started with code 1, reloads from the start.
        if (resultCode == Activity.RESULT_OK) {
            refreshData(null);
        }
    }


    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    /**
     * As in the other lifecycle overrides, the pause trace is recorded before super and the stop
     * trace after it.
     */
    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}

/*
 * Shows a live chat as a pull-to-refresh list: comment history is fetched in pages of 20 through
 * CommentBiz, reversed and handed to ChatAdapter, while live IMMessage objects are appended
 * through addNewMsg. Pulling from the top asks for the page before the first loaded item and puts
 * it in front; any other load replaces the list and scrolls to its end. A new-message button
 * appears when messages from others arrive while the reader is scrolled up, and is hidden by
 * tapping it or by scrolling to the last row. isComplate stops history requests from overlapping.
 */
package com.torvenia.lznews.activity.videolive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.videolive.adapter.ChatAdapter;
import com.torvenia.lznews.base.BaseFragment;
import com.torvenia.lznews.vote.model.CommentBiz;
import com.torvenia.lznews.vote.model.CommentListBean;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveChatFragment extends BaseFragment {

    private ChatAdapter adapter;
    private View newmsg_btn;
    /**
     * Comment list identifier passed to obtainCommentList; it must be set before onCreateView,
     * because the first request is sent there.
     */
    public String id;

    private PullToRefreshListView livemsg_listview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.liveinteract_layout, container, false);

        livemsg_listview = getView(rootView, R.id.livemsg_listview);
        newmsg_btn = getView(rootView, R.id.newmsg_btn);
        newmsg_btn.setOnClickListener(this);

        livemsg_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        livemsg_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull made while a request is still outstanding is ignored, and the indicator
                // is closed so it does not keep spinning.
                if (isComplate) {
                    refreshMsgHistory(livemsg_listview.getCurrentMode().toString());
                } else {
                    livemsg_listview.onRefreshComplete();
                }
            }
        });
        livemsg_listview.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // pos equals totalItemCount only when the last row is on screen (e.g. first 10 + 5
                // visible of 15), so the button has nothing left to point to.
                int pos = firstVisibleItem + visibleItemCount;
                if (pos == totalItemCount) {
                    if (newmsg_btn.isShown()) newmsg_btn.setVisibility(View.GONE);
                }
            }
        });

        adapter = new ChatAdapter(getActivity());
        livemsg_listview.setAdapter(adapter);

        refreshMsgHistory(PULL_TO_LOADMORE);

        return rootView;
    }

    /**
     * Loaded comments in display order; after each load the adapter is given this same list, not a
     * copy.
     */
    private List<CommentListBean> replyList;
    /**
     * Paging cursor: the ID of the first held item when paging back, empty for a fresh load.
     */
    private String OrderIndex = "";
    private int newDataSize;
    /**
     * False from the moment a request is sent until its callback runs.
     */
    private boolean isComplate = true;

    private void refreshMsgHistory(final String refreshMode) {
        // With no items yet, a pull falls through to a fresh request with an empty cursor.
        if (PULL_TO_REFRESH.equals(refreshMode) && replyList != null && !replyList.isEmpty()) {
            OrderIndex = replyList.get(0).ID;
        } else {
            OrderIndex = "";
        }
        newDataSize = 0;
        isComplate = false;
        CommentBiz.getInstance().obtainCommentList(getActivity(), id, OrderIndex, 20, new CommentBiz.OnCommentsListener() {

            @Override
            public void onComments(int count, String msg, List<CommentListBean> hostItems, final List<CommentListBean> replyItems) {
                livemsg_listview.onRefreshComplete(PULL_TO_REFRESH.equals(refreshMode), 1000);
                isComplate = true;
                // An empty or null page changes nothing except closing the indicator and clearing
                // the busy flag.
                if (replyItems != null && !replyItems.isEmpty()) {
                    // The page is reversed before merging, so its order is flipped to the order
                    // the list shows.
                    Collections.reverse(replyItems);
                    newDataSize = replyItems.size();

                    if (PULL_TO_REFRESH.equals(refreshMode)) {
                        if (replyList == null) {
                            replyList = new ArrayList<CommentListBean>();
                            replyList.addAll(replyItems);
                        } else {
                            // An earlier page goes in front, so the rows already shown stay below
                            // it.
                            replyList.addAll(0, replyItems);
                        }
                    } else {
                        replyList = replyItems;
                    }
                    adapter.list = replyList;

                    adapter.notifyDataSetChanged();

                    // After a fresh load, jump to the end; after paging back, select
                    // replyItems.size() + 1 (e.g. 21 for a page of 20), so the view stays near the
                    // rows that were on top before.
                    if (PULL_TO_LOADMORE.equals(refreshMode)) {
                        resetListPosition(adapter.getCount(), 100);
                    } else {
                        resetListPosition(replyItems.size() + 1, 0);
                    }
                }
            }
        });
    }

    /**
     * The selection is posted to the list view with a delay instead of being set at once.
     */
    private void resetListPosition(final int pos, int delayTime) {
        livemsg_listview.postDelayed(new Runnable() {

            @Override
            public void run() {
                ((ListView) livemsg_listview.getRefreshableView()).setSelection(pos);
            }
        }, delayTime);
    }

    /**
     * If the view has not been created, the adapter is null and the message is dropped; the
     * reader's own messages always scroll to the end.
     */
    public void addNewMsg(IMMessage message, boolean isMySelf) {
        if (adapter != null) {
            if (isMySelf) {
                adapter.addNewMsg(message);

                resetListPosition(adapter.getCount(), 0);
            } else {
                // The last visible row is read before adding; if it is below the new count minus
                // one, the button is shown instead of scrolling.
                int position = livemsg_listview.getRefreshableView().getLastVisiblePosition();
                adapter.addNewMsg(message);
                if (position < adapter.getCount() - 1) {
                    newmsg_btn.setVisibility(View.VISIBLE);
                } else {
                    if (!newmsg_btn.isShown()) newmsg_btn.setVisibility(View.GONE);
                    resetListPosition(adapter.getCount(), 0);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.newmsg_btn:
                // Jumps to the newest row and hides the button.
                resetListPosition(adapter.getCount(), 0);
                newmsg_btn.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}

/*
 * Shows a live room's chat messages in a pull-to-refresh list that can only be pulled from the
 * top. onCreateView builds the list and adapter and loads the first page through refreshReply. A
 * pull from the top fetches messages keyed on the first held message and puts them in front of the
 * list. addNewMsg appends pushed messages: if the reader is at the last row the list follows to
 * the bottom, otherwise the new-message button appears. Tapping that button jumps to the bottom,
 * and scrolling to the end hides it. mlist is the list the adapter reads from.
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
import com.torvenia.lznews.activity.videolive.adapter.LiveInteractAdapter;
import com.torvenia.lznews.activity.videolive.model.LiveInteractMsgBean;
import com.torvenia.lznews.activity.videolive.utils.AvodUtils;
import com.torvenia.lznews.base.BaseFragment;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;

import java.util.ArrayList;

public class LiveInteractFragment extends BaseFragment {

    private PullToRefreshListView livemsg_listview;
    private ArrayList<LiveInteractMsgBean> mlist;
    private LiveInteractAdapter adapter;
    /**
     * Must be set before the view is created, because the first load in onCreateView passes it to
     * obtainReply.
     */
    public String SourceID;
    private View newmsg_btn;
    /**
     * Read by the refresh listener; when false, a pull only ends the refresh animation and sends
     * no request.
     */
    private boolean isComplate = true;
    /**
     * ID of the first held message, sent as the cursor for a pull from the top; null asks for the
     * initial page.
     */
    private String FirstID;
    /**
     * Size of the last non-empty response, used to keep the former first row in place after new
     * rows are put in front.
     */
    private int newDataSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.liveinteract_layout, container, false);
        livemsg_listview = (PullToRefreshListView) view.findViewById(R.id.livemsg_listview);
        livemsg_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        livemsg_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if(isComplate){
                    refreshReply(refreshView.getCurrentMode().toString());
                }else{
                    refreshView.onRefreshComplete();
                }
            }
        });
        newmsg_btn = view.findViewById(R.id.newmsg_btn);
        newmsg_btn.setOnClickListener(this);

        livemsg_listview.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the last row is on screen, e.g. rows 15 to 19 of 20 give 15 + 5 == 20,
                // so the reader has caught up and the button is hidden.
                if(firstVisibleItem + visibleItemCount == totalItemCount){
                    if(newmsg_btn.isShown()){
                        newmsg_btn.setVisibility(View.GONE);
                    }
                }
            }
        });
        adapter = new LiveInteractAdapter(getActivity());
        livemsg_listview.setAdapter(adapter);
        refreshReply(null);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.newmsg_btn:
                resetListPosition();
                newmsg_btn.setVisibility(View.GONE);
                break;
        }
    }

    public void addNewMsg(int type, String text, String roomid){
        if(adapter != null){
            // A last visible position below count − 1 means the reader has scrolled up, so the
            // message is added without moving the list and the button signals it; otherwise the
            // list follows to the new last row.
            int index = livemsg_listview.getRefreshableView().getLastVisiblePosition();
            if(index < adapter.getCount() - 1){
                adapter.addNewMsg(type,text,roomid);
                newmsg_btn.setVisibility(View.VISIBLE);
            }else{
                adapter.addNewMsg(type,text,roomid);
                if(!newmsg_btn.isShown()){
                    newmsg_btn.setVisibility(View.GONE);
                }
                resetListPosition();
            }
        }
    }

    /**
     * Same flow as the overload above, but adds a bean that is already built.
     */
    public void addNewMsg(LiveInteractMsgBean bean){
        if(adapter != null){
            int index = livemsg_listview.getRefreshableView().getLastVisiblePosition();
            if(index < adapter.getCount() - 1){
                adapter.addNewMsg(bean);
                newmsg_btn.setVisibility(View.VISIBLE);
            }else{
                adapter.addNewMsg(bean);
                if(!newmsg_btn.isShown()){
                    newmsg_btn.setVisibility(View.GONE);
                }
                resetListPosition();
            }
        }
    }

    private void refreshReply(final String refreshMode) {
        // Only a pull from the top sends the first held ID as a cursor; the initial load and any
        // other mode send null, and their result replaces the whole list.
        if(PULL_TO_REFRESH.equals(refreshMode)){
            if(mlist != null && !mlist.isEmpty()){
                FirstID = mlist.get(0).ID;
            }else{
                FirstID = null;
            }
        }else{
            FirstID = null;
        }
        AvodUtils.getInstance().obtainReply(getActivity(), SourceID, FirstID,
                new AsyncHttpClientUtil.OnHttpRequestListListener<LiveInteractMsgBean>() {
            @Override
            public void onHttpRequest(int statusCode, String res, ArrayList<LiveInteractMsgBean> list) {
                livemsg_listview.onRefreshComplete(PULL_TO_LOADMORE.equals(refreshMode));
                if(list != null && !list.isEmpty()){
                    newDataSize = list.size();
                    // Pulled pages go in front of the held messages; any other load makes the
                    // returned list itself the new mlist, shared with the adapter.
                    if(PULL_TO_REFRESH.equals(refreshMode)){
                        if(mlist == null){
                            mlist = new ArrayList<LiveInteractMsgBean>();
                            mlist.addAll(list);
                        }else{
                            mlist.addAll(0,list);
                        }
                    }else{
                        mlist = list;
                    }
                    adapter.list = mlist;
                    adapter.notifyDataSetChanged();
                }
                // After messages go in front, selecting newDataSize keeps the former first row on
                // top: with 10 new messages, the old row 0 is now row 10. The selection is posted
                // so it runs after the list handles the data change.
                if(PULL_TO_REFRESH.equals(refreshMode)){
                    ((ListView)livemsg_listview.getRefreshableView()).post(new Runnable() {
                        @Override
                        public void run() {
                            ListView listview = livemsg_listview.getRefreshableView();
                            listview.setSelection(newDataSize);
                        }
                    });
                }else{
                    resetListPosition();
                }
            }
        });
    }

    private void resetListPosition() {
        // Selects the last row after 100 ms, giving the list time to take in the adapter's new
        // count first.
        livemsg_listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                    ListView listview = livemsg_listview.getRefreshableView();
                    listview.setSelection(adapter.getCount() - 1);
            }
        },100);
    }
}

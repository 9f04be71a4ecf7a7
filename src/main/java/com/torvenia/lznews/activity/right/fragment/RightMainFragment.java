/*
 * Shows a paged list of rights records under a header image whose help button opens
 * RightsUploadActivity. refreshData fetches a page through RightsUtil. A pull from the start
 * reloads page 1 and replaces mlist, while a pull from the end or a scroll to the bottom fetches
 * the next page and appends it. isComplate stops the scroll trigger while a request is pending,
 * and mlist is handed to the adapter after every response.
 */
package com.torvenia.lznews.activity.right.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.right.RightsUtil;
import com.torvenia.lznews.activity.right.adapter.RightsResultListAdapter;
import com.torvenia.lznews.activity.right.mode.RightsBean;
import com.torvenia.lznews.activity.right.mode.RightsUnitBean;
import com.torvenia.lznews.base.BaseFragment;
import com.torvenia.lznews.util.LayoutParamsUtils;
import com.torvenia.lznews.util.NetTools;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 维权列表页
 */
@TargetApi(9)
public class RightMainFragment extends BaseFragment {
    private PullToRefreshListView rights_result_listview;
    private ListView listview;
    private RightsResultListAdapter adapter;

    /**
     * Last page that returned rows; a load-more asks for pageNo + 1.
     */
    private int pageNo = 1;

    /**
     * False while a request is pending, so scrolling doesn't start duplicate loads; the pull
     * listener doesn't check it.
     */
    private boolean isComplate = true;

    /**
     * False once a load-more returns no rows; a refresh from the start sets it again.
     */
    private boolean hasMore = true;

    private ArrayList<RightsUnitBean> mlist;

    private TextView nonet_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.right_mian_layout, null);

        nonet_tv = (TextView) view.findViewById(R.id.nonet_tv);
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.head1, null);
        ImageView imageView = (ImageView) head.findViewById(R.id.image);
        RelativeLayout.LayoutParams params = LayoutParamsUtils.getParams(imageView, 640, 180);
        imageView.setLayoutParams(params);
        head.findViewById(R.id.button_help).setOnClickListener(this);
        rights_result_listview = (PullToRefreshListView) view.findViewById(R.id.rights_result_listview);

        // BOTH enables pull-down refresh and pull-up loading; the mode's name is passed to
        // refreshData.
        rights_result_listview.setMode(PullToRefreshBase.Mode.BOTH);

        listview = rights_result_listview.getRefreshableView();
        listview.addHeaderView(head);
        adapter = new RightsResultListAdapter(getActivity());
        rights_result_listview.setAdapter(adapter);

        initListener();
        // A null mode is not PULL_TO_LOADMORE, so the first load asks for page 1.
        refreshData(null);

        return view;
    }

    private void initListener() {
        rights_result_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.last_refresh) + label);

                // Only a mode whose name equals PULL_TO_LOADMORE is treated as load-more; any
                // other mode reloads from page 1.
                refreshData(refreshView.getCurrentMode().toString());
            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int totalCount = firstVisibleItem + visibleItemCount;
                // Loads more only when the last item is on screen, no request is pending, no
                // earlier load-more came back empty, and at least 10 rows are held. totalItemCount
                // includes the header, so with 10 rows, 7 + 4 = 11 triggers it.
                if (totalCount == totalItemCount && isComplate && hasMore && (mlist != null && mlist.size() >= 10)) {
                    refreshData(PULL_TO_LOADMORE);
                }
            }
        });
    }

    int tempNo;

    private void refreshData(final String refreshMode) {

        // tempNo is committed to pageNo only after a refresh or a load-more that returns rows; a
        // refresh from the start resets it to page 1.
        tempNo = pageNo;

        if (PULL_TO_LOADMORE.equals(refreshMode)) {
            tempNo++;
        } else {
            tempNo = 1;
        }
        isComplate = false;
        RightsUtil.getInstance().obtainRights(getActivity(), 0, tempNo, new AsyncHttpClientUtil.OnHttpRequestListener<RightsBean>() {
            @Override
            public void onHttpRequest(int responseCode, String responseString, RightsBean result) {
                // The pull indicator is closed first, whatever the response holds.
                rights_result_listview.onRefreshComplete(PULL_TO_LOADMORE.equals(refreshMode));
                // A null result leaves mlist and the page unchanged, but the adapter is still
                // refreshed below.
                if (null != result) {
                    if (PULL_TO_LOADMORE.equals(refreshMode)) {
                        if ((result.all_list != null) && !result.all_list.isEmpty()) {
                            if (mlist == null) {
                                mlist = new ArrayList<RightsUnitBean>();
                            }
                            mlist.addAll(result.all_list);
                            pageNo = tempNo;
                        } else {
                            hasMore = false;
                        }
                    } else {
                        // A full reload replaces mlist even when all_list is null or empty, which
                        // clears the list.
                        mlist = result.all_list;
                        pageNo = tempNo;
                        hasMore = true;
                    }
                }
                adapter.all_list = mlist;
                adapter.notifyDataSetChanged();

                // The no-network notice appears only when the device is offline and nothing is
                // listed.
                if (!NetTools.getInstance().hasNet(getActivity())
                        && (mlist == null || mlist.isEmpty())) {
                    nonet_tv.setVisibility(View.VISIBLE);
                } else {
                    nonet_tv.setVisibility(View.GONE);
                }

                isComplate = true;
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button_help:
                Intent intent1 = new Intent(getActivity(), RightsUploadActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs event "003" each time the fragment resumes.
        MobclickAgent.onEvent(getActivity(), "003", "监督");
    }
}

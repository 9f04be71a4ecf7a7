/*
 * Shows a list of video-live news items under a swipeable banner header, with pull-to-refresh at
 * the top and paging toward the bottom. onCreateView builds the header pager and adapter, wires
 * listeners in initListener and starts the first load through refreshData. refreshData asks
 * NewsUtil for one page, using the OrderIndex of the last held item as the paging cursor. It then
 * replaces or extends dataList, rebuilds the banner from the returned head pictures and refreshes
 * the adapter. isComplate is false while a request is in flight, so pulls only end their animation
 * and scroll-triggered loads are skipped until the callback sets it again.
 */
package com.torvenia.lznews.activity.videolive.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.biz.BannerRedirectUtil;
import com.torvenia.lznews.activity.news.biz.NewsUtil;
import com.torvenia.lznews.activity.news.model.NavChildBean;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.activity.news.view.shape.ShapeTextview;
import com.torvenia.lznews.adapter.ItemNewsListviewAdapter;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseFragment;
import com.torvenia.lznews.base.MyBaseViewPagerAdapter;
import com.torvenia.lznews.util.ConstData;
import com.torvenia.lznews.util.NetTools;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.MyRelativeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VideoLiveFragment extends BaseFragment {

    private PullToRefreshListView live_listview;
    /**
     * Channel ID sent with every request; public, so a caller can change it before the view is
     * created.
     */
    public String id = "17852";
    private ItemNewsListviewAdapter adapter;
    private MyRelativeLayout mylayout;
    private ViewPager viewpager;
    private LinearLayout dot_layout;
    /**
     * Items the adapter shows: null until the first response, replaced on a refresh and extended
     * when paging.
     */
    private List<NewListBean> dataList;
    /**
     * Paging cursor: 0 for a fresh load, otherwise the OrderIndex of the last held item.
     */
    private int OrderIndex;
    private View progressbar;
    private LayoutInflater inflater;
    private boolean isComplate = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.videolives_layout, container, false);
        live_listview = (PullToRefreshListView) view.findViewById(R.id.live_listview);
        // Either end can be pulled; the current mode's string goes to refreshData, which treats a
        // value equal to PULL_TO_LOADMORE as paging.
        live_listview.setMode(PullToRefreshBase.Mode.BOTH);
        progressbar = getView(view, R.id.progressbar);

        View headView = inflater.inflate(R.layout.lives_head, null);
        mylayout = (MyRelativeLayout) headView.findViewById(R.id.mylayout);
        ViewGroup.LayoutParams lp = mylayout.getLayoutParams();
        lp.width = ConstData.phonewidth;
        // The banner keeps a 750:400 ratio at full screen width, e.g. a 1080 px wide screen gives
        // a 576 px tall header.
        lp.height = ConstData.phonewidth * 400 / 750;
        mylayout.setLayoutParams(lp);
        viewpager = (ViewPager) headView.findViewById(R.id.viewpager);
        mylayout.setImageviewpager(viewpager);
        // The header is added before the adapter is set, the order older ListView versions
        // require.
        live_listview.getRefreshableView().addHeaderView(headView);
        dot_layout = (LinearLayout) getView(headView, R.id.dot_layout);

        adapter = new ItemNewsListviewAdapter(getActivity());
        adapter.isLiveMenu = true;
        live_listview.setAdapter(adapter);

        initListener();

        // The spinner stays visible until the first callback hides it.
        progressbar.setVisibility(View.VISIBLE);
        refreshData(null);
        return view;
    }

    private void initListener() {
        live_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if(isComplate){
                    refreshData(refreshView.getCurrentMode().toString());
                }else{
                    refreshView.onRefreshComplete();
                }
            }
        });
        live_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging starts when the visible window ends exactly five rows before the total,
                // e.g. first 10 + visible 5 == 20 − 5. Because the test is an equality, it fires
                // as the list passes that point, not at every scroll near the end.
                if(firstVisibleItem + visibleItemCount == totalItemCount - 5){
                    // A held list under 20 items is treated as having no further pages, so no
                    // paging request is sent.
                    if(isComplate && dataList != null && dataList.size() >= 20){
                        refreshData(PULL_TO_LOADMORE);
                    }
                }
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                CrashTrail.getInstance().onPageSelectedEnter(i, VideoLiveFragment.class);
                // Moves the selected dot to the page now shown.
                MyApplication.changeDot(i, dot_layout, R.drawable.icon_live_banner_select, R.drawable.icon_live_banner_unselect);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void refreshData(final String loadmode) {
        // Any mode other than paging resets the cursor to 0, so that response replaces the list.
        if(PULL_TO_LOADMORE.equals(loadmode)){
            if(dataList != null && !dataList.isEmpty()){
                OrderIndex = dataList.get(dataList.size() - 1).OrderIndex;
            }else{
                OrderIndex = 0;
            }
        }else{
            OrderIndex = 0;
        }
        // Cleared before the request; every path through the callback below sets it again.
        isComplate = false;
        NewsUtil.getInstance().obtainNews(
                getActivity(),
                id, OrderIndex,
                getString(R.string.videolive),
                null,
                0,
                new AsyncHttpClientUtil.OnHttpRequestListener<NavChildBean>() {
                    @Override
                    public void onHttpRequest(int statusCode, String res, NavChildBean bean) {
                        // The fragment can be detached while the request runs. With no activity no
                        // view work is done, but the flag is still reset so later loads are not
                        // blocked.
                        if (getActivity() == null) {
                            isComplate = true;
                            return;
                        }
                        progressbar.setVisibility(View.GONE);
                        live_listview.onRefreshComplete(PULL_TO_LOADMORE.equals(loadmode),1000);
                        if(bean != null){
                            // Paging appends only non-empty results; a refresh replaces dataList
                            // outright, even with a null list.
                            if(PULL_TO_LOADMORE.equals(loadmode)){
                                if(bean.newsList != null && !bean.newsList.isEmpty()){
                                    if(dataList == null){
                                        dataList = new ArrayList<NewListBean>();
                                    }
                                    dataList.addAll(bean.newsList);
                                }
                            }else{
                                dataList = bean.newsList;
                            }
                            // The banner is rebuilt on every response, paging included, from that
                            // response's head pictures.
                            initBanner(bean.HeadPics);
                            adapter.dataList = dataList;
                            adapter.notifyDataSetChanged();
                        }
                        // The empty view follows connectivity at callback time: the no-network
                        // layout when offline, otherwise the about layout.
                        if(!NetTools.getInstance().hasNet(getActivity())){
                            live_listview.setEmptyView(View.inflate(getActivity(),R.layout.nonet_layout,null));
                        }else{
                            live_listview.setEmptyView(View.inflate(getActivity(),R.layout.about,null));
                        }
                        isComplate = true;
                    }
                });
    }

    /**
     * Builds one pager page and one dot per head picture; a null or empty list hides the whole
     * banner instead.
     */
    private void initBanner(ArrayList<NewListBean> mlist) {
        if (mlist != null && !mlist.isEmpty()) {
            mylayout.setVisibility(View.VISIBLE);
            List<View> views = new ArrayList<View>();
            final int size = mlist.size();
            // Old dots are removed first, so repeated loads don't stack them.
            dot_layout.removeAllViews();
            for (int i = 0; i < size; i++) {
                ImageView dot_imageview = new ImageView(getActivity());
                if (dot_imageview != null) {
                    // The first dot starts selected to match the pager's first page.
                    dot_imageview.setBackgroundResource(i == 0 ? R.drawable.icon_live_banner_select : R.drawable.icon_live_banner_unselect);
                    LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    dotLp.rightMargin = Utils.dip2px(getActivity(), 5);
                    dot_imageview.setLayoutParams(dotLp);
                    if (dot_layout != null) {
                        dot_layout.addView(dot_imageview);
                    }
                }
                // Final so the click listener below keeps this item.
                final NewListBean bean = mlist.get(i);
                View view = inflater.inflate(R.layout.live_header_item, null);
                TextView liveinteract_tv = (TextView) getView(view, R.id.liveinteract_tv);
                ShapeTextview livetype_tv = (ShapeTextview) getView(view, R.id.livetype_tv);
                ImageView live_imagview = (ImageView) getView(view, R.id.live_imagview);
                liveinteract_tv.setText(bean.Title);
                livetype_tv.setText(bean.Footer);
                try {
                    // FooterColor is expected without a leading '#'. Color.parseColor throws
                    // IllegalArgumentException for text it cannot parse, and the catch keeps the
                    // default background.
                    livetype_tv.setBgStyle(Color.parseColor("#" + bean.FooterColor),Utils.dip2px(getActivity(),4),0,0);
                } catch (IllegalArgumentException e) {
                    // Leave the default background when the colour cannot be parsed.
                }
                views.add(view);
                ImageLoader.getInstance().displayImage(bean.BannerPhoto, live_imagview, MyApplication.initDisplayImageOptions(getActivity()));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CrashTrail.getInstance().onClickEventEnter(view, VideoLiveFragment.class);
                        BannerRedirectUtil.redirectByType(getActivity(),bean);
                    }
                });
            }
            // A new pager adapter replaces the old pages on each rebuild.
            viewpager.setAdapter(new MyBaseViewPagerAdapter(views));
        } else {
            mylayout.setVisibility(View.GONE);
        }
    }
}

/*
 * Shows one news channel as a pull-to-refresh list with an optional header of banner images and
 * flipping top-recommend notices, and plays inline videos from list rows. onCreateView builds the
 * adapter, wires listeners, shows the channel cached on disk, then starts a network refresh.
 * refreshData handles both full refresh and load-more: it replaces or appends dataList, rebuilds
 * the header and rewrites the cache. While a request is in flight, the isComplate flag cancels a
 * new pull and prevents a scroll-triggered load-more. A static Handler lets other code stop
 * playback or return the player to portrait, and rows can swap their item for one from a local
 * pool that is refilled from the server when empty.
 */
package com.torvenia.lznews.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.HotRecommendActivity;
import com.torvenia.lznews.base.MyBaseViewPagerAdapter;
import com.torvenia.lznews.activity.news.adapter.viewholder.BaseViewHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.NewsImageTextHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.NewsVideoBigImgHolder;
import com.torvenia.lznews.activity.news.biz.BannerRedirectUtil;
import com.torvenia.lznews.activity.news.biz.BfdUtil;
import com.torvenia.lznews.activity.news.biz.NewsUtil;
import com.torvenia.lznews.activity.news.model.NavChildBean;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.adapter.ItemNewsListviewAdapter;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseFragment;
import com.torvenia.lznews.menu.PlayerUtils;
import com.torvenia.lznews.util.CacheUtils;
import com.torvenia.lznews.util.ConstData;
import com.torvenia.lznews.util.NetTools;
import com.torvenia.lznews.util.VerticalGestureDetector;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.refreshview.PullRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PagerContainer;

public class NewsListItemFragment extends BaseFragment {
    private View progress;
    private VerticalGestureDetector gesture;
    private ViewFlipper viewFlipper;
    private List<NewListBean> dataList;
    private List<NewListBean> topRecommand;
    private ListView pulltorefreshview;
    /**
     * True when no news request is in flight. refreshData clears it before calling the server and
     * its callback sets it again; both the pull listener and the load-more check read it.
     */
    private boolean isComplate = true;
    private ItemNewsListviewAdapter adapter;
    private View rl_recommend;
    private FrameLayout frameLayout;
    private TextView tv_time;
    private ViewPager imageviewpager;
    private View headView;
    private LinearLayout dot_layout;
    private PullRefreshLayout refresh_layout;
    /**
     * Pool of replacement items used by changeNews. It is taken from each fetched NavChildBean and
     * refilled by refreshSmartList when empty.
     */
    private ArrayList<NewListBean> smartChangeList;
    /**
     * OrderIndex of the last item taken from the pool, sent to obtainSmartList as the point from
     * which to fetch the next pool.
     */
    private int smartOrderIndex;
    /**
     * Paging cursor sent with each request: 0 for a full refresh, otherwise the OrderIndex of the
     * last loaded item.
     */
    private int orderIndex;
    private PagerContainer pager_container;
    private View imgs_layout;
    private RelativeLayout rl_matte;
    private ImageView image_i_know;
    private PlayerUtils playerUtils;
    boolean isVisibleToUser;
    /**
     * Set by initHeaderView when a banner header is added. ListView positions then include the
     * header row at index 0.
     */
    private boolean hasHeader;
    private View view;

    public String id;
    public String name;
    public LinearLayout main_video_layout;
    /**
     * Index of this channel among its siblings, or -1 when created with the no-argument
     * constructor. Only position 0 marks the adapter visible in onCreateView.
     */
    public int position=-1;
    private View video_layout;
    private boolean video_is_complete = false;
    private boolean small_video_show=false;

    @SuppressLint("ValidFragment")
    public NewsListItemFragment(String id, String name, int position, LinearLayout main_video_layout) {
        this(id, name, position);
        this.main_video_layout = main_video_layout;
    }
    /**
     * Leaves id, name and main_video_layout null and position at -1.
     */
    public NewsListItemFragment() {

    }
    @SuppressLint("ValidFragment")
    public NewsListItemFragment(String id, String name, int position) {
        this.id = id;
        this.name = name;
        this.position = position;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_listitem_layout, container, false);

        refresh_layout = getView(view, R.id.refresh_layout);
        pulltorefreshview = (ListView) view.findViewById(R.id.pull_refresh_list);
        rl_matte = (RelativeLayout) view.findViewById(R.id.rl_matte);
        image_i_know = (ImageView) view.findViewById(R.id.image_i_know);
        video_layout = view.findViewById(R.id.video_layout);
        progress = getView(view, R.id.progress);
        adapter = new ItemNewsListviewAdapter(getActivity());
        // setUserVisibleHint can run before the adapter exists, so the first channel is flagged
        // visible here instead.
        if (position == 0) {
            adapter.isVisibleToUser = true;
        }
        adapter.navId = id;

        adapter.smartChangeListener = smartChangeListener;
        pulltorefreshview.setAdapter(adapter);

        // Order matters. initListener creates the static handler that refreshData uses to stop
        // playback, and loadCache shows the disk copy before the network result replaces it.
        initListener();
        loadCache();
        refreshData(null);

        return view;
    }


    private void initListener() {

        initHandler();
        refresh_layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a request is in flight, the new pull is dropped and its spinner hidden at
                // once.
                if (isComplate) {
                    DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
                    if (playerUtils!=null) {
                        playerUtils.stop();

                    }

                    refreshData(PULL_TO_REFRESH);
                } else {
                    refresh_layout.setRefreshing(false);
                }

            }
        });

        pulltorefreshview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            if(playerUtils!=null)
                                playerUtils.autoListScroll();
                        // lastVisibleItem is a ListView position, which also counts the header
                        // row.
                        int lastVisibleItem = view.getLastVisiblePosition();
                        System.out.println("onScrollStateChanged_SCROLL_STATE_IDLE");
                        if (isComplate && dataList != null) {
                            int size = dataList.size();
                            // Load-more needs at least 20 loaded items and a last visible row
                            // within five of the end. With 20 items, any last visible position
                            // from 15 up triggers it.
                            if (size >= 20 && lastVisibleItem >= size - 5) {
                                refreshData(PULL_TO_LOADMORE);
                            }
                        }

                        break;
                }
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Forwards every scroll position to the player, if one has been created.
                if(playerUtils!=null)
                playerUtils.listScroll(firstVisibleItem,visibleItemCount,totalItemCount);

            }
        });

        adapter.videoPlayListener=new NewsVideoBigImgHolder.OnVideoPlayListener() {
            @Override
            public void onPlay(int position, LinearLayout videoview_layout,NewListBean newListBean) {

                // The player is created on the first play and reused for every later video in this
                // list.
                if (playerUtils==null){
                    playerUtils=  new PlayerUtils(getActivity());
                    //初始化滑动监听
                    playerUtils.init(main_video_layout);
                    playerUtils.setVideoClickListener(videoClickListener);

                }

                // The adapter reports a data position, while ListView positions count the header
                // row, so one is added when a banner header exists: data item 3 becomes list
                // position 4.
                playerUtils.playListVideo(hasHeader?position+1:position,videoview_layout, newListBean.VideoUrl);

            }
        };





    }

    /**
     * Scrolls the list smoothly to the list position the player reports.
     */
    private PlayerUtils.OnVideoClickListener videoClickListener=new PlayerUtils.OnVideoClickListener() {
        @Override
        public void onVideoClick(int position) {
            pulltorefreshview.smoothScrollToPosition(position);
        }
    };

    /**
     * After 7000 ms, hides the guide overlay and stores "yes" under "rl_matte".
     */
    private void matteDisMiss() {
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {

            @Override
            public void run() {
                MyApplication.saveData(getActivity(), "rl_matte", "yes");
                rl_matte.setVisibility(View.GONE);

            }
        }, 7000);
    }

    public static final int CHANGE_SCREEN = 11;
    public static final int STOP_PLAY=12;
    /**
     * Static, so each initHandler call replaces the one instance shared by every fragment of this
     * class. CHANGE_SCREEN and STOP_PLAY then act on the player of the fragment that called it
     * last.
     */
    public static Handler handler;

    private void initHandler() {

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                    // Messages are ignored until a video has been played, since the player is only
                    // created on first play.
                    if (playerUtils!=null)
                    switch (msg.what){
                        case CHANGE_SCREEN:
                            playerUtils.changeScreenToPortrait();
                            break;
                        case STOP_PLAY:
                            playerUtils.stop();
                            break;
                    }
               
            }
        };
    }

    private void loadCache() {
        try {
            // The cache key is per channel, and refreshData writes the same key after each
            // successful full refresh.
            Object obj = CacheUtils.getInstance().readObjectFromFile(getActivity(), "newslist_" + id);
            if (obj != null) {
                NavChildBean navChildBean = (NavChildBean) obj;
                // initHeaderView creates dot_layout and imgs_layout before the banners are filled
                // in, so the cached header and list can be shown on a first open.
                initHeaderView(navChildBean.HeadPics);
                adapter.dataList = navChildBean.newsList;
                adapter.notifyDataSetChanged();
                // Shows the pull spinner over the cached content until the network callback clears
                // it. With no cache, the full-screen progress view is shown instead.
                refresh_layout.setRefreshing(true);
            } else {
                progress.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // A failed read or a failed cast is handled the same way as an empty cache.
            progress.setVisibility(View.VISIBLE);
        }
    }

    private void refreshData(final String refreshMode) {
        // Load-more pages from the OrderIndex of the last loaded item. Any other mode, including
        // the initial null, restarts from 0 and stops playback.
        if (PULL_TO_LOADMORE.equals(refreshMode) && dataList != null && !dataList.isEmpty()) {
            orderIndex = dataList.get(dataList.size() - 1).OrderIndex;
        } else {
            handler.sendEmptyMessage(STOP_PLAY);
            orderIndex = 0;
        }
        isComplate = false;
        // The recommend map is sent only on load-more, together with the current item count (0
        // before any data).
        NewsUtil.getInstance().obtainNews(getActivity(), id, orderIndex, name, PULL_TO_LOADMORE.equals(refreshMode) ? recommandNews : null, dataList != null ? dataList.size() : 0, new AsyncHttpClientUtil.OnHttpRequestListener<NavChildBean>() {
            @Override
            public void onHttpRequest(int status, String text, NavChildBean navChildBean) {
                progress.setVisibility(View.GONE);
                refresh_layout.setRefreshing(false);

                // A null result leaves the list untouched. An empty newsList also keeps the
                // current items, but the smart-change pool is still replaced.
                if (navChildBean != null) {
                    smartChangeList = navChildBean.smartChangeList;
                    if (navChildBean.newsList != null && !navChildBean.newsList.isEmpty()) {
                        if (PULL_TO_LOADMORE.equals(refreshMode)) {
                            if (dataList == null) {
                                dataList = new ArrayList<>();
                            }
                            dataList.addAll(navChildBean.newsList);
                        } else {
                            if (playerUtils!=null)
                                playerUtils.stop();

                            // topRecommand must be set before initHeaderView, which reads it to
                            // decide whether to show the notice flipper.
                            recommandNews = navChildBean.recommandNews;
                            topRecommand = navChildBean.TopRecommend;

                            initHeaderView(navChildBean.HeadPics);
                            dataList = navChildBean.newsList;
                            // Only full refreshes are written, so the disk copy holds a first page
                            // together with its banner list.
                            CacheUtils.getInstance().writeObjectToFile(getActivity(), "newslist_" + id, navChildBean);

                        }
                    }
                    adapter.dataList = dataList;
                    adapter.notifyDataSetChanged();
                }

                // Chooses the empty view by current connectivity: the no-network layout when
                // offline, none otherwise.
                if (!NetTools.getInstance().hasNet(getActivity())) {
                    pulltorefreshview.setEmptyView(View.inflate(getActivity(), R.layout.nonet_layout, null));
                } else {
                    pulltorefreshview.setEmptyView(null);
                }

                // Reset last, so that a pull or load-more can start again only after the result
                // has been applied.
                isComplate = true;
            }
        });
    }

    /**
     * Needs frameLayout, gesture and topRecommand from initHeaderView. A vertical swipe on the
     * gesture view stops auto flipping, sets slide animations matching the direction, steps one
     * notice and restarts flipping.
     */
    private void setAdver() {
        //换届公告动画
        gesture.setOnGesture(new VerticalGestureDetector.OnGesture() {
            @Override
            public void up() {
                viewFlipper.stopFlipping();
                viewFlipper.setInAnimation(getActivity(), R.anim.in_bottomtop);
                viewFlipper.setOutAnimation(getActivity(), R.anim.out_bottomtop);
                viewFlipper.showNext();
                viewFlipper.startFlipping();

            }

            @Override
            public void down() {
                viewFlipper.stopFlipping();
                viewFlipper.setInAnimation(getActivity(), R.anim.in_topbottom);
                viewFlipper.setOutAnimation(getActivity(), R.anim.out_topbottom);
                viewFlipper.showPrevious();
                viewFlipper.startFlipping();

            }

            @Override
            public void left() {
            }

            @Override
            public void right() {
            }
        });
        // A new flipper is inflated into the current header's frame, so it starts with no notices.
        view = getActivity().getLayoutInflater().inflate(R.layout.flipp_layout, null);
        viewFlipper = (ViewFlipper) view.findViewById(R.id.homepage_notice_vf);
        frameLayout.addView(view);
        fristLoop();

    }


    private void fristLoop() {
        addFilView();
    }

    private void addFilView() {
        // 添加公告轮换动图
        for (int i = 0; i < topRecommand.size(); i++) {
            View noticeView = getActivity().getLayoutInflater().inflate(R.layout.notice_item, null);
            TextView notice_tv = (TextView) noticeView.findViewById(R.id.notice_tv);
            notice_tv.setText(topRecommand.get(i).Title);
            // The time label shows today's date as an abbreviated US month name followed by the
            // day.
            SimpleDateFormat formatter = new SimpleDateFormat("MMM d", Locale.US);
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            String str = formatter.format(curDate);
            tv_time.setText(str);
            final int finalI = i;
            noticeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, NewsListItemFragment.class);
                    startActivity(new Intent(getActivity(), HotRecommendActivity.class)
                            .putExtra("id", topRecommand.get(finalI).NavID));
                }
            });
            viewFlipper.addView(noticeView);
        }

        // Auto flipping every 2000 ms starts only with two or more notices; a single notice stays
        // still.
        if (topRecommand.size() > 1) {
            viewFlipper.setInAnimation(getActivity(), R.anim.in_bottomtop);
            viewFlipper.setOutAnimation(getActivity(), R.anim.out_bottomtop);
            viewFlipper.setFlipInterval(2000);
            viewFlipper.startFlipping();
        }
    }


    /**
     * With banners, rebuilds the header from scratch and removes the previous one, so repeated
     * refreshes do not stack headers. With none, it only clears hasHeader, so video positions are
     * no longer shifted.
     */
    private void initHeaderView(List<NewListBean> list) {
        if (list != null && !list.isEmpty()) {
            hasHeader = true;

            if (headView != null)
                pulltorefreshview.removeHeaderView(headView);

            headView = View.inflate(getActivity(), R.layout.news_category_layout_header, null);
            pulltorefreshview.addHeaderView(headView);
            imgs_layout = headView.findViewById(R.id.imgs_layout);
            ViewGroup.LayoutParams lp = imgs_layout.getLayoutParams();
            // Banner height keeps a 380:690 ratio to the screen width. A width of 1080 gives 1080
            // * 380 / 690 = 594 after integer division.
            lp.height = ConstData.phonewidth * 380 / 690;
            imgs_layout.setLayoutParams(lp);
            rl_recommend = headView.findViewById(R.id.rl_recommend);
            tv_time = (TextView) headView.findViewById(R.id.tv_time);
            gesture = (VerticalGestureDetector) headView.findViewById(R.id.gesture);
            frameLayout = (FrameLayout) headView.findViewById(R.id.frame_layout);
            pager_container = (PagerContainer) headView.findViewById(R.id.pager_container);
            imageviewpager = pager_container.getViewPager();
            dot_layout = (LinearLayout) headView.findViewById(R.id.dot_layout);

            imageviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int i) {
                    CrashTrail.getInstance().onPageSelectedEnter(i, NewsListItemFragment.class);
                    changeDot(i, dot_layout, R.drawable.red_point1, R.drawable.grey_point1);
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {


                }
            });
            // Tapping the confirmation image hides the guide overlay and stores "yes" under
            // "rl_matte".
            image_i_know.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, NewsListItemFragment.class);
                    rl_matte.setVisibility(View.GONE);
                    MyApplication.saveData(getActivity(), "rl_matte", "yes");
                }
            });

            // The notice row is shown only when the last full refresh returned top
            // recommendations.
            if (topRecommand == null || topRecommand.size() == 0) {
                rl_recommend.setVisibility(View.GONE);
            } else {
                rl_recommend.setVisibility(View.VISIBLE);
                setAdver();
            }
            initTopImages(list);

        }else{
            hasHeader=false;
        }
    }

    private void initTopImages(List<NewListBean> list) {

        // The dot row is hidden, but dots are still rebuilt, one per banner with the first in red,
        // and onPageSelected passes the page to changeDot with the red and grey drawables.
        dot_layout.setVisibility(View.GONE);
        dot_layout.removeAllViews();
        imgs_layout.setVisibility(View.VISIBLE);

        final int size = list.size();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < size; i++) {

            final NewListBean bean = list.get(i);
            final ImageView dot_imageview = new ImageView(getActivity());

            if (dot_imageview != null) {
                dot_imageview.setBackgroundResource(i == 0 ? R.drawable.red_point1 : R.drawable.grey_point1);

                if (dot_layout != null) {
                    dot_layout.addView(dot_imageview);
                }
            }
            View viewpageritem = getActivity().getLayoutInflater().inflate(R.layout.news_viewpager_item, null);
            views.add(viewpageritem);
            TextView title_bigpic = (TextView) viewpageritem.findViewById(R.id.title_bigpic);
            ImageView imgView = (ImageView) viewpageritem.findViewById(R.id.new_imageview);
            ImageLoader.getInstance().displayImage(bean.BannerPhoto, imgView, MyApplication.initDisplayImageOptions(getActivity()));
            title_bigpic.setText(bean.Title);

            viewpageritem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, NewsListItemFragment.class);
                    BannerRedirectUtil.redirectByType(getActivity(), bean);
                }
            });
        }

        // Keeps three pages on each side of the current one built.
        imageviewpager.setAdapter(new MyBaseViewPagerAdapter(views));
        imageviewpager.setOffscreenPageLimit(3);
        // With three or more banners, the second is selected first, leaving one banner on each
        // side of it.
        if (list != null && list.size() > 2) {
            imageviewpager.setCurrentItem(1);
        }
        imageviewpager.setClipChildren(false);


        // Applies the cover-flow page layout with margin and spacing read from dimension
        // resources.
        new CoverFlow.Builder()
                .with(imageviewpager)
                .pagerMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin))
                .spaceSize(getResources().getDimensionPixelSize(R.dimen.pager_spacesize))
                .build();
    }


    /**
     * Called when a row asks to swap its item. It uses the local pool when that has items;
     * otherwise it fetches a new pool first.
     */
    private BaseViewHolder.OnSmartChangeListener smartChangeListener = new BaseViewHolder.OnSmartChangeListener() {
        @Override
        public void onSmartChange(BaseViewHolder viewHolder, View view, int position, NewListBean bean) {
            if (smartChangeList == null || smartChangeList.isEmpty()) {
                refreshSmartList(viewHolder, view, position, bean);
            } else {
                changeNews(viewHolder, view, position, bean);
            }
        }
    };

    /**
     * Takes the pool's first item and records its OrderIndex for the next pool fetch. The replaced
     * item goes back to the end of the pool unless its smartChangeIndex is -1. With pool [A, B]
     * and row item C, the row gets A and the pool becomes [B, C].
     */
    private void changeNews(BaseViewHolder viewHolder, View view, int position, NewListBean bean) {
        NewListBean newBean = smartChangeList.get(0);
        smartOrderIndex = newBean.OrderIndex;
        newBean.smartChangeIndex = 0;
        smartChangeList.remove(newBean);
        if (bean.smartChangeIndex != -1) {
            smartChangeList.add(bean);
        }

        // Writes into dataList, the same list the adapter was given after the last refresh, so the
        // swapped item stays when the row is rebound.
        dataList.set(position, newBean);

        ((NewsImageTextHolder) viewHolder).refreshDataAnim(dataList, view, position);
    }

    private void refreshSmartList(BaseViewHolder viewHolder, View view, int position, NewListBean bean) {
        // If the fetch returns null or an empty list, the swap does not happen.
        NewsUtil.getInstance().obtainSmartList(getActivity(), smartOrderIndex, new AsyncHttpClientUtil.OnHttpRequestListListener<NewListBean>() {
            @Override
            public void onHttpRequest(int status, String text, ArrayList<NewListBean> list) {
                if (list != null && !list.isEmpty()) {
                    smartChangeList = list;

                    changeNews(viewHolder, view, position, bean);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports an analytics event with the channel name each time the fragment resumes.
        MobclickAgent.onEvent(getActivity(), "004", name);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When small_video_show is true, stores "yes" under "rl_matte" on destroy.
        if(small_video_show){
            MyApplication.saveData(getActivity(), "rl_matte", "yes");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Hiding the page stops any playing video. Showing it marks the adapter visible and sends
        // the channel's feedback, but only once the adapter exists.
        if (!isVisibleToUser&&playerUtils!=null) {
            playerUtils.stop();
        }
        this.isVisibleToUser = isVisibleToUser;

        if (isVisibleToUser && adapter != null) {
            adapter.isVisibleToUser = isVisibleToUser;
            BfdUtil.dFeedbackByNavId(getActivity(), id);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public String playUrl;
    /**
     * Recommend map from the last full refresh, passed back to the server with each load-more.
     */
    private Map<Integer, NewListBean> recommandNews;



}

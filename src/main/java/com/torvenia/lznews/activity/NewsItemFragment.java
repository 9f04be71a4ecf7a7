/*
 * Builds one news channel page: a pull-to-refresh list of stories topped by either an image banner
 * carousel or, for the channel named 江苏, a city banner with weather. It shows cached stories
 * first, then loads from the network through NewsUtil, replacing the list on a refresh and
 * appending on a load-more. It writes each fresh first page back to the cache for the next start.
 * One inline video player per page plays list videos, and a static Handler lets other screens stop
 * playback or ask for a refresh. The boolean isComplate is shared by the refresh paths so that
 * only one request runs at a time.
 */
package com.torvenia.lznews.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torvenia.lznews.IndexActivity;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.natives.NativeSelectActivity;
import com.torvenia.lznews.activity.natives.model.WeatherBean;
import com.torvenia.lznews.activity.news.HotRecommendActivity;
import com.torvenia.lznews.base.MyBaseViewPagerAdapter;
import com.torvenia.lznews.activity.news.adapter.viewholder.BaseViewHolder;
import com.torvenia.lznews.activity.news.biz.BannerRedirectUtil;
import com.torvenia.lznews.activity.news.biz.BfdUtil;
import com.torvenia.lznews.activity.news.biz.NewsUtil;
import com.torvenia.lznews.activity.news.model.NavChildBean;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.activity.news.view.MyListMediaController;
import com.torvenia.lznews.activity.news.view.MyListView;
import com.torvenia.lznews.adapter.ItemNewsListviewAdapter;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseFragment;
import com.torvenia.lznews.menu.NewsCenterIndexFragment;
import com.torvenia.lznews.util.CacheUtils;
import com.torvenia.lznews.util.ConstData;
import com.torvenia.lznews.util.VerticalGestureDetector;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.IndexShowDialog;
import com.torvenia.lznews.view.VideoFinshController;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PagerContainer;

import tv.danmaku.ijk.media.widget.media.IjkVideoView;

/**
 * Layout, listeners and data all come from onCreateView, which must run before refreshData, the
 * handler or any listener can be used, since they all read the views it binds.
 */
public class NewsItemFragment extends BaseFragment
{

    private LinearLayout dot_layout;

    private ViewPager imageviewpager;

    private MyListView pulltorefreshview;

    private View progress;

    /**
     * The same list object is handed to the adapter, so in-place changes such as changeNews and
     * load-more appends show after notifyDataSetChanged without reassigning it.
     */
    private List<NewListBean> dataList;

    private ItemNewsListviewAdapter adapter;

    /**
     * Taken from the last full refresh and sent back to the server only on load-more requests.
     */
    private Map<Integer, NewListBean> recommandNews;

    private TextView nonet_tv;

    public String id;

    public String name;

    /**
     * Static, so every page that runs initHandler replaces it; messages sent through it reach the
     * page whose views were built most recently.
     */
    public static Handler handler;

    private MyListMediaController mycontroller;

    private VideoFinshController video_finish_controlller;

    /**
     * Message code that resets every registered video controller and returns a landscape activity
     * to portrait.
     */
    public static final int STOP_PLAY = 12;

    // 刷新列表事件
    public static final int REFRESH_LIST = 13104;

    /**
     * A no-argument constructor is needed so the system can recreate the fragment; the values then
     * come from the arguments bundle read in onCreateView.
     */
    public NewsItemFragment()
    {
    }

    @SuppressLint("ValidFragment")
    public NewsItemFragment(String id, String name, int position)
    {
        this.id = id;
        this.name = name;
        this.position = position;
        // Kept in the arguments too: they come back when the system makes the page again.
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("name", name);
        args.putInt("position", position);
        setArguments(args);
    }

    // 是否加载完毕
    private boolean isComplate = true;

    private VerticalGestureDetector gesture;

    private FrameLayout frameLayout;

    /**
     * Titles shown in the vertical flipper above the list; it is replaced on each full refresh and
     * is read by the flipper items' click handlers.
     */
    private List<NewListBean> topRecommand; // 置顶热门推荐

    /**
     * Page index in the channel pager; index 0 is treated as visible from the start because it may
     * be shown before any visibility hint arrives.
     */
    public int position = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Restores id, name and position when the fragment was recreated through the no-argument
        // constructor; name is dereferenced below, so it must be non-null by this point.
        if (getArguments() != null)
        {
            id = getArguments().getString("id");
            name = getArguments().getString("name");
            position = getArguments().getInt("position");
        }
        View view = inflater.inflate(R.layout.news_fragment_layout, container,
                        false);
        nonet_tv = (TextView) view.findViewById(R.id.nonet_tv);
        image_put_left = (ImageView) view.findViewById(R.id.image_put_left);
        pulltorefreshview = (MyListView) view.findViewById(R.id.pull_refresh_list);
        rl_matte = (RelativeLayout) view.findViewById(R.id.rl_matte);
        image_i_know = (ImageView) view.findViewById(R.id.image_i_know);
        
        View headView = inflater.inflate(R.layout.news_category_layout_header,
                        null);
        jiansu_headView = inflater.inflate(R.layout.nativenews_layout_header,
                        null);
        // Only one of the two inflated headers is attached to the list; the other is still used,
        // because the banner and recommendation views are looked up from headView either way.
        if (name.equals("江苏"))
        {
            pulltorefreshview.getRefreshableView().addHeaderView(
                            jiansu_headView);
        } else
        {
            pulltorefreshview.getRefreshableView().addHeaderView(headView);
        }
        imgs_layout = headView.findViewById(R.id.imgs_layout);

        ViewGroup.LayoutParams lp = imgs_layout.getLayoutParams();
        // Banner height keeps a 690:380 ratio to the screen width, with integer division; for a
        // width of 1080 it gives 1080*380/690 = 594 pixels.
        lp.height = (ConstData.phonewidth * 380) / 690;
        imgs_layout.setLayoutParams(lp);
        // 添加推荐布局
        rl_recommend = headView.findViewById(R.id.rl_recommend);
        tv_time = (TextView) headView.findViewById(R.id.tv_time);
        gesture = (VerticalGestureDetector) headView.findViewById(R.id.gesture);
        frameLayout = (FrameLayout) headView.findViewById(R.id.frame_layout);
        // 图片轮播控件
        pager_container = (PagerContainer) headView.findViewById(R.id.pager_container);
        imageviewpager = pager_container.getViewPager();

        dot_layout = (LinearLayout) headView.findViewById(R.id.dot_layout);

        videoview = (IjkVideoView) view.findViewById(R.id.videoview);
        video_layout = view.findViewById(R.id.video_layout);

        progress = getView(view, R.id.progress);
        mycontroller = (MyListMediaController) view.findViewById(R.id.mycontroller);
        video_finish_controlller = (VideoFinshController) view.findViewById(R.id.video_finish_controlller);
        // The controller gets the video layout, the player view and this list so it can place the
        // inline player over a row and follow scrolling.
        mycontroller.hasHead = 1;
        mycontroller.setSurface_view(video_layout, videoview,
                        pulltorefreshview, true);
        // Registers this page's controller in the shared list that STOP_PLAY and message 13 walk,
        // so one message can act on every page's player.
        NewsCenterIndexFragment.list.add(mycontroller);
        pulltorefreshview.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new ItemNewsListviewAdapter(getActivity());
        // Only the first page starts with visibility set; other pages get it through
        // setUserVisibleHint or the next network reply.
        if (position == 0)
        {
            adapter.isVisibleToUser = true;
        }
        adapter.navId = id;
        adapter.smartChangeListener = smartChangeListener;
        pulltorefreshview.setAdapter(adapter);
        initListener();
        // Loading must come after initListener, because the handler and refresh listener it may
        // trigger are created there.
        loadCache();
        return view;
    }

    /**
     * 监听器
     */
    private void initListener()
    {
        initHandler();
        pulltorefreshview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // A pull from the top stops any playing video first, since the rows under it are
                // about to be replaced; a pull from the bottom leaves the video running.
                if (PULL_TO_REFRESH.equals(refreshView.getCurrentMode().toString()))
                {
                    mycontroller.resetPlayer();
                }
                // When a request is already running, the gesture is ended at once instead of
                // sending a second one.
                if (isComplate)
                {
                    String label = DateUtils.formatDateTime(getActivity(),
                                    System.currentTimeMillis(),
                                    DateUtils.FORMAT_SHOW_TIME
                                                    | DateUtils.FORMAT_SHOW_DATE
                                                    | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                    getString(R.string.last_refresh) + label);
                    refreshData(refreshView.getCurrentMode().toString());
                } else
                {
                    refreshView.onRefreshComplete();
                }
            }

        });

        // The scroll listener is set on the controller, which presumably also needs scroll events
        // to move its player.
        mycontroller.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                int lastVisibleItem = view.getLastVisiblePosition();
                switch (scrollState)
                {
                case SCROLL_STATE_FLING:

                    break;
                case SCROLL_STATE_IDLE:

                    // Automatic load-more needs at least 20 stories loaded and the last visible
                    // position within 5 of the end; with 20 stories, stopping with position 15 or
                    // higher visible starts a load.
                    if (isComplate && dataList != null
                                    && dataList.size() >= 20
                                    && lastVisibleItem >= dataList.size() - 5)// 判断是否滚动到底部
                    {
                        refreshData(PULL_TO_LOADMORE);
                    }
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:

                    break;
                default:
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                            int visibleItemCount, int totalItemCount)
            {

            }
        });

        // Marks the video as finished so the end screen can be shown again when the player is
        // later reduced to its small size.
        mycontroller.completeListener = new MyListMediaController.OnCompleteListener()
        {

            @Override
            public void onCompletion()
            {
                video_finish_controlller.setVisibility(View.VISIBLE);
                video_is_complete = true;
            }
        };

        mycontroller.onVideoLayoutSizeListener = new MyListMediaController.OnVideoLayoutSizeListener()
        {

            @Override
            public void videoLayoutSizeListener(boolean small)
            {
                // The small state is remembered for onDestroy, which uses it to decide whether to
                // mark the guide overlay as already seen.
                small_video_show = small;
                if (small && video_is_complete)
                {
                    video_finish_controlller.setVisibility(View.VISIBLE);
                } else
                {
                    video_finish_controlller.setVisibility(View.GONE);
                }
                // The swipe guide appears only once: at full size, when no "rl_matte" value has
                // been saved yet and the video area is on screen; every way of closing it saves
                // "yes".
                if (!small
                                && TextUtils.isEmpty(MyApplication.obtainData(getActivity(),
                                                "rl_matte", ""))
                                && video_layout.isShown())
                {
                    rl_matte.setVisibility(View.VISIBLE);
                    TranslateAnimation translateAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getActivity(),
                                    R.anim.translate);
                    image_put_left.startAnimation(translateAnimation);
                    matteDisMiss();
                } else
                {
                    rl_matte.setVisibility(View.GONE);
                }
            }
        };

        video_finish_controlller.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                CrashTrail.getInstance().onClickEventEnter(v, NewsItemFragment.class);
                video_finish_controlller.setVisibility(View.GONE);
                if (mycontroller != null)
                {
                    mycontroller.resetPlayer();
                }

            }
        });

        mycontroller.videocontrollerclick = new MyListMediaController.OnVideoControllerClickListener()
        {

            @Override
            public void onVideoClick(int position)
            {
                // Scrolls two rows past the tapped video when at least two rows follow it,
                // otherwise to the row itself; with 10 stories, position 3 scrolls to 5 and
                // position 8 scrolls to 8.
                if (position < dataList.size() - 2)
                {
                    ((ListView) pulltorefreshview.getRefreshableView()).smoothScrollToPosition(position + 2);
                } else
                {
                    ((ListView) pulltorefreshview.getRefreshableView()).smoothScrollToPosition(position);
                }

            }
        };

        // Replays the last URL given to onPlay; playUrl is null until something has been played.
        video_finish_controlller.replayListener = new VideoFinshController.OnReplayListener()
        {

            @Override
            public void rePlay()
            {
                video_finish_controlller.setVisibility(View.GONE);
                video_is_complete = false;
                mycontroller.play(playUrl);
            }
        };

        adapter.playListener = new MyListMediaController.OnPlayListener()
        {

            @Override
            public void onPlay(View view, int position, String url,
                            String title, String photo, String herf,
                            boolean canScreen)
            {
                // The URL is kept for the replay button; the share content is set now so the end
                // screen has it when the video finishes.
                playUrl = url;
                if (mycontroller != null)
                {
                    mycontroller.play(view, position, url, canScreen);
                    video_is_complete = false;
                    video_finish_controlller.setShareContent(getResources().getString(R.string.video_share_content),
                                    title, photo, herf);
                    video_finish_controlller.setVisibility(View.GONE);
                }
            }
        };

        imageviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int page)
            {
                CrashTrail.getInstance().onPageSelectedEnter(page, NewsItemFragment.class);
                // Moves the highlight to the dot of the selected banner page; changeDot is not
                // defined in this class.
                changeDot(page, dot_layout, R.drawable.red_point1,
                                R.drawable.grey_point1);
            }

            @Override
            public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        // Both the button and a tap anywhere on the overlay close it and save the seen flag.
        image_i_know.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                CrashTrail.getInstance().onClickEventEnter(v, NewsItemFragment.class);
                rl_matte.setVisibility(View.GONE);
                MyApplication.saveData(getActivity(),
                                "rl_matte", "yes");
            }
        });
        
        rl_matte.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                CrashTrail.getInstance().onClickEventEnter(v, NewsItemFragment.class);
                rl_matte.setVisibility(View.GONE);
                MyApplication.saveData(getActivity(),
                                "rl_matte", "yes");
            }
        });
    }

    // 7秒后自动消失
    private void matteDisMiss()
    {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                MyApplication.saveData(getActivity(), "rl_matte",
                                "yes");
                rl_matte.setVisibility(View.GONE);
            }
        }, 7000);
    }


    /**
     * Handles the three message codes sent to this page; each one acts on every controller in the
     * shared list, except REFRESH_LIST, which reloads this page.
     */
    private void initHandler()
    {
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                case STOP_PLAY:
                    if (NewsCenterIndexFragment.list != null)
                    {
                        int size = NewsCenterIndexFragment.list.size();
                        for (int i = 0; i < size; i++)
                        {
                            NewsCenterIndexFragment.list.get(i).resetPlayer();
                        }
                    }
                    // getActivity() is checked because a message can arrive after the fragment has
                    // been detached.
                    if (getActivity() != null
                                    && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    {

                        // 改变回默认的取向
                        getActivity().getWindow().clearFlags(
                                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getActivity().setRequestedOrientation(
                                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;
                case REFRESH_LIST:
                    // A null mode counts as a full refresh in refreshData, so this message reloads
                    // from the first page.
                    refreshData(null);
                    break;
                // Message 13 asks each registered controller to reset its screen state, with no
                // orientation change.
                case 13:
                    if (NewsCenterIndexFragment.list != null)
                    {
                        int size = NewsCenterIndexFragment.list.size();
                        for (int i = 0; i < size; i++)
                        {
                            NewsCenterIndexFragment.list.get(i).resetScreen();
                        }
                    }
                    break;

                default:
                    break;
                }
                super.handleMessage(msg);
            }

        };
    }

    /**
     * 加载缓存
     */
    private void loadCache()
    {
        try
        {
            Object object = CacheUtils.getInstance().readObjectFromFile(getActivity(),
                            "newslist_" + id);
            if (object != null)
            {
                // The cache holds whatever the network callback last wrote under "newslist_" plus
                // id; a read failure or a cast error falls into the catch and loads from the
                // network with the spinner shown.
                NavChildBean childBean = (NavChildBean) object;
                if (name.equals("江苏"))
                {
                    getHeaderView(childBean);
                } else
                {
                    initTopImages(childBean.HeadPics);
                }

                adapter.dataList = childBean.newsList;
                dataList = childBean.newsList;
                // Marks the rows as cached data for the adapter; the flag is cleared in the
                // network callback.
                adapter.isCache = true;
                adapter.notifyDataSetChanged();
                pulltorefreshview.setRefreshing(true);
            } else
            {
                progress.setVisibility(View.VISIBLE);
                refreshData(null);
            }
        } catch (Exception e)
        {
            progress.setVisibility(View.VISIBLE);
            refreshData(null);
        }
    }

    /**
     * Paging cursor sent to the server: 0 for a full refresh, or the OrderIndex of the last loaded
     * story for load-more.
     */
    private int orderIndex;

    /**
     * Any mode other than PULL_TO_LOADMORE, null included, is a full refresh: it stops all
     * players, restarts from cursor 0 and later replaces the list, the header and the cache.
     */
    private void refreshData(final String refreshMode)
    {
        // A load-more with no stories loaded yet falls through to a full refresh.
        if (PULL_TO_LOADMORE.equals(refreshMode) && dataList != null
                        && !dataList.isEmpty())
        {
            orderIndex = dataList.get(dataList.size() - 1).OrderIndex;
        } else
        {
            handler.sendEmptyMessage(STOP_PLAY);

            orderIndex = 0;
        }
        // Cleared before the request and set again at the end of the callback, so the pull and
        // scroll paths stay blocked until the reply is handled.
        isComplate = false;
        System.out.println("getDataByUrl:" + refreshMode + "," + id);

        // The current story count is sent with every request, and recommandNews only with
        // load-more requests.
        NewsUtil.getInstance().obtainNews(getActivity(), id, orderIndex, name,
                        name,
                        PULL_TO_LOADMORE.equals(refreshMode) ? recommandNews : null,
                        dataList != null ? dataList.size() : 0,
                        new AsyncHttpClientUtil.OnHttpRequestListener<NavChildBean>()
                        {

                            @Override
                            public void onHttpRequest(int statusCode,
                                            String responseString,
                                            NavChildBean childBean)
                            {
                                // The reply may come well after the page became visible or hidden,
                                // so the adapter takes the latest visibility hint here.
                                adapter.isCache = false;
                                adapter.isVisibleToUser = isVisibleToUser;
                                progress.setVisibility(View.GONE);
                                pulltorefreshview.setRefreshing(false);
                                // The boolean passed tells the list whether this was a load-more;
                                // 500 is passed as a delay.
                                pulltorefreshview.onRefreshComplete(
                                                PULL_TO_LOADMORE.equals(refreshMode),
                                                500);

                                if (childBean != null)
                                {
                                    // Each reply replaces the pool used for swapping stories, even
                                    // when its story list is empty.
                                    smartChangeList = childBean.smartChangeList;
                                    if (childBean.newsList != null
                                                    && !childBean.newsList.isEmpty())
                                    {
                                        if (PULL_TO_LOADMORE.equals(refreshMode))
                                        {
                                            if (dataList == null)
                                            {
                                                dataList = new ArrayList<NewListBean>();
                                            }
                                            dataList.addAll(childBean.newsList);
                                        } else
                                        {
                                            // A successful full refresh sends message 208 to the
                                            // index activity's handler.
                                            IndexActivity.handler.sendEmptyMessage(208);

                                            recommandNews = childBean.recommandNews;
                                            topRecommand = childBean.TopRecommend;
                                            if (name.equals("江苏"))
                                            {
                                                getHeaderView(childBean);
                                            } else
                                            {
                                                initTopImages(childBean.HeadPics);
                                            }
                                            dataList = childBean.newsList;
                                            // Only full refreshes are cached, so the next start
                                            // shows the first page and not appended pages.
                                            CacheUtils.getInstance().writeObjectToFile(getActivity(),
                                                            "newslist_"
                                                                            + id,
                                                            childBean);

                                            // The flipper row is shown only when the reply has
                                            // recommendation titles; otherwise the whole row is
                                            // hidden.
                                            if (topRecommand != null
                                                            && topRecommand.size() != 0)
                                            {
                                                rl_recommend.setVisibility(View.VISIBLE);
                                                setAdver();
                                            } else
                                            {
                                                rl_recommend.setVisibility(View.GONE);
                                            }
                                        }

                                    }
                                    // A popup is handled whenever the reply contains one, on
                                    // load-more as well as on refresh.
                                    if (childBean.Popup != null)
                                    {
                                        getIndexImage(childBean.Popup);
                                    }
                                    adapter.dataList = dataList;
                                    adapter.notifyDataSetChanged();
                                }
                                // The "no network" text depends only on whether any stories are
                                // held, so a failed request keeps old stories on screen without
                                // the message.
                                if (dataList != null && !dataList.isEmpty())
                                {
                                    nonet_tv.setVisibility(View.GONE);
                                } else
                                {
                                    nonet_tv.setVisibility(View.VISIBLE);
                                }
                                isComplate = true;
                            }
                        });

    }

    /**
     * Last visibility hint from the pager; copied to the adapter when a reply arrives.
     */
    boolean isVisibleToUser;

    private PagerContainer pager_container;

    private TextView tv_time;

    /**
     * URL of the video last started from the list, used by the replay button.
     */
    public String playUrl;

    private View video_layout;

    private IjkVideoView videoview;

    /**
     * Set when playback ends and cleared when a new or repeated play starts; decides whether the
     * end screen shows in the small player.
     */
    private boolean video_is_complete = false; // 视频是否播放完成

    /**
     * Read in onDestroy: leaving while the small player is shown also marks the guide overlay as
     * seen.
     */
    private boolean small_video_show = false; // 小视频是否显示,进入另一个页面的时候判断是否隐藏蒙版。

    private View rl_recommend;

    private ViewFlipper viewFlipper;

    private View view; // 重大新闻推荐列表

    private View imgs_layout;

    private TextView tv_city_name;

    private TextView tv_data;

    private TextView tv_week;

    private ImageView weathericon;

    private TextView tv_temp;

    private TextView tv_weather_state;

    /**
     * Pool of stories that can take the place of a row; changeNews takes from its front and puts
     * replaced stories at its back.
     */
    private ArrayList<NewListBean> smartChangeList;

    /**
     * OrderIndex of the story last taken from the pool; sent when a new pool is fetched.
     */
    private int smartOrderIndex;

    private View jiansu_headView;

    private RelativeLayout rl_matte;

    private ImageView image_put_left;

    private ImageView image_i_know;

    /**
     * Fills the 江苏 header only when the reply has a banner; otherwise the header's views are left
     * as they were.
     */
    private void getHeaderView(NavChildBean childBean)
    {
        if (childBean.bannerBean != null)
        {
            tv_city_name = (TextView) jiansu_headView.findViewById(R.id.tv_city_name);
            tv_data = (TextView) jiansu_headView.findViewById(R.id.tv_data);
            tv_week = (TextView) jiansu_headView.findViewById(R.id.tv_week);
            weathericon = (ImageView) jiansu_headView.findViewById(R.id.weathericon);
            tv_temp = (TextView) jiansu_headView.findViewById(R.id.tv_temp);
            tv_weather_state = (TextView) jiansu_headView.findViewById(R.id.tv_weather_state);
            View part_layout = jiansu_headView.findViewById(R.id.part_layout);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) part_layout.getLayoutParams();
            // The banner area keeps a 750:408 ratio to the app width, with integer division; for a
            // width of 1080 it gives 1080*408/750 = 587 pixels.
            lp.height = ((MyApplication.width) * 408) / 750;
            part_layout.setLayoutParams(lp);
            ImageView iv = (ImageView) jiansu_headView.findViewById(R.id.bannerpic_iv);
            ImageLoader.getInstance().displayImage(childBean.bannerBean.Photo,
                            iv,
                            MyApplication.initDisplayImageOptions(getActivity()));
            LinearLayout switchCity = (LinearLayout) jiansu_headView.findViewById(R.id.switchcity);

            Calendar instance = Calendar.getInstance();
            // Weather needs the city text views bound just above, so it must run after them.
            getWeather();
            // The city picker gets the saved city name, with the province string as the default
            // when none has been saved.
            switchCity.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    CrashTrail.getInstance().onClickEventEnter(v, NewsItemFragment.class);
                    startActivity(new Intent(getActivity(),
                                    NativeSelectActivity.class).putExtra("cityName",
                                    MyApplication.obtainData(getActivity(),
                                                    "jiangsu_city_name",
                                                    getString(R.string.province))));
                }
            });
        }
    }

    /**
     * Reads the saved city, falling back to the province string, and requests its weather; the
     * weather views are hidden when the city is that fallback.
     */
    private void getWeather()
    {
        String sName = MyApplication.obtainData(getActivity(),
                "jiangsu_city_name", getString(R.string.province));
        tv_city_name.setText(sName);
        NewsUtil.getInstance().obtainWeather(getActivity(), sName,
                        new NewsUtil.OnWeatherListener()
                        {

                            @Override
                            public void onWeather(int statusCode,
                                            String temp_height_low,
                                            String weather_Image,
                                            String time, String week,
                                            String weather_state, WeatherBean weatherbean)
                            {
                                // A reply that comes after the fragment has left its activity
                                // has no page to show on.
                                if (getActivity() == null)
                                {
                                    return;
                                }
                                // For the province-wide default the icon, temperature and state
                                // are hidden and only the city name stays visible.
                                if (getResources().getString(R.string.province).equals(sName))
                                {
                                    tv_city_name.setText(sName);
                                    tv_weather_state.setVisibility(View.GONE);
                                    weathericon.setVisibility(View.GONE);
                                    tv_temp.setVisibility(View.GONE);
                                } else
                                {
                                    weathericon.setVisibility(View.VISIBLE);
                                    tv_temp.setVisibility(View.VISIBLE);
                                    tv_weather_state.setVisibility(View.VISIBLE);
                                }
                                // Temperature and icon URL are also stored in the application
                                // cache under "temp" and "weather_image1".
                                MyApplication.mCache.put("temp",
                                                temp_height_low);
                                MyApplication.mCache.put("weather_image1",
                                                weather_Image);
                                Glide.with(getActivity()).load(weather_Image).into(weathericon);
                                tv_data.setText(time);
                                tv_week.setText(week);
                                tv_temp.setText(temp_height_low);
                                tv_weather_state.setText(weather_state);
                            }

                            @Override
                            public void onFaild()
                            {

                            }
                        });
    }

    // listView广告轮播
    private void setAdver()
    {
        // 轮播消息
        gesture.setOnGesture(new VerticalGestureDetector.OnGesture()
        {

            @Override
            public void up()
            {
                // Stopping and restarting the flipping restarts its timer, so an automatic flip
                // does not follow right after a swipe.
                viewFlipper.stopFlipping();
                viewFlipper.setInAnimation(getActivity(), R.anim.in_bottomtop);
                viewFlipper.setOutAnimation(getActivity(), R.anim.out_bottomtop);
                viewFlipper.showNext();
                viewFlipper.startFlipping();
            }

            @Override
            public void right()
            {
            }

            @Override
            public void left()
            {
            }

            @Override
            public void down()
            {
                // A downward swipe uses the top-to-bottom animations and goes to the previous
                // title, the mirror of up().
                viewFlipper.stopFlipping();
                viewFlipper.setInAnimation(getActivity(), R.anim.in_topbottom);
                viewFlipper.setOutAnimation(getActivity(), R.anim.out_topbottom);
                viewFlipper.showPrevious();
                viewFlipper.startFlipping();
            }
        });

        // A new flipper is inflated on each call, and the frame is emptied first so only the
        // latest one is shown.
        view = getActivity().getLayoutInflater().inflate(R.layout.flipp_layout,
                        null);
        viewFlipper = (ViewFlipper) view.findViewById(R.id.homepage_notice_vf);

        frameLayout.removeAllViews();
        frameLayout.addView(view);
        fristLoop();
    }

    private void fristLoop()
    {
        addFilView();
    }

    // 将推荐标题添加到轮播的控件
    private void addFilView()
    {
        for (int i = 0; i < topRecommand.size(); i++)
        {
            // 添加item文本
            View noticeView = getActivity().getLayoutInflater().inflate(R.layout.notice_item,
                            null);
            TextView notice_tv = (TextView) noticeView.findViewById(R.id.notice_tv);
            notice_tv.setText(topRecommand.get(i).Title);
            // 设置第二行今天日期
            SimpleDateFormat formatter = new SimpleDateFormat("MMM d",
                            Locale.US);
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            String str = formatter.format(curDate);
            tv_time.setText(str);
            // A final copy of the index is needed so the click handler can read the item; it reads
            // topRecommand when tapped, after any later refresh has replaced it.
            final int finalI = i;
            noticeView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    CrashTrail.getInstance().onClickEventEnter(v, NewsItemFragment.class);
                    startActivity(new Intent(getActivity(),
                                    HotRecommendActivity.class).putExtra("id",
                                    topRecommand.get(finalI).NavID));
                }
            });
            viewFlipper.addView(noticeView);
        }
        // Automatic flipping, every 2000 ms, runs only with two or more titles; one title stays
        // still.
        if (topRecommand.size() > 1)
        {
            viewFlipper.setInAnimation(getActivity(), R.anim.in_bottomtop);
            viewFlipper.setOutAnimation(getActivity(), R.anim.out_bottomtop);
            viewFlipper.setFlipInterval(2000);
            viewFlipper.startFlipping();
        }

    }

    /**
     * Builds one banner page and one dot per headline image, shows them in the cover-flow pager,
     * and hides the banner area when the list is null or empty.
     */
    private void initTopImages(final List<NewListBean> ImageList)
    {
        // The dot row is hidden at the start of every call and this method does not make it
        // visible again.
        dot_layout.setVisibility(View.GONE);
        if (ImageList == null || ImageList.isEmpty())
        {
            imgs_layout.setVisibility(View.GONE);
        } else
        {
            dot_layout.removeAllViews();
            imgs_layout.setVisibility(View.VISIBLE);
            int size = ImageList.size();
            ImageView iv_roundpoint;
            List<View> views = new ArrayList<View>();
            for (int i = 0; i < size; i++)
            {
                final NewListBean bean = ImageList.get(i);
                iv_roundpoint = new ImageView(getActivity());
                if (iv_roundpoint != null)
                {
                    // The first dot starts highlighted to match page 0; later page changes move
                    // the highlight through changeDot.
                    iv_roundpoint.setBackgroundResource(i == 0 ? R.drawable.red_point1
                                    : R.drawable.grey_point1);
                    if (dot_layout != null)
                    {
                        dot_layout.addView(iv_roundpoint);
                    }
                }
                View viewpageritem = getActivity().getLayoutInflater().inflate(R.layout.news_viewpager_item,
                                null);
                views.add(viewpageritem);
                TextView title_bigpic = (TextView) viewpageritem.findViewById(R.id.title_bigpic);
                ImageView iv_picture = (ImageView) viewpageritem.findViewById(R.id.new_imageview);
                ImageLoader.getInstance().displayImage(bean.BannerPhoto,
                                iv_picture,
                                MyApplication.initDisplayImageOptions(getActivity()));
                title_bigpic.setText(bean.Title);
                viewpageritem.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        CrashTrail.getInstance().onClickEventEnter(v, NewsItemFragment.class);
                        // Each page keeps its own bean, so a tap routes to that banner's target
                        // through BannerRedirectUtil.
                        BannerRedirectUtil.redirectByType(getActivity(), bean);
                    }
                });
            }

            imageviewpager.setAdapter(new MyBaseViewPagerAdapter(views));
            // Keeping three pages on each side and not clipping children lets the cover-flow
            // effect draw the neighbouring pages beside the current one.
            imageviewpager.setOffscreenPageLimit(3);
            imageviewpager.setClipChildren(false);
            new CoverFlow.Builder().with(imageviewpager)
                            .pagerMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin))
                            .spaceSize(getResources().getDimensionPixelSize(R.dimen.pager_spacesize))
                            .build();
        }
    }

    /**
     * Shows the popup dialog only when its GlobalID differs from the saved "index_cid", then saves
     * the ID, so each popup appears once; an empty ID is ignored.
     */
    private void getIndexImage(final NewListBean bean)
    {
        if (TextUtils.isEmpty(bean.GlobalID))
            return;
        if (!bean.GlobalID.equals(MyApplication.obtainData(getActivity(),
                        "index_cid", "")))
        {
            IndexShowDialog dialog = new IndexShowDialog(getActivity());
            dialog.setData(bean);
            dialog.show();
        }
        MyApplication.saveData(getActivity(), "index_cid", bean.GlobalID);
    }

    /**
     * Playback is stopped whenever the page is paused, so a hidden page does not keep playing
     * sound.
     */
    @Override
    public void onPause()
    {
        if (mycontroller != null)
        {
            mycontroller.resetPlayer();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reports event "004" with this channel's name each time the page resumes.
        MobclickAgent.onEvent(getActivity(), "004", name);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // When the page is destroyed while the small player is showing, the guide overlay is
        // marked as seen.
        if (small_video_show)
        {
            MyApplication.saveData(getActivity(), "rl_matte", "yes");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser)
        {
            if (adapter != null)
            {
                adapter.isVisibleToUser = isVisibleToUser;
                // Each time the page becomes visible with an adapter, BfdUtil gets the channel id.
                BfdUtil.dFeedbackByNavId(getActivity(), id);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Called from a row to swap its story: from the local pool when it has stories, otherwise
     * after fetching a new pool.
     */
    private BaseViewHolder.OnSmartChangeListener smartChangeListener = new BaseViewHolder.OnSmartChangeListener()
    {

        @Override
        public void onSmartChange(BaseViewHolder vh, View v, int position,
                        NewListBean bean)
        {
            if (smartChangeList != null && !smartChangeList.isEmpty())
            {
                changeNews(vh, v, position, bean);
            } else
            {
                refreshSmartList(vh, v, position, bean);
            }

        }

    };

    /**
     * Swaps the story at position with the front of the pool, marks the new one with
     * smartChangeIndex 0, and puts the old one at the back unless its smartChangeIndex is -1.
     */
    private void changeNews(BaseViewHolder vh, View v, int position,
                    NewListBean bean)
    {
        NewListBean newBean = smartChangeList.get(0);
        // Remembered so the next pool request starts after the story just shown.
        smartOrderIndex = newBean.OrderIndex;
        newBean.smartChangeIndex = 0;
        smartChangeList.remove(newBean);
        if (bean.smartChangeIndex != -1)
        {
            smartChangeList.add(bean);
        }
        // position is used directly as an index into dataList, so it must be a story index and not
        // a list-view position that counts headers.
        dataList.set(position, newBean);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches a new pool from smartOrderIndex and then performs the swap; an empty or failed reply
     * leaves both the row and the pool unchanged.
     */
    private void refreshSmartList(final BaseViewHolder vh, final View v,
                    final int position, final NewListBean bean)
    {
        NewsUtil.getInstance().obtainSmartList(getActivity(), smartOrderIndex,
                        new AsyncHttpClientUtil.OnHttpRequestListListener<NewListBean>()
                        {

                            @Override
                            public void onHttpRequest(int statusCode,
                                            String responseString,
                                            ArrayList<NewListBean> obj)
                            {
                                if (obj != null && !obj.isEmpty())
                                {
                                    smartChangeList = obj;
                                    changeNews(vh, v, position, bean);
                                }
                            }
                        });
    }

}

/*
 * Builds the news home screen: a header with weather and a rotating search hint above a tabbed
 * pager of channels that ChannelManage loads. onCreateView reads the user's chosen and other
 * channels, then uses stored preferences ("privace", "zaijiangsu", "buzaijiangsu" and the
 * had_select flags) to decide the next step. It may strip the channels with ids 14657, 14658 and
 * 14659 through getChannelItems, or it may show a dialog three seconds later that puts them back
 * at their saved positions. init connects NewsSubjectAdapter, which picks a fragment class from
 * each channel's NodeType, to the pager and the TabPageIndicator. A static Handler created in
 * initListener runs the shimmer loop, hides or shows the header, and refreshes the weather, so
 * initListener must run before any message is posted to it.
 */
package com.torvenia.lznews.menu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.bumptech.glide.Glide;
import com.torvenia.lznews.IndexActivity;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.NewsItemFragment;
import com.torvenia.lznews.activity.TopicFragment;
import com.torvenia.lznews.activity.WebFragment;
import com.torvenia.lznews.activity.channel.SetChannelDialog;
import com.torvenia.lznews.activity.channel.sort.ChannelItem;
import com.torvenia.lznews.activity.channel.sort.ChannelManage;
import com.torvenia.lznews.activity.me.Me;
import com.torvenia.lznews.activity.me.WeatherDetail;
import com.torvenia.lznews.activity.natives.model.CityModel;
import com.torvenia.lznews.activity.natives.model.WeatherBean;
import com.torvenia.lznews.activity.news.biz.NewsBiz;
import com.torvenia.lznews.activity.news.biz.NewsUtil;
import com.torvenia.lznews.activity.news.view.MyListMediaController;
import com.torvenia.lznews.activity.right.fragment.RightMainFragment;
import com.torvenia.lznews.activity.search.SearchActivity;
import com.torvenia.lznews.activity.sng.NewSngFragment;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseFragment;
import com.torvenia.lznews.util.MyComparator;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.ColorFilterImageView;
import com.torvenia.lznews.view.MyViewPager;
import com.torvenia.lznews.view.shimmer.Shimmer;
import com.torvenia.lznews.view.shimmer.ShimmerTextView;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 新闻中心界面
 *
 */
@SuppressLint("ValidFragment")
public class NewsCenterIndexFragment extends BaseFragment {
    /**
     * Created again by each initTitlePager call; webBack reads the current page title from it.
     */
    private NewsSubjectAdapter adapter;
    private MyViewPager pager;//栏目页
    private TabPageIndicator indicator;//栏目切换--指示器切换
    /**
     * Static so other classes can post SHOW_HIDE_TOP or REFRESH_CITYINFO here; initListener
     * replaces it on every onCreateView, and onDestroyView clears its queue.
     */
    public static Handler handler;
    private SetChannelDialog channelMenuDialog;
    /**
     * Message what for the header: arg1 of 0 shows top1/top2 and allows paging, and any other
     * value hides them and locks paging.
     */
    public final static int SHOW_HIDE_TOP = 1;
    private List<ChannelItem> listMore;//未选中的其他栏目
    private List<ChannelItem> channelItems;//选中显示的新闻列表
    /**
     * Sum of the sizes of top1 and top2, recomputed in each onCreateView.
     */
    public static int topHeight;
    private TextView weather_temp;
    private ImageView weather_icon;
    private Shimmer shimmer;
    private ShimmerTextView searchbtn;
    private View empty_imageview;
    private View top1, top2;
    public LinearLayout main_video_layout;
    public static List<MyListMediaController> list = new ArrayList<MyListMediaController>();
    /**
     * Province stored by the previous launch; empty until onCreateView first saves one.
     */
    private String privace;
    /**
     * Filled in getDialog with the unselected channels whose id is 14657, 14658 or 14659;
     * about_list gets every other unselected channel.
     */
    private List<ChannelItem> jiangsu_list = new ArrayList<ChannelItem>();
    private List<ChannelItem> about_list = new ArrayList<ChannelItem>();
    ChannelItem jdItem, zxcItem, jsItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tv_channel, container, false);
        empty_imageview = view.findViewById(R.id.empty_imageview);
        top1 = view.findViewById(R.id.top1);
        top2 = view.findViewById(R.id.top2);
        /** 天气 */
        weather_icon = (ImageView) view.findViewById(R.id.weather_icon);
        weather_temp = (TextView) view.findViewById(R.id.weather_temp);
        view.findViewById(R.id.weatherlayout).setOnClickListener(this);
        /** 搜索 */
        view.findViewById(R.id.searchbtn).setOnClickListener(this);
        shimmer = new Shimmer();
        searchbtn = (ShimmerTextView) getView(view, R.id.searchbtn);

        getView(view, R.id.logo).setOnClickListener(this);//logo
        if (!TextUtils.isEmpty(MyApplication.hot_search_kry)) {
            searchbtn.setText(MyApplication.hot_search_kry);
        }
        initWeather(true);
        initListener();
        // Starts the shimmer loop after 3 s. This depends on initListener having just assigned
        // handler; called before it, handler would be null on a first launch.
        handler.sendEmptyMessageDelayed(-100, 3000);

        listMore = ChannelManage.getManage(MyApplication.helper).getOtherChannel();
        channelItems = ChannelManage.getManage(MyApplication.helper).getUserChannel();

        // Compared below with MyApplication.privace, the province known in this run, to detect a
        // change since the last launch.
        privace = MyApplication.obtainData(getActivity(), "privace", "");
        if (!TextUtils.isEmpty(privace)) {
            // Leads to the dialog branch only when all of these hold: not every had_select flag is
            // stored, neither choice key is stored, the current province is 江苏省, and the stored
            // one is a different non-empty value. Every other case builds the pager directly.
            if ((!TextUtils.isEmpty(MyApplication.obtainData(getActivity(), "had_select_jiangsu", ""))
                    && !TextUtils.isEmpty(MyApplication.obtainData(getActivity(), "had_select_jiandu", ""))
                    && !TextUtils.isEmpty(MyApplication.obtainData(getActivity(), "had_select_zaixianchang", "")))
                    || !TextUtils.isEmpty(MyApplication.obtainData(getActivity(), "buzaijiangsu", ""))
                    || !TextUtils.isEmpty(MyApplication.obtainData(getActivity(), "zaijiangsu", ""))
                    || !"江苏省".equals(MyApplication.privace)
                    || "江苏省".equals(MyApplication.obtainData(getActivity(), "privace", ""))) {
                // Strips the three channels if the user declined before, or if the current
                // province is known, is not 江苏省, and "zaijiangsu" was never stored.
                if (!TextUtils.isEmpty(MyApplication.obtainData(getActivity(), "buzaijiangsu", ""))
                        || (!TextUtils.isEmpty(MyApplication.privace)
                        && !"江苏省".equals(MyApplication.privace)
                        && TextUtils.isEmpty(MyApplication.obtainData(getActivity(), "zaijiangsu", "")))) {
                    channelItems = getChannelItems(channelItems);
                }
                init(view);
            } else {
                init(view);
                // The dialog is delayed 3 s. The getActivity check skips it if the fragment has
                // detached by then, since the builder needs an Activity.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getDialog();
                        }
                    }
                }, 3000);
            }
        } else {
            // First launch, with no stored province. An unknown province, 江苏省, or an earlier
            // "zaijiangsu" choice records "zaijiangsu" and keeps all channels. Any other province
            // strips them.
            if (TextUtils.isEmpty(MyApplication.privace) || "江苏省".equals(MyApplication.privace)
                    || !TextUtils.isEmpty(MyApplication.obtainData(getActivity(), "zaijiangsu", ""))) {
                MyApplication.saveData(getActivity(), "zaijiangsu", "zaijiangsu");
            } else {
                channelItems = getChannelItems(channelItems);
            }
            init(view);
        }
        // Saves the current province so the next launch compares against it; an empty value leaves
        // the old one in place.
        if (!TextUtils.isEmpty(MyApplication.privace)) {
            MyApplication.saveData(getActivity(), "privace", MyApplication.privace == null ? "" : MyApplication.privace);
        }
        // Read by other classes through the static field; measured once per view creation.
        topHeight = Utils.getSize(top1, 1) + Utils.getSize(top2, 1);
        hotSearch();
        return view;
    }

    /**
     * Requests hot search keywords. Only the first one is shown, replacing the cached hint set
     * earlier; a null or empty list leaves the hint unchanged.
     */
    private void hotSearch() {
        // 热搜词
        NewsUtil.getInstance().hotSearch(getActivity(), new NewsUtil.OnHotSearchListener() {

            @Override
            public void onHotSearch(int code, List<String> list) {
                if (null != list && !list.isEmpty()) {
                    searchbtn.setText(list.get(0));//显示关键字
                }
            }
        });
    }

    /**
     * Confirm stores "zaijiangsu", puts the three channels back into channelItems and persists the
     * lists in the background, then sends message 3 to IndexActivity. Cancel stores "buzaijiangsu"
     * and sends message 3 at once. Because cancelable is false, one of the two buttons must be
     * chosen.
     */
    private void getDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());//必须传activity
        builder.setTitle(R.string.prompt).setMessage(R.string.jiazai_jiangsu).setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(R.string.btn_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // 保存状态 并添加订阅列表栏目
                MyApplication.saveData(getActivity(), "zaijiangsu", "zaijiangsu");
                if (listMore != null && listMore.size() > 0) {
                    for (int j = 0; j < listMore.size(); j++) {
                        ChannelItem tempItem = listMore.get(j);
                        int id = tempItem.getId();
                        if (id == 14659) {
                            jdItem = tempItem;
                            // Positions come from getChannelItems; 0 is the default when none was
                            // ever saved.
                            jdItem.pos = MyApplication.obtainIntData(getActivity(), "had_select_jiandu_position", 0);
                            jiangsu_list.add(jdItem);
                        } else if (id == 14658) {
                            zxcItem = tempItem;
                            zxcItem.pos = MyApplication.obtainIntData(getActivity(), "had_select_zaixianchang_position", 0);
                            jiangsu_list.add(zxcItem);
                        } else if (id == 14657) {
                            jsItem = tempItem;
                            jsItem.pos = MyApplication.obtainIntData(getActivity(), "had_select_jiangsu_position", 0);
                            jiangsu_list.add(jsItem);
                        } else {
                            about_list.add(listMore.get(j));
                        }
                    }
                    if (!jiangsu_list.isEmpty()) {
                        // Sorted with MyComparator before insertion, because each insert shifts
                        // the indices of the later items, so the insertion order decides where
                        // each channel lands.
                        Collections.sort(jiangsu_list, new MyComparator());//自定义比较器
                        int size = jiangsu_list.size();
                        for (int i = 0; i < size; i++) {
                            ChannelItem item = jiangsu_list.get(i);
                            // A pos of 0 is treated as "no saved position", so that channel is not
                            // added to the visible list.
                            if (item.pos != 0) {
                                // A position past the end appends instead of throwing. With 5
                                // channels, pos 7 becomes index 5, while pos 3 is inserted before
                                // the current fourth item.
                                if (!(item.pos < channelItems.size())) {
                                    channelItems.add(item);
                                } else {
                                    channelItems.add(item.pos, item);
                                }
                            }
                        }
                        // Persistence runs off the main thread; only the IndexActivity
                        // notification happens back on the main thread in onPostExecute.
                        @SuppressLint("StaticFieldLeak") AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {

                            @Override
                            protected String doInBackground(String... params) {
                                ChannelManage.getManage(MyApplication.helper).deleteAllChannel(channelItems, about_list);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                // Sent only after deleteAllChannel has returned, so the receiver
                                // sees the stored lists already updated.
                                IndexActivity.handler.sendEmptyMessage(3);
                                super.onPostExecute(result);
                            }

                        };
                        task.execute("");
                    }
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Once stored, this key sends later launches down the branch that strips the
                // channels, and the dialog is not shown again.
                MyApplication.saveData(getActivity(), "buzaijiangsu", "buzaijiangsu");
                IndexActivity.handler.sendEmptyMessage(3);
            }
        }).show();
    }

    private void init(View view) {
        // With no channels, only the placeholder shows and pager and indicator stay null. The
        // SHOW_HIDE_TOP handler checks pager for this reason.
        if (channelItems == null || channelItems.isEmpty()) {
            empty_imageview.setVisibility(View.VISIBLE);
            return;
        }
        empty_imageview.setVisibility(View.GONE);
        pager = (MyViewPager) view.findViewById(R.id.pager);
        // Values below 1 are raised to 1 by ViewPager itself, so one neighbouring page stays alive
        // on each side.
        pager.setOffscreenPageLimit(0);
        indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        // A global colour-filter flag switches the selected tab text to black.
        if (ColorFilterImageView.isFilter) {
            indicator.setTextSelectColor(Color.BLACK);
        }
        initTitlePager();
        view.findViewById(R.id.more_button).setOnClickListener(this);
    }

    /**
     * 移除未选择的江苏相关栏目，并记录其原位置
     *
     * @param channelItems 当前显示的栏目
     */
    private List<ChannelItem> getChannelItems(List<ChannelItem> channelItems) {
        // Removes each of the three channels unless its matching select_ flag is stored, and
        // remembers where it was. Example: [A, 14657, 14658, 14659, B]. At i=1, 14657 saves 1. The
        // list shifts, so 14658 is now at i=1 and saves 1+1=2. Then 14659 is at i=1 and saves
        // 1+2=3. These are the original indices, because the offsets make up for the earlier
        // removals when the three sit together in this order.
        for (int i = 0; i < channelItems.size(); i++) {
            int id = channelItems.get(i).getId();
            if ((id == 14657 && !TextUtils.isEmpty(MyApplication.obtainData(getActivity(), "select_jiangsu", "")))
                    || (id == 14659 && !TextUtils.isEmpty(MyApplication.obtainData(getActivity(), "select_jiandu", "")))
                    || (id == 14658 && !TextUtils.isEmpty(MyApplication.obtainData(getActivity(), "select_zaixianchang", "")))) {
            } else if (id == 14659 || id == 14657 || id == 14658) {
                // A saved value of 0 counts as unsaved, so only the first removal records a
                // position and later runs keep it.
                if (id == 14657 && MyApplication.obtainIntData(getActivity(), "had_select_jiangsu_position", 0) == 0) {
                    MyApplication.saveIntData(getActivity(), "had_select_jiangsu_position", i);
                }
                if (id == 14658 && MyApplication.obtainIntData(getActivity(), "had_select_zaixianchang_position", 0) == 0) {
                    MyApplication.saveIntData(getActivity(), "had_select_zaixianchang_position", i + 1);
                }
                if (id == 14659 && MyApplication.obtainIntData(getActivity(), "had_select_jiandu_position", 0) == 0) {
                    MyApplication.saveIntData(getActivity(), "had_select_jiandu_position", i + 2);
                }
                channelItems.remove(i);
                // Steps back so the element that shifted into index i is examined too.
                i--;
            }
        }
        return channelItems;
    }


    private void initListener() {
        // Runs on the thread that created it, the main thread in onCreateView, so the view updates
        // below are allowed.
        handler = new Handler() {

            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case -100:
                        shimmer.start(searchbtn);
                        // Posts itself again every 7 s, so the shimmer repeats until onDestroyView
                        // clears the queue.
                        sendEmptyMessageDelayed(-100, 7000);
                        break;
                    case SHOW_HIDE_TOP:
                        // 控制顶部显示和隐藏

                        if (pager != null && top1 != null && top2 != null) {
                            if (msg.arg1 == 0) {
                                top1.setVisibility(View.VISIBLE);
                                top2.setVisibility(View.VISIBLE);
                                pager.isCanScroll = true;
                            } else {
                                top1.setVisibility(View.GONE);
                                top2.setVisibility(View.GONE);
                                pager.isCanScroll = false;
                            }
                        }
                        break;

                    // Called with false, so it only shows cached data and never starts a request.
                    case REFRESH_CITYINFO:
                        initWeather(false);
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    public static final int REFRESH_CITYINFO = 13104;
    int clickNum = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_button:
                // 菜单添加修改栏目
                if (channelMenuDialog != null) {
                    channelMenuDialog.dismiss();
                    channelMenuDialog = null;
                }
                channelMenuDialog = new SetChannelDialog(getActivity());//传context
                channelMenuDialog.show();
                break;
            case R.id.weatherlayout:
                //天气设置
                startActivityForResult(new Intent(getActivity(), WeatherDetail.class), 501);
                break;
            case R.id.searchbtn:
                //关键字搜索
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * 天气
     *
     * @param isFirst 是否首次加载，首次时请求天气数据
     */
    public void initWeather(boolean isFirst) {
        // Shows the temperature and icon. A cached WeatherBean makes it use saved preference
        // values; otherwise isFirst decides between a network request and an "unknown" display.
        String city_name = MyApplication.sharedPreference.getString("selected_cityname", "");
        // 截取 ‘市’ 去掉
        if (!city_name.equals("")) {
            // If the last character of the name equals R.string.city, it is cut off, so "X"
            // followed by that suffix becomes "X" before the CityModel lookup.
            String zi = city_name.substring(city_name.length() - 1,
                    city_name.length());
            if (zi.equals(getResources().getString(R.string.city))) {
                city_name = city_name.substring(0, city_name.length() - 1);
            }
        } else {
            //默认北京
            city_name = getResources().getString(R.string.beijing);
        }
        // While a bean is cached, the values saved by an earlier request are shown and no request
        // is made.
        if (MyApplication.getWeatherBean() != null) {
            String temp = MyApplication.obtainData(getActivity(), "temp", getString(R.string.unknown));
            weather_temp.setText(temp);
            try {
                Glide.with(getActivity())
                        .load(MyApplication.obtainData(getActivity(), "gray_weather_picture", "http://static.news.example/ui/app/images/skymoji/gray/W2.png"))
                        .into(weather_icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Requests weather only when the city name is found in hash_cityname_info; its
            // province and city ids are saved first.
            if (isFirst) {
                if (null != MyApplication.hash_cityname_info && null != city_name) {
                    CityModel cm = MyApplication.hash_cityname_info.get(city_name);
                    if (cm != null) {
                        int cityid = cm.cityid;
                        int proid = cm.proid;
                        MyApplication.saveIntData(getActivity(), "selected_proid", proid);
                        MyApplication.saveIntData(getActivity(), "selected_cityid", cityid);
                        // 获取天气
                        NewsBiz.getIntsance().obtainWeather(getActivity(), city_name,
                                new AsyncHttpClientUtil.OnHttpRequestListener<WeatherBean>() {
                                    @Override
                                    public void onHttpRequest(int code, String message,
                                                              WeatherBean object) {
                                        // The callback can arrive after the fragment has detached,
                                        // when getActivity is null and Glide or the preferences
                                        // could not be used.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        if (null != object) {
                                            try {
                                                Glide.with(getActivity()).load(object.getSmallImg()).into(weather_icon);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            weather_temp.setText(" " + object.getTempRegion(getActivity()));
                                            // Saved so later calls with a cached bean can show the
                                            // temperature and the gray icon without a request.
                                            MyApplication.saveData(getActivity(), "temp", object.getTempRegion(getActivity()));
                                            MyApplication.saveData(getActivity(), "weather_picture", object.getBigImg());
                                            MyApplication.saveData(getActivity(), "gray_weather_picture", object.getSmallImg());
                                        } else {
                                            // Clearing the bean makes later non-first calls take
                                            // the "unknown" path.
                                            MyApplication.setWeatherBean(null);
                                            Glide.with(getActivity()).load(R.drawable.air_quality).into(weather_icon);
                                            weather_temp.setText(R.string.unkown);
                                        }
                                    }
                                });
                    }
                }
            } else {
                // Reached on refreshes (isFirst false) when no bean is cached.
                weather_temp.setText(R.string.unkown);
                try {
                    Glide.with(getActivity()).load(R.drawable.air_quality).into(weather_icon);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    public void initTitlePager() {
        // A new adapter on each call, so pages are rebuilt from the current channelItems.
        adapter = new NewsSubjectAdapter(getFragmentManager());
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            /**
             * arg0 ==1的时候表示正在拖动，
             * arg0==2的时候表示正在滑向最终位置，
             * arg0==0的时候表示什么都没做，就是停在那
             *
             */
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Records the selected page index for the crash trail of this fragment class.
                CrashTrail.getInstance().onPageSelectedEnter(i, NewsCenterIndexFragment.class);
                if (NewsItemFragment.handler != null) {
                    // Sends message 12 to NewsItemFragment's static handler, but only if one is
                    // currently set.
                    NewsItemFragment.handler.sendEmptyMessage(12);
                }
            }
        });
    }

    /**
     * 当前为汽车栏目时通知网页处理返回
     *
     * @return 未交给网页处理时返回 true
     */
    public boolean webBack() {
        // Returns false when the current tab title contains R.string.car and WebFragment has a
        // handler; it then sends message 0 there. Every other case returns true.
        boolean flg = false;
        int index = pager.getCurrentItem();
        String title = adapter.getPageTitle(index).toString();
        if (title.contains(getString(R.string.car)) && WebFragment.handler != null) {
            WebFragment.handler.sendEmptyMessage(0);
        } else {
            flg = true;
        }
        return flg;
    }

    /**
     * Creates a page from channelItems for each position; because getItemPosition returns
     * POSITION_NONE, notifyDataSetChanged rebuilds every page instead of reusing existing ones.
     */
    class NewsSubjectAdapter extends FragmentStatePagerAdapter {
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public NewsSubjectAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ChannelItem channel = channelItems.get(position);
            String name = channel.name;
            String id = String.valueOf(channel.id);
            String weburl = channel.Url;
            // Types 1, 3 and 4 and any unlisted type become NewsItemFragment. Type 5 becomes
            // NewSngFragment, 2 WebFragment with the channel Url, 6 TopicFragment, and 7
            // RightMainFragment.
            int type = channel.NodeType;//1、3、4 新闻，2 网页，6 专题，7 右侧栏目
            Fragment fragment;
            switch (type) {
                case 1:
                case 3:
                case 4:// 是新闻
                    // "=" characters are removed from the title passed to the page, while the tab
                    // title from getPageTitle keeps them.
                    fragment = new NewsItemFragment(id, name.replace("=", ""), position);
                    break;
                case 2:
                    fragment = WebFragment.newInstance(id, name.replace("=", ""), weburl, position);
                    break;
                case 5:
                    fragment = NewSngFragment.newInstance(id, name.replace("=", ""), position);
                    break;
                case 6:
                    fragment = new TopicFragment(id, name.replace("=", ""));
                    break;
                case 7:
                    fragment = new RightMainFragment();
                    break;
                default:
                    fragment = new NewsItemFragment(id, name.replace("=", ""), position);
                    break;

            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return channelItems.get(position).name;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of throwing.
            return channelItems == null ? 0 : channelItems.size();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs analytics event "003" with the localized news label on every resume.
        MobclickAgent.onEvent(getActivity(), "003", getResources().getString(R.string.news));
    }

    @Override
    public void onDestroyView() {
        // Removes every pending message, ending the shimmer loop. Because the handler is static,
        // messages posted by other classes are dropped too.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; super is called only for successful results.
        if (resultCode == -1) {
            if (requestCode == 501) {//天气
                initWeather(false);
                // Refreshes this header, then forwards REFRESH_CITYINFO to Me's handler if it
                // exists, so both screens show the newly chosen city.
                Message message = new Message();
                message.what = REFRESH_CITYINFO;
                if (Me.mhandle != null) {
                    Me.mhandle.sendMessage(message);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

/*
 * Shows one news channel as a pull-to-refresh list with a header that holds a banner image, the
 * date and the weather for the saved city. newInstance puts the channel id and name into the
 * arguments, and onCreate reads them back. onActivityCreated first shows the NavChildBean cached
 * in a file for this id, then asks NewsUtil for page 0. Later pulls, or scrolling to the end, call
 * refreshData again. The pull and scroll paths check isComplate, so they start nothing while a
 * request is in flight. The static mhandle lets other code force a full reload that also refreshes
 * the weather.
 */
package com.torvenia.lznews.activity.natives;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.natives.model.WeatherBean;
import com.torvenia.lznews.activity.news.biz.NewsUtil;
import com.torvenia.lznews.activity.news.model.NavChildBean;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.adapter.ItemNewsListviewAdapter;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.PullToRefreshListener;
import com.torvenia.lznews.util.CacheUtils;
import com.torvenia.lznews.util.ConstData;
import com.torvenia.lznews.util.NetTools;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.afinal.simplecache.ACache;

/**
 * 这里是新闻分类页面
 */
@SuppressLint("NewApi")
public class NativeNewsCategoryFragment extends Fragment implements PullToRefreshListener{
	/**
	 * Bundle key under which mContent is written in onSaveInstanceState and read back in onCreate.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content";
	/**
	 * Both come from the arguments; id also forms the cache file name "newslist_" + id used by
	 * loadCache and refreshData.
	 */
	private String id,name;
	/**
	 * Static, so every newInstance call overwrites it: it holds the name from the latest call for
	 * all instances, and the 13104 reload removes the ACache entry under that key.
	 */
	private static String fragmentname;
	/**
	 * Paging cursor sent to obtainNews: 0 for the first page, otherwise the OrderIndex of the last
	 * loaded item.
	 */
	private int pageNo =0;
	/**
	 * False from the start of refreshData until its callback finishes, so pulls and end-of-list
	 * scrolls do not stack requests.
	 */
	private boolean isComplate = true;
	private PullToRefreshListView pulltorefreshview;
	/**
	 * Items from network responses only; it stays null after loadCache fills the adapter, until
	 * the first non-empty network reply arrives.
	 */
	private List<NewListBean> dataList;
	private ItemNewsListviewAdapter adapter;
	private View headView;
	
	private ListView truelistview;
	private TextView tv_city_name;
	private TextView tv_data;
	private TextView tv_week;
	private TextView tv_temp;
	private TextView tv_weather_state;
	private ImageView weathericon;
	/**
	 * Static and replaced each time update runs, so it belongs to the fragment whose
	 * onActivityCreated ran last.
	 */
	public static Handler mhandle;
	
	private ACache mCache;

	/**
	 * Example: newInstance("12", "Local", 3) stores id "12", name "Local" and position 3, and also
	 * sets the shared fragmentname to "Local".
	 */
	public static NativeNewsCategoryFragment newInstance(String channelid, String name, int currentPos) {
		NativeNewsCategoryFragment fragment = new NativeNewsCategoryFragment();
		Bundle args = new Bundle();
		args.putString("id", channelid);
		args.putString("name", name);
		fragmentname = name;
		args.putInt("position", currentPos);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}
		mCache = ACache.get(getActivity());
		// With no arguments, id and name become empty strings instead of null.
		id = getArguments() != null ? getArguments().getString("id") : "";
		name = getArguments() != null ? getArguments().getString("name") : "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_category_layout_new, container, false);
		pulltorefreshview = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		headView = inflater.inflate(R.layout.nativenews_layout_header, null);
		// The header goes in before initDatas sets the adapter, because ListView on older platform
		// versions accepts header views only before setAdapter.
		pulltorefreshview.getRefreshableView().addHeaderView(headView);
		// 设置PullRefreshListView上提加载时的加载页面
		pulltorefreshview.setMode(PullToRefreshBase.Mode.BOTH);
		truelistview = pulltorefreshview.getRefreshableView();
		initListener();
		return view;
	}

	private String mContent = "???";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initDatas needs pulltorefreshview from onCreateView, which has already run at this
		// point; the handler is created only after the first load has started.
		initDatas();
		update();
	}

	private void update() {
		mhandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// On 13104 the weather is fetched again, the page cursor is reset and page 0 is
				// requested as a first load, so the list is replaced rather than extended.
				case 13104:
					getWeather();
					mCache.remove(fragmentname);
					pageNo = 0;
					refreshData("FIRST_LOAD", MyApplication.obtainData(getActivity(), "jiangsu_city_name", getString(R.string.province)));
					break;
				default:
					break;
				}
			}
		};
	}

	private void initListener() {
		pulltorefreshview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// getCurrentMode().toString() passes the pull direction as the mode; only
				// PULL_TO_LOADMORE is treated as a request to extend the list.
				if (isComplate) {
					String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					// 显示最后更新的时间
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.last_refresh) + label);
					refreshData(refreshView.getCurrentMode().toString(), MyApplication.obtainData(getActivity(), "jiangsu_city_name", getString(R.string.province)));
				} else {
					// While a request is pending the indicator is closed at once, so the user is
					// not left with a spinner that no request will end.
					refreshView.onRefreshComplete();
				}
			}
		});

		pulltorefreshview.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: with 3 items scrolled past and 7 visible out of 10 in total, the end is
				// reached. Lists under 10 items, or filled only from cache (dataList null), never
				// load more.
				if ((firstVisibleItem + visibleItemCount == totalItemCount) && isComplate && dataList != null && dataList.size() >= 10) {
					refreshData(PULL_TO_LOADMORE, MyApplication.obtainData(getActivity(), "jiangsu_city_name", getString(R.string.province)));
				}
			}
		
		});
	}

	private void initDatas() {
		adapter = new ItemNewsListviewAdapter(getActivity());
		pulltorefreshview.setAdapter(adapter);
		pulltorefreshview.getRefreshableView().scrollTo(0, 0);
		// 先加载缓存
		loadCache();
		// 刷新数据
		refreshData("FIRST_LOAD", MyApplication.obtainData(getActivity(), "jiangsu_city_name", getString(R.string.province)));
	}
	
	
	private void loadCache() {
		try {
			// Only a page-0 response is written to this file, so the cache holds the latest first
			// page and its banner.
			Object dataObj = CacheUtils.getInstance().readObjectFromFile(getActivity(), "newslist_" + id);
			if (dataObj != null) {
				NavChildBean newListData = (NavChildBean) dataObj;
				// 设置headview
				getHeaderView(newListData);
				adapter.dataList = newListData.newsList;
				adapter.notifyDataSetChanged();
				// The refresh indicator shows while the network request started right after this
				// in initDatas is running.
				pulltorefreshview.setRefreshing(true);
			}
		} catch (Exception e) {
		}
	}

	
	//加载数据
	private void refreshData(final String refreshMode,final String cityname) {
		// Example: if the last loaded item has OrderIndex 57, a load-more sends 57. Every other
		// mode, or an empty list, sends 0.
		if (PULL_TO_LOADMORE.equals(refreshMode) && dataList != null && !dataList.isEmpty()) {
			pageNo = dataList.get(dataList.size() - 1).OrderIndex;
		} else {
			pageNo = 0;
		}
		isComplate = false;
		NewsUtil.getInstance().obtainNews(getActivity(), id, pageNo, name,cityname,null, 0, new AsyncHttpClientUtil.OnHttpRequestListener<NavChildBean>() {
			@Override
			public void onHttpRequest(int status, String json, NavChildBean jsonBean) {
				// The indicator is closed for every reply, including a null bean.
				pulltorefreshview.onRefreshComplete(PULL_TO_LOADMORE.equals(refreshMode),1000);
				if (jsonBean != null) {
					// A null or empty newsList leaves dataList unchanged; the adapter is then just
					// given the same list again.
					if (jsonBean.newsList != null && !jsonBean.newsList.isEmpty()) {
						if (PULL_TO_LOADMORE.equals(refreshMode)) {// 加载更多
							if (dataList == null) {
								dataList = new ArrayList<NewListBean>();
							}
							dataList.addAll(jsonBean.newsList);
						} else {
							// Only a first page is cached and rebuilds the header; load-more pages
							// are appended in memory only.
							CacheUtils.getInstance().writeObjectToFile(getActivity(), "newslist_" + id, jsonBean);
							// 添加新闻条目头部
							getHeaderView(jsonBean);
							dataList = jsonBean.newsList;
						}
					}
					adapter.dataList = dataList;
					adapter.notifyDataSetChanged();
				}
				// The no-network layout becomes the empty view only when the device is offline
				// when the reply arrives.
				if (!NetTools.getInstance().hasNet(getActivity())) {
					pulltorefreshview.setEmptyView(View.inflate(getActivity(), R.layout.nonet_layout, null));
				} else {
					pulltorefreshview.setEmptyView(null);
				}
				// This is reset even when the bean is null, so a failed request does not block
				// later pulls and scrolls.
				isComplate = true;
			}
		});
	}
	
	private void getHeaderView(NavChildBean newListData) {
		// The header fields are looked up only here and only when a banner exists; getWeather
		// writes to them, so it needs this to have run with a banner.
		if (newListData.bannerBean != null) {
			tv_city_name = (TextView) headView.findViewById(R.id.tv_city_name);
			tv_data = (TextView) headView.findViewById(R.id.tv_data);
			tv_week = (TextView) headView.findViewById(R.id.tv_week);
			weathericon = (ImageView) headView.findViewById(R.id.weathericon);
			tv_temp = (TextView) headView.findViewById(R.id.tv_temp);
			tv_weather_state = (TextView) headView.findViewById(R.id.tv_weather_state);
			View part_layout = headView.findViewById(R.id.part_layout);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) part_layout.getLayoutParams();
			// The banner height follows the screen width: for width 1080, 1080 * 408 / 750 = 587
			// with integer division.
			lp.height = MyApplication.width * 408 / 750;
			part_layout.setLayoutParams(lp);
			ImageView iv = (ImageView) headView.findViewById(R.id.bannerpic_iv);
			ImageLoader.getInstance().displayImage(newListData.bannerBean.Photo, iv, MyApplication.initDisplayImageOptions(getActivity()));
			LinearLayout switchCity = (LinearLayout) headView.findViewById(R.id.switchcity);
			// TimeZone.getTimeZone() + ":00"相对GMT的偏移时间
			Calendar c = Calendar.getInstance();
			// The date uses the fixed GMT+8 zone, whatever the device zone is.
			c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
			String mYear = String.valueOf(c.get(Calendar.YEAR)); // 获取当前年份
			// Calendar.MONTH counts from 0, so January gives "1".
			String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当月份
			String mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取日
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and is used directly as the index,
			// so WEEKS needs at least 8 entries.
			int mWay = c.get(Calendar.DAY_OF_WEEK);// 获取星期
			tv_week.setText(ConstData.WEEKS[mWay]);
			tv_data.setText(mMonth + "月" + mDay + "日");
			// The date and week set above stay only until the weather callback overwrites them
			// with the values NewsUtil returns.
			getWeather();
			switchCity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CrashTrail.getInstance().onClickEventEnter(v, NativeNewsCategoryFragment.class);
					// The current saved city is passed along, so the selection screen can show
					// which one is chosen.
					startActivity(new Intent(getActivity(), NativeSelectActivity.class).putExtra("cityName",
							MyApplication.obtainData(getActivity(), "jiangsu_city_name", getString(R.string.province))));
				}
			});
		}
	}
	
	
	private void getWeather() {
		// If no city has been saved, the province string stands in as the selection.
		final String sName = MyApplication.obtainData(getActivity(), "jiangsu_city_name", getString(R.string.province));
		tv_city_name.setText(sName);
		NewsUtil.getInstance().obtainWeather(getActivity(), sName, new NewsUtil.OnWeatherListener() {
			@Override
			public void onWeather(int status, String temp, String img, String date, String week, String weather_state, WeatherBean bean) {
				// When the whole province is selected, the icon, temperature and state are hidden;
				// any other city shows them.
				if (getString(R.string.province).equals(sName)) {
					tv_city_name.setText(sName);
					tv_weather_state.setVisibility(View.GONE);
					weathericon.setVisibility(View.GONE);
					tv_temp.setVisibility(View.GONE);
				} else {
					weathericon.setVisibility(View.VISIBLE);
					tv_temp.setVisibility(View.VISIBLE);
					tv_weather_state.setVisibility(View.VISIBLE);
				}
				// The latest temperature and image are kept in ACache under fixed keys, shared by
				// every instance of this fragment.
				mCache.put("temp", temp);
				mCache.put("weather_image1", img);
				Glide.with(getActivity()).load(img).into(weathericon);
				tv_data.setText(date);
				tv_week.setText(week);
				tv_temp.setText(temp);
				tv_weather_state.setText(weather_state);
			}

			@Override
			public void onFaild() {

			}
		});
	}

}

/*
 * Search results screen: it takes the query from the content extra, loads matching news through
 * NewsUtil.searchNews and shows it in a pull-to-refresh list with inline video playback. The first
 * load and any mode other than load more replace the list, starting from order index 0. Load more,
 * as the scroll listener requests it, continues from the last item's OrderIndex and appends. The
 * isComplate flag lets only one request run at a time. On back press the screen sets RESULT_OK
 * when results exist, which lets SearchActivity save the query.
 */
package com.torvenia.lznews.activity.search;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.biz.NewsUtil;
import com.torvenia.lznews.activity.news.model.NavChildBean;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.activity.news.view.MyListMediaController;
import com.torvenia.lznews.activity.news.view.MyListView;
import com.torvenia.lznews.adapter.ItemNewsListviewAdapter;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.base.PullToRefreshListener;
import com.torvenia.lznews.util.ConstData;
import com.torvenia.lznews.util.NetTools;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.CustomLinearProgressBar;
import com.torvenia.lznews.view.VideoFinshController;

import java.util.ArrayList;
import java.util.List;

import m.framework.utils.Utils;

import tv.danmaku.ijk.media.widget.media.IjkVideoView;

/**
 * @explain 本类是搜索结果细节页面
 */
@Instrumented
public class SearchDetailActivity extends BaseTabFragmentActivity {
	
	public String searchContent;
	/**
	 * False from the moment a request starts until its callback runs; refresh and scroll loading
	 * check it so requests do not overlap.
	 */
	private boolean isComplate = true;// 是否请求完成
	/**
	 * 0 asks for the first page; for load more it is the OrderIndex of the last item already
	 * shown.
	 */
	private int orderIndex = 0;// 根据这个下标请求新闻
	private List<NewListBean> dataList;
	
	/**
	 * Last URL passed to onPlay, played again when the finish overlay's replay is pressed.
	 */
	public String playUrl;//视频播放地址
	private ItemNewsListviewAdapter adapter;
	
	public MyListView pulltorefreshlistview;
	public View video_layout;
	private MyListMediaController mycontroller;//视频播放控件
	private VideoFinshController video_finish_controlller;
	private CustomLinearProgressBar progress; //加载动画
	private View tv_none;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(getClass().getName());
		// The layout is set before super.onCreate, so it is already in place for whatever the base
		// class does there.
		setContentView(R.layout.activity_search_detail);
		super.onCreate(savedInstanceState);
		ActivityInfo.endTraceActivity(getClass().getName());
	}

	 @Override
	public void onResume() {
		ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
		super.onResume();
		StatService.onResume(this);
		 ActivityInfo.endResumeTrace(getClass().getName());
	}
	@Override
	public void onPause() {
		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
		StatService.onPause(this);
		// Leaving the screen stops any inline video.
		if (mycontroller!=null) mycontroller.resetPlayer();
	}
	
	@Override
	protected void initViews() {
		tv_none=findViewById(R.id.tv_none);
		progress = (CustomLinearProgressBar) findViewById(R.id.progress);
		pulltorefreshlistview = (MyListView) findViewById(R.id.pull_refresh_list);
		video_finish_controlller = (VideoFinshController) findViewById(R.id.video_finish_controlller);
		initVideoView();
	}
	
	@Override
	protected void initListener() {
		// Comes from the content extra that SearchActivity puts in, already trimmed on the
		// keyboard path.
		searchContent = getIntent().getStringExtra("content");
		adapter = new ItemNewsListviewAdapter(this);
		//视频播放完成，重新播放视频
		video_finish_controlller.replayListener=new VideoFinshController.OnReplayListener() {
			@Override
			public void rePlay() {
				video_finish_controlller.setVisibility(View.GONE);
				mycontroller.play(playUrl);
			}
		};
		//列表中播放视频
		adapter.playListener = new MyListMediaController.OnPlayListener() {
			@Override
			public void onPlay(View view,int position,String playUrl,String title, String photoUrl, String shareUrl, boolean isPlay) {
				SearchDetailActivity.this.playUrl = playUrl;
				if (mycontroller != null) {
					mycontroller.play(view,position,playUrl,isPlay);
					video_finish_controlller.setShareContent(title, SearchDetailActivity.this.getResources().getString(R.string.video_share_content), photoUrl, shareUrl);
					video_finish_controlller.setVisibility(View.GONE);
				}
			}
		};
		pulltorefreshlistview.setAdapter(adapter);
		// BOTH lets the list be pulled from either end; onRefresh passes the current mode's name
		// on as the refresh type.
		pulltorefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
		pulltorefreshlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// While a request is still running, the pull is simply ended with no new request.
				if (!isComplate) {
					refreshView.onRefreshComplete();
					return;
				}
				String sType = refreshView.getCurrentMode().toString();
				// Only a pull down checks the query; a blank query shows a toast and stops without
				// searching.
				if (sType.equals("PULL_FROM_START")) {
					String sContent = searchContent;
					if (sContent.trim().isEmpty()) {
						Toast.makeText(SearchDetailActivity.this, R.string.search_null, Toast.LENGTH_SHORT).show();
						pulltorefreshlistview.onRefreshComplete();
						return;
					}
					searchContent=sContent;
				}
				search(sType);
			}
		});
	}

	@Override
	protected void initDatas() {
		progress.setVisibility(View.VISIBLE);
		// A null type is not the load-more value, so the first load starts from order index 0 and
		// replaces the list.
		search(null);
	}

	private void initVideoView() {
		IjkVideoView videoView = (IjkVideoView) findViewById(R.id.videoview);
		video_layout = findViewById(R.id.video_layout);
		mycontroller = (MyListMediaController) findViewById(R.id.mycontroller);
		ViewGroup.LayoutParams lp = video_layout.getLayoutParams();
		// Player height is a third of the screen height less 20dp. Example: a 1920-pixel-high
		// screen at density 3 gives 640 - 60 = 580 pixels.
		lp.height = ConstData.phoneheight / 3 - Utils.dipToPx(this, 20);
		lp.width = ConstData.phonewidth;
		video_layout.setLayoutParams(lp);
		mycontroller.setSurface_view(video_layout,videoView,pulltorefreshlistview, false);
		mycontroller.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int lastVisibleItem = view.getLastVisiblePosition();
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Auto load more needs an idle list, no request in flight, at least 20 items
					// and the last visible row within five of the end. Example: with 20 items, a
					// last visible position of 15 triggers it and 14 does not.
					if (isComplate && dataList!=null && dataList.size()>=20 && lastVisibleItem >= dataList.size() - 5) {
						search(PullToRefreshListener.PULL_TO_LOADMORE);
					}
					break;
				default:
					break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {}
		});
	}
	
	private void search(String sType){
		refreshData(sType, searchContent);
	}

	public void refreshData(final String refreshMode,String sContent) {
		if (PULL_TO_LOADMORE.equals(refreshMode) &&
			dataList!=null &&
			!dataList.isEmpty()) {
			// Load more continues after the last shown item's OrderIndex; any other mode, or an
			// empty list, restarts from 0.
			orderIndex =dataList.get(dataList.size() - 1).OrderIndex;
		} else orderIndex = 0;
		// Without a network, the list's empty view becomes the no-network layout and the refresh
		// indicator and progress bar are stopped.
		if (!NetTools.getInstance().hasNet(SearchDetailActivity.this)) {
			pulltorefreshlistview.getRefreshableView().setEmptyView(
					View.inflate(SearchDetailActivity.this,R.layout.nonet_layout, null));
			pulltorefreshlistview.onRefreshComplete(PULL_TO_LOADMORE.equals(refreshMode));
			progress.setVisibility(View.GONE);
		}
		
		isComplate=false;
		NewsUtil.getInstance().searchNews(this,sContent, orderIndex, new AsyncHttpClientUtil.OnHttpRequestListener<NavChildBean>() {
			
			@Override
			public void onHttpRequest(int status, String text, final NavChildBean navChildBean) {
				pulltorefreshlistview.onRefreshComplete(PullToRefreshListener.PULL_TO_LOADMORE.equals(refreshMode));
				//播放控制初位置
				if (mycontroller != null) mycontroller.resetPlayer();
				if (navChildBean != null) {
					// A missing or empty newsList leaves dataList as it was, so earlier results
					// stay on screen.
					if (navChildBean.newsList != null && !navChildBean.newsList.isEmpty()) {
						if (PullToRefreshListener.PULL_TO_LOADMORE.equals(refreshMode)) {
							if (dataList == null) dataList = new ArrayList<NewListBean>();
							dataList.addAll(navChildBean.newsList);
						} else dataList = navChildBean.newsList;
					}
					adapter.dataList = dataList;
					adapter.notifyDataSetChanged();
				}
				// The empty hint depends on the whole accumulated list, not only on this response.
				tv_none.setVisibility(dataList==null || dataList.isEmpty()?View.VISIBLE:View.GONE);
				// The flag is restored only in this callback, so further loads wait until the
				// response has arrived.
				isComplate = true;
				progress.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public void onBack(View v) {
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		// Landscape is treated as full-screen video, so back then leaves full screen instead of
		// closing the screen.
		boolean isFullScreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (!isFullScreen){
			//播放控制初位置
			if (mycontroller != null) mycontroller.resetPlayer();
			if (dataList!=null && !dataList.isEmpty()) {
				// RESULT_OK tells SearchActivity that the query had results and should be saved in
				// history.
				setResult(RESULT_OK);
			}
			super.onBackPressed();
		}else{
			if (mycontroller != null) mycontroller.resetScreen();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the player before the activity is torn down.
		if (mycontroller != null) mycontroller.resetPlayer();
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		super.finish();
		ActivityInfo.finishActivity(getClass().getName());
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

/*
 * Shows a radio subject page: a pull-to-refresh list of its items under a header holding the
 * subject image and title. refreshData loads the subject through RadioBiz, fills the header and
 * hands the items to the adapter; it runs once from initDatas and again on each pull. A scroll
 * listener switches the top bar between a transparent style and a white titled style depending on
 * where the header title sits on screen. The share button uses the loaded subject data, and a
 * broadcast receiver redraws the list when the played item changes.
 */
package com.torvenia.lznews.activity.radio;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.radio.adapter.RadioSubjectDetailAdapter;
import com.torvenia.lznews.activity.radio.model.RadioBiz;
import com.torvenia.lznews.activity.radio.model.RadioModel;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.service.RadioPlayService;
import com.torvenia.lznews.share.ShareDialog;
import com.torvenia.lznews.view.ImageLoadingListenerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 功能：专题详情 类名：RadioSubjectActivity.java
 */
@Instrumented
public class RadioSubjectActivity extends BaseTabFragmentActivity {
	private TextView tv_title;
	private ImageButton back;

	private PullToRefreshListView radio_listview;// 主播列表

	private TextView radio_title_tv;// 广播名

	private View radioinfo_layout;

	private ImageView radio_imageview;// 广播图片

	private RadioSubjectDetailAdapter adapter;
	/** id **/
	private String id;
	private RadioPlayService playService;

	private ShareDialog dialog;
	private ImageButton icon_share;

	private String name;
	private String href4live;
	private String photo;
	private String heaf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(getClass().getName());
		setContentView(R.layout.radio_subject_detail_layout);
		super.onCreate(savedInstanceState);
		ActivityInfo.endTraceActivity(getClass().getName());
	}

	private View progressbar;

	@Override
	protected void initViews() {

		LayoutInflater inflater = LayoutInflater.from(this);

		// The header is inflated without a parent because the ListView takes ownership of it in
		// addHeaderView.
		View header = inflater.inflate(R.layout.radio_subject_header, null);

		tv_title = (TextView) getView(R.id.tv_title);
		icon_share = (ImageButton) getView(R.id.icon_share);
		back = (ImageButton) getView(R.id.back_btn);

		radio_listview = (PullToRefreshListView) getView(R.id.radio_listview);
		radio_title_tv = (TextView) getView(header, R.id.radio_title_tv);
		radioinfo_layout = getView(header, R.id.radioinfo_layout);

		radio_listview.getRefreshableView().addHeaderView(header);

		ViewGroup.LayoutParams lp = radioinfo_layout.getLayoutParams();
		// This placeholder height is 175/280 of the screen width (for example, 1120 gives 700)
		// until the real image's proportions are known.
		lp.height = MyApplication.width * 175 / 280;
		radioinfo_layout.setLayoutParams(lp);

		radio_imageview = (ImageView) getView(header, R.id.radio_imageview);
		
		top = (RelativeLayout) getView(R.id.top);
		
		progressbar = getView(R.id.progressbar);
	}

	private Animation animationSet;
	private RelativeLayout top;
	private void getAnim() {
		animationSet=AnimationUtils.loadAnimation(this,  
                R.anim.out);  

	}

	@Override
	protected void initListener() {
		// The animation must be loaded before the scroll listener can start it.
		getAnim();
		playService = ((MyApplication) getApplication()).mService;
		

		radio_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		radio_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData();
			}
		});

		icon_share.setOnClickListener(this);
		
		radio_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				int[] location=new int[2];
				radio_title_tv.getLocationOnScreen(location);
				// The bar turns white once the header title's top edge is less than 120 pixels
				// from the top of the screen.
				if(location[1]<120){
					
					// An empty bar title means the bar is still transparent, so the animation
					// starts only on the switch and not on every scroll event.
					if(tv_title.getText().toString().equals("")){
						top.startAnimation(animationSet);
					}
					// name stays null until the first load has filled it.
					tv_title.setText(name);
					top.setBackgroundColor(getResources().getColor(R.color.white));
					back.setImageResource(R.drawable.return_back_red);
					icon_share.setImageResource(R.drawable.radio_share_red);
				}else{
					top.clearAnimation();
					top.setBackgroundColor(getResources().getColor(R.color.transparent));
					tv_title.setText("");
					back.setImageResource(R.drawable.return_back);
					icon_share.setImageResource(R.drawable.radio_share);
				}
			}
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}
		});
	}

	@Override
	protected void initDatas() {
		id = getIntent().getStringExtra("id");
		heaf = getIntent().getStringExtra("heaf");
		adapter = new RadioSubjectDetailAdapter(this);
		// The adapter gets the shared service, which may be null.
		adapter.playService = playService;
		radio_listview.setAdapter(adapter);
		// The spinner is shown only for the first load, and the callback hides it after every
		// load.
		progressbar.setVisibility(View.VISIBLE);
		refreshData();
		registerReceiver(receiver, new IntentFilter("com.torvenia.lzxw.myplay"));
	}

	private void refreshData() {
		RadioBiz.getInstance().obtainRadioSubjectDetail(this, id, new RadioBiz.OnRadioSubjectDetailListener() {

			@Override
			public void onRadioSubjectDetail(int status, RadioModel info, ArrayList<RadioModel> list) {
				progressbar.setVisibility(View.GONE);
				radio_listview.onRefreshComplete(false,1000);
				if (info != null) {
					href4live = info.Href;
					name = info.Title;
					photo = info.Photo;
					radio_title_tv.setText(info.Title);
					ImageLoader.getInstance().displayImage(info.Photo, radio_imageview, MyApplication.initDisplayImageOptions(RadioSubjectActivity.this),new ImageLoadingListenerAdapter() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								ViewGroup.LayoutParams lp = radioinfo_layout.getLayoutParams();
								// Matches the header to the image's aspect ratio; for example, an
								// 800x400 image on a 1080-wide screen gives 540.
								lp.height = MyApplication.width * loadedImage.getHeight() / loadedImage.getWidth();
								radioinfo_layout.setLayoutParams(lp);
							}
						}
					});
				}

				// The list is replaced even when info is null, so a failed reload keeps the old
				// header but swaps in whatever list arrived.
				adapter.list = list;
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_share:
			closeDialog(dialog);
			dialog = new ShareDialog(this);
			// When the subject has no Href, the link falls back to the "heaf" extra. Before the
			// first load, name and photo are still null.
			dialog.setShareContent(name, getString(R.string.radio_live_share_content), photo, TextUtils.isEmpty(href4live) ? heaf : href4live);
			dialog.show();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
		super.onResume();
		if (playService != null) {
			// Updates come every 1000 while visible and every 30 * 1000 after onPause.
			playService.setRefreshDelay(1000);
		}
		ActivityInfo.endResumeTrace(getClass().getName());
	};

	@Override
	protected void onPause() {
		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
		if (playService != null) {
			playService.setRefreshDelay(30 * 1000);
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registration in initDatas.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean ischange = intent.getBooleanExtra("ischange", false);
			if (ischange) {
				// A change of the played item lets the adapter redraw its rows against the
				// service's new state.
				adapter.notifyDataSetChanged();
			}
		}
	};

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

/*
 * Shows one news topic, fetched by the "id" intent extra, as a header (banner image, summary text
 * and a row of section-title chips) above an ExpandableListView whose groups are the topic's
 * sections, with an embedded video player and a share button. initViews builds the list and
 * header, initListener wires the video controller and share button, and initDatas sends a single
 * NewsBiz request whose callback fills the header, chips and TopicListAdapter and then expands
 * every group. The lifecycle overrides bracket framework calls with ActivityInfo tracing and
 * StatService reporting, and each exit path (pause, back, destroy) resets the video controller.
 */
package com.torvenia.lznews.activity.news;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.biz.NewsBiz;
import com.torvenia.lznews.activity.news.model.TopicDetailBean;
import com.torvenia.lznews.activity.news.view.MyListMediaController;
import com.torvenia.lznews.adapter.TopicListAdapter;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.share.ShareDialog;
import com.torvenia.lznews.util.ConstData;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.ColorFilterImageView;
import com.torvenia.lznews.view.CustomLinearProgressBar;
import com.torvenia.lznews.view.ImageLoadingListenerAdapter;
import com.torvenia.lznews.view.MultipleTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import tv.danmaku.ijk.media.widget.media.IjkVideoView;

@Instrumented
public class TopicDetailActivity extends BaseTabFragmentActivity implements
		View.OnClickListener {

	private ColorFilterImageView image_banner;
	private TopicListAdapter topicListAdapter;
	private TextView daodu_txt;
	/**
	 * title, herf, summary and banner are copied from the loaded TopicDetailBean and passed to the
	 * share dialog; they stay null until a non-null response arrives.
	 */
	private String title;
	private String herf;
	private String summary;
	private String banner;
	private MultipleTextView topictitle_layout;
	private String id;
	private ExpandableListView pulltorefreshview;
	private CustomLinearProgressBar progress;
	private View nonet_tv;
	private View headerView;
	private ImageView image_share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(getClass().getName());
		setContentView(R.layout.topicdetail_layout);
		super.onCreate(savedInstanceState);
		ActivityInfo.endTraceActivity(getClass().getName());
	}

	@Override
	public void initViews() {
		// Tapping the title bar scrolls the list back to position 0, the header view.
		findViewById(R.id.headlayout).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, TopicDetailActivity.class);
				pulltorefreshview.setSelection(0);
			}});
		image_share = (ImageView) findViewById(R.id.image_share);
		// Sharing stays disabled until the request callback has filled title, summary, banner and
		// herf.
		image_share.setEnabled(false);
		headerView = View.inflate(this, R.layout.zhuantigroup_detail_header,
				null);
		image_banner = (ColorFilterImageView) headerView
				.findViewById(R.id.image_banner);
		daodu_txt = (TextView) headerView.findViewById(R.id.daodu_txt);
		// INVISIBLE rather than GONE, so the header keeps its space in the list while empty; it is
		// made visible only after a non-null response.
		headerView.setVisibility(View.INVISIBLE);
		topictitle_layout = (MultipleTextView) headerView
				.findViewById(R.id.topictitle_layout);
		topictitle_layout
				.setOnMultipleTVItemClickListener(new MultipleTextView.OnMultipleTVItemClickListener() {
					@Override
					public void onMultipleTVItemClick(View v, int position) {
						// The chip index is passed directly as the group index, so chip i jumps to
						// group i. When ColorFilterImageView.isFilter is set the selected chip
						// uses R.color.grey and the grey shape; otherwise it uses rgb(234,84,83)
						// and the pressed shape.
						pulltorefreshview.setSelectedGroup(position);
						topictitle_layout.changeItemStyle(position, Color
								.rgb(105, 105, 105),
								ColorFilterImageView.isFilter ? getResources().getColor(
										R.color.grey) : Color.rgb(234, 84, 83),
								com.torvenia.lznews.R.drawable.topictitle_default_shape,ColorFilterImageView.isFilter?R.drawable.grey_textview_fill_radius_shape:
									com.torvenia.lznews.R.drawable.topictitle_pressed_shape);
					}
				});
		pulltorefreshview = (ExpandableListView) findViewById(R.id.pull_refresh_list);
		pulltorefreshview.setGroupIndicator(null);
		pulltorefreshview.setDividerHeight(0);
		pulltorefreshview.addHeaderView(headerView);
		topicListAdapter = new TopicListAdapter(this);
		pulltorefreshview.setAdapter(topicListAdapter);
		// Returning true consumes every group click, so a user cannot collapse a section; together
		// with expandAllGroup this keeps all sections open.
		pulltorefreshview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				return true;
			}
		});
		// The adapter's "more" callback scrolls the list to that section's group.
		topicListAdapter.onItemMoreListener = new TopicListAdapter.OnItemMoreListener() {
			@Override
			public void onItemMore(int position) {
				pulltorefreshview.setSelectedGroup(position);
			}
		};
		progress = (CustomLinearProgressBar) findViewById(R.id.progress);
		nonet_tv = getView(R.id.nonet_tv);
	}

	/**
	 * Reads pulltorefreshview, which initViews assigns, so initViews has to run before
	 * initListener.
	 */
	private void initVideoView() {
		// 视频
		IjkVideoView surface_view_2 = (IjkVideoView) findViewById(R.id.videoview);
		View videolayout = findViewById(R.id.video_layout);
		mycontroller = (MyListMediaController) findViewById(R.id.mycontroller);
		mycontroller.hasHead = 1;
		ViewGroup.LayoutParams lp = videolayout.getLayoutParams();
		// The video area is a third of the screen height minus 25dp. For example, with phoneheight
		// 1920 and dip2px returning 75 for 25dp, the height is 640 - 75 = 565 px, and the width is
		// the full phonewidth.
		lp.height = (ConstData.phoneheight / 3)
				- Utils.dip2px(TopicDetailActivity.this, 25);
		lp.width = ConstData.phonewidth;
		videolayout.setLayoutParams(lp);
		mycontroller.setSurface_view_2(videolayout, surface_view_2,
				pulltorefreshview, false);
	}

	@Override
	public void initListener() {
		MyApplication.setnight(this);
		initVideoView();
		image_share.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		id = getIntent().getStringExtra("id");
		progress.setVisibility(View.VISIBLE);
		// The request is sent once per creation; the callback handles both success (non-null bean)
		// and failure (null bean).
		NewsBiz.getIntsance().obtainTopicDetail(this, id,
				new AsyncHttpClientUtil.OnHttpRequestListener<TopicDetailBean>() {

					@Override
					public void onHttpRequest(int resultcode, String msg,
							final TopicDetailBean topicDetailBean) {
						// The spinner is hidden on both outcomes before the result is inspected.
						progress.setVisibility(View.GONE);
						if (topicDetailBean != null) {
							image_share.setEnabled(true);
							title = topicDetailBean.Title;
							summary = topicDetailBean.Summary;
							herf = topicDetailBean.Href;
							banner = topicDetailBean.Photo;
							ImageLoader.getInstance().displayImage(
									banner,
									image_banner,
									MyApplication
											.initDisplayImageOptions(TopicDetailActivity.this
													.getApplicationContext()),
									new ImageLoadingListenerAdapter() {
										
										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											if (loadedImage != null) {
												ViewGroup.LayoutParams lp = view
														.getLayoutParams();
												// Scales the banner to full width while keeping its
												// aspect ratio. Multiplying before dividing keeps
												// integer precision: a width of 1080 with a 750x400
												// bitmap gives 1080*400/750 = 576.
												lp.height = MyApplication.width
														* loadedImage
																.getHeight()
														/ loadedImage.getWidth();
												view.setLayoutParams(lp);
											}
										}
									});
							daodu_txt.setText(summary);
							headerView.setVisibility(View.VISIBLE);
							// Chips are built only when topicTiles is non-empty; chip 0 is then
							// styled as selected, matching the list's initial position.
							if (topicDetailBean.topicTiles != null
									&& !topicDetailBean.topicTiles.isEmpty()) {
								topictitle_layout.setTextViews(
										topicDetailBean.topicTiles.size(),
										new MultipleTextView.OnSetTextValueListener() {

											@Override
											public void onSetTextValue(
													int position, TextView textview) {
												textview.setText(topicDetailBean.topicTiles
														.get(position)
														.getTitle1());
												textview.getPaint().setFakeBoldText(false);
											}
										});
								topictitle_layout.changeItemStyle(0, Color
										.rgb(105, 105, 105),
										ColorFilterImageView.isFilter ? getResources().getColor(
												R.color.grey) : Color.rgb(234,
												84, 83),
										com.torvenia.lznews.R.drawable.topictitle_default_shape,ColorFilterImageView.isFilter?R.drawable.grey_textview_fill_radius_shape:
											com.torvenia.lznews.R.drawable.topictitle_pressed_shape);
							}
							// The adapter receives the new section list before notify, and groups
							// are expanded only after notify so that getGroupCount reflects that
							// list.
							topicListAdapter.topiclist = topicDetailBean.topiclist;
							topicListAdapter.notifyDataSetChanged();
							expandAllGroup();
						} else {
							// A null bean means the load failed: the no-network view is shown and
							// the header stays hidden.
							nonet_tv.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * Expands each group from 0 to getGroupCount() - 1; with zero groups nothing happens.
	 */
	private void expandAllGroup() {
		int group = topicListAdapter.getGroupCount();
		if (group != 0) {
			for (int i = 0; i < group; i++) {
				pulltorefreshview.expandGroup(i);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		CrashTrail.getInstance().onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.image_share:
			ShareDialog dialog = new ShareDialog(this);
			// An empty or null summary is replaced by a fixed default text, so the dialog always
			// gets a description.
			dialog.setShareContent(title, TextUtils.isEmpty(summary) ? "点击查看专题"
					: summary, banner, herf);
			dialog.show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		com.welvilio.agent.android.harvest.ActivityInfo.resumeActivity(getClass().getName(),getClass().getName());
		Log.w("Baidu Mobstat", "MainPath.OnResume()");
		MyApplication.setnight(this);
		super.onResume();
		StatService.onResume(this);
		com.welvilio.agent.android.harvest.ActivityInfo.endResumeTrace(getClass().getName());
	}

	public MyListMediaController mycontroller;
	public MyListMediaController.OnPlayListener playListener;

	@Override
	public void onPause() {
		com.welvilio.agent.android.harvest.ActivityInfo.pauseActivity(getClass().getName());
		Log.w("Baidu Mobstat", "MainPath.onPause()");
		super.onPause();
		StatService.onPause(this);
		// Resets the player whenever the activity leaves the foreground; the null check covers a
		// pause before initVideoView has run.
		if (mycontroller != null) {
			mycontroller.resetPlayer();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		// Back behaves differently by orientation. In portrait it stops playback and leaves the
		// activity. In landscape it only calls resetScreen and stays, so the first press exits
		// full screen.
		boolean isFullScreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? true
				: false;
		if (!isFullScreen) {
			if (mycontroller != null) {
				mycontroller.resetPlayer();
			}
			super.onBackPressed();
		} else {
			if (mycontroller != null) {
				mycontroller.resetScreen();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Resets the player again on destroy for any path that skipped pause or back.
		if (mycontroller != null) {
			mycontroller.resetPlayer();
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// The finish trace is recorded after super.finish() returns.
		com.welvilio.agent.android.harvest.ActivityInfo.finishActivity(getClass().getName());
	}

	@Override
	public void onStart() {
		com.welvilio.agent.android.harvest.ActivityInfo.onStartTrace(getClass().getSimpleName());
		super.onStart();
		com.welvilio.agent.android.harvest.ActivityInfo.endStartTrace(getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		com.welvilio.agent.android.harvest.ActivityInfo.stopActivity();
	}
}

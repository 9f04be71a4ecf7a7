/*
 * Shows the radio player screen for either a live station or an on-demand item, backed by the
 * shared RadioPlayService held by the application. initDatas chooses the source: the "id" and
 * "data" extras, or, when both are absent, whatever the service is already playing, in which case
 * playback is not restarted. Live mode loads its details and programme guide through RadioBiz,
 * which can start live play. After that, a broadcast receiver keeps the play icon, the titles, the
 * prev/next buttons and the seek bar in step with the service.
 */
package com.torvenia.lznews.activity.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.common.FullImageActivity;
import com.torvenia.lznews.activity.radio.model.RadioBiz;
import com.torvenia.lznews.activity.radio.model.RadioLiveEpg;
import com.torvenia.lznews.activity.radio.model.RadioModel;
import com.torvenia.lznews.activity.radio.views.RadioLiveEpgDialog;
import com.torvenia.lznews.activity.radio.views.RadioVodDialog;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.service.RadioPlayService;
import com.torvenia.lznews.share.ShareDialog;
import com.torvenia.lznews.util.ConstData;
import com.torvenia.lznews.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能：直播的播放页面(直播和点播)
 * 类名：RadioPlayerActivity.java
 */
@Instrumented
public class RadioPlayerActivity extends BaseTabFragmentActivity{
	/**id**/
	private String id;
	/**直播**/
	public static final int RADIO_TYPE_LIVE =0;
	/**点播**/
	public static final int RADIO_TYPE_DEMAND = 1;
	/**是否需要播放**/
	public static final String RADIO_NEED_PLAY = "radio_need_play";
	/**类型**/
	public static final String RADIO_TYPE = "radio_type";
	/**是否需要播放**/
	private boolean isNeedPlay;
	/**播放器服务**/
	private RadioPlayService playService;
	/**播放列表**/
	private View icon_list;
	/**播放状态**/
	private boolean isPlaying;
	
	private ImageView radio_imageview;
	private TextView radio_title_tv;
	private TextView radio_desc_tv;//描述

	private SeekBar mediacontroller_seekbar;
	private TextView nowtime_tv;
	private TextView totaltime_tv;

	private ImageView pre_btn;
	private ImageView play_btn;
	private ImageView next_btn;

	private RadioModel radioInfo;
	private int radioType;//类型
	private String radioTitleInfo;
	
	private RadioLiveEpgDialog epgDialog;
	private ArrayList<String> epgIds;
	private ArrayList<RadioLiveEpg> epgList;
	private RadioVodDialog vodDialog;
	private ShareDialog shareDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(getClass().getName());
		setContentView(R.layout.radio_payer_layout);
		super.onCreate(savedInstanceState);
		ActivityInfo.endTraceActivity(getClass().getName());
	}

	@Override
	protected void initViews() {
		radio_imageview = (ImageView) getView(R.id.radio_imageview);
		ViewGroup.LayoutParams lp = radio_imageview.getLayoutParams();
		// Keeps the cover square at 275/525 of the phone width; for example, a width of 1050 gives
		// 550 by 550.
		lp.height = lp.width = ConstData.phonewidth * 275 / 525;
		radio_imageview.setLayoutParams(lp);
		icon_list = getView(R.id.icon_list);
		radio_title_tv = (TextView) getView(R.id.radio_title_tv);
		radio_desc_tv = (TextView) getView(R.id.radio_desc_tv);
		
		mediacontroller_seekbar = (SeekBar) getView(R.id.mediacontroller_seekbar);
		nowtime_tv = (TextView) getView(R.id.nowtime_tv);
		totaltime_tv = (TextView) getView(R.id.totaltime_tv);

		pre_btn = (ImageView) getView(R.id.pre_btn);
		play_btn = (ImageView) getView(R.id.play_btn);
		next_btn = (ImageView) getView(R.id.next_btn);
	}

	@Override
	protected void initListener() {
		// This is the application's shared service and may be null. The null checks elsewhere
		// allow for that, but initDatas (with no extras), setBtnEnabled and setMaxTime use it
		// without a check.
		playService = ((MyApplication)getApplication()).mService;
		
		mediacontroller_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Holds the last position the user dragged to, so the seek is sent once, on release,
			// and not on every progress tick.
			boolean fromUser;
			int progress;
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					this.progress = progress;
					this.fromUser = true;
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (fromUser) {
					// movePlay is only called if the user moved the thumb during this touch.
					playService.movePlay(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Cleared at the start of each touch so a value left from an earlier drag is not
				// replayed by a bare tap.
				fromUser = false;
			}
		});
	}

	@Override
	protected void initDatas() {
		id = getIntent().getStringExtra("id");
		Serializable temp = getIntent().getSerializableExtra("data");
		// With neither extra, the screen reopens what is already playing. isNeedPlay is false so
		// refreshLiveDetail shows it without restarting it, and the type and id are taken from the
		// service.
		if(id == null && temp == null){
			isNeedPlay = false;
			radioType = playService.isLive()? RADIO_TYPE_LIVE:RADIO_TYPE_DEMAND;
			radioInfo = playService.getNowPlay();
			if(radioInfo != null){
				id = radioInfo.GlobalID;
			}
		}else{
			// An explicit launch plays by default, and a missing RADIO_TYPE means live (0).
			isNeedPlay = getIntent().getBooleanExtra(RADIO_NEED_PLAY, true);
			radioType = getIntent().getIntExtra(RADIO_TYPE, 0);
		}
		if(radioType == RADIO_TYPE_LIVE){
			refreshLiveDetail();
		}else{
			// In demand mode radioInfo comes from "data" or from the service; refreshView reads
			// its fields without a check, so it is only called when one of them supplied it.
			if(temp != null){
				radioInfo = (RadioModel) temp;
			}
			if(radioInfo != null){
				refreshView(radioInfo);
			}
		}
		// Registered here and unregistered in onDestroy, so each open screen is registered exactly
		// once.
		registerReceiver(receiver, new IntentFilter("com.torvenia.lzxw.myplay"));
	}
	
	/**获取直播详情**/
	private void refreshLiveDetail(){
		RadioBiz.getInstance().obtainRadioLiveDetail(this, id, new RadioBiz.OnRadioLiveListener() {
			
			@Override
			public void onRadioLive(int status, RadioModel info,RadioLiveEpg epg,ArrayList<RadioLiveEpg> list,ArrayList<String> epg_Ids) {
				// The list icon appears only when the programme guide has at least one entry.
				if (list != null && !list.isEmpty()) {
					icon_list.setVisibility(View.VISIBLE);
				}else {
					icon_list.setVisibility(View.GONE);
				}
				epgList = list;
				epgIds = epg_Ids;
				if(info != null){
					radioInfo = info;
					// The live bar spans a whole day: max 24 * 60 * 60 = 86400, matching the
					// "23:59:59" label.
					totaltime_tv.setText("23:59:59");
					mediacontroller_seekbar.setMax(24 * 60 * 60);
					if(isNeedPlay && playService != null){
						// The current programme is attached before playing so that refreshView and
						// the receiver can show its name.
						info.liveEpg = epg;
						playService.playLive(info,false);
					}
					refreshView(info);
				}
			}
		});
	}
	
	private void refreshView(final RadioModel info){
		ImageLoader.getInstance().displayImage(info.Photo, radio_imageview,MyApplication.initDisplayImageOptions(this));
		radio_imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CrashTrail.getInstance().onClickEventEnter(arg0, RadioPlayerActivity.class);
				startActivity(new Intent(RadioPlayerActivity.this,FullImageActivity.class).putExtra("imageUrl", info.Photo));
			}
		});
		// A live item with a programme shows the station title above the programme name. Otherwise
		// the subject title is shown above the item title.
		if(info.liveEpg != null){
			radio_title_tv.setText(info.Title);
			radio_desc_tv.setText(info.liveEpg.Name);
		}else{
			radio_title_tv.setText(info.subjectTitle);
			radio_desc_tv.setText(info.Title);
		}
		setBtnEnabled();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_share:
			 if(playService != null){
				 // Shares what the service is playing now, which may differ from radioInfo after
				 // the user skips.
				 RadioModel nowPlay = playService.getNowPlay();
				 if(nowPlay != null){
					 closeDialog(shareDialog);
					 shareDialog = new ShareDialog(this);
					 shareDialog.setShareContent(nowPlay.Title, getString(R.string.radio_subject_share_content), nowPlay.Photo, nowPlay.Href);
					 shareDialog.show();
				 }
			 }
			break;
		case R.id.play_btn:
			if(playService != null){
				playService.setStartOrPausePlay();
			}
			break;
		case R.id.icon_list:
			if(radioType == RADIO_TYPE_LIVE){
				if(epgList != null && !epgList.isEmpty()){
					// Live mode lists the guide cached by refreshLiveDetail, while demand mode
					// lists the service's playlist. Both dialog callbacks are empty because the
					// dialogs are handed the service and act on it directly.
					epgDialog = new RadioLiveEpgDialog(this, epgList,epgIds, new RadioLiveEpgDialog.OnRadioLiveEpgListener() {
						
						@Override
						public void onRadioLiveEpg(int playIndex,RadioModel nowPlay) {
						}
					});
					epgDialog.playService = playService;
					epgDialog.show();
				}
			}else{
				if(playService != null){
					vodDialog = new RadioVodDialog(this, playService.getRadioList(), new RadioVodDialog.OnRadioVodListener() {
						
						@Override
						public void onRadioVod(int playIndex,RadioModel nowPlay) {
						}
					});
					vodDialog.playService = playService;
					vodDialog.show();
				}
			}
			break;

		case R.id.pre_btn:
			if(playService != null){
				playService.frontMusic();
			}
			break;
		case R.id.next_btn:
			if(playService != null){
				playService.nextMusic();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
		super.onResume();
		if(playService != null){
			// Asks the service for updates every 1000 while this screen is visible, and relaxes
			// this to 30 * 1000 in onPause.
			playService.setRefreshDelay(1000);
		}
		ActivityInfo.endResumeTrace(getClass().getName());
	};
	
	@Override
	protected void onPause() {
		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
		if(playService != null){
			playService.setRefreshDelay(30 * 1000);
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean ischange = intent.getBooleanExtra("ischange", false);
			// A change of item can change whether prev/next are possible, so their state is
			// recomputed.
			if(ischange){
				setBtnEnabled();
			}
			if(playService != null){
				// The play icon is swapped only when the playing state actually flips.
				if(isPlaying != playService.isPlay()){
					isPlaying = playService.isPlay();
					play_btn.setBackgroundResource(isPlaying?R.drawable.icon_radio_pause : R.drawable.icon_radio_play);
				}
				RadioModel bean = playService.getNowPlay();
				if(bean != null){
					String temp;
					if(playService.isLive()){
						// The key joins the title and the programme, e.g. "Station,Morning". The
						// header and bar length are rebuilt only when the key differs from
						// radioTitleInfo, which caches the last one seen.
						temp = bean.Title + "," + (bean.liveEpg == null?"":bean.liveEpg.Name);
						if(radioTitleInfo == null || !radioTitleInfo.equals(temp)){
							// Live play that is not catch-up is treated as all-day, so the bar
							// spans 86400.
							setMaxTime(!playService.isPlayLiveBack());
							refreshView(bean);
						}
					}else{
						temp = bean.subjectTitle + "," + bean.Title;
						if(radioTitleInfo == null || !radioTitleInfo.equals(temp)){
							setMaxTime(false);
							refreshView(bean);
						}
					}
					radioTitleInfo = temp;
				}
				// For real-time live play, or when the duration is unknown (0), the bar follows
				// the clock. Otherwise it follows the playback position, which is divided by 1000
				// for the label.
				if((playService.isLive() && !playService.isPlayLiveBack()) || playService.getDuration() == 0){
					mediacontroller_seekbar.setProgress(Utils.getCurrentTime(String.valueOf(System.currentTimeMillis())));
					nowtime_tv.setText(Utils.changeTimestamp2Date(String.valueOf(System.currentTimeMillis()),"HH:mm:ss"));
				}else{
					int current = playService.getCurrent();
					mediacontroller_seekbar.setProgress(current);
					nowtime_tv.setText(Utils.getTime(current / 1000));
				}
			}
		}
	};

	/**
	 * 设置上下一首是否可以点击
	 */
	private void setBtnEnabled(){
		boolean isFrist = playService.isFrist();
		// A disabled button is dimmed to alpha 125 out of 255, and an enabled one is shown at 225.
		pre_btn.getBackground().setAlpha(isFrist ? 125 : 225);
		pre_btn.setEnabled(!isFrist);
		boolean isLast = playService.isLast();
		next_btn.getBackground().setAlpha(isLast ? 125 : 225);
		next_btn.setEnabled(!isLast);
	}
	
	private void setMaxTime(boolean isAllDayLive){
		int duration = playService.getDuration();
		// A duration of 0 falls back to the full-day bar. Otherwise, for example, 180000 becomes
		// the bar max and getTime(180) becomes the label.
		if(isAllDayLive || duration == 0){
			totaltime_tv.setText("23:59:59");
			mediacontroller_seekbar.setMax(24 * 60 * 60);
		}else{
			mediacontroller_seekbar.setMax(duration);
			totaltime_tv.setText(Utils.getTime(duration / 1000));
		}
	}
	
	@Override
	public void onBack(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
		// The exit animation is applied right after finish so that it replaces the default
		// transition.
		overridePendingTransition(0, R.anim.activity_translate_out);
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

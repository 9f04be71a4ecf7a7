/*
 * Turns an inflated control bar into the controller for a VideoView that is handed in later
 * through setSurface_view, which must happen before any playback call or button tap because those
 * use the view directly. Play, start, restart and pauseOrStart post a runnable on the handler that
 * calls setProgress and then reposts itself every second, and pause, stop, resetPlayer and
 * completion remove it. The seek bar and the buffer bar both use a 0 to 1000 scale. isCompletion
 * decides whether the play button reloads playUrl or resumes the current stream. Full screen
 * toggles are reported through screenChangeListener.
 */
package com.torvenia.lznews.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.R;

import java.util.Locale;

@SuppressLint("NewApi")
public class MyMediaportraitController extends LinearLayout {
	/**
	 * Static, so it is shared by every instance, and each init resets it to false; the
	 * per-instance toggle is isFullScreen.
	 */
	public static boolean fullScreen;
	private boolean isCompletion;
	public boolean isFullScreen;
	/**
	 * Playback position in milliseconds, written by setProgress and pause so a caller can resume
	 * with start(int).
	 */
	public int currentposition;
	int position=-1;//定位当前播放是哪个视频文件
	private Context context;
	private VideoView surface_view;
	private TextView nowtime_tv;
	private TextView totaltime_tv;
	private String playUrl;
	public View videoback_btn;//返回全屏
	private ImageView play_btn;//视频播放
	private SeekBar mediacontroller_seekbar;
	public View progressbar;
	public View progress_layout;
	public View loading;
	public ImageView fullscreen_btn;//大小屏的调整
	public View timeline_tv;
	boolean isLive;
	int statusBarHeight;

	public MyMediaportraitController(Context context) {
		super(context);
		this.init(context);
	}

	public MyMediaportraitController(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.init(context);
	}


	/**
	 * The context is cast to Activity to read the window frame, so it must be an Activity.
	 */
	public void init(Context context) {
		isCompletion = true;
		Rect frame = new Rect();
		//获取状态栏高度，
		((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;
		//默认为小屏幕模式
		fullScreen = false;
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.mycontraller_portrait_layout, null);
		this.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		videoback_btn = view.findViewById(R.id.videoback_btn);
		progressbar=view.findViewById(R.id.progressbar);
		progress_layout=view.findViewById(R.id.progress_layout);
		loading=view.findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
		fullscreen_btn = (ImageView) view.findViewById(R.id.fullscreen_btn);
		mediacontroller_seekbar = (SeekBar) view.findViewById(R.id.mediacontroller_seekbar);
		nowtime_tv = (TextView) view.findViewById(R.id.nowtime_tv);
		totaltime_tv = (TextView) view.findViewById(R.id.totaltime_tv);
		timeline_tv=view.findViewById(R.id.timeline_tv);
		//监听点击进度条的事件
		mediacontroller_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mDragging = false;
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mDragging = true;
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
				if (!fromuser) {
					return;
				}
				final int MAX = 1000;
				// The seek bar runs from 0 to 1000, and the maximum is clamped to 999 so a drag to
				// the end lands just before the end. With mDuration 200000, progress 500 gives
				// 100000 ms, shown as "01:40". mDuration is 0 until the first progress tick, so an
				// early drag resolves to 0.
				long newposition = (mDuration*(progress==MAX?(MAX-1):progress))/MAX;
				String time = generateTime(newposition);
				
				if (mInstantSeeking){
					surface_view.seekTo((int)newposition);
				}
				if (nowtime_tv != null) {
					nowtime_tv.setText(time);
				}
			}
		});
		//播放/暂停
		play_btn = (ImageView) view.findViewById(R.id.play_btn);
		play_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, MyMediaportraitController.class);
				// When playback has finished, isCompletion is true and the stream is reloaded from
				// playUrl; after a pause, playback just resumes.
				if (surface_view.isPlaying()) {
					surface_view.pause();
					changePlayImage(true);
				}else {
					if(isCompletion) {
						play(playUrl);
					}else {
					surface_view.start();
					changePlayImage(false);
					}
				}
			}
		});
		//返回全屏模式
		videoback_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, MyMediaportraitController.class);
				//切换大小屏状态，并同步头部和底部按钮的显示
				isFullScreen = !isFullScreen;
				changeFullScreenImage();
				if(screenChangeListener!=null) {
					screenChangeListener.onScreenChange(isFullScreen);
				}
			}
		});

		//大小屏的调整
		fullscreen_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, MyMediaportraitController.class);
				isFullScreen = !isFullScreen;
				changeFullScreenImage();
				if(screenChangeListener!=null) {
					screenChangeListener.onScreenChange(isFullScreen);
				}
			}
		});
	}
	/**
	 * The back button is shown only in full screen, and the zoom icon flips to match.
	 */
	public void changeFullScreenImage(){
		videoback_btn.setVisibility(isFullScreen?View.VISIBLE:View.GONE);
		fullscreen_btn.setImageResource(isFullScreen?R.drawable.zoomin:R.drawable.zoomout);
	}
	public void showController(boolean isShow) {
		progress_layout.setVisibility(isShow?View.VISIBLE:View.GONE);
		play_btn.setVisibility(isShow?View.VISIBLE:View.GONE);
	}
	//如果是直播，就只有播放暂停按钮，如果不是直播，进度滚动等就都显示出来
	public void setSurface_view(VideoView surface_view,boolean isShowFullScreen,boolean isLive) {
		this.isLive = isLive;
		//根据是否直播显示进度区域
		showProgressLayout();
		setSurface_view(surface_view,isShowFullScreen);
	}
	private void showProgressLayout() {
		// The seek bar uses INVISIBLE so it keeps its space in a live stream, while the time texts
		// use GONE.
		mediacontroller_seekbar.setVisibility(isLive?View.INVISIBLE:View.VISIBLE);		
		nowtime_tv.setVisibility(isLive?View.GONE:View.VISIBLE);
		timeline_tv.setVisibility(isLive?View.GONE:View.VISIBLE);
		totaltime_tv.setVisibility(isLive?View.GONE:View.VISIBLE);
	}
	public void setSurface_view(VideoView surface_view,boolean isFullScreen) {
		this.surface_view = surface_view;
		this.isFullScreen = isFullScreen;
		surface_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Setting isCompletion makes the next play tap call play(playUrl), because
				// stopPlayback below leaves nothing to resume.
				isCompletion = true;
				handler.removeCallbacks(runnable);
				if (nowtime_tv != null && mDuration > 0) {
					nowtime_tv.setText(generateTime(mDuration));
				}
                nowtime_tv.setText("00:00");
				mediacontroller_seekbar.setProgress(0);
				progressbar.setVisibility(View.GONE);
				changePlayImage(true);
				surface_view.seekTo(0);
				surface_view.stopPlayback();
				if(completeListener!=null) {
					completeListener.onCompletion();
				}
			}
		});

		surface_view.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
				// Any info event, such as buffering or the first frame, hides the loading spinner
				// that play and start showed.
				if(progressbar.isShown()){
					progressbar.setVisibility(View.GONE);
				}
				return false;
			}
		});
		surface_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return false;
			}
		});
		surface_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				progressbar.setVisibility(View.GONE);
				// onStart fires only after play, start, restart or pauseOrStart has cleared
				// isCompletion.
				if(startListener!=null && !isCompletion) {
					startListener.onStart();
				}
			}
		});
	}

	/**
	 * Sets position back to -1 so no item counts as current.
	 */
	public void resetPlayer(){
		handler.removeCallbacks(runnable);
		position=-1;
		surface_view.stopPlayback();
		changePlayImage(true);
	}
	//handler用于处理当前时间的更新事件
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Fills mDuration from the view only while it is still 0.
				if(0 == mDuration){
					mDuration = surface_view.getDuration();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			setProgress();
			// Reposting itself makes a one-second poll, which lasts until some method removes the
			// runnable.
			handler.postDelayed(runnable, 1000);
		}
	};
	boolean mDragging;
	long mDuration;//所有的时间都用毫秒为单位
	private boolean mInstantSeeking = true;
	//设定进度条上的各种进度的显示
	private long setProgress() {
		long position = 0;
		// While the user drags, the method returns 0 and changes nothing, so polling does not move
		// the thumb under the finger.
		if (null == surface_view || mDragging) {
			return position;
		}
		position = surface_view.getCurrentPosition();
		currentposition = (int) position;//到哪里
		int duration = surface_view.getDuration();//视频文件的长度
		if (mediacontroller_seekbar != null) {
			if (duration > 0) {
				//设置进度条的进度
				long pos = 1000 * position / duration;
				mediacontroller_seekbar.setProgress((int)pos);
			}
			//设置缓冲进度
			int percent = surface_view.getBufferPercentage();
			// The buffer percentage of 0 to 100 is multiplied by 10 to fit the same scale.
			mediacontroller_seekbar.setSecondaryProgress(percent * 10);
		}
		//设定视频总时长
		mDuration = duration;
		if (totaltime_tv != null) {
			totaltime_tv.setText(generateTime(mDuration));
		}
		if (nowtime_tv != null) {
			// The displayed time is capped at the total length.
			position = position > mDuration ? mDuration : position;
			nowtime_tv.setText(generateTime(position));
		}
		return position;
	}
	private static String generateTime(long position) {
		String resultText = "00:00";
			// 3725000 ms is 3725 s, so 1 h, 2 min, 5 s and "01:02:05"; under an hour, 65000 ms
			// gives "01:05".
			int totalSeconds = (int) (position / 1000);
			int seconds = totalSeconds % 60;
			int minutes = (totalSeconds / 60) % 60;
			int hours = totalSeconds / 3600;
			if(hours>0){
				resultText = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString();
			}else{
				resultText = String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
			}
		return resultText;
	}

	/**
	 * Only position and playUrl are used; the view and isPlay arguments are ignored.
	 */
	public void play(View currentItem,int position,String playUrl,boolean isPlay) {
		this.position=position;
		play(playUrl);
	}
	//换videoUrl的过程就是play的过程
	public void play(String playUrl) {
		this.playUrl = playUrl;
		MyMediaportraitController.this.setVisibility(VISIBLE);
		// The spinner stays until onPrepared or onInfo hides it. The first tick is delayed 1500 ms
		// to give the new source time to load, and removing the runnable first keeps only one poll
		// loop running.
		changePlayImage(false);
		progressbar.setVisibility(View.VISIBLE);
		surface_view.setVideoPath(playUrl);
		surface_view.requestFocus();
		surface_view.start();
		isCompletion = false;
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 1500);
	}
	public void start() {
		changePlayImage(false);
		surface_view.start();
		isCompletion = false;
		progressbar.setVisibility(View.VISIBLE);
		handler.removeCallbacks(runnable);
		handler.post(runnable);
	}

    /**
     * Starts playback, then seeks to the given millisecond offset, such as the one pause saved.
     */
    public void start(int currentposition) {
        start();
		surface_view.seekTo(currentposition);
	}
	public void pause(){
        currentposition = surface_view.getCurrentPosition();
        changePlayImage(true);
		surface_view.pause();
		handler.removeCallbacks(runnable);
	}
	
	public boolean isPlaying(){
		if (null != surface_view) {
			return surface_view.isPlaying();
		}
		return false;
	}
	//重新开始
	public void restart() {
		// Does nothing if playback is already running.
		if (!surface_view.isPlaying()) {
			changePlayImage(false);
			surface_view.start();
			isCompletion = false;
			handler.removeCallbacks(runnable);
			handler.post(runnable);
		}
	}
	
	public void pauseOrStart(){
		// The poll is always removed, and it is posted again only on the resume branch.
		handler.removeCallbacks(runnable);
		if (surface_view.isPlaying()) {
			surface_view.pause();
			changePlayImage(true);
		}else {
			changePlayImage(false);
			surface_view.start();
			isCompletion = false;
			handler.post(runnable);
		}
	}
	public void stop(){
		changePlayImage(true);
		handler.removeCallbacks(runnable);
		surface_view.stopPlayback();
	}
	/**
	 * True shows the play drawable and false the pause drawable, so callers pass true when
	 * playback pauses or stops.
	 */
	private void changePlayImage(boolean isPlaying){
		play_btn.setBackgroundResource(isPlaying?R.drawable.video_detail_play:R.drawable.video_detail_pause);
	}
	
	public OnScreenChangeListener screenChangeListener;
	public OnCompleteListener completeListener;
	public OnPlayListener playListener;
	public OnStartListener startListener;
	public static interface OnScreenChangeListener{
		public void onScreenChange(boolean isFullScreen);
	}
	
	public static interface OnCompleteListener{
		public void onCompletion();
	}
	
	public static interface OnStartListener{
		public void onStart();
	}

	public static interface OnPlayListener{
		public void onPlay(View currentItem, int position,String playUrl,boolean isPlay);
	}
}

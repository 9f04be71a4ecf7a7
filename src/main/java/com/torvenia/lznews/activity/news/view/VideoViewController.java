/*
 * Drives an external IjkVideoView from an inflated control bar that has a seek bar, time labels,
 * and play, fullscreen and danmu buttons. setSurface_view supplies the player and its wrapping
 * view, and it must run before play, start, changeScreen or the other playback calls, since they
 * use both without null checks. After the player is prepared, a Runnable on the handler refreshes
 * the seek bar and labels once per second for non-live streams. Pause, stop, completion and
 * resetPlayer remove that Runnable. Fullscreen switching sets window flags and orientation on the
 * hosting Activity and resizes both views, and listeners are told of each change.
 */
package com.torvenia.lznews.activity.news.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.R;
import com.torvenia.lznews.util.ConstData;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.media.IjkVideoView;

@SuppressLint({"NewApi","DefaultLocale"})  
public class VideoViewController extends LinearLayout {

	private ImageButton danmu_btn;// 弹幕按钮
	// Starts on; the danmu button flips it and notifies onDanmuOpenListener.
	private boolean openDanmu = true;
	@SuppressWarnings("unused")
	private int phoneheight;// 手机屏幕高度
	private int phonewidth;// 手机屏幕宽度
	private TextView nowtime_tv;
	private TextView totaltime_tv;
	private SeekBar mediacontroller_seekbar;
	private ImageView play_btn;
	private View fullscreen_tv;
	private View progressbar;
	private View progressview;
	private View progress_layout;
	private Context context;
	// True until play or start runs; while it is true, the play button reloads playUrl instead of
	// resuming.
	private boolean isCompletion;
	// Static, so it is shared by every instance, and init resets it to false whenever a controller
	// is built.
	public static boolean fullScreen = false;
	// Holds the state changeScreen is switching to, and that state is what gets reported to
	// screenChangeListener.
	public  boolean isFullScreen = false;
	private View parentView;
	private IjkVideoView surface_view;
	private View currentItem;
	// When true, the progress Runnable is never posted, so the seek bar and labels stay frozen.
	private boolean isLive;
	public OnCompleteListener completeListener;
	public OnPlayProgressListener progressListener;
	public OnDanmuOpenListener onDanmuOpenListener;
	public OnSeekChangeListener onSeekChangeListener;
	public OnPlayListener playListener;
	public OnScreenChangeListener screenChangeListener;
	public OnVideoClickListener onVideoClickListener;
	private View loading;
	/** 进度条隐藏的消息handler */
	private final static int HIDE_PROGRESS = 1;
	// Last URL given to play(String); the play button replays it after completion.
	private String playUrl;

	public VideoViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoViewController(Context context) {
		super(context);
		init(context);
	}
	
	// Converts milliseconds to "mm:ss", or to "hh:mm:ss" from one hour up. For example, 3725000 ms
	// is 3725 s, giving 1 h, 2 min and 5 s, so "01:02:05"; 65000 ms gives "01:05".
	private static String generateTime(long position) {
		int totalSeconds = (int) (position / 1000L);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours,
				minutes, seconds).toString() : String.format(Locale.US,
				"%02d:%02d", minutes, seconds).toString();

	}


	// Inflates the control layout, looks up its child views and wires the seek bar and buttons.
	// Setting isCompletion here makes the first play tap go through play(playUrl).
	public void init(Context context) {
		this.context = context;
		this.isCompletion = true;
		fullScreen = false;
		View view = LayoutInflater.from(context).inflate(R.layout.mycontraller_layout, null);
		this.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		progress_layout = view.findViewById(R.id.progress_layout);
		progressbar = view.findViewById(R.id.progressbar);
		progressview = view.findViewById(R.id.progressview);
		mediacontroller_seekbar = (SeekBar) view.findViewById(R.id.mediacontroller_seekbar);
		nowtime_tv = (TextView) view.findViewById(R.id.nowtime_tv);
		totaltime_tv = (TextView) view.findViewById(R.id.totaltime_tv);
		danmu_btn = (ImageButton) view.findViewById(R.id.danmubtn);
		loading = view.findViewById(R.id.loading);
		// The seek bar works on a 0–1000 scale, matching setProgress. onProgressChanged only
		// records values; the actual seek happens when the thumb is released.
		mediacontroller_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Clearing the flag lets setProgress resume moving the thumb.
						VideoViewController.this.mDragging = false;
						if(fromUser){
							// Maps the 0–1000 progress onto the duration cached by the last tick.
							// For example, with mDuration 200000 ms, progress 250 gives 50000 ms,
							// shown as "00:50".
							long newposition = (mDuration * progress) / 1000;
							String time = generateTime(newposition);
							if (mInstantSeeking){
								surface_view.seekTo((int) newposition);
							}
							if (nowtime_tv != null){
								nowtime_tv.setText(time);
							}
							if(onSeekChangeListener!=null){
								onSeekChangeListener.onSeekChange((int) newposition);
							}
						}
					}
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// While dragging, setProgress skips its updates so the thumb isn't pulled
						// back to the playing position.
						VideoViewController.this.mDragging = true;
					}
					// Last values from onProgressChanged, read on release.
					int progress;
					boolean fromUser;
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						this.progress=progress;
						this.fromUser=fromUser;
					}
				});
			play_btn = (ImageView) view.findViewById(R.id.play_btn);
			play_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CrashTrail.getInstance().onClickEventEnter(v, VideoViewController.class);
					// Pauses if playing. Otherwise it reloads the URL after completion, or resumes
					// and restarts the ticks for non-live streams.
					if (surface_view.isPlaying()) {
						surface_view.pause();
						changePlayImage(true);
					} else {
						if (isCompletion) {
							
							play(playUrl);
						} else {
							surface_view.start();
							changePlayImage(false);
							if (!isLive) {
								// Removing before posting keeps a single tick chain running.
								handler.removeCallbacks(runnable);
								handler.post(runnable);
							}
						}
					}
				}
			});
			fullscreen_tv = view.findViewById(R.id.fullscreen_tv);
			fullscreen_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CrashTrail.getInstance().onClickEventEnter(v, VideoViewController.class);
					changeScreen();
				}
			});
			danmu_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CrashTrail.getInstance().onClickEventEnter(v, VideoViewController.class);
					openDanmu=!openDanmu;
					danmu_btn.setImageResource(openDanmu ? R.drawable.danmuon_white : R.drawable.danmuoff_white);
					if(onDanmuOpenListener!=null){
						onDanmuOpenListener.onDanmuOpen(openDanmu);
					}
				}
			});
		}
		
		
		// Sets the state and icon without notifying onDanmuOpenListener.
		public void openDanmu(boolean isOpenDanmu){
			openDanmu=isOpenDanmu;
			danmu_btn.setImageResource(openDanmu ? R.drawable.danmuon_white : R.drawable.danmuoff_white);
		}
		
		public void showDanmuBtn(boolean isShow){
			danmu_btn.setVisibility(isShow?View.VISIBLE:View.GONE);
		}

		
		public void changeScreen(){
			// Portrait means the view is not fullscreen yet, so it switches to landscape;
			// otherwise it goes back to portrait.
			isFullScreen = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			if (isFullScreen) {
				changeScreenToLandscape();
				fullscreen_tv.setBackgroundResource(R.drawable.zoomout);
			} else {
				changeScreenToPortrait();
				fullscreen_tv.setBackgroundResource(R.drawable.zoomin);
			}
		
			if(screenChangeListener!=null){
				screenChangeListener.onScreenChange(isFullScreen);
			}
		}
		
		// Forces portrait and the zoom-in icon without notifying screenChangeListener.
		public void resetScreen(){
			changeScreenToPortrait();
			fullscreen_tv.setBackgroundResource(R.drawable.zoomin);
		}
		
		// For live streams, stops the ticks and hides the play button. The progress view is made
		// INVISIBLE rather than GONE, so it keeps its space.
		public void isLivePlay(boolean isLive) {
			this.isLive = isLive;
			if (isLive) {
				handler.removeCallbacks(runnable);
				if (play_btn != null) {
					play_btn.setVisibility(View.GONE);
				}
			}
			progressview.setVisibility(isLive?View.INVISIBLE:View.VISIBLE);
		}

		// Casts context to Activity, and moves the wrapping view to the origin before stretching
		// both views to match their parents.
		private void changeScreenToLandscape() {
			fullScreen = true;
			((Activity) context).getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			parentView.setX(0);
			parentView.setY(0);
			changeSize(parentView, true);
			changeSize(surface_view, true);
		}

		// Shrinks both views to the list size before requesting portrait; like landscape, it needs
		// context to be an Activity.
		public void changeScreenToPortrait() {
			fullScreen = false;
			((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			changeSize(parentView, false);
			changeSize(surface_view, false);
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// true shows the play icon for the paused state; false shows the pause icon.
		private void changePlayImage(boolean toPlay) {
			play_btn.setBackgroundResource(toPlay ? R.drawable.btn_play : R.drawable.btn_pause);
		}

		// Uses existing layout params, so the view must already have them. The portrait size is
		// screen width by width*470/750; for example, 1080 px wide gives 507600/750, which is 676
		// px high after integer division.
		private void changeSize(View view, boolean isFullScreen) {
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			if (isFullScreen) {
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			} else {
				lp.height = ConstData.phonewidth * 470/750;
				lp.width = ConstData.phonewidth;
			}

			view.setLayoutParams(lp);
		}

		// Reads the default display's size into phoneheight and phonewidth.
		protected void getScreenSize() {
			WindowManager manage = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = manage.getDefaultDisplay();
			phoneheight = display.getHeight();
			phonewidth = display.getWidth();
		}

		// Uses the looper of the thread that builds the view. Message 0 fills mDuration only while
		// it is still zero; HIDE_PROGRESS hides the control bar and reports an automatic hide.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (0 == mDuration) {
						mDuration = surface_view.getDuration();
					}
					break;
				case HIDE_PROGRESS:
					if (progress_layout != null) {
						progress_layout.setVisibility(View.GONE);
					}
					if (onVideoClickListener != null) {
						onVideoClickListener.onVideClick(false, true);
					}
					break;
				}
				super.handleMessage(msg);
			}
		};

		private boolean mDragging;
		// Duration in ms, overwritten on every tick and read by the seek and completion handlers.
		private long mDuration;

		// Reposts itself every 1000 ms until removeCallbacks cancels it.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				setProgress();
				handler.postDelayed(runnable, 1000);
			}
		};

		/** -------------------- 列表视图中控制视频播放 ---------------- **/
		private OnClickListener clickListener = new OnClickListener() {
			// The visibility just applied, passed to onVideoClickListener with automated false.
			boolean isShow = false;

			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, VideoViewController.class);
				// A tap on a visible bar hides it and cancels the pending auto-hide. Otherwise it
				// shows the bar and schedules a hide after 3 s.
				if (progress_layout.isShown()) {
					isShow = false;
					handler.removeMessages(HIDE_PROGRESS);
					progress_layout.setVisibility(View.GONE);
				} else {
					isShow = true;
					progress_layout.setVisibility(View.VISIBLE);
					showHideProgressInfo();
				}
				if (onVideoClickListener != null) {
					onVideoClickListener.onVideClick(isShow, false);
				}
			}
		};

		// Stores both views, routes taps on the wrapper to the control-bar toggle, and installs
		// the completion, error and prepared listeners.
		public void setSurface_view(View parentView,IjkVideoView surface_view) 
		{
			this.parentView = parentView;
			this.surface_view = surface_view;
			this.parentView.setOnClickListener(clickListener);
			this.surface_view.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(IMediaPlayer iMediaPlayer) {
					// Stops the ticks, shows the full duration, rewinds and stops playback.
					// Because isCompletion is set, the next play tap reloads through
					// play(playUrl).
					isCompletion = true;
					handler.removeCallbacks(runnable);// 取消进度更新
					if (nowtime_tv != null && mDuration > 0) {
						nowtime_tv.setText(generateTime(mDuration));
					}
					progressbar.setVisibility(View.GONE);
					loading.setVisibility(View.GONE);
					changePlayImage(true);
					surface_view.seekTo(0);
					surface_view.stopPlayback();// 让view停止播放
					if (completeListener != null) {
						completeListener.onCompletion();
					}
					// If playback ends in landscape, it returns to portrait and reports false to
					// the listener.
					boolean preIsFullScreen = VideoViewController.this.context
							.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
					if (preIsFullScreen) {
						isFullScreen = !preIsFullScreen;
						changeScreenToPortrait();
						if(screenChangeListener!=null){
							screenChangeListener.onScreenChange(isFullScreen);
						}
					}// 全屏状态时播放完毕自动还原
				}
			});
			
			this.surface_view.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
					// Returning false reports the error as not handled.
					return false;
				}
			});
			
			this.surface_view.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(IMediaPlayer iMediaPlayer) {
					// Hides the loading views and starts the 3 s auto-hide. Progress ticks begin
					// only here, not in play(), so the duration is known before the first update.
					progressbar.setVisibility(View.GONE);
					loading.setVisibility(View.GONE);
					showHideProgressInfo();
					if (!isLive) {
						handler.removeCallbacks(runnable);
						handler.post(runnable);
					}
					if(playListener != null){
						playListener.onPlay(null, 0,null,false);
					}
				}
			});
		}
		
		private void showHideProgressInfo(){
			// Removing first makes repeated calls restart the countdown instead of stacking hides.
			handler.removeMessages(HIDE_PROGRESS);
			handler.sendEmptyMessageDelayed(HIDE_PROGRESS,3000);
		}
		
		// Clears the list position to -1 and the current item, hides the wrapper, and returns to
		// portrait if in landscape, without notifying the listener.
		public void resetPlayer(){
			handler.removeCallbacks(runnable);
			position=-1;
			surface_view.stopPlayback();// 让view停止播放
			changePlayImage(true);
			currentItem=null;
			parentView.setVisibility(View.GONE);
			boolean preIsFullScreen = context.getResources().getConfiguration()
					.orientation == Configuration.ORIENTATION_LANDSCAPE;
			if (preIsFullScreen) {// 全屏状态时自动还原
				changeScreenToPortrait();
			}
			
		}
		public int getMaxTime(){
			return surface_view.getDuration();
		}
		public int getCurrentTime(){
			return surface_view.getCurrentPosition();
		}
		// Updated on every tick, so setSeekTo returns to the last position the ticks saw.
		long seek_position = 0;
		public void setSeekTo(){
			surface_view.seekTo(seek_position);
		}
		
		// Returns 0 and changes nothing while dragging or before a player is set. For example,
		// position 30000 of 120000 gives progress 250, and a 40% buffer gives secondary progress
		// 400.
		private long setProgress() {
			long position;
			if (surface_view == null||mDragging) {
				position=0;
			}else{
				position = surface_view.getCurrentPosition();
				seek_position= position;// 获取当前播放位置
				int duration = surface_view.getDuration();
				
			if (mediacontroller_seekbar != null) {
				if (duration > 0) {
					// use long to avoid overflow
					long pos = 1000L * position / duration;
					mediacontroller_seekbar.setProgress((int) pos);
				}
				int percent = surface_view.getBufferPercentage();
				mediacontroller_seekbar.setSecondaryProgress(percent * 10);
			}
			
			// Cached so seek release and completion can use it without querying the player.
			mDuration = duration;
			
			if (totaltime_tv != null){
				totaltime_tv.setText(generateTime(mDuration));
			}
			
			if (nowtime_tv != null){
				// Clamps only when the label exists. For example, a position of 121000 with 120000
				// shows "02:00", and that clamped value also goes to the listener and is returned.
				if (position > mDuration) {
					position = mDuration;
				}
				nowtime_tv.setText(generateTime(position));
			}
			
			if(progressListener!=null){
				progressListener.onPlayProgress(position);
			}
			}
			
			return position;
		}

		// -1 means no list item is playing.
		int position = -1;// 列表点击的视频位置,itemview Adapter 的position

		// Records the list item and adapter position, then plays; isVerticalMode is not used here.
		public void play(View view, int position,String playUrl,boolean isVerticalMode) {
			this.currentItem = view;
			this.position = position;
			play(playUrl);
		}

		// Matches the sizes and fullscreen icon to the current orientation, shows loading, sets
		// the path and starts playback.
		public void play(String playUrl) {
			this.playUrl=playUrl;
			setVisibility(View.VISIBLE);
			boolean preIsFullScreen = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			fullscreen_tv.setBackgroundResource(preIsFullScreen? R.drawable.zoomout: R.drawable.zoomin);
			changeSize(parentView, preIsFullScreen);
			changeSize(surface_view, preIsFullScreen);
			changePlayImage(false);// 点击播放图像切换暂停图片
			parentView.setVisibility(View.VISIBLE);
			progressbar.setVisibility(View.VISIBLE);
			loading.setVisibility(View.VISIBLE);
			surface_view.setVideoPath(playUrl);
			surface_view.requestFocus();
			surface_view.start();// 开始播放
			isCompletion = false;
		}

		// Resumes the current source without reloading it.
		public void start() {
			changePlayImage(false);
			surface_view.start();// 开始播放
			isCompletion = false;
			if (!isLive) {
				handler.removeCallbacks(runnable);
				handler.post(runnable);
			}
		}

		public void pause() {
			changePlayImage(true);
			surface_view.pause();
			handler.removeCallbacks(runnable);
		}
		
		// Acts only when not playing: it seeks to the given ms, then starts.
		public void restart(int position) {
			if (!surface_view.isPlaying()) {
				changePlayImage(false);
				surface_view.seekTo(position);
				surface_view.start();
				isCompletion = false;
				if (!isLive) {
					handler.removeCallbacks(runnable);
					handler.post(runnable);
				}
			}
		}

		public boolean isPlaying() {
			return surface_view != null && surface_view.isPlaying();
		}

		public void pauseOrStart() {
			// Removing first means a pause leaves no ticks and a start posts exactly one.
			handler.removeCallbacks(runnable);
			if (surface_view.isPlaying()) {
				surface_view.pause();
				changePlayImage(true);
			} else {
				changePlayImage(false);
				surface_view.start();
				isCompletion = false;
				if (!isLive) {
					handler.post(runnable);
				}
			}
		}

		// Shows the play icon, cancels the ticks and stops the player.
		public void stop() {
			changePlayImage(true);
			handler.removeCallbacks(runnable);
			surface_view.stopPlayback();// 让view停止播放
		}

		public interface OnCompleteListener {
			public void onCompletion();
		}

		public interface OnPlayProgressListener {
			public void onPlayProgress(long position);
		}

		public interface OnPlayListener {
			public void onPlay(View item, int position,String url,boolean isVerticalVideotrue);
		}

		public interface OnDanmuOpenListener {
			public void onDanmuOpen(boolean isOpen);
		}

		public interface OnSeekChangeListener {
			public void onSeekChange(int progress);
		}

		public interface OnScreenChangeListener {
			public void onScreenChange(boolean isFullScreen);
		}
		
		public interface OnVideoClickListener {
			/**
			 * automated is true when the 3 s timer hid the bar, and false for a tap.
			 */
			public void onVideClick(boolean isShow, boolean automated);
		}

		// When true, releasing the seek bar seeks the player right away.
		private boolean mInstantSeeking = true;
		
	}

/*
 * Overlays playback controls on a VideoView that plays inside a news list row, and keeps that
 * video pinned over its row as the list scrolls. A host calls setSurface_view or setSurface_view_2
 * first to supply the container view, the VideoView and the list; every later call relies on those
 * references. The play methods record the row and the URL, align the container with the row, start
 * playback and begin a one-second timer loop that refreshes the seek bar and the time labels.
 * Scroll callbacks either keep the video over its row or dock it half-size in the lower right
 * while the row is off screen. Fullscreen toggling rotates the activity and resizes the container
 * and video together.
 */
package com.torvenia.lznews.activity.news.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvenia.lznews.IndexActivity;
import com.torvenia.lznews.R;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.menu.NewsCenterIndexFragment;
import com.torvenia.lznews.util.ConstData;

import java.util.Locale;

import m.framework.utils.Utils;

@SuppressLint({ "NewApi", "DefaultLocale" })
public class MyMediaController extends LinearLayout{
	// Static, so it is shared by every instance; while true, scroll callbacks leave the video's
	// position and size alone.
	public static boolean fullScreen;
	public OnScreenChangeListener screenChangeListener;
	public OnVideoHideOrShowListener onVideoHideOrShowListener;
	public AbsListView.OnScrollListener onScrollListener;
	public OnPlayListener playListener;
	// Count of list header rows, added to position so it can be compared with adapter indexes from
	// the scroll callback.
	public int hasHead=0;
	SeekBar mediacontroller_seekbar;
	TextView nowtime_tv;
	TextView totaltime_tv;
	ImageView play_btn;
	private View progress_layout;
	View progressbar;
	View loading;
	View fullscreen_tv;
	boolean mDragging;
	long mDuration;
	private String playUrl;
	private boolean isCompletion;
	public OnCompleteListener completeListener;//播放完后，点下一个listener
	// isHide is true while the video is docked small because its row has scrolled away; in that
	// state the control bar is kept hidden.
	private boolean mInstantSeeking = true,isHide;
	Context context;
	View parentView;
	private View.OnClickListener  clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CrashTrail.getInstance().onClickEventEnter(v, MyMediaController.class);
			// Tapping the video normally toggles the control bar, but while docked each tap only
			// hides it.
			if(isHide){//滑动隐藏时，控制层不显示
				progress_layout.setVisibility(GONE);
			}else {
				if(progress_layout.isShown())progress_layout.setVisibility(GONE);
				else {
					progress_layout.setVisibility(VISIBLE);
				}
			}
		}
	};
	int phoneheight,phonewidth;
	public MyMediaController(Context context) {
		super(context);
		init(context);
	}
	public MyMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	VideoView surface_view;
	public void init(Context context) {
		this.context=context;
		// Starts as completed so the first press of the play button goes through play(playUrl)
		// rather than resuming.
		isCompletion=true;
		getStatusBarSize();
		fullScreen=false;
		View view=LayoutInflater.from(context).inflate(R.layout.mycontraller_layout, null);
		addView(view,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		progress_layout = view.findViewById(R.id.progress_layout);
		progressbar=view.findViewById(R.id.progressbar);
		mediacontroller_seekbar = (SeekBar) view.findViewById(R.id.mediacontroller_seekbar);
		nowtime_tv = (TextView) view.findViewById(R.id.nowtime_tv);
		totaltime_tv = (TextView) view.findViewById(R.id.totaltime_tv);
		loading=view.findViewById(R.id.loading);
		mediacontroller_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar bar) {
				mDragging = false;
			}
			public void onStartTrackingTouch(SeekBar bar) {
				mDragging = true;
			}
			// Only user drags seek; updates from setProgress pass fromuser false and return here,
			// so the timer never triggers a seek.
			public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
				if (!fromuser) {
					return;
				}
				// Progress is read as thousandths of the duration: with mDuration 240000 ms and
				// progress 250, newposition is 60000 ms and the label reads 01:00.
				long newposition = (mDuration * progress) /1000L;
				String time = generateTime(newposition);
				// mInstantSeeking is never set to false here, so every drag step seeks
				// immediately.
				if (mInstantSeeking){
					surface_view.seekTo((int) newposition);
				}
				if (nowtime_tv != null)nowtime_tv.setText(time);
			}
		});

		play_btn = (ImageView) view.findViewById(R.id.play_btn);
		play_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, MyMediaController.class);
				if(surface_view.isPlaying()){
					surface_view.pause();
					changePlayImage(true);
				}else {
					// After completion or stop the player has no loaded stream, so the stored URL
					// is loaded again from the start instead of resuming.
					if(isCompletion){
						play(playUrl);
					}else {
						surface_view.start();
						changePlayImage(false);
						// Removing before posting keeps only one timer loop running, even if the
						// button is pressed repeatedly.
						handler.removeCallbacks(runnable);
						handler.post(runnable);
					}
				}
			}
		});
		
	    fullscreen_tv=view.findViewById(R.id.fullscreen_tv);
		fullscreen_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, MyMediaController.class);
				// Orientation 1 is Configuration.ORIENTATION_PORTRAIT, so full is true when the
				// screen is about to go landscape, and that value is what the listener receives.
				boolean full= context.getResources().getConfiguration().orientation == 1;
				if(full){
					changeScreenToLandscape();
					fullscreen_tv.setBackgroundResource(R.drawable.btn_normalscreen);
				}else {
					changeScreenToPortrait();
					fullscreen_tv.setBackgroundResource(R.drawable.btn_fullscreen);
				}
				if(screenChangeListener!=null)screenChangeListener.onScreenChange(full);
			}
		});
	}

	public void resetScreen(){
		changeScreenToPortrait();
		fullscreen_tv.setBackgroundResource(R.drawable.btn_fullscreen);
	}
	private void changeScreenToLandscape() {
		// Sends 1 to the index activity's handler when entering landscape and 0 when returning;
		// what that handler does with it is decided there.
		showParentActivityBar(1);
		fullScreen=true;
		((Activity)context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams. FLAG_FULLSCREEN);
		((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// The container may have been moved to track a list row, so it is reset to the top-left
		// corner before filling the screen.
		parentView.setX(0);
		parentView.setY(0);
		changeSize(parentView,true);
		changeSize(surface_view,true);
	}

	private void changeScreenToPortrait() {
		showParentActivityBar(0);
		fullScreen=false;
		((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		changeSize(parentView,false);
		changeSize(surface_view,false);
		((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	private  int getStatusBarSize() {
		Rect frame = new Rect();
		((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	private void showParentActivityBar(int what) {
		// Both arg1 and arg2 carry the same value; nothing is sent when the index activity has not
		// set its static handler.
		if(IndexActivity.handler!=null)IndexActivity.handler.obtainMessage(1, what, what).sendToTarget();
	}
	private void changePlayImage(boolean is) {
		play_btn.setBackgroundResource(is ? R.drawable.btn_play : R.drawable.btn_pause);
	}
	private void changeSize(View view,boolean full){
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if(full){
			lp.height=LayoutParams.MATCH_PARENT;
			lp.width=LayoutParams.MATCH_PARENT;
		}else{
			// Inline size is a third of the screen height less 25 dp, at full width: with height
			// 1920 px and 25 dp equal to 75 px, that is 640 - 75 = 565 px.
			lp.height= ConstData.phoneheight /3- Utils.dipToPx(context,25);
			lp.width=ConstData.phonewidth;
		}
		view.setLayoutParams(lp);
	}

	protected void getScreenSize() {
		WindowManager manage = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manage.getDefaultDisplay();
		phoneheight = display.getHeight();
		phonewidth = display.getWidth();
	}

	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {//给整个列表添加滑动
		this.onScrollListener = onScrollListener;
	}

	View currentItem;
	// Must be called before any play, start, pause or reset call, since those use parentView and
	// surface_view without null checks; it also takes over the list's scroll listener, forwarding
	// events to onScrollListener.
	public void setSurface_view_2(final View parentView, final VideoView surface_view,ListView listView,boolean has){
		this.isHasTop=has;
		this.parentView=parentView;
		this.surface_view=surface_view;
		parentView.setOnClickListener(clickListener);
		surface_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				isCompletion=true;
				isHide=false;
				resetPlayer();
				if(completeListener!=null)completeListener.onCompletion();
			}
		});
		surface_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int arg1, int arg2) {
				// Returning false leaves the error unhandled here, so VideoView applies its
				// default error handling.
				return false;
			}
		});
		surface_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer arg0) {
				progressbar.setVisibility(GONE);
				loading.setVisibility(GONE);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(onScrollListener!=null)onScrollListener.onScrollStateChanged(view, scrollState);
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				if(onScrollListener!=null)onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				if(fullScreen)return;
				// The video stays inline only when its row and the row below it are on screen:
				// with position 3 and hasHead 1, first 2 and count 4 gives 2 ≤ 4 and 6 > 5, so it
				// stays; with count 3, 5 > 5 fails and it docks.
				if(firstVisibleItem<=position+hasHead&&(firstVisibleItem+visibleItemCount)>position+1+hasHead){//播放项
					// Nothing is being played, for example after resetPlayer sets currentItem to
					// null, so there is no row to follow.
					if(currentItem==null)return;
					isHide=false;
					if(onVideoHideOrShowListener!=null)onVideoHideOrShowListener.onVideoHideOrShow(false);
					setVideoLayoutSize(true);
					if(!parentView.isShown())parentView.setVisibility(VISIBLE);
					setVideoPosition();
				}else{//除开播放项
					isHide=true;
					progress_layout.setVisibility(GONE);
					// Docks the video at the bottom: screen height less the size the helper
					// returns for the container, less the fragment's top bar height.
					parentView.setY(ConstData.phoneheight- com.torvenia.lznews.util.Utils.getSize(parentView,1)- NewsCenterIndexFragment.topHeight);
					if(onVideoHideOrShowListener!=null)onVideoHideOrShowListener.onVideoHideOrShow(true);
					setVideoLayoutSize(false);
				}
			}
		});

	}

	private void setVideoLayoutSize(boolean bigSmall) {
		ViewGroup.LayoutParams lp = parentView.getLayoutParams();
		if(bigSmall){
			lp.height=ConstData.phoneheight/3- Utils.dipToPx(context,25);
			lp.width=ConstData.phonewidth;
			parentView.setX(0);
		}else {
			// Docked size is half the inline size in both directions, with the left edge at
			// mid-screen so it sits in the right half: at 565 x 1080 inline it becomes 282 x 540
			// at x 540.
			lp.height=(ConstData.phoneheight/3- Utils.dipToPx(context,25))/2;
			lp.width=ConstData.phonewidth/2;
			parentView.setX(ConstData.phonewidth/2);
		}
		parentView.setLayoutParams(lp);
	}

	public void setSurface_view(final View parentView, final VideoView surface_view,PullToRefreshListView listView,boolean has){
		setSurface_view_2(parentView,surface_view,listView.getRefreshableView(),has);
		// Also re-aligns the video while the pull-to-refresh view scrolls, but only when it is
		// shown inline, not docked.
		listView.onPullViewScrollListener = new PullToRefreshBase.OnPullViewScrollListener() {
			@Override
			public void onPullViewScroll() {
				if(parentView.isShown()&&!isHide){
					setVideoPosition();
				}
			}
		};
	}
	
	public void resetPlayer(){
		handler.removeCallbacks(runnable);
		// position -1 never matches a row, and currentItem null makes the inline branch of
		// onScroll return early.
		position=-1;
		surface_view.stopPlayback();
		changePlayImage(true);
		currentItem=null;
		parentView.setVisibility(GONE);
		// Rotates back to portrait only when the screen is currently landscape.
		boolean full= context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		if(full)changeScreenToPortrait();
	}

	private boolean isHasTop;// 播放视图的上面是否有其它子视图

	@SuppressLint("DefaultLocale") private void setVideoPosition() {
		if(currentItem!=null){
			int[] location=new int[2];
			// The row's screen coordinates include the status bar and anything above the list, so
			// the offsets below convert them into the container's coordinate space.
			currentItem.getLocationOnScreen(location);
			parentView.setX(location[0]);
			if(isHasTop){//有顶部视图时，按机型修正偏移
				int h;
				// The small extra downward offset is chosen by the device manufacturer string,
				// with 12 dp for any manufacturer not listed.
				if(MyApplication.manufacturer.toLowerCase().equals("bbk")){
					h = com.torvenia.lznews.util.Utils.dip2px(context, 8);
				}else if(MyApplication.manufacturer.toLowerCase().equals("xiaomi")){
					h = com.torvenia.lznews.util.Utils.dip2px(context, 13);
				}else{
					h = com.torvenia.lznews.util.Utils.dip2px(context, 12);
				}
				// Subtracts both the visible frame top from getStatusBarSize and the
				// status_bar_height dimension from getStatusBarHeight, plus the fragment's top bar
				// height.
				parentView.setY(location[1]-NewsCenterIndexFragment.topHeight-getStatusBarSize()-getStatusBarHeight()+h);
			}else{
				parentView.setY(location[1]-getStatusBarHeight());
			}
		}
	}
	
	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's status bar height dimension; returns 0 when the identifier is
		// not found.
		int resourceId  = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) result = getResources().getDimensionPixelSize(resourceId);
		return result;
	}
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Fills mDuration from the player only while it is still 0; other message codes
				// only reach the default handling.
				if (0 == mDuration)
					mDuration=surface_view.getDuration();
				break;
			}
			super.handleMessage(msg);
		}
	};
	Runnable runnable = new Runnable(){
		public void run() {
			setProgress();
			// Reschedules itself, so the labels refresh once a second until a removeCallbacks call
			// stops it.
			handler.postDelayed(runnable, 1000);
		}
	};
	private long setProgress() {
		// Skips updates while the user drags so the timer does not move the thumb away from the
		// finger.
		if (surface_view == null || mDragging)return 0;
		long position=surface_view.getCurrentPosition();
		int duration = surface_view.getDuration();
		if (mediacontroller_seekbar != null) {
			if (duration > 0) {
				// Maps playback time to the 0-1000 scale: 60000 ms of 240000 ms gives 250; a
				// duration of 0 or less leaves the bar unchanged.
				long pos = 1000L * position / duration;	
				mediacontroller_seekbar.setProgress( (int) pos);
			}
			int percent = surface_view.getBufferPercentage();
			// Buffer percentage 0-100 is scaled by 10 to the same 0-1000 range as the main
			// progress.
			mediacontroller_seekbar.setSecondaryProgress(percent * 10);
		}
		
		mDuration = duration;
		if (totaltime_tv != null)totaltime_tv.setText(generateTime(mDuration));
		if (nowtime_tv != null) {
			// Clamps the label so the elapsed time never shows more than the total.
			if (position > mDuration) position = mDuration;
			nowtime_tv.setText(generateTime(position));
		}
		return position;
	}
	int position=-1;

	private static String generateTime(long position) {
		// Formats milliseconds: 3725000 ms is 3725 s, giving 01:02:05; 65000 ms has no hours and
		// gives 01:05.
		int totalSeconds = (int) (position / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString() : String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
	}

	// isPlaying is accepted but not read; the row view and index are stored before alignment so
	// setVideoPosition and the scroll logic can follow that row.
	public void play(View last,int position,String url,boolean isPlaying){
		currentItem =last;
		this.position=position;
		setVideoPosition();
		play(url);
	}

	public void play(String url){
		playUrl=url;
		this.setVisibility(VISIBLE);
		// Sizes and labels the container to match the current orientation, so a play started in
		// landscape stays fullscreen.
		boolean full= context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		fullscreen_tv.setBackgroundResource(full?R.drawable.btn_normalscreen:R.drawable.btn_fullscreen);
		changeSize(parentView,full);
		changeSize(surface_view,full);
		changePlayImage(false);
		parentView.setVisibility(VISIBLE);
		progressbar.setVisibility(VISIBLE);
		loading.setVisibility(VISIBLE);
		surface_view.setVideoPath(url);
		surface_view.requestFocus();
		surface_view.start();
		isCompletion=false;
		handler.removeCallbacks(runnable);
		// The first refresh waits 1.5 s, giving the newly set path time to load before its
		// duration and position are read.
		handler.postDelayed(runnable, 1500);
	}
	public void start() {
		changePlayImage(false);
		surface_view.start();
		isCompletion=false;
		handler.removeCallbacks(runnable);
		handler.post(runnable);
	}
	public void pause() {
		changePlayImage(true);
		surface_view.pause();
		handler.removeCallbacks(runnable);
	}
	public void restart() {
		// Does nothing when already playing, so it cannot start a second timer loop.
		if(!surface_view.isPlaying()){
			changePlayImage(false);
			surface_view.start();
			isCompletion=false;
			handler.removeCallbacks(runnable);
			handler.post(runnable);
		}
	}
	public void pauseOrStart() {
		handler.removeCallbacks(runnable);
		if(surface_view.isPlaying()){
			surface_view.pause();
			changePlayImage(true);
		}else {
			changePlayImage(false);
			surface_view.start();
			isCompletion=false;
			handler.post(runnable);
		}
	}
	public void stop() {
		changePlayImage(true);
		handler.removeCallbacks(runnable);
		surface_view.stopPlayback();
		// Marks the stream as finished so the next play button press reloads playUrl instead of
		// calling start on a stopped player.
		isCompletion=true;
	}
	public interface OnScreenChangeListener {
		void onScreenChange(boolean full);
	}
	public interface OnVideoHideOrShowListener {
		void onVideoHideOrShow(boolean hide);
	}
	public interface OnPlayListener {
		void onPlay(View last,int position,String url,boolean isPlaying);
	}
	public interface OnCompleteListener {
		void onCompletion();
	}
}

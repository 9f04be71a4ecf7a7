/*
 * Puts playback controls over an IjkVideoView that plays inline inside a list row, keeps the
 * player aligned with that row while the list scrolls, and shrinks it to a draggable corner window
 * once the row scrolls out of view. Callers attach the player container and video view through
 * setSurface_view or setSurface_view_2, then start a row with play(View,int,String,boolean), which
 * records the row view and its position. A main-thread Handler runs a runnable that refreshes the
 * seek bar and time labels every second, and its message 1 hides the progress overlay three
 * seconds after it appears. The static fullScreen flag, set by the landscape and portrait
 * switches, turns off scroll handling, and IndexActivity.handler is messaged to show or hide its
 * bars.
 */
package com.torvenia.lznews.activity.news.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvenia.lznews.IndexActivity;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.search.SearchDetailActivity;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.menu.NewsCenterIndexFragment;
import com.torvenia.lznews.service.RadioPlayService;
import com.torvenia.lznews.util.ConstData;

import java.util.Locale;

import m.framework.utils.Utils;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.media.IjkVideoView;

@SuppressLint({"NewApi","DefaultLocale"}) public class MyListMediaController extends LinearLayout {
	private SeekBar mediacontroller_seekbar;
	private TextView nowtime_tv,totaltime_tv;
	private String playUrl;
	// Duration in milliseconds as returned by surface_view.getDuration(); the seek math treats the
	// bar as per-mille of this value.
	long mDuration;
	// isHide is true while the row is off screen and the player sits in the small window; it
	// switches the surface's touch handling to drag mode and stops pull-scroll repositioning.
	private boolean isHide=false,isHasTop;
	public OnCompleteListener completeListener;
	private View progress_layout,progressbar,fullscreen_tv,loading;
	// Static, so it is shared by every instance; init resets it to false.
	public static boolean fullScreen=false;
	private ImageView play_btn;
	private RadioPlayService playService;
	private Context context;
	private boolean mDragging;
	private IjkVideoView surface_view;
	// Worked example on a 1080-wide screen: playerWindowWidth is 432 and playerWindowInitX is 648,
	// so the small window sits flush with the right edge.
	private int videoHeight,playerWindowInitX,playerWindowWidth;
	public AbsListView.OnScrollListener onScrollListener;
	public OnPlayListener playListener;
	public OnVideoControllerClickListener videocontrollerclick;
	public OnVideoHideOrShowListener onVideoHideOrShowListener;
	public OnScreenChangeListener screenChangeListener;
	// Number of header rows ahead of the adapter items; it is added to position before comparing
	// with list indexes.
	public int hasHead=0;
	public OnVideoLayoutSizeListener onVideoLayoutSizeListener;
	// isCompletion starts true in init, so the first play-button tap loads the URL instead of
	// resuming.
	private boolean isCompletion,isPlaying,mInstantSeeking=true;
	
	public MyListMediaController(Context context) {
		super(context);
		init(context);
	}
	
	public MyListMediaController(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}
	
	
	// The context must be an Activity, because getStatusBarSize and the screen switches cast it,
	// and its application context must be MyApplication.
	public void init(Context context) {
		this.context=context;
		playService=((MyApplication) context.getApplicationContext()).mService;
		videoHeight=ConstData.phoneheight/3-Utils.dipToPx(context, 25);
		playerWindowWidth=ConstData.phonewidth*2/5;
		playerWindowInitX=ConstData.phonewidth-playerWindowWidth;
		isCompletion=true;
		getStatusBarSize();
		fullScreen=false;
		View view=LayoutInflater.from(context).inflate(R.layout.mycontraller_layout, null);
		addView(view, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		progress_layout=view.findViewById(R.id.progress_layout); 
		progressbar=view.findViewById(R.id.progressbar);
		mediacontroller_seekbar=(SeekBar)view.findViewById(R.id.mediacontroller_seekbar);
		nowtime_tv=(TextView)view.findViewById(R.id.nowtime_tv);
		totaltime_tv=(TextView)view.findViewById(R.id.totaltime_tv);
		loading=view.findViewById(R.id.loading);
		mediacontroller_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Cached from the last onProgressChanged, because onStopTrackingTouch receives neither
			// value.
			int progress;boolean fromUser;
			public void onStopTrackingTouch(SeekBar seekBar) {
				mDragging = false;
	            if (fromUser) {  
		            // Progress is per-mille: with mDuration 200000 ms and progress 250 the target
		            // is 50000 ms, shown as 00:50.
		            long newposition = (mDuration * progress* 1L) / (1000L); 
		            String time = generateTime(newposition); 
					if (mInstantSeeking){  
						// surface_view is only set by setSurface_view or setSurface_view_2, so one
						// of them must run before the bar is used.
						surface_view.seekTo((int) newposition);
					}
		            if (nowtime_tv != null) 
		                nowtime_tv.setText(time); 
	            }
			}
		
			public void onStartTrackingTouch(SeekBar seekBar) {
				mDragging = true;
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				this.progress=progress;
				this.fromUser=fromUser;
			}
		});
		play_btn=(ImageView)view.findViewById(R.id.play_btn);
		play_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, MyListMediaController.class);
				if (surface_view.isPlaying()) {
					surface_view.pause();
					changePlayImage(true);
				} else {
					// After completion the playback was stopped, so it has to be reloaded from
					// playUrl; otherwise a paused video just resumes.
					if(isCompletion){
						play(playUrl);
					}else{
						surface_view.start();
						changePlayImage(false);
					}
				}
			}
		});
		fullscreen_tv=view.findViewById(R.id.fullscreen_tv);
		fullscreen_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, MyListMediaController.class);
				boolean isFullScreen;
				// Portrait means this tap asks for full screen and landscape means it leaves it;
				// the listener receives that new state.
				if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
					isFullScreen=true;
				}else{
					isFullScreen=false;
				}
				if(isFullScreen){
					changeScreenToLandscape();
					fullscreen_tv.setBackgroundResource(R.drawable.zoomout);
				}else{
					changeScreenToPortrait();
					fullscreen_tv.setBackgroundResource(R.drawable.zoomin);
				}
				if(screenChangeListener!=null){
					screenChangeListener.onScreenChange(isFullScreen);
				}
			}
		});
	}

	public void resetScreen(){
		changeScreenToPortrait();
		fullscreen_tv.setBackgroundResource(R.drawable.zoomin);
	}
	
	private void changeScreenToLandscape() {
		showParentActivityBar(1);
		fullScreen=true;
		((Activity)context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		(WindowManager.LayoutParams.FLAG_FULLSCREEN));
		((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// The container may be offset in a row or in the corner window, so it is moved to the
		// origin before filling the screen.
		parentView.setX(0);
		parentView.setY(0);
		changeSize(parentView, true);
		changeSize(surface_view, true);
	}

	private void changeScreenToPortrait() {
		showParentActivityBar(0);
		fullScreen=false;
		((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		changeSize(parentView, false);
		changeSize(surface_view, false);
		((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	 // Returns the top of the window's visible frame, which setVideoPosition subtracts as a status
	 // bar offset.
	 private int getStatusBarSize() {
	    Rect frame = new Rect();
		((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
	    return frame.top;
	}
	
	private void showParentActivityBar(int flag) {
		// Sends what 1 with the flag in both arguments: 1 when entering full screen, 0 when
		// leaving it; nothing is sent while the handler is null.
		if(IndexActivity.handler!=null)
			IndexActivity.handler.obtainMessage(1, flag, flag).sendToTarget();
	}
	
	// The parameter means "show the play icon", that is, the video is now paused or stopped, so
	// isPlaying is its inverse.
	private void changePlayImage(boolean play) {
		isPlaying=!play;
		play_btn.setBackgroundResource(play?R.drawable.btn_play:R.drawable.btn_pause);
	}
	
	// true fills the parent; false restores the inline row size of videoHeight by the full screen
	// width.
	private void changeSize(View view,boolean screen){
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if(screen){
			lp.height = LayoutParams.MATCH_PARENT;
			lp.width  = LayoutParams.MATCH_PARENT;
		}else{
			lp.height = videoHeight;
			lp.width  = ConstData.phonewidth;
		}
		view.setLayoutParams(lp);
	}
	
	// Fills this class's own phoneheight and phonewidth fields, not the ConstData values used
	// elsewhere.
	protected void getScreenSize() {
		WindowManager manage = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display display = manage.getDefaultDisplay();
		phoneheight=display.getHeight();
		phonewidth=display.getWidth();
	}
	int phoneheight,phonewidth;
	
	
	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}
	View parentView,currentItem;
	// Besides the normal setup, re-aligns the player while the pull-to-refresh view scrolls, but
	// only while the player is shown inline.
	public void setSurface_view(final View parentView, final IjkVideoView surface_view,PullToRefreshListView listView,boolean isHasTop) {
		setSurface_view_2(parentView, surface_view, listView.getRefreshableView(), isHasTop);
		listView.onPullViewScrollListener=new PullToRefreshBase.OnPullViewScrollListener() {
			
			@Override
			public void onPullViewScroll() {
				if(parentView.isShown()&&!isHide){
					setVideoPosition();
				}
			}
		};
	}
	
	// Replaces the ListView's own scroll listener, so other code must register through
	// setOnScrollListener, which this one forwards to first.
	public void setSurface_view_2(final View parentView, final IjkVideoView surface_view,ListView listView,boolean isHasTop) {
		this.isHasTop=isHasTop;
		this.parentView=parentView;
		this.surface_view=surface_view;
		parentView.setOnClickListener(clickListener);
		surface_view.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(IMediaPlayer mp) {
				isCompletion=true;
				handler.removeCallbacks(runnable);
				// A player left in the small window is hidden at the end; an inline one stays in
				// its row.
				if(!video_big)
					parentView.setVisibility(View.GONE);
				isHide=false;
				progress_layout.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				changePlayImage(true);
				// Rewinds before stopping so the bar and labels start from zero on the next play.
				surface_view.seekTo(0);
				surface_view.stopPlayback();
				if(completeListener!=null)
					completeListener.onCompletion();
			}
		});
		surface_view.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				return false;
			}
		});
		surface_view.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(IMediaPlayer mp) {
				progressbar.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
			}
		});
		progress_layout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Two levels up from the container is asked not to intercept, so dragging the seek
				// bar is not taken as a list scroll.
				parentView.getParent().getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		surface_view.setOnTouchListener(new OnTouchListener() {
			
			float startX,viewX,distance;
			boolean isMove;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// In small-window mode the parent stops intercepting and the surface consumes the
				// gesture; inline it returns false so the container's click can still toggle the
				// overlay.
				parentView.getParent().requestDisallowInterceptTouchEvent(isHide);
				if(isHide){
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						isMove=false;
						viewX=parentView.getX();
						startX=event.getX();
						break;
					case MotionEvent.ACTION_MOVE:
						distance=event.getX()-startX;
						isMove=(Math.abs(distance)>com.torvenia.lznews.util.Utils.dip2px(context, 30));
						float temp=viewX+event.getX()-startX;
						// Clamped at 0 so the window cannot be dragged past the left edge.
						viewX=temp<0?0:temp;
						setSlideVideoLayoutSize(viewX);
						parentView.setX(viewX);
						break;
					case MotionEvent.ACTION_UP:
						// Releasing in the left third closes the player; on a 1080-wide screen
						// that is any viewX below 360.
						if(viewX<ConstData.phonewidth/3){
							resetPlayer();
						}else{
							parentView.setX(playerWindowInitX);
							// Passing 0 selects the full small-window size, undoing the shrink
							// from dragging.
							setSlideVideoLayoutSize(0);
							// A release within 10dp of the corner position counts as a tap and
							// reports the row position.
							if(Math.abs(playerWindowInitX-viewX)<com.torvenia.lznews.util.Utils.dip2px(context, 10)){
								if(videocontrollerclick!=null){
									videocontrollerclick.onVideoClick(position);
								}
							}
						}
						break;
					}
				}
				return isHide;
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(onScrollListener!=null)
					onScrollListener.onScrollStateChanged(view, scrollState);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				if(onScrollListener!=null)
					onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				if(!fullScreen){
					// Example with hasHead 1 and position 3, so list row 4: firstVisibleItem 2
					// with 4 visible rows gives 2<=4 and 6>5, so the player stays inline; with
					// only 3 visible rows 5>5 fails and it moves to the small window.
					if (firstVisibleItem<=position+hasHead&&firstVisibleItem + visibleItemCount>position+1+hasHead) {// 当滚动条滚动到控件所在行在可见区域时
						// currentItem is cleared by resetPlayer, so a closed player is not brought
						// back by scrolling.
						if(currentItem!=null){
							isHide=false;
							if(onVideoHideOrShowListener!=null)
								onVideoHideOrShowListener.onVideoHideOrShow(false);
							setVideoLayoutSize(true);
							if(!parentView.isShown()){
								parentView.setVisibility(View.VISIBLE);
							}
							setVideoPosition();
						}
					}else{
						isHide=true;
						progress_layout.setVisibility(View.GONE);
						if(onVideoHideOrShowListener!=null)
							onVideoHideOrShowListener.onVideoHideOrShow(true);
						setVideoLayoutSize(false);
						// Places the small window near the screen bottom, subtracting the
						// fragment's top bar height except inside SearchDetailActivity.
						int y=ConstData.phoneheight-videoHeight-(context instanceof SearchDetailActivity?0:NewsCenterIndexFragment.topHeight);
						parentView.setY(y);
					}
				}
			}
		});
	}
	
	// Scale is viewX/playerWindowInitX: with initX 648 and viewX 324 the window drops to 216 wide
	// and a quarter of videoHeight tall; viewX<=0 gives the full small size.
	private void setSlideVideoLayoutSize(float viewX) {
		 ViewGroup.LayoutParams lp = parentView.getLayoutParams();
		 if(viewX<=0){
			 lp.height = videoHeight/2;
			 lp.width  = playerWindowWidth;
		 }else{
			 float scale=viewX/playerWindowInitX;
			 lp.height = (int)(videoHeight*scale/2);
			 lp.width  = (int)(playerWindowWidth*scale);
		 }
		 parentView.setLayoutParams(lp);
	}

	// -1 means no row is bound; resetPlayer restores it.
	int position=-1;
	// Tracks inline (true) versus small window (false); onCompletion reads it to decide whether to
	// hide the player.
	private boolean video_big=true;
	private void setVideoLayoutSize(boolean big) {
		parentView.setVisibility(View.VISIBLE);
		video_big=big;
		ViewGroup.LayoutParams lp = parentView.getLayoutParams();
		if(big){
			lp.height = videoHeight;
			lp.width  = ConstData.phonewidth;
			parentView.setX(0);
			if(onVideoLayoutSizeListener!=null)
				onVideoLayoutSizeListener.videoLayoutSizeListener(true);
		}else{
			// The small window is shown only for a playing video. A paused or finished one is
			// hidden once its row scrolls away.
			if(isCompletion||!isPlaying)
				parentView.setVisibility(View.GONE);
			lp.height = videoHeight/2;
			lp.width  = playerWindowWidth;
			parentView.setX(playerWindowInitX);
			if(onVideoLayoutSizeListener!=null)
				onVideoLayoutSizeListener.videoLayoutSizeListener(false);
		}
		parentView.setLayoutParams(lp);
	}
	
	// Stops the progress chain, unbinds the row, hides the player, restores the render view's
	// alpha and returns to portrait if the screen is landscape.
	public void resetPlayer(){
		handler.removeCallbacks(runnable);
		position=-1;
		surface_view.stopPlayback();
		changePlayImage(true);
		currentItem=null;
		parentView.setVisibility(View.GONE);
		surface_view.getmRenderView().getView().setAlpha(1f);
		if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			changeScreenToPortrait();
		}
	}
	
	@SuppressLint("DefaultLocale")
	private void setVideoPosition(){
		// Without a bound row there is nothing to align to, so the player is left where it is.
		if(currentItem!=null){
			int[] location = new int[2];
			currentItem.getLocationOnScreen(location);
			parentView.setX(location[0]);
			if(isHasTop){
				int h;
				// Per-manufacturer vertical offset in dp, applied only when the list has a top
				// bar.
				if(MyApplication.manufacturer.toLowerCase().equals("bbk")){
					h=com.torvenia.lznews.util.Utils.dip2px(context, 8);
				}else if(MyApplication.manufacturer.toLowerCase().equals("xiaomi")){
					h=com.torvenia.lznews.util.Utils.dip2px(context, 13);
				}else{
					h=com.torvenia.lznews.util.Utils.dip2px(context, 12);
				}
				// The row's screen Y minus the top bar, the visible-frame top and the status bar
				// height, plus that offset.
				parentView.setY(location[1]-NewsCenterIndexFragment.topHeight-getStatusBarSize()-getStatusBarHeight()+h);
			}
			else{
				parentView.setY(location[1]-getStatusBarHeight());
			}
		}
	}
	
	public int getStatusBarHeight() {  
        int result = 0;  
        // Looks up the system status bar dimension by name; result stays 0 when the resource is
        // not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen","android");  
        if (resourceId > 0) {  
            result = getResources().getDimensionPixelSize(resourceId);  
        }  
        return result;  
    }  

	// Tapping the player toggles the overlay: hiding it cancels the pending auto-hide, showing it
	// starts a new one.
	private OnClickListener clickListener=new OnClickListener() {

		@Override
		public void onClick(View v) {
			CrashTrail.getInstance().onClickEventEnter(v, MyListMediaController.class);
			if(progress_layout.isShown()){
				handler.removeMessages(1);
				progress_layout.setVisibility(View.GONE);
			}else{
				progress_layout.setVisibility(View.VISIBLE);
				showHideProgressInfo();
			}
		}
	};
	
	// Created with the default constructor, so it runs on the looper of the thread that builds the
	// view. Message 0 fills mDuration only while it is still 0; message 1 hides the overlay.
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(0==mDuration){
					mDuration=surface_view.getDuration();
				}
				break;
			case 1:
				if(progress_layout!=null)
					progress_layout.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		};
	};
	 
	private void showHideProgressInfo(){
		// Removing first means repeated taps restart the three-second countdown instead of
		// stacking hides.
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, 3000);
	}
	
	private long setProgress(){
		// Returns 0 while the user drags so the bar is not moved under their thumb.
		if(surface_view == null ||mDragging){
    		return 0;
    	}else{
    		long position = surface_view.getCurrentPosition();
	        int duration = surface_view.getDuration();
	        if (mediacontroller_seekbar != null) {
	        	if (duration > 0){
	                // Position 30000 ms of 120000 ms gives 250 per mille; buffer percent is
	                // multiplied by 10 to match the same 0..1000 scale.
	                long pos = 1000L * position / duration;
	                mediacontroller_seekbar.setProgress( (int) pos);
	            }
	        	int percent = surface_view.getBufferPercentage();
	        	mediacontroller_seekbar.setSecondaryProgress(percent * 10);
	        }
	        mDuration=duration;
	
	        if(totaltime_tv != null)
	            totaltime_tv.setText(generateTime(mDuration));
	        if(nowtime_tv != null)
	        	nowtime_tv.setText(generateTime(position > mDuration ? mDuration : position));
	        return position;
    	}
	}
	
	Runnable runnable=new Runnable() {
		
		public void run() {
			setProgress();
			// The runnable reschedules itself each second; every start path removes it first so
			// only one chain runs.
			handler.postDelayed(runnable, 1000);
		}
	};
	
	// 3725000 ms gives 3725 s, shown as 01:02:05; 65000 ms gives 01:05 with no hour field.
	private static String generateTime(long position) {   
        int totalSeconds = (int) (position / 1000);   
        int seconds = totalSeconds % 60;   
        int minutes = (totalSeconds / 60) % 60;   
        int hours = totalSeconds / 3600;   
        return (hours > 0 ? String.format(Locale.US,"%02d:%02d:%02d",hours,minutes,seconds) : String.format(Locale.US,"%02d:%02d",minutes,seconds)).toString();
    }
	
	public void play(View view ,int position,String playUrl,boolean isPlay){
		// Pauses the service's playback first so the two do not play at once.
		if(playService!=null)playService.pausePlay();
		currentItem=view;
		this.position=position;
		setVideoPosition();
		play(playUrl);
	}
	
	// Sizes the player from the current orientation, shows the loading spinner until onPrepared
	// hides it, starts playback and restarts the progress chain after 1.5 s.
	public void play(String playUrl){
		this.playUrl=playUrl;
		setVisibility(View.VISIBLE);
		boolean isFullScreen;
		if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			isFullScreen=true;
		}else{
			isFullScreen=false;
		}
		fullscreen_tv.setBackgroundResource(isFullScreen?R.drawable.zoomout:R.drawable.zoomin);
		
		changeSize(parentView, isFullScreen);
		changeSize(surface_view, isFullScreen);
		changePlayImage(false);
		parentView.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		loading.setVisibility(View.VISIBLE);
		surface_view.setVideoPath(playUrl);
		surface_view.requestFocus();
		surface_view.start();
		isCompletion=false;
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 1500);
	}
	
	public void start(){
		changePlayImage(false);
		surface_view.start();
		isCompletion=false;
		handler.removeCallbacks(runnable);
		handler.post(runnable);
	}
	
	public void pause(){
		changePlayImage(true);
		surface_view.pause();
		handler.removeCallbacks(runnable);
	}
	
	public void restart(){
		// Does nothing while the video is already playing, so it cannot double-start the progress
		// chain.
		if(!surface_view.isPlaying()){
			changePlayImage(false);
			surface_view.start();
			isCompletion=false;
			handler.removeCallbacks(runnable);
			handler.post(runnable);
		}
	}
	
	public void pauseOrStart(){
		handler.removeCallbacks(runnable);
		if(surface_view.isPlaying()){
			surface_view.pause();
			changePlayImage(true);
		}else{
			changePlayImage(false);
			surface_view.start();
			isCompletion=false;
			handler.post(runnable);
		}
	}
	
	// Setting isCompletion makes the next play-button tap reload playUrl instead of resuming.
	public void stop(){
		changePlayImage(true);
		isCompletion=true;
		handler.removeCallbacks(runnable);
		surface_view.stopPlayback();
	}
	
	public interface OnCompleteListener{
		void onCompletion();
	}
	
	public interface OnPlayListener{
		void onPlay(View view,int position,String url,String source,String pic,String source_id,boolean isPlay);
	}
	
	public interface OnVideoControllerClickListener{
		void onVideoClick(int position);
	}
	
	public interface OnVideoHideOrShowListener{
		/**
		 * Receives true when the player moves to the small window and false when it returns
		 * inline.
		 */
		void onVideoHideOrShow(boolean isHide);
	}
	
	public interface OnVideoLayoutSizeListener{
		/**
		 * true for the inline row size, false for the small corner window.
		 */
		void videoLayoutSizeListener(boolean isBig);
		
	}
	
	public interface OnScreenChangeListener{
		/**
		 * Receives the new state: true when the screen has just gone landscape.
		 */
		void onScreenChange(boolean isFullScreen);
	}
}

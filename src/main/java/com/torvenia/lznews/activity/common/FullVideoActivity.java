/*
 * Plays one video full screen from the "path" and "title" intent extras, with MyMediaController2
 * driving an IjkVideoView. Opening the screen pauses the app's RadioPlayService if it is bound.
 * The controller and title bar hide themselves after a 5000 ms timer: runnable sends message 0,
 * and handler hides both. Tapping the video toggles them and restarts the timer when showing them.
 * Back and onDestroy stop the timer and reset the player, while onPause and onResume pause
 * playback and restart it at currentposition once playback has begun.
 */
package com.torvenia.lznews.activity.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.view.MyMediaController2;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.service.RadioPlayService;

import tv.danmaku.ijk.media.widget.media.IjkVideoView;

@SuppressLint("NewApi") @Instrumented
public class FullVideoActivity extends BaseTabFragmentActivity{
    private String path,title;
    private IjkVideoView videoview;
    private View video_layout,title_layout,loading;
    private TextView title_tv;
    private MyMediaController2 mycontroller;
    /**
     * Set by the first start callback. onResume only restarts playback when this is true, so a
     * screen that never started playing does not auto-start on resume.
     */
    private boolean hasPlay;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        setContentView(R.layout.fullvideoview_layout);
        super.onCreate(savedInstanceState);
        
        ActivityInfo.endTraceActivity(getClass().getName());
	}
    
    
    @Override
    protected void initViews() {
    	title_layout=(View)findViewById(R.id.title_layout);
    	video_layout=(View)findViewById(R.id.video_layout);
		title_tv=(TextView)findViewById(R.id.title_tv);
		videoview=(IjkVideoView)findViewById(R.id.videoview);
		mycontroller=(MyMediaController2)findViewById(R.id.mycontroller);
		mycontroller.setSurface_view(videoview, false);
		loading = findViewById(R.id.loading);
    }



	@Override
	protected void initListener() {
	    video_layout.setOnClickListener(this);
        
    	// mService may be null when the radio service is not bound, so the pause is guarded.
    	RadioPlayService mService = ((MyApplication) getApplication()).mService;
        //入口，音频暂停
        if(mService!=null){
            mService.pausePlay();
        }
	}

	@Override
	protected void initDatas() {
	    path=getIntent().getStringExtra("path");
	    title=getIntent().getStringExtra("title");
	    
		title_tv.setText(title);
		// Without a path, nothing plays and no completion or start listeners are attached.
		if(path!=null){
		    mycontroller.play(path);
		    mycontroller.completeListener=new MyMediaController2.OnCompleteListener() {
                @Override
                public void onCompletion() {
                    // When the video ends, the screen closes through the same path as the back
                    // button, which also stops playback.
                    FullVideoActivity.this.onBackPressed();
                }
            };
            mycontroller.startListener=new MyMediaController2.OnStartListener() {
                @Override
                public void onStart() {
                    // Each start shows the controller timer afresh, so the controls hide 5000 ms
                    // later.
                    hasPlay=true;
                    refreshProgress();
                }
            };
		}
		
	}
	
	/**
	 * Removing the pending runnable first keeps only one hide queued. Each call pushes the hide
	 * back to a full 5000 ms from now.
	 */
	private void refreshProgress(){
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 5000);
    }

    @Override
	public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backbtn:
            onBackPressed();
            break;
        case R.id.video_layout:
            handler.removeCallbacks(runnable);
            // The controller's current visibility decides the toggle. If it is shown, this tap
            // hides it at once with no timer. If it is hidden, the tap shows it and arms the 5000
            // ms hide.
            boolean show=mycontroller.progress_layout.isShown();
            showController(!show);
            if(!show){
                handler.postDelayed(runnable, 5000);
            }
            break;

        default:
            break;
        }
	}

    private void showController(boolean show) {
        mycontroller.showController(show);
        title_layout.setVisibility(show?View.VISIBLE:View.GONE);
    }
	
	
    
	@Override
    protected void onDestroy() {
	    super.onDestroy();
	    // This runs after the back path may already have called stopPlay, so the player can be
	    // reset twice.
	    stopPlay();
    }
	
	@Override
	public void onBackPressed() {
	    // Playback is stopped before the activity is finished.
	    stopPlay();
	    super.onBackPressed();
	}
	
	@Override
    protected void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        if(mycontroller!=null){
            mycontroller.pause();
        }
	}
	
	@Override
	protected void onResume() {
	    ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        if(hasPlay&&mycontroller!=null){
            // Resumes from the position the controller recorded, then restarts the auto-hide
            // countdown.
            mycontroller.start(mycontroller.currentposition);
            refreshProgress();
        }
        
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }
	
	private void stopPlay(){
	    handler.removeCallbacks(runnable);
		if(mycontroller!=null){
            mycontroller.resetPlayer();
        }
	}

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }


    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
    	super.onStart();
    	ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
    	super.onStop();
    	ActivityInfo.stopActivity();
    }
    
    /**
     * Message 0 is the only case handled, and it hides the controller and title bar together.
     */
    Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                showController(false);
                break;
            }
        };
    };
    
    /**
     * Posted by refreshProgress and onClick, and removed by stopPlay. Running it only queues
     * message 0 on handler.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };
    
}

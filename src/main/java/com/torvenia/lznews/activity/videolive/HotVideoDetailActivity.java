/*
 * Activity shell that loads the activity_feed_back layout, leaves the base class's init hooks
 * empty, and wraps its lifecycle callbacks in ActivityInfo trace calls keyed by class name. When
 * the configuration changes, it switches the window to fullscreen in landscape and back to normal
 * in portrait.
 */
package com.torvenia.lznews.activity.videolive;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.R;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.view.MyMediaportraitController;

@Instrumented
public class HotVideoDetailActivity extends BaseTabFragmentActivity {

	private String path;
	private boolean hasPlay = true;
	private VideoView videoview;
	private MyMediaportraitController mycontroller;
	private View video_layout;
	
	public static final String VIDEOURL = "http://vod.example/2017/08/26/sample_video_1770.mp4";

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
		// The layout is set before calling super; this two-argument onCreate runs only for
		// persistable activities, so the one-argument onCreate sets it as well.
		setContentView(R.layout.activity_feed_back);
		super.onCreate(savedInstanceState, persistentState);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initDatas() {

	}

	@Override
	public void finish() {
		super.finish();
		// The finish is recorded after super.finish has run.
		ActivityInfo.finishActivity(getClass().getName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The trace starts before the layout is set and ends after the base class's onCreate, so
		// it covers both.
		ActivityInfo.startTraceActivity(getClass().getName());
		setContentView(R.layout.activity_feed_back);
		super.onCreate(savedInstanceState);
		ActivityInfo.endTraceActivity(getClass().getName());
	}

	@Override
	public void onResume() {
		// Marks the resume start before super.onResume and its end after it.
		ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
		super.onResume();

		ActivityInfo.endResumeTrace(getClass().getName());
	}

	@Override
	public void onStart() {
		// Unlike the other trace calls, this one uses the simple class name.
		ActivityInfo.onStartTrace(getClass().getSimpleName());
		super.onStart();
		ActivityInfo.endStartTrace(getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		// The stop is recorded after super.onStop, while the pause below is recorded before
		// super.onPause.
		ActivityInfo.stopActivity();
	}

	@Override
	protected void onPause() {
		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public int width, height;
	public OnChangeSceenListener changeSceenListener;

	/**
	 * Callback for reporting a fullscreen change, with isFullScreen true when entering fullscreen.
	 */
	public interface OnChangeSceenListener {
		void changeSceen(boolean isFullScreen);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			// Landscape: adds FLAG_FULLSCREEN to hide the status bar and lets the layout extend
			// past the screen limits.
			params.flags |=WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(params);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			// Portrait: clears both flags by ANDing with the complement; any other orientation
			// leaves the flags unchanged.
			params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(params);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

}

/*
 * Handles an external link. It reads the "id" query parameter from the launching URI, opens
 * NewsDetailActivity with that value as the "id" extra, and finishes at once. The lifecycle
 * overrides only wrap the framework calls with ActivityInfo tracing: start and resume are
 * bracketed around super, while pause runs before super and stop runs after it.
 */
package com.torvenia.lznews.activity.common;

import android.content.Intent;
import android.os.Bundle;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.activity.news.NewsDetailActivity;
import com.torvenia.lznews.base.BaseTabFragmentActivity;

/**
 * 用于从外部单独链接
 *
 */
@Instrumented
public class WebAppActivity extends BaseTabFragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		Intent intent= getIntent();
		// The launching intent must carry a data URI; without one, getData() returns null and this
		// line throws.
		String id= intent.getData().getQueryParameter("id");
		startActivity(new Intent(this,NewsDetailActivity.class).putExtra("id", id));
		// Finishes in onCreate so that only the detail screen stays on the back stack.
		finish();
		ActivityInfo.endTraceActivity(getClass().getName());
	}

	@Override
	public void finish() {
		super.finish();
		//关闭ActivityInfo
		ActivityInfo.finishActivity(this.getClass().getName());
	}

	@Override
	public void onPause() {
		ActivityInfo.pauseActivity(this.getClass().getName());
		super.onPause();
	}

	@Override
	public void onResume() {
		ActivityInfo.resumeActivity(this.getClass().getName(),this.getClass().getName());
		super.onResume();
		ActivityInfo.endResumeTrace(this.getClass().getName());
	}

	@Override
	public void onStart() {
		//在activity执行onStart之前执行此方法
		ActivityInfo.onStartTrace(this.getClass().getSimpleName());
		super.onStart();
		ActivityInfo.endStartTrace(this.getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		ActivityInfo.stopActivity();
	}
}

/*
 * Shows the in-memory network request log as an expandable list, with one group per request URL
 * and one child per recorded call, and wraps each lifecycle step in ActivityInfo tracing calls.
 * initViews finds the list and initDatas binds a NetLogAdapter to it, so initViews has to run
 * first.
 */
package com.torvenia.lznews.util.net.logs;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.R;
import com.torvenia.lznews.base.BaseTabFragmentActivity;

@Instrumented
public class NetLogActivity extends BaseTabFragmentActivity {

	private ExpandableListView log_listview;
	private NetLogAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        setContentView(R.layout.netlog_layout);
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }
	
	@Override
	protected void initViews() {

		log_listview = getView(R.id.log_listview);
		// Passing null removes the default expand/collapse arrow drawn beside each group.
		log_listview.setGroupIndicator(null);

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initDatas() {

		// The adapter copies the URL keys of NetLogUtil.logs when it is built here, so groups for
		// URLs first logged after this point stay hidden until the screen is created again.
		adapter = new NetLogAdapter(this);
		log_listview.setAdapter(adapter);
		
	}

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());

    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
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
}

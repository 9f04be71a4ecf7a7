/*
 * A SwipeRefreshLayout with no added behaviour. Its OnRefreshListener only extends the platform
 * listener, so any implementation can be passed to setOnRefreshListener.
 */
package com.torvenia.lznews.view.refreshview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-down-to-refresh wrapper of a news list.
 */
public class PullRefreshLayout extends SwipeRefreshLayout {

	public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
	}

	public PullRefreshLayout(Context context) {
		super(context);
	}

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Adds no behaviour to PullToRefreshListView. The constructors only forward; the AttributeSet one
 * is the one layout inflation uses.
 */
package com.torvenia.lznews.activity.news.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Pull-to-refresh list of a news channel page and of search results.
 */
public class MyListView extends PullToRefreshListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

// Stands in for the PullToRefresh library (com.handmark.pulltorefresh, not served by Maven): a
// ListView that can be pulled to refresh (see PullToRefreshBase).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context, attrs);
		// as in the library, the list's first row is a header frame (empty here), so item positions start at 1
		list.addHeaderView(new FrameLayout(context), null, false);
		return list;
	}
}

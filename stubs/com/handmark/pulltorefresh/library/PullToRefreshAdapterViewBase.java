// Stands in for the PullToRefresh library (com.handmark.pulltorefresh, not served by Maven): the
// pull-to-refresh wrapper of a list or grid, ready to pull when the first (or last) row is fully in
// view, with an empty view shown over the list when it has no rows.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	private View emptyView;

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		((AbsListView) refreshableView).setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		refreshableView.setOnScrollListener(listener);
	}

	/** Shows newEmptyView over the list while the list has no rows; null removes it. */
	public final void setEmptyView(View newEmptyView) {
		if (emptyView != null) {
			refreshableViewWrapper.removeView(emptyView);
		}
		if (newEmptyView != null) {
			ViewParent parent = newEmptyView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(newEmptyView);
			}
			refreshableViewWrapper.addView(newEmptyView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		refreshableView.setEmptyView(newEmptyView);
		emptyView = newEmptyView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		Adapter adapter = refreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (refreshableView.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = refreshableView.getChildAt(0);
		return first == null || first.getTop() >= 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		Adapter adapter = refreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int count = refreshableView.getCount();
		int last = refreshableView.getLastVisiblePosition();
		if (last < count - 1) {
			return false;
		}
		View lastChild = refreshableView.getChildAt(last - refreshableView.getFirstVisiblePosition());
		return lastChild == null || lastChild.getBottom() <= refreshableView.getHeight();
	}
}

/*
 * Contract for a list view used with a DetailScrollView, covering vertical scroll checks, offset
 * scrolling, fling start and a scroll-bar callback.
 */
package com.torvenia.lznews.activity.news.view.detailview;

import com.torvenia.lznews.activity.news.view.detailview.listener.OnScrollBarShowListener;

public interface IDetailListView {
	public void scrollToFirst();
	public void setOnScrollBarShowListener(OnScrollBarShowListener listener);
	public boolean startFling(int velocityY);
	public void setScrollView(DetailScrollView scrollView);
	public boolean canScrollVertically(int direction);
	public void customScrollBy(int ty);
}

/*
 * Contract for a web view used with a DetailScrollView, exposing its scroll range, content height
 * and scroll offset, absolute and relative scrolling, fling start and a scroll-bar callback.
 */
package com.torvenia.lznews.activity.news.view.detailview;

import com.torvenia.lznews.activity.news.view.detailview.listener.OnScrollBarShowListener;

public interface IDetailWebView {
	public int customComputeVerticalScrollRange();
	public void customScrollBy(int ty);
	public int customGetContentHeight();
	public int customGetWebScrollY();
	public void customScrollTo(int i);
	public boolean canScrollVertically(int direction);
	public void setOnScrollBarShowListener(OnScrollBarShowListener listener);
	public void setScrollView(DetailScrollView scrollView);
	public void startFling(int velocityY);
}

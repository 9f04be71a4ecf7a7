/*
 * Single-method callback, onShow, that both detail view contracts accept for scroll-bar display.
 */
package com.torvenia.lznews.activity.news.view.detailview.listener;

public interface OnScrollBarShowListener {
	public void onShow();
}

/*
 * Declares the pull-to-refresh mode names as shared string constants for implementing classes.
 */
package com.torvenia.lznews.base;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 刷新接口
 *
 */
public interface PullToRefreshListener {
	String PULL_TO_REFRESH = PullToRefreshBase.Mode.PULL_FROM_START.toString(); // 刷新
	String PULL_TO_LOADMORE = PullToRefreshBase.Mode.PULL_FROM_END.toString(); // 加载更多
}

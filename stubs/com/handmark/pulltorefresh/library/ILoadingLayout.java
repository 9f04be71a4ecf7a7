// Stands in for the PullToRefresh library (com.handmark.pulltorefresh, forked copy, not served by
// Maven): the labels of the pull header and footer, as getLoadingLayoutProxy() hands them out.
package com.handmark.pulltorefresh.library;

/**
 * Only the last-updated label is kept; the library's interface also sets the pull, release and
 * refreshing labels, the loading drawable and the typeface.
 */
public interface ILoadingLayout {

	void setLastUpdatedLabel(CharSequence label);
}

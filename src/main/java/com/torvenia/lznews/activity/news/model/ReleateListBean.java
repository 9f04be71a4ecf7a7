/*
 * Pairs a related item's article type with its ReaLeateBean data.
 */
package com.torvenia.lznews.activity.news.model;

import com.torvenia.lznews.model.BaseBean;

public class ReleateListBean extends BaseBean {
	public int ArticleType;
	public ReaLeateBean Data;
}

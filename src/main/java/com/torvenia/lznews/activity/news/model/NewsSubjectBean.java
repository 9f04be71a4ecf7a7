/*
 * A Serializable holder for the paging state of a subject list, read and written only through
 * plain getters and setters.
 */
package com.torvenia.lznews.activity.news.model;

import java.io.Serializable;

/**
 * Base of the subject (topic and truth) beans: the paging state of a subject list.
 */
public class NewsSubjectBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * All four values are kept as strings, so callers must parse them before doing arithmetic.
	 * None is checked or defaulted here.
	 */
	private String pageIndex;
	private String pageSize;
	private String totalCount;
	private String totalPage;

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}
}

/*
 * Paged list of TruthBean entries on top of NewsSubjectBean. Page index, page size, total count
 * and total pages are held as strings in this class's own private fields.
 */
package com.torvenia.lznews.activity.news.model;

import java.util.ArrayList;
import java.util.List;

public class NewsTruthBean extends NewsSubjectBean {
	private static final long serialVersionUID = 1L;

	private String PageIndex;
	private String PageSize;
	private String TotalCount;
	private String TotalPage;
	private List<TruthBean> truthList = new ArrayList<TruthBean>();

	public List<TruthBean> getTruthList() {
		return truthList;
	}

	/**
	 * Replaces the list reference; addTruth then appends to the list passed here and throws if it
	 * is null.
	 */
	public void setTruthList(List<TruthBean> truthList) {
		this.truthList = truthList;
	}

	public void addTruth(TruthBean turthBean) {
		truthList.add(turthBean);
	}

	/**
	 * These paging overrides read and write only this class's private fields, not anything
	 * inherited.
	 */
	@Override
	public String getPageIndex() {
		return PageIndex;
	}

	@Override
	public void setPageIndex(String pageIndex) {
		PageIndex = pageIndex;
	}

	@Override
	public String getPageSize() {
		return PageSize;
	}

	@Override
	public void setPageSize(String pageSize) {
		PageSize = pageSize;
	}

	@Override
	public String getTotalCount() {
		return TotalCount;
	}

	@Override
	public void setTotalCount(String totalCount) {
		TotalCount = totalCount;
	}

	@Override
	public String getTotalPage() {
		return TotalPage;
	}

	@Override
	public void setTotalPage(String totalPage) {
		TotalPage = totalPage;
	}

}

/*
 * Extends NewsSubjectBean with two NewsSubjectDetailBean lists, elite picks and articles. Each
 * starts as an empty ArrayList, so the add methods work without a prior setter call.
 */
package com.torvenia.lznews.activity.news.model;

import java.util.ArrayList;
import java.util.List;

public class NewsTopicBean  extends NewsSubjectBean{
	private static final long serialVersionUID = 1L;
	
	private List<NewsSubjectDetailBean> elitedsList = new ArrayList<NewsSubjectDetailBean>();
	
	private List<NewsSubjectDetailBean> articlesList = new ArrayList<NewsSubjectDetailBean>();
	
	
	public List<NewsSubjectDetailBean> getElitedsList() {
		return elitedsList;
	}

	/**
	 * Replaces the list reference, so later addEliteds calls append to the given list and throw if
	 * it is null.
	 */
	public void setElitedsList(List<NewsSubjectDetailBean> elitedsList) {
		this.elitedsList = elitedsList;
	}

	public void addEliteds(NewsSubjectDetailBean turthBean){//精选
		elitedsList.add(turthBean);
	}

	public List<NewsSubjectDetailBean> getArticlesList() {
		return articlesList;
	}

	/**
	 * Same as the elite setter: addArticles then appends to the list passed here.
	 */
	public void setArticlesList(List<NewsSubjectDetailBean> articlesList) {
		this.articlesList = articlesList;
	}
	
	public void addArticles(NewsSubjectDetailBean turthBean){//文章
		articlesList.add(turthBean);
	}
	

}

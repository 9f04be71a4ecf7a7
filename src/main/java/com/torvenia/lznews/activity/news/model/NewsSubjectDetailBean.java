/*
 * A Serializable subject entry. The no-argument constructor leaves every field unset, with
 * position 0, for setters or reflection to fill. The two-argument constructor builds a node
 * heading.
 */
package com.torvenia.lznews.activity.news.model;

import java.io.Serializable;

/**
 * One entry of a subject: an article, or a node title (articletype "-1") with the list position
 * where the node starts.
 */
public class NewsSubjectDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String subject;
	private String title1;
	private String articletype;
	private String articledata;
	/**
	 * Only the heading constructor sets this field, since there is no setter, so it stays 0 for
	 * ordinary entries.
	 */
	private int position;

	public NewsSubjectDetailBean() {
	}

	public NewsSubjectDetailBean(String title1, int position) {
		this.title1 = title1;
		this.position = position;
	}

	public String getId() {
		return id;
	}

	public String getSubject() {
		return subject;
	}

	public String getTitle1() {
		return title1;
	}

	public void setTitle1(String title1) {
		this.title1 = title1;
	}

	public void setArticletype(String articletype) {
		this.articletype = articletype;
	}

	public void setArticledata(String articledata) {
		this.articledata = articledata;
	}
}

/*
 * NewsSubjectBean with three text fields, fact, truth and origin, each behind a plain getter and
 * setter; all stay null until set.
 */
package com.torvenia.lznews.activity.news.model;

public class NewsTruthContentBean extends NewsSubjectBean {
	private static final long serialVersionUID = 1L;

	private String fact;// 事实

	private String truth;// 真相

	private String origined;// 起源

	public String getFact() {
		return fact;
	}

	public void setFact(String fact) {
		this.fact = fact;
	}

	public String getTruth() {
		return truth;
	}

	public void setTruth(String truth) {
		this.truth = truth;
	}

	public String getOrigined() {
		return origined;
	}

	public void setOrigined(String origined) {
		this.origined = origined;
	}

	
}

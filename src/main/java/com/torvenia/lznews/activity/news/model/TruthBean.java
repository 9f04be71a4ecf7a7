/*
 * NewsSubjectBean carrying one truth string behind a getter and setter.
 */
package com.torvenia.lznews.activity.news.model;

public class TruthBean  extends NewsSubjectBean{
	private static final long serialVersionUID = 1L;
	
	private String truth;

	public String getTruth() {
		return truth;
	}

	public void setTruth(String truth) {
		this.truth = truth;
	}

	

}

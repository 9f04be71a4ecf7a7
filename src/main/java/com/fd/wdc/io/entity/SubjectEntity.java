/*
 * Plain data holder for one quiz question: an id, a promotion string, the title text and the
 * answer options, with no checks in any setter.
 */
package com.fd.wdc.io.entity;

import java.util.List;

public class SubjectEntity {

	private int q_id;
	private String q_promotion;
	/**
	 * 题目
	 */
	private String q_title;
	/**
	 * 答案选项
	 */
	private List<String> q_options;

	public int getQ_id() {
		return q_id;
	}

	public void setQ_id(int q_id) {
		this.q_id = q_id;
	}

	public String getQ_promotion() {
		return q_promotion;
	}

	public void setQ_promotion(String q_promotion) {
		this.q_promotion = q_promotion;
	}

	public String getQ_title() {
		return q_title;
	}

	public void setQ_title(String q_title) {
		this.q_title = q_title;
	}

	/**
	 * Returns the stored list itself; SubjectDialog reads indices 0 through 3 from it.
	 */
	public List<String> getQ_options() {
		return q_options;
	}

	public void setQ_options(List<String> q_options) {
		this.q_options = q_options;
	}
}

/*
 * Plain bean for one user answer: an int id plus the chosen option letter, both set and read
 * through accessors.
 */
package com.fd.wdc.io.entity;

/**
 * 用户选择的答案
 */
public class AnswerEntity {

	private int id;
	/**
	 * 选项 A/B/C/D
	 */
	private String answer;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}

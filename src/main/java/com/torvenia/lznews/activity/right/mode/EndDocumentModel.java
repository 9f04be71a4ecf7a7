/*
 * Data holder for a closing note and its time, both plain strings set and read through getters and
 * setters with no checks.
 */
package com.torvenia.lznews.activity.right.mode;

import com.torvenia.lznews.model.BaseBean;

@SuppressWarnings("serial")
public class EndDocumentModel extends BaseBean {
	
	// 处理意见或者结束备注
	private String end_text;
	// 跟踪投诉时间
	private String subtime;

	public String getEnd_text() {
		return end_text;
	}

	public void setEnd_text(String end_text) {
		this.end_text = end_text;
	}

	public String getSubtime() {
		return subtime;
	}

	public void setSubtime(String subtime) {
		this.subtime = subtime;
	}
	
	
}

/*
 * A Serializable complaint summary. With no setters or constructor arguments, its private fields
 * can be set only by reflection, such as a JSON parser or Java deserialization.
 */
package com.torvenia.lznews.activity.right.mode;

import java.io.Serializable;
import java.util.List;

/**
 * A complaint passed to the detail screen as "childBean": shown as it is, without a detail request.
 */
public class RightsChildBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String user;
	private String date;
	private String remark;
	/**
	 * Null unless populated; callers must check it before iterating.
	 */
	private List<RightsExtraBean> extraList;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUser() {
		return user;
	}

	public String getDate() {
		return date;
	}

	public String getRemark() {
		return remark;
	}

	public List<RightsExtraBean> getExtraList() {
		return extraList;
	}
}

/*
 * Serializable holder for one programme entry: date and name go through getters and setters, and
 * the epgtime string is a public field.
 */
package tv.danmaku.ijk.media.widget.utils;

import java.io.Serializable;

/**
 * 类名称：Program
 * 
 * 节目包含的实体类
 *
 */
public class Program implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable; changing it makes older serialized data
	 * fail to load.
	 */
	private static final long serialVersionUID = 8524390202163976890L;
	// 时间
	private String playDate = "";
	// 节目名称
	private String programName = "";
	// 放回的时间戳
	public String epgtime;

	/**
	 * Returns an empty string, not null, until a setter assigns a value.
	 */
	public String getPlayDate() {
		return playDate;
	}

	public void setPlayDate(String playDate) {
		this.playDate = playDate;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}
}

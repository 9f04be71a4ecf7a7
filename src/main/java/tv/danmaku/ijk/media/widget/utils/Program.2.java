/*
 * Serializable holder for one programme entry: a play date and a name, both empty by default, plus
 * a public epgtime string.
 */
package tv.danmaku.ijk.media.widget.utils;

import java.io.Serializable;

public class Program implements Serializable{
	
	/**
	 * A fixed value keeps serialized instances readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 8524390202163976890L;
	/** 播放日期 */
	private String playDate = "";
	/** 节目名称 */
	private String programName = "";
	/** 节目播放时间 */
	public String epgtime;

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

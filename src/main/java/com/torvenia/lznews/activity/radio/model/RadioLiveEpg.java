/*
 * Holds one entry of a live radio schedule, parsed by Gson from the EPGs and CurrentEPG JSON.
 */
package com.torvenia.lznews.activity.radio.model;

import com.torvenia.lznews.model.BaseBean;

/** 电台直播节目单
 */
public class RadioLiveEpg extends BaseBean {
	public String ID;
	public String Name;// 标题
	public String StartTime;// 开始时间
	public String EndTime;// 结束时间
	public String AudioUrl;// 地址	
}

package com.torvenia.lznews.activity.radio.model;

import com.torvenia.lznews.model.BaseBean;

import java.util.ArrayList;

/** 电台直播
 */
public class RadioModel extends BaseBean {
	
	public String GlobalID;
	public String Title;// 标题
	public String Summary;
	public String Photo;// 封面
	public String Href;
	public int LikeCount;// 喜欢数
	public String Href4audio;// 音频地址
	public String Href4live;// 视频直播
	public int Platform;
	public String Href4replay;// 视频地址
	public int Duration;

	/**
	 * Filled from the column Info title when programs are loaded for a column.
	 */
	public String subjectTitle;// 所在栏目标题

	public String EpgName;// 电台名称
	public String EpgID;// 电台ID（列表点播列表）
	/**
	 * Read by the live dialog through the player's current item to find the playing entry.
	 */
	public RadioLiveEpg liveEpg;// 电台直播
	public ArrayList<RadioLiveEpg> epgList;// 直播列表
	/**
	 * Kept in the same order as epgList, so an index in one matches the other.
	 */
	public ArrayList<String> epgIds;// 直播列表ID
}

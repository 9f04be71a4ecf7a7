/*
 * Topic page data: title, summary, photo and link, hot participants as NewsSubjectDetailBean
 * items, grouped topic lists, and a second photo with its size.
 */
package com.torvenia.lznews.activity.news.model;

import com.torvenia.lznews.model.BaseBean;

import java.util.List;

/**
 * 话题信息
 */
public class TopicDetailBean extends BaseBean {

	public String Title;

	public String Summary;

	public String Photo;

	public int PhotoWidth;

	public int PhotoHeight;

	public String Href;

	public List<NewsSubjectDetailBean> topicTiles;//热门参与

	public List<TopicListBean> topiclist;//话题列表

	public String OtherPhoto;

	public int OtherPhotoWidth;

	public int OtherPhotoHeight;

}

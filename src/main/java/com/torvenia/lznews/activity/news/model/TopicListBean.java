/*
 * One named group of topic items, with a flag for whether all of them are shown.
 */
package com.torvenia.lznews.activity.news.model;

import com.torvenia.lznews.model.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class TopicListBean extends BaseBean {
	public String nodeName;
	public List<com.torvenia.lznews.activity.news.model.NewListBean> topiclist;

	public boolean isShowAll;

	/**
	 * Creates the list on first use, so adding works whether or not topiclist was filled
	 * beforehand.
	 */
	public void addTopic(com.torvenia.lznews.activity.news.model.NewListBean bean){
		if(topiclist==null){
			topiclist = new ArrayList<com.torvenia.lznews.activity.news.model.NewListBean>();
		}
		this.topiclist.add(bean);
	}
}

/*
 * Channel record from the server; the separate name field is filled only by the one-argument
 * constructor.
 */
package com.torvenia.lznews.model;

/**
 * 频道
 */
public class ChannelBean extends BaseBean {

	public boolean IsDefaultBelow;
	public String ID;
	public int OrderNumber;   //权重值,int类型,后台保证所有不重复
	public String NodeName;
	public String NodeType;   //节点类型，分可添加、不可添加两种，常量在页面定义

	public String name;


	public ChannelBean() {

	}

	public ChannelBean(String n) {
		name = n;
	}
}

/*
 * Plain record for one channel row: ChannelManage fills most of the public fields from the
 * database and writes them back, and selected says which of the two lists the row belongs to.
 */
package com.torvenia.lznews.activity.channel.sort;

/**
 * One news channel (a node of the server's nav list) as stored by ChannelManage.
 */
public class ChannelItem {

	public int id;
	public String name;
	public int NodeType;//1、3、4 新闻，2 网页，6 专题，7 右侧栏目
	public String Url;
	// 1 显示的栏目，0 更多栏目
	public int selected;
	// 从显示列表中移除前所在的位置
	public int pos;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** 栏目 ID 的文本形式 */
	public String getValue() {
		return String.valueOf(id);
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected ? 1 : 0;
	}

	/**
	 * Only the value 1 counts as shown.
	 */
	public boolean isSelected() {
		return selected == 1;
	}
}

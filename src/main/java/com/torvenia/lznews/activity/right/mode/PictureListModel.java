/*
 * A Serializable pair of a picture's numeric id and its address, accessed only through plain
 * getters and setters.
 */
package com.torvenia.lznews.activity.right.mode;

import java.io.Serializable;

/**
 * A picture attached to a complaint's tracking node.
 */
public class PictureListModel implements Serializable {
	private static final long serialVersionUID = 1L;
	// 图片ID
	private int id;
	// 图片地址
	private String url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

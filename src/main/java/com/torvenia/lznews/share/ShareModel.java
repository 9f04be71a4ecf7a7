/*
 * A serializable value object holding the title, text, link and picture link to share.
 */
package com.torvenia.lznews.share;

import java.io.Serializable;

/**
 * What is shared: title, text, link and picture.
 */
public class ShareModel implements Serializable {
	/**
	 * A fixed value lets serialized copies be read back as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String title;
	private String text;
	private String url;
	private String imageUrl;
	/** 新浪微博是否显示分享内容 */
	private boolean sinaContentIsShow;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * The class sets this flag nowhere, so it is false unless a serialized copy holds another
	 * value.
	 */
	public boolean getSinaContentIsShow() {
		return sinaContentIsShow;
	}
}

/*
 * A Serializable complaint record whose public fields match the JSON names, alongside getters and
 * setters for the same data. Picture addresses and answer-document ids are separate string lists.
 * The progress list starts empty, while the other lists start null. getValue reads the document
 * list by child index without throwing past its end.
 */
package com.torvenia.lznews.activity.right.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One complaint. The lists fill it from JSON by field name (Gson); the detail request fills it
 * through the setters.
 */
public class RightsUnitBean implements Serializable {
	private static final long serialVersionUID = 1L;
	// 投诉ID
	public String id;
	public String title;
	public String content;
	/**
	 * summary and unit_logo have no accessors and are read directly as public fields.
	 */
	public String summary;
	// 处理状态 0 未处理 1 处理中 2 已处理
	public int status;
	public String comment_count;
	public String user_name;
	public String unit_logo;
	public String img_url;
	public String subtime;
	public String target;
	// 图片
	public List<String> img_list;
	// 答复文件ID
	public List<String> progress_doc_id_list;
	// 跟踪进度
	private List<ProgressListModel> list = new ArrayList<ProgressListModel>();
	// 结束文件
	private EndDocumentModel enddocument;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getSubtime() {
		return subtime;
	}

	public void setSubtime(String subtime) {
		this.subtime = subtime;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public List<String> getImg_list() {
		return img_list;
	}

	public void addImg(String img) {
		// img_list starts null and the first addImg creates it, so getImg_list returns null until
		// a picture is added or parsed in.
		if (img_list == null) {
			img_list = new ArrayList<String>();
		}
		img_list.add(img);
	}

	public List<String> getProgress_doc_id_list() {
		return progress_doc_id_list;
	}

	/** The answer document id of a child row, null past the end of the list. */
	public String getValue(int index) {
		// Index 3 on a two-id list returns null instead of throwing. A negative index is not
		// checked and throws from get.
		if (progress_doc_id_list == null || index >= progress_doc_id_list.size()) {
			return null;
		}
		return progress_doc_id_list.get(index);
	}

	public List<ProgressListModel> getList() {
		return list;
	}

	/**
	 * Can replace the initial empty list with null, after which getList returns null.
	 */
	public void setList(List<ProgressListModel> list) {
		this.list = list;
	}

	public EndDocumentModel getEnddocument() {
		return enddocument;
	}

	public void setEnddocument(EndDocumentModel enddocument) {
		this.enddocument = enddocument;
	}
}

/*
 * Serializable record of one tracking step on a complaint. It holds the ids that link it to the
 * complaint, the replying unit and the complainant, plus the unit name, time, text and pictures.
 * The accessors store and return values as given, with no checks and no copies.
 */
package com.torvenia.lznews.activity.right.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProgressListModel implements Serializable {
	
	private static final long serialVersionUID = -5053412967314724078L;
	
	// 跟踪节点ID
	private int progressID ;
	
	// 问政ID
	private int complaintID;
	
	// 答复单位ID
	private int unit_id;
	
	// 投诉人ID
	private int admin_id;

	/**
	 * Pictures as one raw string, kept apart from piclist; nothing here parses one into the other.
	 */
	private String picture_list;
	
	// 答复单位名称
	private String unit_name;
	
	// 跟踪投诉时间
	private String subtime;
	
	// 跟踪投诉内容
	private String progress_content;
	
	// 图片
	private List<PictureListModel> piclist = new ArrayList<PictureListModel>();
	

	public int getProgressID() {
		return progressID;
	}

	public void setProgressID(int progressID) {
		this.progressID = progressID;
	}

	public int getComplaintID() {
		return complaintID;
	}

	public void setComplaintID(int complaintID) {
		this.complaintID = complaintID;
	}

	public int getUnit_id() {
		return unit_id;
	}

	public void setUnit_id(int unit_id) {
		this.unit_id = unit_id;
	}

	public int getAdmin_id() {
		return admin_id;
	}

	public void setAdmin_id(int admin_id) {
		this.admin_id = admin_id;
	}

	/**
	 * Exposes piclist under the name getList; the list starts empty rather than null, but setList
	 * can replace it with null.
	 */
	public List<PictureListModel> getList() {
		return piclist;
	}

	public void setList(List<PictureListModel> piclist) {
		this.piclist = piclist;
	}
	
	public String getPicture_list() {
		return picture_list;
	}

	public void setPicture_list(String picture_list) {
		this.picture_list = picture_list;
	}

	public String getSubtime() {
		return subtime;
	}

	public void setSubtime(String subtime) {
		this.subtime = subtime;
	}

	public String getUnit_name() {
		return unit_name;
	}

	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}

	public String getProgress_content() {
		return progress_content;
	}

	public void setProgress_content(String progress_content) {
		this.progress_content = progress_content;
	}
	
}

/*
 * Holds one picture for upload: original and thumbnail URLs, bitmap, status text.
 */
package com.torvenia.lznews.activity.sng.model;

import android.graphics.Bitmap;

public class AlbumModel {

	/** 上传状态 */
	public String status = "待上传";
	
	public String originimgurl;
	public String thumburl;
	public Bitmap bitmap;
}

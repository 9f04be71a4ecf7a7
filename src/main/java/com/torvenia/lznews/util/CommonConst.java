/*
 * Builds the app's download and temporary folder paths from Urls.DEFAULT_IMAGE_FOLDER and keeps a
 * static device id.
 */
package com.torvenia.lznews.util;

import com.torvenia.lznews.model.Urls;

/**
 * Folders the app writes to and the device id read at start.
 */
public class CommonConst {

	public static final String DEFAULT_IMAGE_FOLDER = Urls.DEFAULT_IMAGE_FOLDER;
	// 保存到本地的图片
	public static final String DEFAULT_DOWNLOAD_IMAGES = DEFAULT_IMAGE_FOLDER + "/download";
	// 临时文件，退出时删除
	public static final String DEFAULT_FOLDER_TEMP = DEFAULT_IMAGE_FOLDER + "/temp";

	/**
	 * Null until some code assigns it.
	 */
	public static String imei;
}

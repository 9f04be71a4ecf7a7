/*
 * Holds static values shared by the app: screen width and height, body text sizes, weekday names
 * and the system downloads folder path.
 */
package com.torvenia.lznews.util;

import android.os.Environment;

/**
 * Values shared across the app: screen size, the text size levels and the download folder.
 */
public class ConstData {

	// 屏幕宽高，MyApplication.getScreenSize 中赋值
	public static int phonewidth;
	public static int phoneheight;

	// 正文字号，Utils.initTextSize 中赋值
	public static float default_textSize = 16;
	/**
	 * Worked out once when the class loads: 13, 19 and 22 from the default 16. Later changes to
	 * default_textSize do not change these three.
	 */
	public static float min_textSize = default_textSize - 3;
	public static float max_textSize = default_textSize + 3;
	public static float super_textSize = default_textSize + 6;

	// Calendar.DAY_OF_WEEK 从 1（星期日）到 7，下标 0 不用
	public static final String[] WEEKS = { "", "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	// 系统下载列表的文件夹
	public static final String DEFAULT_DOWNLOADLIST_FOLDER = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
}

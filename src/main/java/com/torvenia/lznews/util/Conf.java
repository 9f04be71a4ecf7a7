package com.torvenia.lznews.util;

/**
 * Values learnt from the server at run time.
 */
public class Conf {

	// 服务器上的最新版本号
	public static String CurrentServerVersion;
}

/*
 * Holds the current user's name, id, contact details, location, area and reporter flag in static
 * fields that the whole process shares, with fixed defaults.
 */
package com.torvenia.lznews.util;

public class UserInfo {

	public static String username = "lizhianymous";
	public static String userid = "0";
	public static String nickname = "nick";
	public static String phonenumber = "";
	public static double Latitude = 0;
	public static double Longitude = 0;
	public static Object UserInfoAdd;
	public static String UserInfoArea;//区县
	public static String UserInfoPro ;//省市
	public static String UserInfoCity = null;//市
	public static boolean isReporter = false;
}

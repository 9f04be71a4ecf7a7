/*
 * Central string keys and service endpoints for the quiz feature, so screens, dialogs and
 * HttpUtils agree on the same field names and addresses.
 */
package com.fd.wdc.io.common;

public class Constants {

	public static final String A_IMGURL = "a_imgurl";
	/**
	 * The q_ keys match the field names of SubjectEntity one for one.
	 */
	public static final String Q_ID = "q_id";
	public static final String Q_PROMOTION = "q_promotion";
	public static final String Q_TITLE = "q_title";
	public static final String Q_OPTIONS = "q_options";
	public static final String SUCCESS = "success";

	public static final String R_UNAME = "r_uname";
	public static final String R_PHONE = "r_phone";
	public static final String R_TYPE = "r_type";

	/**
	 * The three groups below share one pattern: a select_ key, a had_select_ key and a
	 * had_select_..._position key, so adding an option means adding all three.
	 */
	public static final String SELECT_JIANGSU = "select_jiangsu";
	public static final String HAD_SELECT_JIANGSU = "had_select_jiangsu";
	public static final String HAD_SELECT_JIANGSU_POSITION = "had_select_jiangsu_position";

	public static final String SELECT_JIANDU = "select_jiandu";
	public static final String HAD_SELECT_JIANDU = "had_select_jiandu";
	public static final String HAD_SELECT_JIANDU_POSITION = "had_select_jiandu_position";

	public static final String SELECT_ZAIXIANCHANG = "select_zaixianchang";
	public static final String HAD_SELECT_ZAIXIANCHANG = "had_select_zaixianchang";
	public static final String HAD_SELECT_ZAIXIANCHANG_POSITION = "had_select_zaixianchang_position";

	// 获取答题题目
	public static final String URL_IQ = "http://www.quiz-service.example/usdk/iq/getIqQuestion/";
	// 提交答案接口
	public static final String URL_ANSWER = "http://www.quiz-service.example/usdk/iq/checkAnswer";
	// 提交用户信息接口
	public static final String URL_ADD_USER = "http://www.quiz-service.example/usdk/iq/addRoster";
	// 获取广告接口
	public static final String URL_BANNER = "http://www.quiz-service.example/usdk/iq/getAdvert";

}

/*
 * Shared string keys, log tags and integer codes used across the package. The integer codes form
 * three groups whose values overlap: encoding (BY_ESC to BY_NOENC, 1 to 4), report policy
 * (BY_INTERVAL, BY_REALTIME) and request type (BY_HTTP, BY_HTTPS). Each group is read only by its
 * own Configuration setting.
 */
package com.brarizo.mobile.config;

public class Constant {
	
	public static final String FIRST_PART = "jleboroolRlxFnqqgoxlpavvhszxaxnm";
	public static final String PASSWORD = "660ea0ab";
	public static final String CACHE_FILENAME = "bfd_cached_";
	public static final String VERSION = "1.0.3";
	public static final String PAGE = "page";
	public static final String WIFI = "wifi";
	public static final String MOBILE = "mobile";
	public static final String APP = "app";
	public static final String KEY = "bfd";
	public static final String TAG = "BfdAgent";
	public static final int BY_ESC = 1;
	public static final int BY_BASE64 = 2;
	public static final int BY_RSA = 3;
	public static final int BY_NOENC = 4;
	public static final int BY_INTERVAL = 1;
	public static final int BY_REALTIME = 2;
	public static final int BY_HTTP = 1;
	public static final int BY_HTTPS = 2;
	/**
	 * Storage keys share the "bfd_" prefix. TOKEN is the key that BfdAgent.getGid reads.
	 */
	public static final String APPKEY = "bfd_appkey";
	public static final String SESSION_TIME = "bfd_stime";
	public static final String TOKEN = "bfd_gid";
	public static final String HOST = "bfd_host";
	public static final String FILENAME = "bfd_filename";
}

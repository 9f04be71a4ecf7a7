/*
 * Holds process-wide settings in one eagerly created singleton, reached through getInstance, with
 * a getter and setter for each value. Most accessors are synchronized on that instance, so a value
 * set on one thread is read consistently on another. Integer settings hold codes from Constant,
 * and the URL fields hold path pieces kept alongside the host.
 */
package com.brarizo.mobile.config;

public class Configuration {

	/**
	 * Created when the class loads, and the private constructor keeps it the only instance.
	 */
	private static Configuration instance = new Configuration();
	private boolean mDebugMode = false;
	private boolean mIsCatch = true;
	/**
	 * Defaults to 30000. getSessionTimeoutMillis returns it, so the default session timeout is 30
	 * seconds.
	 */
	private long mSessionInterval = 30000;
	/**
	 * Report policy, interval (30000) and count (10) are stored together. The policy code is
	 * Constant.BY_INTERVAL or BY_REALTIME.
	 */
	private int mReportPolicy = Constant.BY_INTERVAL;
	private long mReportInterval = 30000;
	private int mReportNum = 10;
	private int mCacheLimit = 5000;
	/**
	 * Encoding and request type also default to code 1, which means BY_ESC here and BY_HTTP on the
	 * next line. A code is therefore only meaningful together with the setter it was passed to.
	 */
	private int mEnc = Constant.BY_ESC;
	private int mRequestType = Constant.BY_HTTP;
	private String appkey = null;
	private String channel = null;
	private String host = null;
	/**
	 * multiURL and configURL end in '?', while recURL does not.
	 */
	private String multiURL = "/Multi.do?";
	private String configURL = "/OnlineConfig.do?";
	private String recURL = "/Rec.do";
	private String filename = null;
	/**
	 * Defaults to true and is changed through BfdAgent.setUseDefPolicy.
	 */
	private boolean isDefPolicy = true;

	private Configuration() {
	}

	public static Configuration getInstance() {
		return instance;
	}

	public synchronized void setDebugMode(boolean debugMode) {
		mDebugMode = debugMode;
	}

	public synchronized boolean getDebugMode() {
		return mDebugMode;
	}

	public synchronized void setCatchUncaughtExceptions(boolean isCatch) {
		mIsCatch = isCatch;
	}

	public synchronized boolean getCatchUncaughtExceptions() {
		return mIsCatch;
	}

	public synchronized void setSessionTimeoutMillis(long sessionMillis) {
		mSessionInterval = sessionMillis;
	}

	public synchronized long getSessionTimeoutMillis() {
		return mSessionInterval;
	}

	public synchronized void setEnc(int enc) {
		mEnc = enc;
	}

	public synchronized int getEnc() {
		return mEnc;
	}

	public synchronized void setRequestType(int network) {
		mRequestType = network;
	}

	public synchronized int getRequestType() {
		return mRequestType;
	}

	public synchronized void setReportPolicy(int reportPolicy) {
		mReportPolicy = reportPolicy;
	}

	public synchronized int getReportPolicy() {
		return mReportPolicy;
	}

	public synchronized void setReportInterval(long interval) {
		mReportInterval = interval;
	}

	public synchronized long getReportInterval() {
		return mReportInterval;
	}

	public synchronized void setReportNum(int num) {
		mReportNum = num;
	}

	public synchronized int getReportNum() {
		return mReportNum;
	}

	public synchronized void setCacheLimit(int cacheLimit) {
		mCacheLimit = cacheLimit;
	}

	public synchronized int getCacheLimit() {
		return mCacheLimit;
	}

	public synchronized void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public synchronized String getAppkey() {
		return appkey;
	}

	public synchronized void setChannel(String channel) {
		this.channel = channel;
	}

	public synchronized String getChannel() {
		return channel;
	}

	public synchronized void setMultiURL(String multiURL) {
		this.multiURL = multiURL;
	}

	public synchronized String getMultiURL() {
		return multiURL;
	}

	public synchronized void setConfigURL(String configURL) {
		this.configURL = configURL;
	}

	public synchronized String getConfigURL() {
		return configURL;
	}

	public synchronized void setRecURL(String recURL) {
		this.recURL = recURL;
	}

	public synchronized String getRecURL() {
		return recURL;
	}

	public synchronized void setHost(String host) {
		this.host = host;
	}

	public synchronized String getHost() {
		return host;
	}

	public synchronized void setFileName(String filename) {
		this.filename = filename;
	}

	public synchronized String getFileName() {
		return filename;
	}

	public void setUseDefPolicy(boolean isDefPolicy) {

		this.isDefPolicy = isDefPolicy;
	}

	public boolean getUseDefPolicy() {

		return isDefPolicy;
	}
}

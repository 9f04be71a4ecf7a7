/*
 * Reads the active network from ConnectivityManager and reports whether it is connected and what
 * kind it is. getNetworkState gives the codes, and getNetType maps them to names.
 */
package com.torvenia.lznews.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class NetTools {

	private static NetTools instance;

	public static NetTools getInstance() {
		if (instance == null) {
			instance = new NetTools();
		}
		return instance;
	}

	private NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts as no network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public boolean hasNet(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	public boolean isNetworkAvailable(Context context) {
		return hasNet(context);
	}

	/**
	 * 0 无网络，1 WIFI，2 其他网络，3 移动网络（播放视频前需确认）
	 */
	public int getNetworkState(Context context) {
		NetworkInfo info = getActiveInfo(context);
		// A network that exists but is still connecting counts as none (0).
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return 3;
		}
		// Any other connected type, such as ethernet, gives 2.
		return 2;
	}

	public String getNetType(Context context) {
		switch (getNetworkState(context)) {
		case 1:
			return "WIFI";
		case 2:
			return "OTHER";
		case 3:
			return "MOBILE";
		default:
			// Also covers code 0.
			return "NONE";
		}
	}
}

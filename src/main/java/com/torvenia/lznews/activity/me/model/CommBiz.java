/*
 * Keeps a single CommBiz in a nested holder class and creates one shared Gson on the first getGson
 * call.
 */
package com.torvenia.lznews.activity.me.model;

import com.google.gson.Gson;

public class CommBiz {
	
	public static CommBiz getInstance(){
		return CommBizInstance.instance;
	}
	
	private static final class CommBizInstance{
		private static final CommBiz instance = new CommBiz();
	}
	
	Gson gson;
	public Gson getGson() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}
}

/*
 * Records HTTP calls in a static map shared with the log screens, keyed by the URL without its
 * query string, with each list ordered newest first.
 */
package com.torvenia.lznews.util.net.logs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.params.HttpParams;

public class NetLogUtil {

	public static Map<String, List<NetLogBean>> logs = new HashMap<String, List<NetLogBean>>();

	public static void addLog(String url, String param, int method,
	                          HttpParams httpParams, int code, Header[] headers, String data,
	                          Throwable throwable) {

		int queryIndex = url.indexOf("?");
		String key = queryIndex < 0 ? url : url.substring(0, queryIndex);
		List<NetLogBean> logList = logs.get(key);
		if (logList == null) {
			logList = new ArrayList<NetLogBean>();
			logs.put(key, logList);
		}

		NetLogBean log = new NetLogBean();
		log.url = key;
		log.method = method;
		// For method 0 the parameters come from the URL's query string, and the param argument is
		// ignored.
		if (method == 0) {
			log.param = queryIndex < 0 ? "" : url.substring(queryIndex + 1);
		} else {
			log.param = param;
		}
		log.httpParams = httpParams;
		log.code = code;
		log.responeHeader = headers;
		log.data = data;
		log.throwable = throwable;
		log.time = System.currentTimeMillis();

		if (logList.isEmpty()) {
			logList.add(log);
		} else {
			logList.add(0, log);
		}

	}
}

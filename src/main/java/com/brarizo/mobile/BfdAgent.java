/*
 * Static entry points that forward app lifecycle, page, event, error and recommendation calls to
 * one shared MobileAgentHelper, and forward settings to the Configuration singleton. Lifecycle and
 * page calls tag the helper call with Constant.APP or Constant.PAGE. Events are packed into a
 * name-to-value map or a JSON object and sent under a method name such as "MEvent" or "MError".
 * Recommendation results come back through a Handler on the context's main looper, which unpacks a
 * RecommendResult and passes it to the caller's BfdAgent.Runnable.
 */
package com.brarizo.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brarizo.mobile.config.Configuration;
import com.brarizo.mobile.config.Constant;
import com.brarizo.mobile.helper.MobileAgentHelper;
import com.brarizo.mobile.helper.MobileAgentHelper.RecommendResult;
import com.brarizo.mobile.helper.MobileBDIJSInterface;
import com.brarizo.mobile.utils.BFDUtils;
import com.brarizo.mobile.utils.SaveUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BfdAgent {

	/**
	 * Created once when the class loads, and every helper call in this class goes through this one
	 * instance.
	 */
	private static final MobileAgentHelper helper = MobileAgentHelper.createInstance();

	/**
	 * Shortest setup: channel, network type and cache file name are passed as null, and
	 * uncaught-exception catching is turned on.
	 */
	public static void onInit(
			Context context,
			String appkey,
			String host) {

		helper.onInit(context, appkey,
				null, null, host, null, true);
	}

	public static void onInit(
			Context context,
			String appkey,
			String channel,
			String netType,
			String host,
			boolean isCatchException) {

		helper.onInit(context, appkey,
				channel, netType, host, null, isCatchException);
	}

	public static void onInit(
			Context context,
			String appkey,
			String channel,
			String netType,
			String host,
			String filename,
			boolean isCatchException) {

		helper.onInit(context, appkey,
				channel, netType, host, filename, isCatchException);
	}

	public static void onResume(Context context) {
		// The page name is the context's simple class name, so an activity is reported as, for
		// example, MainActivity. onPause derives the name the same way, so both calls use one name
		// for a given activity.
		String pageName = context.getClass().getSimpleName();
		helper.onPageStart(context, pageName, Constant.APP);
	}

	public static void onPause(Context context) {
		String pageName = context.getClass().getSimpleName();
		helper.onPageEnd(context, pageName, Constant.APP);
	}

	/**
	 * Unlike onResume, the caller supplies the page name, and the call is tagged Constant.PAGE
	 * rather than Constant.APP.
	 */
	public static void onPageStart(Context context, String pageName) {
		helper.onPageStart(context, pageName, Constant.PAGE);
	}

	public static void onPageEnd(Context context, String pageName) {
		helper.onPageEnd(context, pageName, Constant.PAGE);
	}

	public static void onEvent(Context context, String eventName, String eventId) {
		// Name and id travel as the "name" and "id" entries of an "MEvent" event.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", eventName);
		params.put("id", eventId);
		helper.onEventO(context, "MEvent", params);
	}

	public static void onEvent(Context context, String eventName,
			String eventId, Map<String, Object> params) {
		try {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("name", eventName);
			param.put("id", eventId);
			// Caller params are nested as one JSONObject under "params". A null map sends only the
			// name and id.
			if (params != null) {
				JSONObject jsonP = new JSONObject(params);
				param.put("params", jsonP);
			}
			helper.onEventO(context, "MEvent", param);
		} catch (Exception e) {
			// If building the map or sending fails, the event is dropped and only logged.
			Log.e(Constant.TAG, "your params error");
		}
	}

	public static void onEvent(Context context, String method,
			Map<String, Object> params) {

		// The method string becomes the event name passed to the helper. An empty one is rejected
		// with a log line.
		if (!BFDUtils.isEmpty(method))
			helper.onEventO(context, method, params);
		else
			Log.e(Constant.TAG, "eventName is null");
	}

	public static void onEvent(Context context, String method,
			JSONObject params) {

		// Unlike the Map overload, an empty method is dropped without logging.
		if (!BFDUtils.isEmpty(method))
			helper.onEventJSON(context, method, params);
	}

	public static void setDebugMode(boolean debugMode) {

		Configuration.getInstance().setDebugMode(debugMode);
	}

	public static void setUseDefPolicy(boolean isUseDefPolicy) {

		Configuration.getInstance().setUseDefPolicy(isUseDefPolicy);
	}

	public static void onReportError(Context context, String error) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Errors are sent as an "MError" event, with the text under "error".
		params.put("error", error);
		helper.onEventO(context, "MError", params);
	}

	public static void onReportError(Context context, Throwable ex) {
		Map<String, Object> params = new HashMap<String, Object>();
		// BFDUtils.getErrorStr turns the throwable into text before it is sent.
		params.put("error", BFDUtils.getErrorStr(ex));
		helper.onEventO(context, "MError", params);
	}

	public static void recommend(Context context, String recommendId,
			Map<String, String> params, final Runnable runnable) {
		// With a null context, nothing is requested and the callback never runs.
		if (context != null) {
			final Runnable runnable_t = runnable;
			// delivers the recommendation result on the main thread
			Handler ui_handler = new Handler(context.getMainLooper(),
					new Callback() {

						@Override
						public boolean handleMessage(Message msg) {
							// The message obj is cast to RecommendResult, so any other obj type
							// fails here.
							RecommendResult r = (RecommendResult) msg.obj;
							runnable_t.run(r.recommendRequestId, r.result);
							return true;
						}
					});

			helper.recommend(context, recommendId, params, ui_handler);
		}

	}

	public static void onKillProcess(Context context) {
		helper.onKillProcess(context);
	}

	public static void setJSInterface(Context context, WebView webView) {

		new MobileBDIJSInterface(context, webView);
	}

	public static void setJSInterface(Context context, WebView webView,
			WebChromeClient webChromeClient) {

		new MobileBDIJSInterface(context, webView, webChromeClient);
	}

	public static String getGid(Context context) {
		// Reads the string saved under Constant.TOKEN through SaveUtils.
		return SaveUtils.getSPString(context, Constant.TOKEN);
	}

	/**
	 * Callback type for recommend. Inside this class the name hides java.lang.Runnable, so callers
	 * subclass BfdAgent.Runnable and receive the request id and result array on the main thread.
	 */
	public abstract static class Runnable {

		public abstract void run(String recommendRequestId, JSONArray result);
	}
}

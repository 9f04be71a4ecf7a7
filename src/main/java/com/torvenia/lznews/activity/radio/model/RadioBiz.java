/*
 * Fetches radio data over HTTP and turns the JSON responses into RadioModel and RadioLiveEpg
 * objects for a listener the caller supplies. Each public method builds its own
 * AsyncHttpClientUtil and issues a GET. In onSuccess it reads the Data field, parses it with the
 * shared NewsUtil.gson and calls the listener with state 0. Any exception while parsing is
 * rerouted to the same callback's onFailure, so the listener gets state -1 with null results both
 * for a network failure and for a malformed body. One shared instance, which has no fields, is
 * reached through getInstance.
 */
package com.torvenia.lznews.activity.radio.model;

import android.content.Context;

import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.google.gson.reflect.TypeToken;
import com.torvenia.lznews.activity.news.biz.NewsUtil;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioBiz {
	
	/**
	 * Returns the single instance held by the nested holder class; the JVM creates it when the
	 * holder is first initialised, on the first call, with no locking needed here.
	 */
	public static RadioBiz getInstance() {
		return RadioBizInstance.instance;
	}
	
	private static final class RadioBizInstance {
		private static final RadioBiz instance = new RadioBiz();
	}
	
	/**
	 * 获取电台点播数目或直播
	 * 
	 * @param type       0直播
	 * @param listener
	 */
	public void obtainRadioLive(Context context, final int type,
			final AsyncHttpClientUtil.OnHttpRequestListListener<RadioModel> listener) {
		AsyncHttpClientUtil httputil = new AsyncHttpClientUtil(context);
		final String url;
		// Only 0 selects the live list; any other type, including negative values, requests the
		// column list.
		if (type == 0) {// 直播
			url = "https://api.radio.example/audio/live";
		} else {// 点播
			url = "https://api.radio.example/audio/column";
		}
		httputil.get(url, new AsyncHttpClientUtil.OnResponeListener() {
			@Override
			public void onFailure(int statusCode, String content) {
				if (null != listener) {
					listener.onHttpRequest(-1, null, null);
				}
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject object = JSONObjectInstrumentation.init(content);
					String json = JsonUtils.validStringIsNullNoDecode(object,
							"Data");
					// Data is parsed as an array of RadioModel; the listener gets state 0 and a
					// null info, with only the list filled.
					ArrayList<RadioModel> list = NewsUtil.gson.fromJson(json,
							new TypeToken<ArrayList<RadioModel>>() {}.getType());
					if (null != listener) {
						listener.onHttpRequest(0, null, list);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Calling onFailure here gives parse errors the same -1 result as a network
					// failure; the status and content passed in are ignored.
					onFailure(0, null);
				}
			}
		});
	}
	
	/**
	 * 获取电台栏目详情
	 * 
	 * @param id
	 * @param listener
	 */
	public void obtainRadioSubjectDetail(Context context, String id,
			final OnRadioSubjectDetailListener listener) {
		AsyncHttpClientUtil httputil = new AsyncHttpClientUtil(context);
		// The id is appended directly as the last path segment, so id 12 requests
		// .../audio/column/12.
		String url = "https://api.radio.example/audio/column/" + id;
		httputil.get(url, new AsyncHttpClientUtil.OnResponeListener() {
			@Override
			public void onFailure(int statusCode, String content) {
				if (null != listener) {
					listener.onRadioSubjectDetail(-1, null, null);
				}
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject object = JSONObjectInstrumentation.init(content);
					// getJSONObject throws when Data is missing or is not an object, which ends in
					// onFailure.
					JSONObject data = object.getJSONObject("Data");
					RadioModel info = NewsUtil.gson
							.fromJson(JsonUtils.validStringIsNullNoDecode(data,
									"Info"), RadioModel.class);
					String list_str = JsonUtils.validStringIsNull(data,
							"Plays");
					ArrayList<RadioModel> list = null;
					// Plays is only walked when checkStringIsNull accepts its string form.
					// Otherwise list stays null and the listener still gets state 0 with the info.
					if (JsonUtils.checkStringIsNull(list_str)) {
						JSONArray plays = data.getJSONArray("Plays");
						int len = plays.length();
						list = new ArrayList<RadioModel>();
						for (int i = 0; i < len; i++) {
							String json = plays.getString(i);
							RadioModel rb = NewsUtil.gson.fromJson(json,
									RadioModel.class);
							// Each play is tagged with the column title, so info must be non-null
							// here; a null info throws and the response falls to onFailure.
							rb.subjectTitle = info.Title;
							// 节目没有封面时使用栏目封面
							if (!JsonUtils.checkStringIsNull(rb.Photo)) {
								rb.Photo = info.Photo;
							}
							list.add(rb);
						}
					}
					if (null != listener) {
						listener.onRadioSubjectDetail(0, info, list);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(0, null);
				}
			}
		});
	}
	
	public interface OnRadioSubjectDetailListener {
		public void onRadioSubjectDetail(int state, RadioModel info,
				ArrayList<RadioModel> list);
	}
	
	// ===============================频道直播===========================
	/**
	 * 获取电台直播详情
	 * 
	 * @param id
	 * @param listener
	 */
	public void obtainRadioLiveDetail(Context context, String id,
			final OnRadioLiveListener listener) {
		AsyncHttpClientUtil httputil = new AsyncHttpClientUtil(context);
		String url = "https://api.radio.example/audio/live/" + id;
		httputil.get(url, new AsyncHttpClientUtil.OnResponeListener() {
			@Override
			public void onFailure(int statusCode, String content) {
				if (null != listener) {
					listener.onRadioLive(-1, null, null, null, null);
				}
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject object = JSONObjectInstrumentation.init(content);
					JSONObject data = object.getJSONObject("Data");
					// 当前直播资源
					String live = JsonUtils.validStringIsNullNoDecode(data,
							"Live");
					RadioModel info = NewsUtil.gson.fromJson(live,
							RadioModel.class);
					// 当前节目单
					String cepg = JsonUtils.validStringIsNullNoDecode(data,
							"CurrentEPG");
					RadioLiveEpg currentepg = NewsUtil.gson.fromJson(cepg,
							RadioLiveEpg.class);
					// 节目单列表
					String list_str = JsonUtils.validStringIsNull(data, "EPGs");
					// list and ids are filled in the same loop, so ids.get(i) is the ID of
					// list.get(i); both stay null when EPGs is not accepted.
					ArrayList<RadioLiveEpg> list = null;
					ArrayList<String> ids = null;
					RadioLiveEpg nowEpg = null;// 当前播放的节目单
					if (JsonUtils.checkStringIsNull(list_str)) {
						JSONArray plays = data.getJSONArray("EPGs");
						int len = plays.length();
						list = new ArrayList<RadioLiveEpg>();
						ids = new ArrayList<String>();
						for (int i = 0; i < len; i++) {
							String json = plays.getString(i);
							RadioLiveEpg rb = NewsUtil.gson.fromJson(json,
									RadioLiveEpg.class);
							list.add(rb);
							ids.add(rb.ID);
							// If CurrentEPG is missing, currentepg is null and no entry is
							// matched; an entry with a null ID throws, sending the response to
							// onFailure.
							if (null != currentepg && rb.ID.equals(currentepg.ID)) {
								nowEpg = rb;
							}
						}
					}
					// The schedule and its IDs are also stored on info, so later readers of this
					// RadioModel see them; a null info throws here and reports -1.
					info.epgIds = ids;
					info.epgList = list;
					if (null != listener) {
						listener.onRadioLive(0, info, nowEpg, list, ids);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(0, null);
				}
			}
		});
	}
	
	public interface OnRadioLiveListener {
		public void onRadioLive(int state, RadioModel info,
				RadioLiveEpg nowEpg, ArrayList<RadioLiveEpg> list, ArrayList<String> ids);
	}
	// //////////////////////////////频道直播/////////////////////////////////////////////
	
}

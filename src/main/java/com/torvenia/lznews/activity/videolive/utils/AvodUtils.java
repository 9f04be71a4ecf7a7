/*
 * Fetches a live room's chat history and a live item's details over HTTP, and hands the parsed
 * results to a caller-supplied listener. Each request builds its own AsyncHttpClientUtil with a
 * response callback that parses the body. Any exception thrown while parsing is routed into that
 * callback's onFailure. The listener gets status 0 with data on success and -1 with null on
 * failure; a null listener is skipped. One shared instance lives in the nested holder class,
 * created when getInstance is first called.
 */
package com.torvenia.lznews.activity.videolive.utils;

import android.content.Context;

import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvenia.lznews.activity.videolive.model.LiveInteractMsgBean;
import com.torvenia.lznews.activity.videolive.model.VideoLiveBean;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AvodUtils {

	public static AvodUtils getInstance() {
		return AvodUtilsInstance.instance;
	}
	
	public void obtainReply(Context mContext, String roomid, String pid, final AsyncHttpClientUtil.OnHttpRequestListListener listener){
		// roomid fills the path and pid is sent as FirstID. For example, roomid 12 and pid 500
		// give .../Chat/12/Paging?FirstID=500.
		String url = String.format("https://api.newsapp.example/TVLive/Chat/%1$s/Paging?FirstID=%2$s",roomid, pid);
		AsyncHttpClientUtil mUtil = new AsyncHttpClientUtil(mContext);
		mUtil.get(url, new AsyncHttpClientUtil.OnResponeListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONArray dataArray = JSONObjectInstrumentation.init(content).getJSONArray("Data");
					int length = dataArray.length();
					JSONObject obj = null;
					ArrayList<LiveInteractMsgBean> datas = new ArrayList<LiveInteractMsgBean>();
					LiveInteractMsgBean msg =null;
					for(int i =0;i< length; i++){
						obj = dataArray.getJSONObject(i);
						msg = new LiveInteractMsgBean();
						// The bean is added before its fields are set. The list holds the same
						// reference, so the assignments below still show up in it.
						datas.add(msg);
						msg.type = JsonUtils.validIntIsNull(obj, "Type");
						msg.userid = JsonUtils.validStringIsNull(obj, "UID");
						msg.pic = JsonUtils.validStringIsNull(obj, "Avatar");
						msg.name = JsonUtils.validStringIsNull(obj, "Name");
						msg.msg = JsonUtils.validStringIsNull(obj, "Text");
						msg.ID = JsonUtils.validStringIsNull(obj, "ID");
					}
					if (listener != null) {
						// The whole page arrives in one call. An empty Data array yields an empty
						// list rather than null.
						listener.onHttpRequest(0, null, datas);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(0, null);
				}
			}

			@Override
			public void onFailure(int statusCode, String message) {
				if (listener != null) {
					listener.onHttpRequest(-1, null, null);
				}
			}
		});
	}
	
	public void obtainVideoLiveDetail(final Context context, String url, final AsyncHttpClientUtil.OnHttpRequestListener<VideoLiveBean> listener){
		AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
		// The caller passes only the path after the fixed TVLive base.
		util.get("https://api.newsapp.example/TVLive/" + url, new AsyncHttpClientUtil.OnResponeListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject obj = JSONObjectInstrumentation.init(content);
					String dataJson = JsonUtils.validStringIsNullNoDecode(obj, "Data");
					Gson gson = new Gson();
					VideoLiveBean vtb = gson.fromJson(dataJson, VideoLiveBean.class);
					
					// Data is read again as an object because the bean has no HDLivePiece field,
					// so the first Gson pass leaves that array unread.
					dataJson = JsonUtils.validStringIsNullNoDecode(obj.getJSONObject("Data"), "HDLivePiece");
					vtb.HDLives = gson.fromJson(dataJson, new TypeToken<ArrayList<VideoLiveBean>>(){}.getType());
					if(listener != null) {
						listener.onHttpRequest(0, null, vtb);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(0, null);
				}
			}
			
			@Override
			public void onFailure(int statusCode, String message) {
				if(listener != null) {
					listener.onHttpRequest(-1, null, null);
				}
			}
		});
	}
		
	private final static class AvodUtilsInstance{
		private static final AvodUtils instance = new AvodUtils();
	}
}

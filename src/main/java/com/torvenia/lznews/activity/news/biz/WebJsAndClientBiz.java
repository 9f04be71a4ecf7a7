/*
 * Carries out the commands a news detail page sends from JavaScript through litchiNewsBridge,
 * whose JSON names an operation, a callback function and a params string. Operations open image
 * viewers, run the photo upload flow with SelectPhotoTools, record praise and report the logged-in
 * user. Answers go back to the page by loading "javascript:" URLs on the UI thread, either through
 * webView.post or through the handler. Login and photo capture leave the app, so the host activity
 * must forward its results to onActivityResult: photo request codes go to photoTools first and any
 * other code is matched to a stored callback name.
 */
package com.torvenia.lznews.activity.news.biz;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.common.ImagesActivity;
import com.torvenia.lznews.activity.common.ImagesDialog;
import com.torvenia.lznews.activity.me.Login;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.util.CommonConst;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.SelectPicPopupWindow;
import com.loopj.android.http.RequestParams;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情页面与js交互的业务逻辑类
 */

public class WebJsAndClientBiz {

	/**
	 * Maps an activity request code to the JavaScript function to call when that request returns;
	 * login uses 3001.
	 */
	private Map<Integer, String> callBackFunc = new HashMap<Integer, String>();
	Activity context;
	SelectPhotoTools photoTools;
	ProgressDialog progressDialog;
	WebView webView;
	ACache cache;
	SelectPicPopupWindow picPopupWindow;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so it
	 * must be built on the UI thread; message 0 carries a javascript: URL to load.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				webView.loadUrl(msg.obj.toString());
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	public WebJsAndClientBiz(Activity context) {
		this.context = context;
		cache = ACache.get(context);
	}

	/**
	 * 功能描述：js调用客户端方法的入口方法
	 *
	 * @param webView
	 * @param function
	 */
	public void litchiNewsBridge(WebView webView, String function, String globalid, String title) {
		// Kept for the handler and for operations that run later on the UI thread.
		this.webView = webView;
		if (JsonUtils.checkStringIsNull(function)) {
			try {
				JSONObject jsonObjet = new JSONObject(function);
				String operationType = JsonUtils.validStringIsNull(jsonObjet, "operationType");
				String callbackFuncName = JsonUtils.validStringIsNull(jsonObjet, "callbackFuncName");
				// params is itself JSON text, which each operation parses again.
				String params = JsonUtils.validStringIsNull(jsonObjet, "params");
				String uid=MyApplication.obtainData(context, "uid", "0");
				String u_name=MyApplication.obtainData(context, "u_name",null);

				if ("getUser".equals(operationType)) {
					callBackFunc.put(3000, callbackFuncName);
					callBack(webView, callbackFuncName);
				} else if("login".equals(operationType)){
					callBackFunc.put(3001, callbackFuncName);
					// Counts as logged in when checkStringIsNull accepts uid and it is not the
					// default "0"; the page is then answered at once.
					if (JsonUtils.checkStringIsNull(uid)&&!"0".equals(uid)) {
						callBack(webView, callbackFuncName);
					}else{
						// The answer comes later, when onActivityResult finds callback 3001.
						context.startActivityForResult(new Intent(context, Login.class), 3001);
					}

				} else if ("showPicSet".equals(operationType)) {
					showPicSet(params);

				} else if ("showPic".equals(operationType)) {
					showPic(params,title);

				} else if ("upload".equals(operationType)) {
					upload(callbackFuncName, params);

				} else if ("share".equals(operationType)) {
					share(callbackFuncName, params);
				} else if ("addPraise".equals(operationType)) {
					addParise(callbackFuncName,globalid);
				} else if ("vr".equals(operationType)) {
					vrPlay(params);
				} else if ("readArticle".equals(operationType)) {
					if (voicePlayListener != null) {
						voicePlayListener.onVoicePlay();
					}
				}
			} catch (JSONException e) {
				// Malformed JSON in the command or its params is printed and dropped; an unknown
				// operationType does nothing.
				e.printStackTrace();
			}
		}

	}
	
	public void showPicSet(String params) throws JSONException {
		if (JsonUtils.checkStringIsNull(params)) {
	        JSONObject jsonObjet=new JSONObject(params);
	        String globalid=JsonUtils.validStringIsNull(jsonObjet, "globalid");
	        context.startActivity(
	        		new Intent(context, ImagesActivity.class)
	        		.putExtra("id", globalid).putExtra("isWebPicSet",true));
			// Passing 0 for both animations opens the viewer with no transition.
			context.overridePendingTransition(0, 0);

		}
	}
	
	public void showPic(String params,String title) throws JSONException {
		if (JsonUtils.checkStringIsNull(params)) {
	        JSONObject jsonObjet=new JSONObject(params);
			final int num=JsonUtils.validIntIsNull(jsonObjet, "num");
			// Read only to test that images is present; the array itself comes from getJSONArray,
			// e.g. {"num":1,"images":["a","b"]} opens the dialog at index 1.
			String images=JsonUtils.validStringIsNullNoDecode(jsonObjet, "images");
			if (JsonUtils.checkStringIsNull(images)) {
				JSONArray jsonArray = jsonObjet.getJSONArray("images");
				int length=jsonArray.length();
				final ArrayList<String> imagesList=new ArrayList<String>();
				for (int i = 0; i < length; i++) {
					imagesList.add(jsonArray.getString(i));
				}
				// Posted for the same thread reason given in callBack.
				webView.post(new Runnable() {
					
					@Override
					public void run() {
						ImagesDialog imagesDialog=new ImagesDialog(context);
						imagesDialog.select_index=num;
						imagesDialog.images=imagesList;
						imagesDialog.show();
					}
				});

			}
		}
	}
	private void vrPlay(String params) throws JSONException {
		if (JsonUtils.checkStringIsNull(params)) {
			JSONObject jsonObjet = new JSONObject(params);
			String url=JsonUtils.validStringIsNull(jsonObjet, "url");
			String title=JsonUtils.validStringIsNull(jsonObjet, "title");
			int islive=JsonUtils.validIntIsNull(jsonObjet, "islive");

		}

	}

	public void upload(String callbackFuncName, String params) throws JSONException {
		if (JsonUtils.checkStringIsNull(params)) {
			JSONObject jsonObjet = new JSONObject(params);
			final String uploadProcessorUrl=JsonUtils.validStringIsNull(jsonObjet, "uploadProcessorUrl");
			if (photoTools==null) {
				// A budget of 0 means screen area; the instance is kept in a field so it sees the
				// matching activity result.
				photoTools=new SelectPhotoTools(context, CommonConst.DEFAULT_IMAGE_FOLDER, 0);
			}
			
			final View.OnClickListener onclickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					case R.id.btn_take_photo:
						// The popup is closed before the camera or picker takes over the screen.
						picPopupWindow.dismiss();
						photoTools.takePhoto(new SelectPhotoTools.OnPicSelectListener() {
							
							@Override
							public void onPicSelect(Bitmap bitmap,String imagePath) {
								// imagePath is the re-saved copy under DEFAULT_IMAGE_FOLDER, not
								// the original gallery file.
								uploadPic(uploadProcessorUrl, imagePath);
							}
						});
						break;
					case R.id.btn_pick_photo:
						picPopupWindow.dismiss();
						photoTools.pickPhoto(new SelectPhotoTools.OnPicSelectListener() {
							
							@Override
							public void onPicSelect(Bitmap bitmap,String imagePath) {
								uploadPic(uploadProcessorUrl, imagePath);
							}
						});
						break;
					default:
						break;
					}
				}
			};
			// The popup is built on the UI thread; the click listener reads the field only at
			// click time, after it has been assigned.
			webView.post(new Runnable() {
				@Override
				public void run() {
					picPopupWindow = new SelectPicPopupWindow(context, onclickListener);
					picPopupWindow.showPopupWindow(webView);
				}
			});
		}
	}

	private void closeDialig(Dialog dialog) {
		// Dismissal is skipped once the activity is gone or finishing.
		if (dialog!=null&&context!=null&&!context.isFinishing()) {
			dialog.dismiss();
		}
	}
	private void uploadPic(String uploadProcessorUrl,String imagePath) {
		File file=new File(imagePath);
		// If the file is missing, nothing is shown and nothing is uploaded.
		if (file.exists()) {
			try {
				// Held in a single field, so a second upload replaces the reference to the first
				// dialog.
				progressDialog=ProgressDialog.show(context, null, "正在上传，请稍候...");
				AsyncHttpClientUtil asyncHttpClientUtil=new AsyncHttpClientUtil();
				RequestParams params=new RequestParams();
				// The image is sent as the multipart field "file"; a FileNotFoundException from
				// here is printed and no request is made.
				params.put("file", file);
				asyncHttpClientUtil.httpPostWithFile(context, uploadProcessorUrl, params,new AsyncHttpClientUtil.OnRequestWithProgressListener() {
					
					@Override
					public void onSuccess(int statusCode, String responseString) {
						Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
						closeDialig(progressDialog);
					}
					
					@Override
					public void onProgress(long currentSize, long totalSize) {
					}
					
					@Override
					public void onFailure(int statusCode, String responseString) {
						Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
						closeDialig(progressDialog);
					}
				});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	public void share(String callbackFuncName, String params) throws JSONException {
		if (JsonUtils.checkStringIsNull(params)) {
			JSONObject jsonObjet = new JSONObject(params);
			String shareData=JsonUtils.validStringIsNull(jsonObjet, "shareData");
		}
	}
	public void addParise(String callbackFuncName,String globalid) throws JSONException {
		final String uid=MyApplication.obtainData(context, "uid", "0");
		// Key is uid and globalid joined by "&", e.g. "42&7"; a logged-out user reads as uid "0".
		if (cache.getAsString(uid+"&"+globalid) != null) {
			Toast.makeText(context, R.string.has_prised, Toast.LENGTH_SHORT).show();
			// Already praised: the page's callback gets the id, e.g. cb({globalid:'7'}).
			String callJsCallBack="javascript:"+callbackFuncName+"({globalid:'"+globalid+"'})";
			handler.obtainMessage(0, callJsCallBack).sendToTarget();
			return;
		}else{
			NewsBiz.getIntsance().prisedVideo(context, globalid, new NewsBiz.OnPrisedListener() {
				
				@Override
				public void onPrised(int state, String message, int count) {
					// State 0 means success and only marks the cache, without calling the page;
					// any other state shows the server message or a fallback and calls back.
					if(state==0){
						cache.put(uid+"&"+globalid, "1");
					}else{
						Toast.makeText(context, JsonUtils.checkStringIsNull(message)?message: "点赞失败", Toast.LENGTH_SHORT).show();
						String callJsCallBack="javascript:"+callbackFuncName+"({globalid:'"+globalid+"'})";
						handler.obtainMessage(0, callJsCallBack).sendToTarget();
					}
				
				}
			});
		}
	}
	
	

    /**
     * Only RESULT_OK is handled; codes 1, 2 and 4 go to photoTools first, and anything it does not
     * handle is answered from callBackFunc.
     */
    public void onActivityResult(WebView webView, int requestCode, int resultCode, Intent data) {
         if (resultCode == Activity.RESULT_OK) {
			if(photoTools==null||!photoTools.onActivityResult(requestCode, resultCode, data)){
 				String callBackFuncName=callBackFunc.get(requestCode);
				callBack(webView,callBackFuncName);
				switch (requestCode) {
				default:
					break;
				}
				
			}
		}
	}
	private void callBack(final WebView webView, String callbackFuncName) {
		String uid = MyApplication.obtainData(context, "uid", "0");
		String uname = MyApplication.obtainData(context, "u_name", null);
		String person_pic = MyApplication.obtainData(context, "person_pic", null);
		// E.g. cb({uid:42,uname:'Li',uAvatar:'...'}); uid is left unquoted, and a null name or
		// avatar becomes the text 'null' through concatenation.
		final String callJsCallBack = "javascript:" + callbackFuncName + "({uid:" + uid + ",uname:'" + escapeJs(uname)
				+ "',uAvatar:'" + escapeJs(person_pic) + "'})";
		// The bridge is called on the page's JavaScript thread; the web view is used on the UI thread.
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(callJsCallBack);
			}
		});
	}

	// Escapes a value placed inside a single-quoted JavaScript string literal
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so the escapes added next are not doubled again, e.g.
		// O'Neil becomes O\'Neil.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}
	
	
	public interface OnVoicePlayListener {
		void onVoicePlay();
	}
	/**
	 * Set by the host; the readArticle operation calls it only when it is not null.
	 */
	public OnVoicePlayListener voicePlayListener;

}

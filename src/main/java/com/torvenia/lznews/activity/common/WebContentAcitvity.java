/*
 * Shows a web page in an X5WebView and links the page to native code. initDatas takes the URL from
 * the launching URI's "id" query value or the "url" extra. It falls back to fetching news detail
 * by the "id" extra and using its Href. Either way, the web view is built only through the
 * handler's message 0. When a page finishes, the page's share config is read to fill the share
 * fields and to show or hide the share icon. The page calls back through the "jsbridge" object. On
 * the weather and astor screens, those calls also save the data they carry.
 */
package com.torvenia.lznews.activity.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.biz.NewsBiz;
import com.torvenia.lznews.activity.news.biz.WebJsAndClientBiz;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.activity.news.view.WebLongClickDialog;
import com.torvenia.lznews.activity.news.view.X5WebView;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.share.ShareDialog;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.NetTools;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载网页内容的界面
 *
 */
@SuppressWarnings("deprecation")
@Instrumented
public class WebContentAcitvity extends BaseTabFragmentActivity {
	/**
	 * Intent extra key; when it is false, the share icon stays hidden even if the page supplies a
	 * share config.
	 */
	public static final String SHOW_SHARE = "show_share";
	private X5WebView mWebView;
	private ValueCallback<Uri> mUploadMessage;
	private ImageView image_back;
	private TextView titleTv;
	private ViewGroup mViewParent;
	private ProgressBar progressbar;
	private String url;
	private String share_content;
	private String share_img;
	private String share_title;
	private String share_url;
	/**
	 * Cleared when there was no network at start. It then keeps onBackPressed from navigating web
	 * history.
	 */
	private boolean net_flag = true;
	private boolean show_share;
	/**
	 * The weather and astor flags hide the navigation bar and line, show the back image, save data
	 * from bridge calls, and make back always leave the activity.
	 */
	private boolean web_weather;
	private boolean astor;
	private View nonet_tv;
	private WebJsAndClientBiz clientBiz;
	private WebLongClickDialog longClickDialog;
	SharedPreferences sharedPreference;
	private View navigation1, line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(this.getClass().getName());
		setContentView(R.layout.webview_content);
		super.onCreate(savedInstanceState);
		ActivityInfo.endTraceActivity(this.getClass().getName());
	}

	@Override
	protected void initViews() {
		image_back = (ImageView) getView(R.id.image_back);
		titleTv = (TextView) getView(R.id.title);
		ViewGroup.LayoutParams lp= titleTv.getLayoutParams();
		lp.width= MyApplication.width/2;
		titleTv.setLayoutParams(lp);
		mViewParent = (ViewGroup) findViewById(R.id.webView1);
		progressbar = (ProgressBar) findViewById(R.id.progressBar1);
		icon_share = findViewById(R.id.icon_share);
		show_share = getIntent().getBooleanExtra(SHOW_SHARE, true);
		web_weather = getIntent().getBooleanExtra("web_weather", false);
		astor = getIntent().getBooleanExtra("astor", false);// 是否是星座界面，如果是把星座的信息保存起来
		navigation1 = getView(R.id.navigation1);
		line = getView(R.id.line);
		sharedPreference = getSharedPreferences("lizhiuserinfo",
				Context.MODE_PRIVATE);
		if (web_weather || astor) {
			navigation1.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			image_back.setVisibility(View.VISIBLE);
		}
		nonet_tv = getView(R.id.nonet_tv);
	}

	@Override
	protected void initListener() {
		this.image_back.setOnClickListener(this);
	}

	@Override
	protected void initDatas() {

		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri != null) {
			String tempUrl = uri.getQueryParameter("id");
			// The URI's "id" query value is used as the page URL when JsonUtils.checkStringIsNull
			// accepts it; otherwise the "url" extra is used.
			if (JsonUtils.checkStringIsNull(tempUrl)) {
				url = tempUrl;
			} else {
				url = getIntent().getStringExtra("url");
			}
		} else {
			url = getIntent().getStringExtra("url");
		}
		// 网络没有连接
		if (NetTools.getInstance().getNetworkState(this) == 0) {
			nonet_tv.setVisibility(View.VISIBLE);
			net_flag = false;
		} else {
			if (JsonUtils.checkStringIsNull(url)) {
				// The Handler was created on the main thread, so message 0 always builds the web
				// view there. This holds whether the URL came from the intent or from the detail
				// request callback.
				handler.sendEmptyMessageDelayed(0, 10);
			} else {
				loadWebDetail();
			}
		}
	}

	private void loadWebDetail() {
		NewsBiz.getIntsance().obtainWebDetail(this,
				getIntent().getStringExtra("id"),
				new AsyncHttpClientUtil.OnHttpRequestListener<NewListBean>() {
					@Override
					public void onHttpRequest(int code, String msg,
							NewListBean t) {
						// A null bean means no URL, so no web view is ever created.
						if (t != null) {
							url = t.Href;
							handler.sendEmptyMessageDelayed(0, 10);
						}
					}

				});
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initWebView();
				break;
		}
			
			super.handleMessage(msg);

		};
	};

	@SuppressLint("InlinedApi")
	WebChromeClient chromeClient = new WebChromeClient() {

		// Keeps the page's upload callback and opens a chooser for any file type under request
		// code 6000. onActivityResult must answer that callback later.
		public void openFileChooser(ValueCallback<Uri> uploadFile,
				String acceptType, String capture) {
			mUploadMessage = uploadFile;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			WebContentAcitvity.this.startActivityForResult(Intent.createChooser(
					i, "File Chooser"), 6000);

		};

		@Override
		public void onReceivedTitle(WebView view, String title) {
			share_title = title;
			titleTv.setText(title);
		}

		public void onProgressChanged(WebView view, int newProgress) {
			// newProgress runs from 0 to 100, matching the default maximum of the progress bar.
			progressbar.setProgress(newProgress);
		};

	};

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			onBackPressed();
			break;
		case R.id.image_back:
			onBackPressed();
			break;
		case R.id.icon_share:
			// 分享
			ShareDialog dialog = new ShareDialog(this);
			dialog.setShareContent(
					share_title,
					JsonUtils.checkStringIsNull(share_content) ? share_content
							: getResources().getString(
									R.string.click_check_detail), share_img,
					share_url);
			dialog.show();
			break;
		case R.id.ivclose:
			setResult(RESULT_OK, new Intent());
			finish();
			break;

		}
	}

	@TargetApi(8)
	private void initWebView() {
		mWebView = new X5WebView(this);
		// The web view is created in code and added to the container at full size; the container
		// is empty until this runs.
		mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				final WebView.HitTestResult htr = mWebView.getHitTestResult();//获取所点击的内容
				// Only image hits open the dialog, and getExtra carries the image URL. Any earlier
				// dialog goes to closeDialog first. Returning false in both branches leaves the
				// long press unconsumed.
				if (htr.getType() == WebView.HitTestResult.IMAGE_TYPE) {//判断被点击的类型为图片
					closeDialog(longClickDialog);
					longClickDialog = new WebLongClickDialog(WebContentAcitvity.this, htr.getExtra());//传入图片url
					longClickDialog.show();
					return false;
				}
				return false;
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView webView, String s) {
				return super.shouldOverrideUrlLoading(webView, s);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
										   SslError error) {
				// 证书无效时不继续加载
				handler.cancel();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Asks the page for its share config each time a page finishes loading.
				evaluateJavascript(view);
				progressbar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
				view.loadUrl("javascript:window.handler.show(document.body.innerText);");
				// 网页加载成功后执行js代码
				mWebView.loadUrl("javascript:litchiNewsBridgeComplete()");
			}

			@Override
			public void onPageStarted(WebView arg0, String arg1, Bitmap arg2) {
				super.onPageStarted(arg0, arg1, arg2);
				progressbar.setVisibility(View.VISIBLE);
			}

		});
		mWebView.setWebChromeClient(chromeClient);
		mWebView.loadUrl(url); 
		// 注册供js调用的接口对象
		mWebView.addJavascriptInterface(this, "jsbridge");
	}
	
	private void evaluateJavascript(WebView webView){
		// The page's getJsbcShareConfig() result is parsed as JSON. Each non-empty field (title,
		// summary, photo, shareUrl) replaces the current share value, and fields left out keep
		// what was there, such as the title from onReceivedTitle. An empty result or a parse error
		// hides the share icon.
		webView.evaluateJavascript("getJsbcShareConfig()", new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
				try {
					if(value!=null&&JsonUtils.checkStringIsNull(value.toString())){
						JSONObject object= JSONObjectInstrumentation.init(value.toString());
						String ctitle= JsonUtils.validStringIsNullNoDecode(object,"title");
						String csummary= JsonUtils.validStringIsNullNoDecode(object,"summary");
						String cimage= JsonUtils.validStringIsNullNoDecode(object,"photo");
						String cshareUrl= JsonUtils.validStringIsNullNoDecode(object,"shareUrl");
						if(JsonUtils.checkStringIsNull(ctitle)){
							share_title = ctitle;
						}
						if(JsonUtils.checkStringIsNull(csummary)){
							share_content = csummary;
						}
						if(JsonUtils.checkStringIsNull(cimage)){
							share_img = cimage;
						}if(JsonUtils.checkStringIsNull(cshareUrl)){
							share_url = cshareUrl;
						}
						// Shows the icon only when show_share allows it and a config was received.
						icon_share.setVisibility(show_share ? View.VISIBLE : View.GONE);
					}else{
						icon_share.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					icon_share.setVisibility(View.GONE);
				    e.printStackTrace();
				}
            }
        });
	}

	@JavascriptInterface
	public void litchiNewsBridge(String value) {
		if (web_weather) {
			getWeather(value);
		}
		if(astor){
			getAstor(value);
		}
		if (clientBiz == null) {
			clientBiz = new WebJsAndClientBiz(this);
		}
		clientBiz.litchiNewsBridge(mWebView, value, getIntent().getStringExtra("id"), url);
	}

	private void getAstor(String value) {
		try {
			JSONObject params = JSONObjectInstrumentation.init(value).optJSONObject("params");
			// The astorinfo string arrives as escaped JSON text. Removing every backslash turns
			// {\"astorName\":...} into {"astorName":...}, which can then be parsed.
			String astorinfo = JsonUtils.validStringIsNull(params, "astorinfo").replace("\\","");
			JSONObject weather = JSONObjectInstrumentation.init(astorinfo);
			String astorName = JsonUtils.validStringIsNull(weather, "astorName");
			String astorUrl = JsonUtils.validStringIsNull(weather, "astorUrl");
			String todayLuck = JsonUtils.validStringIsNull(weather, "todayLuck");

			// Each value is stored in the "lizhiuserinfo" preferences with its own commit.
			sharedPreference.edit().putString("astorName", astorName).commit();
			sharedPreference.edit().putString("astorUrl", astorUrl).commit();
			sharedPreference.edit().putString("todayLuck", todayLuck).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getWeather(String value) {
		try {
			JSONObject params = JSONObjectInstrumentation.init(value).optJSONObject("params");
			// Uses the same backslash removal as getAstor before parsing the weather info.
			String weatherinfo = JsonUtils.validStringIsNull(params, "weatherinfo").replace("\\","");
			JSONObject weather = JSONObjectInstrumentation.init(weatherinfo);
			String city = JsonUtils.validStringIsNull(weather, "city");
			String temp = JsonUtils.validStringIsNull(weather, "weather");
			String weatherImg = JsonUtils.validStringIsNull(weather, "weatherImg");
			String weatherImage = JsonUtils.validStringIsNull(weather, "weatherImage");
			MyApplication.saveData(this, "selected_cityname", city);
			MyApplication.saveData(this, "temp", temp);
			MyApplication.saveData(this, "weather_picture", weatherImg);
			MyApplication.saveData(this, "gray_weather_picture", weatherImage);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 6000 is always handled, even when cancelled, so the page's upload callback
		// always gets an answer. Other requests go on only with RESULT_OK.
		if (resultCode == RESULT_OK || requestCode == 6000) {
			if (requestCode == 6000) {
				if (null != mUploadMessage) {
					// A cancelled pick or a missing intent delivers null. The callback is then
					// cleared so it is answered only once.
					Uri result = data == null || resultCode != RESULT_OK ? null
							: data.getData();
					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				}
			}else{
				// Non-upload results go to the bridge helper only if a bridge call has already
				// created it.
				if (clientBiz != null) {
					clientBiz.onActivityResult(mWebView,requestCode,resultCode,data);
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Assigned in initViews and hidden or shown by evaluateJavascript.
	 */
	private View icon_share;

	@Override
	protected void onDestroy() {
		destoryWeb();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Goes back in web history only when there is a network, the page was loaded with a
		// network, a web view exists with history, and this is not the weather or astor screen.
		// Otherwise it returns RESULT_OK and leaves.
		if (NetTools.getInstance().hasNet(this)&&net_flag&&mWebView != null&&mWebView.canGoBack() &&!web_weather&&!astor) {
			mWebView.goBack();
		} else {
			setResult(RESULT_OK, new Intent());
			super.onBackPressed();
		}
	}

	private void destoryWeb() {
		try {
			if (mViewParent != null) {
				if(mWebView!=null){
					// The web view is detached from its container before it is destroyed. Any
					// exception is ignored, so onDestroy always reaches super.onDestroy.
					mViewParent.removeAllViews();
					mWebView.destroy();
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void finish() {
		super.finish();
		ActivityInfo.finishActivity(this.getClass().getName());
	}

	@Override
	public void onPause() {
		//Activity暂停
		ActivityInfo.pauseActivity(this.getClass().getName());
		super.onPause();
	}


	@Override
	public void onResume() {
		ActivityInfo.resumeActivity(this.getClass().getName(),this.getClass().getName());
		super.onResume();
		ActivityInfo.endResumeTrace(this.getClass().getName());
	}

	@Override
	public void onStart() {
		//在activity执行onStart之前执行此方法
		ActivityInfo.onStartTrace(this.getClass().getSimpleName());
		super.onStart();
		ActivityInfo.endStartTrace(this.getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		ActivityInfo.stopActivity();
	}

	// 全屏容器界面
	@SuppressLint("InlinedApi")
	private class FullscreenHolder extends FrameLayout {

		public FullscreenHolder(Context ctx) {
			// A FrameLayout whose background is always black.
			super(ctx);
			setBackgroundColor(ctx.getResources().getColor(
					android.R.color.black));
		}
	}

}

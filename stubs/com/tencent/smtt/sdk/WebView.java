// Stands in for the X5 browser kernel (com.tencent.smtt, not served by Maven): a frame holding an
// android.webkit.WebView that does all the work; its clients' events are passed on to the X5-style
// WebViewClient and WebChromeClient set here.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

public class WebView extends FrameLayout {

	public static class HitTestResult {

		public static final int IMAGE_TYPE = android.webkit.WebView.HitTestResult.IMAGE_TYPE;

		private final android.webkit.WebView.HitTestResult result;

		HitTestResult(android.webkit.WebView.HitTestResult result) {
			this.result = result;
		}

		public int getType() {
			return result == null ? android.webkit.WebView.HitTestResult.UNKNOWN_TYPE : result.getType();
		}

		public String getExtra() {
			return result == null ? null : result.getExtra();
		}
	}

	private final android.webkit.WebView webView;
	private WebSettings settings;

	public WebView(Context context) {
		this(context, null);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new android.webkit.WebView(context);
		addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public WebSettings getSettings() {
		if (settings == null) {
			settings = new WebSettings(webView.getSettings());
		}
		return settings;
	}

	public void setWebViewClient(final WebViewClient client) {
		webView.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
				return client.shouldOverrideUrlLoading(WebView.this, request.getUrl().toString());
			}

			@Override
			public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
				client.onPageStarted(WebView.this, url, favicon);
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				client.onPageFinished(WebView.this, url);
			}

			@Override
			public void onReceivedSslError(android.webkit.WebView view, final android.webkit.SslErrorHandler handler,
					SslError error) {
				// The error passed on is an empty object; X5's SslError carries the certificate
				// and the error kind.
				client.onReceivedSslError(WebView.this, new SslErrorHandler() {
					@Override
					public void cancel() {
						handler.cancel();
					}
				}, new com.tencent.smtt.export.external.interfaces.SslError() {
				});
			}
		});
	}

	public void setWebChromeClient(final WebChromeClient client) {
		webView.setWebChromeClient(new android.webkit.WebChromeClient() {
			@Override
			public void onProgressChanged(android.webkit.WebView view, int newProgress) {
				client.onProgressChanged(WebView.this, newProgress);
			}

			@Override
			public void onReceivedTitle(android.webkit.WebView view, String title) {
				client.onReceivedTitle(WebView.this, title);
			}

			@Override
			public void onShowCustomView(View view, final CustomViewCallback callback) {
				client.onShowCustomView(view, new IX5WebChromeClient.CustomViewCallback() {
					@Override
					public void onCustomViewHidden() {
						callback.onCustomViewHidden();
					}
				});
			}

			@Override
			public void onHideCustomView() {
				client.onHideCustomView();
			}

			@Override
			public boolean onShowFileChooser(android.webkit.WebView view, final android.webkit.ValueCallback<Uri[]> files,
					FileChooserParams params) {
				client.openFileChooser(new ValueCallback<Uri>() {
					@Override
					public void onReceiveValue(Uri uri) {
						files.onReceiveValue(uri == null ? null : new Uri[] { uri });
					}
				}, TextUtils.join(",", params.getAcceptTypes()), params.isCaptureEnabled() ? "*" : "");
				return true;
			}
		});
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	public void addJavascriptInterface(Object object, String name) {
		webView.addJavascriptInterface(object, name);
	}

	public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
		webView.evaluateJavascript(script, resultCallback);
	}

	public HitTestResult getHitTestResult() {
		return new HitTestResult(webView.getHitTestResult());
	}

	/** The inner WebView gets the touches, so it gets the long-click listener. */
	@Override
	public void setOnLongClickListener(OnLongClickListener listener) {
		webView.setOnLongClickListener(listener);
	}

	public boolean canGoBack() {
		return webView.canGoBack();
	}

	public void goBack() {
		webView.goBack();
	}

	public void reload() {
		webView.reload();
	}

	public void destroy() {
		removeView(webView);
		webView.destroy();
	}
}

/*
 * Installs a WebChromeClient on a WebView that turns JavaScript prompt() calls with a non-empty
 * message into analytics events and passes every other callback to a wrapped client. Both
 * constructors enable JavaScript and install the wrapper. When a caller supplies no client, the
 * wrapper makes a plain WebChromeClient to delegate to. On an intercepted prompt, the wrapper
 * reads defaultValue as JSON, takes its "params" object and hands it to BfdAgent.onEvent, using
 * the message as the event name and the Context stored by the outer class.
 */
package com.brarizo.mobile.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brarizo.mobile.BfdAgent;
import com.brarizo.mobile.utils.BFDUtils;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class MobileBDIJSInterface {
	/**
	 * Read by the inner client when it reports an event. It stays null if the caller passed a null
	 * Context.
	 */
	private Context context=null;
	
	public MobileBDIJSInterface(Context c,WebView w){
		this.context=c;
		if (w != null) {
			w.getSettings().setJavaScriptEnabled(true);
			// Passing null makes the wrapper create a default WebChromeClient, so callbacks that
			// are not intercepted get stock behaviour.
			w.setWebChromeClient(new mWebChromeClient(null));
		}
	} 
	
	public MobileBDIJSInterface(Context c,WebView w,WebChromeClient mc){
		this.context=c;
		if (w != null) {
			w.getSettings().setJavaScriptEnabled(true);
			w.setWebChromeClient(new mWebChromeClient(mc));
		}
	} 	
	
	@Instrumented
	final class mWebChromeClient extends WebChromeClient {
		/**
		 * The client every non-intercepted callback goes to. The constructor ensures it is never
		 * null.
		 */
		WebChromeClient webChromeClient;
		public mWebChromeClient(WebChromeClient web) {
			super();
			if (web == null) {
				webChromeClient = new WebChromeClient();
			} else {
				webChromeClient = web;
			}
		}
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result){
        	boolean rt=false;	
			// A null or empty message is treated as an ordinary prompt and goes to the delegate.
			// For example, prompt("click", '{"params":{"id":1}}') reports event "click" with
			// {"id":1}.
			if (!BFDUtils.isEmpty(message)) {
				try {
					JSONObject jsonobj = JSONObjectInstrumentation.init(defaultValue);
					if (jsonobj != null) {
						// getJSONObject throws if "params" is missing or is not an object. The
						// catch below then drops the event, but the prompt is still confirmed.
						JSONObject p = jsonobj.getJSONObject("params");
						BfdAgent.onEvent(context, message, p);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Confirming closes the prompt without a dialog, even when parsing failed.
				// Returning true tells the WebView the prompt was handled here.
				result.confirm();
				rt=true;
			} else {
				rt=webChromeClient.onJsPrompt(view, url, message, defaultValue,result);
			}        	
			return rt;
        }
		@Override
		public void onCloseWindow(WebView window) {	
			// This and the remaining overrides forward unchanged to the delegate, so a caller's
			// own client keeps working apart from non-empty prompts.
			webChromeClient.onCloseWindow(window);
		}
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {
			return webChromeClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {		
			return webChromeClient.onJsAlert(view, url, message, result);
		}
		@Override
		public boolean onJsBeforeUnload(WebView view, String url,
				String message, JsResult result) {	
			return webChromeClient.onJsBeforeUnload(view, url, message, result);
		}
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return webChromeClient.onJsConfirm(view, url, message, result);
		}
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			webChromeClient.onProgressChanged(view, newProgress);
		}
		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			webChromeClient.onReceivedIcon(view, icon);
		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
			webChromeClient.onReceivedTitle(view, title);
		}
		@Override
		public void onRequestFocus(WebView view) {
			webChromeClient.onRequestFocus(view);
		}
	}
}

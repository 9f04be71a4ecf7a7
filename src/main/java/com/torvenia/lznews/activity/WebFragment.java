/*
 * Shows a web channel in an X5 web view with a progress bar, and publishes a static handler so
 * other code can step the page back. Only the url argument is read; id, name and position are only
 * stored in the arguments.
 */
package com.torvenia.lznews.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.view.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * A web channel (NodeType 2): the channel's page in a web view. While it is shown, handler
 * message 0 takes the page one step back (the home's back key on such a channel).
 */
public class WebFragment extends Fragment {
	public static Handler handler;
	private X5WebView webView;
	private Handler backHandler;

	public static WebFragment newInstance(String id, String name, String url, int position) {
		WebFragment f = new WebFragment();
		Bundle args = new Bundle();
		args.putString("id", id);
		args.putString("name", name);
		args.putString("url", url);
		args.putInt("position", position);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.web_fragment, container, false);
		webView = (X5WebView) view.findViewById(R.id.webview);
		final ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressbar.setProgress(newProgress);
				// The bar hides at 100 and shows again when a new load starts.
				progressbar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		String url = getArguments() == null ? null : getArguments().getString("url");
		if (url != null) {
			webView.loadUrl(url);
		}
		// The static field always points at the handler of the most recently created view.
		handler = backHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Messages other than 0 are ignored, as is a page with no history.
				if (msg.what == 0 && webView.canGoBack()) {
					webView.goBack();
				}
			}
		};
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared only if it is still this view's handler, so a handler set meanwhile by a newer
		// fragment is kept.
		if (handler == backHandler) {
			handler = null;
		}
		webView.destroy();
	}
}

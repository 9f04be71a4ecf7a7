/*
 * Sends GET and POST requests through one AsyncHttpClient that all instances share; the first
 * constructor creates it with a 20-second timeout. Each call wraps the listener in a Handler,
 * which decodes the body to text and writes URL, parameters, method, status, headers, body and
 * error to NetLogUtil. It then calls onSuccess or onFailure. The progress variants subclass
 * Handler to forward byte counts, and the JSON post also forwards start and finish.
 */
package com.torvenia.lznews.util.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.torvenia.lznews.util.net.logs.NetLogUtil;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * The app's HTTP requests, on android-async-http. Answers come back as text on the thread that made
 * the request (the main thread for the screens); each request is also written to NetLogUtil.
 */
public class AsyncHttpClientUtil {

	// 直播时，服务器端配置的延期时间（秒）
	public static int timeStampExtra;

	/**
	 * Method codes passed to NetLogUtil.addLog: 0 for GET, 1 for POST.
	 */
	private static final int METHOD_GET = 0;
	private static final int METHOD_POST = 1;

	/**
	 * Static, so one client, with its timeout, serves every instance.
	 */
	private static AsyncHttpClient client;

	private Context context;

	public AsyncHttpClientUtil() {
		// Only the first construction builds the client; later ones reuse it, so the timeout is
		// set once.
		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(20 * 1000);
		}
	}

	public AsyncHttpClientUtil(Context context) {
		this();
		this.context = context;
	}

	public void get(String url, final OnResponeListener listener) {
		client.get(context, url, new Handler(url, null, METHOD_GET, listener));
	}

	public void get(String url, final OnRequestWithProgressListener listener) {
		client.get(context, url, progressHandler(url, null, METHOD_GET, listener));
	}

	/**
	 * 以 JSON 为请求体提交
	 */
	public void post(Context context, String url, JSONObject object, final OnResultListener listener) {
		// A null object sends an empty JSON object. The body text is also what gets logged as the
		// parameters.
		String body = object == null ? "{}" : object.toString();
		StringEntity entity = new StringEntity(body, "UTF-8");
		// The anonymous Handler adds the start and finish callbacks that only OnResultListener
		// has.
		client.post(context, url, entity, "application/json", new Handler(url, body, METHOD_POST, listener) {
			@Override
			public void onStart() {
				listener.onStart();
			}

			@Override
			public void onFinish() {
				listener.onFinish();
			}
		});
	}

	public void post(String url, RequestParams params, final OnResponeListener listener) {
		// String.valueOf logs the params' text form, or the text "null" for null params.
		client.post(context, url, params, new Handler(url, String.valueOf(params), METHOD_POST, listener));
	}

	public void post(String url, RequestParams params, OnRequestWithProgressListener listener) {
		client.post(context, url, params, progressHandler(url, String.valueOf(params), METHOD_POST, listener));
	}

	/**
	 * 上传文件（params 中含文件时以 multipart 提交），回调上传进度
	 */
	public void httpPostWithFile(Context context, String url, RequestParams params, OnRequestWithProgressListener listener) {
		// Makes the same request as the progress post, but with the passed context instead of the
		// instance's.
		client.post(context, url, params, progressHandler(url, String.valueOf(params), METHOD_POST, listener));
	}

	private Handler progressHandler(String url, String param, int method, final OnRequestWithProgressListener listener) {
		// Overrides only onProgress; success and failure still go through Handler's decoding and
		// logging.
		return new Handler(url, param, method, listener) {
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				// The int byte counts widen to the listener's long parameters.
				listener.onProgress(bytesWritten, totalSize);
			}
		};
	}

	/**
	 * Turns the byte answer into text, logs it, and hands it on to the listener.
	 */
	private static class Handler extends AsyncHttpResponseHandler {
		private final String url;
		private final String param;
		private final int method;
		private final OnResponeListener listener;

		Handler(String url, String param, int method, OnResponeListener listener) {
			this.url = url;
			this.param = param;
			this.method = method;
			this.listener = listener;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// The log is written before the listener runs, so an exception in the listener does
			// not lose the entry.
			String value = text(responseBody);
			NetLogUtil.addLog(url, param, method, null, statusCode, headers, value, null);
			listener.onSuccess(statusCode, value);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// A null body gives the listener null text.
			String value = text(responseBody);
			NetLogUtil.addLog(url, param, method, null, statusCode, headers, value, error);
			listener.onFailure(statusCode, value);
		}

		private String text(byte[] body) {
			if (body == null) {
				return null;
			}
			try {
				// getCharset is the handler's response charset. If that name is not supported, the
				// platform default charset is used instead.
				return new String(body, getCharset());
			} catch (UnsupportedEncodingException e) {
				return new String(body);
			}
		}
	}

	public interface OnResponeListener {
		void onSuccess(int code, String value);

		void onFailure(int code, String value);
	}

	public interface OnResultListener extends OnResponeListener {
		void onStart();

		void onFinish();
	}

	public interface OnRequestWithProgressListener extends OnResponeListener {
		void onProgress(long currentSize, long totalSize);
	}

	/**
	 * Callback shape for an answer parsed into a code, a message and one item.
	 */
	public interface OnHttpRequestListener<T> {
		void onHttpRequest(int code, String msg, T data);
	}

	public interface OnHttpRequestListListener<T> {
		void onHttpRequest(int code, String msg, ArrayList<T> list);
	}
}

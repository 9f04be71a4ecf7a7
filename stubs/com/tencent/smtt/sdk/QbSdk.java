// Stands in for the X5 browser kernel (com.tencent.smtt, not served by Maven; the stand-in hands
// everything to android.webkit.WebView): there is no X5 core to load, so initialising reports the
// core done and the views as the system WebView (onViewInitFinished(false)).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

	public interface PreInitCallback {
		void onCoreInitFinished();

		void onViewInitFinished(boolean isX5Core);
	}

	public static void initX5Environment(Context context, final PreInitCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCoreInitFinished();
				// Always false here, since no X5 core is loaded; the real SDK reports true once
				// its core is in use.
				callback.onViewInitFinished(false);
			}
		});
	}
}

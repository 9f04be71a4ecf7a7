// Stands in for the X5 browser kernel (com.tencent.smtt, not served by Maven; the stand-in hands
// everything to android.webkit.WebView): the settings of a WebView, passed on to
// android.webkit.WebSettings.
package com.tencent.smtt.sdk;

public class WebSettings {

	public enum RenderPriority {
		HIGH
	}

	private final android.webkit.WebSettings settings;

	WebSettings(android.webkit.WebSettings settings) {
		this.settings = settings;
	}

	@SuppressWarnings("deprecation")
	public void setRenderPriority(RenderPriority priority) {
		settings.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(priority.name()));
	}
}

// Stands in for the X5 browser kernel (com.tencent.smtt, not served by Maven; the stand-in hands
// everything to android.webkit.WebView): answers a certificate error, passed on to
// android.webkit.SslErrorHandler.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {

	void cancel();
}

// Stands in for the X5 browser kernel (com.tencent.smtt, not served by Maven; the stand-in hands
// everything to android.webkit.WebView): the certificate error handed to onReceivedSslError (the
// app reads nothing from it).
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}

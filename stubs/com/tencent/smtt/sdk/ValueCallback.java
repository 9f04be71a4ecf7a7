// Stands in for the X5 browser kernel (com.tencent.smtt, not served by Maven; the stand-in hands
// everything to android.webkit.WebView): a value handed back later, as android.webkit's.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}

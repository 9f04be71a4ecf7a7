/*
 * Adds nothing to the SDK's WebView; the constructors forward so the view can be built in code or
 * inflated from XML.
 */
package com.torvenia.lznews.activity.news.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The X5 web view of the article, web and live screens.
 */
public class X5WebView extends WebView {

	public X5WebView(Context context) {
		super(context);
	}

	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

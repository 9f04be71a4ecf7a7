/*
 * A plain ScrollView with only the inflation constructor, so it can be declared in layout XML but
 * not created in code with just a context.
 */
package com.torvenia.lznews.activity.news.view.detailview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view a detail page's web part (IDetailWebView) and list part (IDetailListView) are handed
 * to, so the two scroll as one.
 */
public class DetailScrollView extends ScrollView {

	public DetailScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

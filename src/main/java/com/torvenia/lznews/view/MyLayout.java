/*
 * A plain LinearLayout with only the XML constructor, so it can be inflated from a layout but not
 * created in code.
 */
package com.torvenia.lznews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Container of the SNG detail screen.
 */
public class MyLayout extends LinearLayout {

	public MyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * A LinearLayout holding one indeterminate ProgressBar at its own size, centred by the layout's
 * gravity. Both constructors end in the two-argument one, so the bar is added however the view is
 * created.
 */
package com.torvenia.lznews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Loading indicator the screens show while a request runs: a centred spinning progress bar.
 */
public class CustomLinearProgressBar extends LinearLayout {

	public CustomLinearProgressBar(Context context) {
		this(context, null);
	}

	public CustomLinearProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		ProgressBar bar = new ProgressBar(context);
		bar.setIndeterminate(true);
		addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
}

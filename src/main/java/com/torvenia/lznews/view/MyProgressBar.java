/*
 * Shows a loading panel made from a layout whose background is drawn at alpha 150 of 255, so the
 * content behind it shows through. Its text can be set from a string or from a string resource id.
 */
package com.torvenia.lznews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenia.lznews.R;

public class MyProgressBar extends LinearLayout {

	private TextView loading_textview;

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(R.layout.loading_layout, null);
		this.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		LinearLayout loading_bg_layout = (LinearLayout) view.findViewById(R.id.loading_bg_layout);
		// 背景透明度
		loading_bg_layout.getBackground().setAlpha(150);

		loading_textview = (TextView) view.findViewById(R.id.loading_textview);
	}

	public void setTextViewValue(String str) {
		loading_textview.setText(str);
	}
	/**
	 * The int is passed to TextView.setText(int), so it must be a string resource id and not a
	 * number to display.
	 */
	public void setTextViewValue(int sth) {
		loading_textview.setText(sth);
	}
}

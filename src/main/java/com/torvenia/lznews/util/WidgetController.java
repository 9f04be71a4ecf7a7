/*
 * Gives a view's natural width or height by measuring it with no limits, which works before
 * layout. setLayout moves a view to (x, y) in its parent by rewriting its layout params with left
 * and top margins.
 */
package com.torvenia.lznews.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Measures a view before layout and places it at a given position by its margins.
 */
public class WidgetController {

	public static int getWidth(View view) {
		measure(view);
		return view.getMeasuredWidth();
	}

	public static int getHeight(View view) {
		measure(view);
		return view.getMeasuredHeight();
	}

	private static void measure(View view) {
		// The size 0 is ignored in UNSPECIFIED mode, so the view reports the size its content asks
		// for.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
	}

	/**
	 * 把控件放到父容器中 (x, y) 处
	 */
	public static void setLayout(View view, int x, int y) {
		// Width and height are copied from the current params; the right and bottom margins become
		// 0.
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
		margin.setMargins(x, y, 0, 0);
		view.setLayoutParams(copyTo(view, margin));
	}

	private static ViewGroup.LayoutParams copyTo(View view, ViewGroup.MarginLayoutParams margin) {
		ViewGroup.LayoutParams old = view.getLayoutParams();
		// The params are rebuilt as the parent layout's own type so that it keeps reading the
		// margins. The rules of old RelativeLayout params are not carried over, and other types
		// get the plain MarginLayoutParams.
		if (old instanceof android.widget.RelativeLayout.LayoutParams) {
			return new android.widget.RelativeLayout.LayoutParams(margin);
		}
		if (old instanceof android.widget.FrameLayout.LayoutParams) {
			return new android.widget.FrameLayout.LayoutParams(margin);
		}
		if (old instanceof android.widget.LinearLayout.LayoutParams) {
			return new android.widget.LinearLayout.LayoutParams(margin);
		}
		return margin;
	}
}

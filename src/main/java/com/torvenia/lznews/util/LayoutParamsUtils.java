/*
 * Makes RelativeLayout params that size a view to the screen width, with the height taken from a
 * width:height ratio.
 */
package com.torvenia.lznews.util;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Layout params that make a view as wide as the screen at a given width:height ratio.
 */
public class LayoutParamsUtils {

	public static RelativeLayout.LayoutParams getParams(View view, int width, int height) {
		// Reuses the view's own RelativeLayout params so its margins and rules stay; any other
		// kind is replaced by new params.
		RelativeLayout.LayoutParams params = view.getLayoutParams() instanceof RelativeLayout.LayoutParams
				? (RelativeLayout.LayoutParams) view.getLayoutParams()
				: new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.width = ConstData.phonewidth;
		// Multiplies before the integer division: width 1080 at 16:9 gives 1080*9/16 = 607. A
		// ratio width of 0 throws ArithmeticException.
		params.height = ConstData.phonewidth * height / width;
		return params;
	}
}

/*
 * Draws as a normal ImageView while the static isFilter flag is off. When it is on, it draws into
 * an offscreen layer whose paint has a zero-saturation colour matrix, so the image comes out in
 * greys when the layer is merged back.
 */
package com.torvenia.lznews.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws in grey while the app-wide gray theme is on (isFilter, set from the
 * server's SetThemeGray).
 */
public class ColorFilterImageView extends ImageView {
	/** 全局灰色主题 */
	public static boolean isFilter = false;
	private static Paint grayPaint;

	public ColorFilterImageView(Context context) {
		super(context);
	}

	public ColorFilterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The flag is read on each draw, so changing it shows on a view only at its next redraw.
		if (!isFilter) {
			super.onDraw(canvas);
			return;
		}
		// One grey paint is built on first use and shared by all instances.
		if (grayPaint == null) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);
			grayPaint = new Paint();
			grayPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
		}
		canvas.saveLayer(null, grayPaint);
		super.onDraw(canvas);
		canvas.restore();
	}
}

/*
 * Clips the ImageView's drawing to a rounded rectangle that covers the whole view. The shape is
 * rebuilt on each draw, so it follows size changes.
 */
package com.torvenia.lznews.view.recyclingimage.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * RecyclingImageView with rounded corners.
 */
public class RecyclingRoundImageView extends RecyclingImageView {
	private Path path = new Path();
	private RectF rect = new RectF();

	public RecyclingRoundImageView(Context context) {
		super(context);
	}

	public RecyclingRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A 4 dp corner radius in pixels: 12 px at density 3.
		float radius = 4 * getResources().getDisplayMetrics().density;
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}

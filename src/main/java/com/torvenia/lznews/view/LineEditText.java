/*
 * Draws a thin gray line along the bottom edge of an EditText after its normal drawing, giving the
 * field an underline.
 */
package com.torvenia.lznews.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**带下划线的EditText*/
public class LineEditText extends EditText {
	private Paint mPaint;

	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.GRAY);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = 0;
		int right = getWidth() - 1;
		// Height minus one puts the line on the last pixel row inside the view rather than just
		// below it.
		int top = getHeight() - 1;
		canvas.drawLine(left, top, right, top, mPaint);
	}
}

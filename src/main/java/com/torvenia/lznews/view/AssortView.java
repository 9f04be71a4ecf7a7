/*
 * Draws 27 index labels, A to Z then #, in equal slices of the view's height, with the touched one
 * in red. A touch maps the finger's y to a slice, and each new slice under the finger is reported
 * once. Lifting the finger or leaving the label range reports onTouchAssortUP and clears the
 * highlight.
 */
package com.torvenia.lznews.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * A-Z side index of the city picker: touching a letter reports it, lifting the finger reports UP.
 */
public class AssortView extends Button {

	public interface OnTouchAssortListener {
		void onTouchAssortListener(String s);

		void onTouchAssortUP();
	}

	private String[] assort = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private Paint paint = new Paint();
	/**
	 * -1 means no label is highlighted.
	 */
	private int selectIndex = -1;
	private OnTouchAssortListener onTouch;

	public AssortView(Context context) {
		super(context);
	}

	public AssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener onTouch) {
		this.onTouch = onTouch;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer slice height: 540 px gives 20 px per label and a 12 px text size, and any
		// remainder stays empty below the #.
		int interval = height / assort.length;
		paint.setAntiAlias(true);
		paint.setTextSize(Math.max(interval * 0.6f, 1));
		for (int i = 0; i < assort.length; i++) {
			paint.setColor(i == selectIndex ? Color.RED : Color.GRAY);
			// Centres each label horizontally; y is the bottom of its slice, used as the text
			// baseline.
			float x = width / 2 - paint.measureText(assort[i]) / 2;
			float y = interval * i + interval;
			canvas.drawText(assort[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: y = 300 on a 540 px view gives 300/540*27 = 15, the letter P. Below the view
		// the index is 27 or more. The cast truncates toward zero, so a y just above the top still
		// maps to A.
		int index = (int) (event.getY() / getHeight() * assort.length);
		if (index >= 0 && index < assort.length) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// The listener is called only when the slice changes, so moving within one letter
				// does not repeat it.
				if (selectIndex != index) {
					selectIndex = index;
					if (onTouch != null) {
						onTouch.onTouchAssortListener(assort[selectIndex]);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (onTouch != null) {
					onTouch.onTouchAssortUP();
				}
				selectIndex = -1;
				break;
			}
		} else {
			// Out of range is treated like lifting the finger, whatever the action.
			selectIndex = -1;
			if (onTouch != null) {
				onTouch.onTouchAssortUP();
			}
		}
		invalidate();
		// Always consumes the touch so that move and up events keep arriving.
		return true;
	}
}

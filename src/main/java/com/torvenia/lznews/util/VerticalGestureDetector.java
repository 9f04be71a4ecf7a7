/*
 * A LinearLayout that feeds every touch to one GestureDetector and turns a fling into one of four
 * direction callbacks on the listener set through setOnGesture. Touches are watched while
 * intercepting, so flings that start over children are seen, and again in onTouchEvent.
 */
package com.torvenia.lznews.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A layout that reports a fling over it as up, down, left or right (the larger of the two
 * distances decides), e.g. to turn the rolling headlines by hand.
 */
public class VerticalGestureDetector extends LinearLayout {

	public interface OnGesture {
		void up();

		void down();

		void left();

		void right();
	}

	private OnGesture onGesture;
	private GestureDetector detector;

	public VerticalGestureDetector(Context context) {
		this(context, null);
	}

	public VerticalGestureDetector(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true makes onTouchEvent report the down as handled, so the layout
				// keeps getting the move and up events that a fling needs.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// With no listener or no start event, the fling is not consumed.
				if (onGesture == null || e1 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				// The larger distance wins: dx = 30, dy = -120 gives up, and dx = -200, dy = 50
				// gives left. Equal distances fall to the horizontal branch. Screen y grows
				// downwards, so a negative dy is an upward fling.
				if (Math.abs(dy) > Math.abs(dx)) {
					if (dy < 0) {
						onGesture.up();
					} else {
						onGesture.down();
					}
				} else if (dx < 0) {
					onGesture.left();
				} else {
					onGesture.right();
				}
				return true;
			}
		});
	}

	public void setOnGesture(OnGesture onGesture) {
		this.onGesture = onGesture;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The detector's result is ignored, so the superclass alone decides interception and
		// children still get their touches.
		detector.onTouchEvent(ev);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}

/*
 * Lets child views receive touches until a drag is clearly horizontal, then takes the gesture
 * over. onInterceptTouchEvent and onTouchEvent share downX, downY and sliding: the down point is
 * recorded, sliding is set once the drag qualifies, and ACTION_UP decides between finishing the
 * hosting Activity and calling the listener.
 */
package com.torvenia.lznews.activity.news.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Root of the article screens that reads horizontal swipes: a swipe to the right over a third of
 * the width closes the screen, a swipe to the left over a third tells onSildingRedirectListener
 * (the article opens its comments).
 */
public class SildingFinishLayout extends RelativeLayout {

	public interface OnSildingRedirectListener {
		void onSildingRedirect();
	}

	/**
	 * Public and may be null; a leftward swipe with no listener set does nothing.
	 */
	public OnSildingRedirectListener onSildingRedirectListener;
	private int touchSlop;
	private float downX, downY;
	private boolean sliding;

	public SildingFinishLayout(Context context) {
		this(context, null);
	}

	public SildingFinishLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The minimum movement in pixels before a drag counts, scaled for screen density.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			sliding = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			// The horizontal distance must exceed the slop and also twice the vertical distance.
			// Assuming a slop below 40, dx 40 with dy 15 intercepts, while dx 40 with dy 25 leaves
			// the event with the child.
			if (dx > touchSlop && dx > 2 * Math.abs(ev.getY() - downY)) {
				sliding = true;
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// Returning true on down keeps the move and up events coming here when no child took
			// the touch.
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(event.getX() - downX);
			if (dx > touchSlop && dx > 2 * Math.abs(event.getY() - downY)) {
				sliding = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
			float distance = event.getX() - downX;
			// getWidth()/3 is integer division. On a 1080-pixel view the release must land more
			// than 360 pixels from the down point.
			if (sliding && Math.abs(distance) > getWidth() / 3) {
				if (distance > 0) {
					if (getContext() instanceof Activity) {
						((Activity) getContext()).finish();
					}
				} else if (onSildingRedirectListener != null) {
					onSildingRedirectListener.onSildingRedirect();
				}
			}
			// Reset after every release so the next gesture starts unmarked.
			sliding = false;
			return true;
		}
		return super.onTouchEvent(event);
	}
}

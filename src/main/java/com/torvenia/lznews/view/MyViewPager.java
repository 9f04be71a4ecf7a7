/*
 * A ViewPager that ignores swipes while the public isCanScroll field is false. It then neither
 * intercepts its children's touches nor handles its own, so the children still get them.
 */
package com.torvenia.lznews.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off (isCanScroll), e.g. while the top bars are hidden.
 */
public class MyViewPager extends ViewPager {
	public boolean isCanScroll = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled, the short-circuit skips the superclass entirely, so no drag state is
		// recorded.
		return isCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onTouchEvent(ev);
	}
}

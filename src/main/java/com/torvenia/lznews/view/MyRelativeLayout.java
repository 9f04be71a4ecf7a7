/*
 * Decides whether an ancestor may intercept horizontal drags over an image ViewPager. Touch down
 * blocks the parent and records the x position. A left drag keeps the parent blocked until the
 * pager reaches its last page, and up or cancel releases it. onInterceptTouchEvent always returns
 * false, so this layout never takes the events itself; it only steers the parent.
 */
package com.torvenia.lznews.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {
	float startX = 0;
	/**
	 * Set through setImageviewpager. When it is set, its adapter must be set too, because
	 * getAdapter().getCount() is called on every move.
	 */
	ViewPager imageviewpager;

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		//处理浏览图上的页面拖动，决定父视图是否可以拦截
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			System.out.println("///ACTION_DOWN");
			startX=ev.getX();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if(startX==ev.getX()) {//没有移动，点击预览图片
				if(imageviewpager!=null && imageviewpager.getCurrentItem()<imageviewpager.getAdapter().getCount()) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
			}else if (startX>ev.getX()) {//向左拖动
				if(imageviewpager!=null) {
					// With 3 pages the parent stays blocked on pages 0 and 1; on page 2 it may
					// take the drag.
					if(imageviewpager.getCurrentItem()<imageviewpager.getAdapter().getCount()-1){
						System.out.println("///s往左拖");
						getParent().requestDisallowInterceptTouchEvent(true);
					}else {
						getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
			}else if (startX<ev.getX()) {//向右拖动
				if(imageviewpager!=null) {
					System.out.println("///s向右拖");
				}
			}else {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			
			System.out.println("///startX="+startX+":ev.getX="+ev.getX());
			break;
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			System.out.println("///ACTION_CANCEL");
			break;
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			System.out.println("///ACTION_CANCEL");
			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;
		}
		return false;
	}

	public void setImageviewpager(ViewPager imageviewpager) {
		this.imageviewpager = imageviewpager;
	}

}

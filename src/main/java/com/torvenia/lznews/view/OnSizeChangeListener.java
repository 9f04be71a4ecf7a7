/*
 * Callbacks for a scale change with a duration and for a rightward swipe.
 */
package com.torvenia.lznews.view;

//接口实现回调函数，让其他实现类来写代码，调用回调函数，而接口方法在主函数中实现
public interface OnSizeChangeListener {
	void onSizeChangeEvent(float scale, int duration);
	void swipeToRightEvent();
}

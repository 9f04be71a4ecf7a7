/*
 * Each page's key is the page view itself, so isViewFromObject compares by identity.
 * instantiateItem adds the list's view at that position to the container and then calls loadData
 * for it. destroyItem removes that same view again.
 */
package com.torvenia.lznews.base;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over a fixed list of prebuilt views; each page is the view itself. A subclass fills a page
 * in loadData, or adds the view itself in its own instantiateItem.
 */
public class MyBaseViewPagerAdapter extends PagerAdapter{

	private List<View> myList;

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view taken from the list by position, which is the one instantiateItem
		// added.
		container.removeView(myList.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Null entries are not added to the container.
		if (myList != null && myList.get(position) != null) {
			((ViewGroup) container).addView(myList.get(position), 0);
			// Runs every time a page is made again after being destroyed, so loadData must fully
			// refill the view rather than add to it.
			loadData(myList.get(position), position);
		}
		return myList.get(position);
	}

	public MyBaseViewPagerAdapter(List<View> myList) {
		this.myList = myList;
	}

	/**
	 * Throws if the adapter was built with a null list.
	 */
	@Override
	public int getCount() {
		return this.myList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Holds because instantiateItem returns the page view itself as the key.
		return arg0 == arg1;
	}

	/**
	 * 填充第 position 页
	 */
	public void loadData(View view, int position) {
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(View view, int id) {
		return (T) view.findViewById(id);
	}

}

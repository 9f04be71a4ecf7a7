package com.torvenia.lznews.activity.news.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over a fixed list of prebuilt views; each page is the view itself.
 */
public class TopImageAdapter extends PagerAdapter{

	private List<View> myList;

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(myList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (myList != null && myList.get(position) != null) {
			container.addView(myList.get(position), 0);
		}
		return myList.get(position);
	}

	public TopImageAdapter(List<View> myList) {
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
		return arg0 == arg1;
	}

}

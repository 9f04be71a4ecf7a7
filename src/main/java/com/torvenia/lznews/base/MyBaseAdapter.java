/*
 * Keeps the context and a LayoutInflater made from it for subclasses. getItem always returns null
 * and getItemId returns the position, so subclasses read their own data directly instead of going
 * through getItem.
 */
package com.torvenia.lznews.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * Base of the app's list adapters: keeps the context and an inflater, and finds child views.
 * Subclasses give getCount and getView.
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;

	public MyBaseAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T get(View view, int id) {
		return (T) view.findViewById(id);
	}

	/**
	 * Only an alias for get; it takes a view and an id, so it does not override BaseAdapter's
	 * getView.
	 */
	public <T extends View> T getView(View view, int id) {
		return get(view, id);
	}
}

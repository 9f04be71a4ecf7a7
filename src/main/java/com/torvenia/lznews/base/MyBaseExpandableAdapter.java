/*
 * Keeps the context and an inflater for subclasses and fills in the parts of
 * BaseExpandableListAdapter that the app's lists share. getGroup and getChild return null, so
 * subclasses read their own data. Ids are plain positions without stable ids, and every child is
 * selectable. getViewFromHolder caches child lookups on each row view's tag.
 */
package com.torvenia.lznews.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseExpandableListAdapter;

/**
 * Base of the app's expandable list adapters: keeps the context and an inflater, and finds child
 * views. Subclasses give the counts and the group and child views.
 */
public abstract class MyBaseExpandableAdapter extends BaseExpandableListAdapter {

	protected Context context;
	protected LayoutInflater inflater;

	public MyBaseExpandableAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is only the child position, so the same id repeats in every group; hasStableIds
		// returning false fits this.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(View view, int id) {
		return (T) view.findViewById(id);
	}

	/**
	 * 查找子控件，并缓存在 view 的 tag 中
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getViewFromHolder(View view, int id) {
		// The row view's tag must be this cache or null, because any other tag object fails this
		// cast with ClassCastException.
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		// The first call for an id searches the view tree; later calls on the same recycled row
		// take the stored view.
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			// An id that is not found stores null, so the next call searches again.
			holder.put(id, child);
		}
		return (T) child;
	}
}

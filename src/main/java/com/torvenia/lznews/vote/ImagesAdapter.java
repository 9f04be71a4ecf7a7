/*
 * Fills a grid with one cropped thumbnail per Imgs entry, loading each entry's Img with Glide into
 * an ImageView that the grid recycles.
 */
package com.torvenia.lznews.vote;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torvenia.lznews.base.MyBaseAdapter;
import com.torvenia.lznews.vote.model.Imgs;

import java.util.List;

/**
 * The pictures of a comment in a grid, one square thumbnail each.
 */
public class ImagesAdapter extends MyBaseAdapter {
	/**
	 * Callers set this list directly; getCount treats null as empty, but getItem and getView
	 * assume it is set.
	 */
	public List<Imgs> mList;

	public ImagesAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The cell height is 80dp converted to pixels for this screen, and the width fills the
			// column, so CENTER_CROP crops each picture to fill the cell.
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			convertView = imageView;
		}
		// This also runs for a recycled view, so a new load replaces whatever that view showed
		// before.
		Glide.with(context).load(mList.get(position).Img).into((ImageView) convertView);
		return convertView;
	}
}

/*
 * Adapts SNGModel items to two row types. A "txt" category becomes a padded text view of the
 * remark, and any other category becomes a full-width image loaded from logo. getItemViewType
 * picks the type, and with two declared types the list recycles only views of the same type, which
 * is what makes the casts in getView hold.
 */
package com.torvenia.lznews.activity.sng;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenia.lznews.activity.sng.model.SNGModel;
import com.torvenia.lznews.base.MyBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of an SNG article: each attachment as its picture, and the
 * closing "txt" row as the remark text.
 */
public class ArticleAdapter extends MyBaseAdapter {
	private static final int TYPE_ATTACH = 0;
	private static final int TYPE_TEXT = 1;
	private List<SNGModel> list;

	public ArticleAdapter(Context context, List<SNGModel> list) {
		super(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return "txt".equals(list.get(position).category) ? TYPE_TEXT : TYPE_ATTACH;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SNGModel model = list.get(position);
		// 10 dp converted to pixels: 10 at density 1.0 and 30 at density 3.0. Image rows get half
		// of it above and below.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
		if (getItemViewType(position) == TYPE_TEXT) {
			TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
			tv.setPadding(padding, padding, padding, padding);
			tv.setText(model.remark);
			return tv;
		}
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setAdjustViewBounds(true);
			imageView.setPadding(padding, padding / 2, padding, padding / 2);
			// Uses AbsListView.LayoutParams because the view is a list row. With adjustViewBounds
			// and wrap_content, the row height follows the picture's aspect ratio.
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		} else {
			imageView = (ImageView) convertView;
		}
		// Also runs on recycled views, so the loader replaces the old picture with the new row's
		// logo.
		ImageLoader.getInstance().displayImage(model.logo, imageView);
		return imageView;
	}
}

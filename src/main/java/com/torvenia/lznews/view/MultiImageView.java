/*
 * Lays out one square ImageView per URL in horizontal rows of three, stacked vertically; each
 * picture is 80 dp with 4 dp gaps between pictures and between rows. Pictures load through the
 * shared ImageLoader with centre crop. A finished load calls imageLoadListener, and a tap calls
 * onImageItemClickListener with the full list and the index. Both listeners are public fields read
 * at event time, so they may be set before or after setList.
 */
package com.torvenia.lznews.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The pictures of a chat message, three to a row; a tapped picture is reported with the whole
 * list and its position.
 */
public class MultiImageView extends LinearLayout {
	private static final int COLUMNS = 3;

	public interface OnImageItemClickListener {
		void onImageItemClick(List<String> images, int pos);
	}

	/** Told when a picture has loaded (its row may have grown). */
	public interface OnImageLoadListener {
		void onImageLoaded();
	}

	public OnImageItemClickListener onImageItemClickListener;
	public OnImageLoadListener imageLoadListener;
	private int size;
	private int gap;

	public MultiImageView(Context context) {
		this(context, null);
	}

	public MultiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
		gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
	}

	public void setList(final List<String> list) {
		// Each call rebuilds every row, so the view shows exactly the given list; an empty list
		// leaves it empty.
		removeAllViews();
		LinearLayout row = null;
		for (int i = 0; i < list.size(); i++) {
			// Indices 0, 3, 6 and so on start a row, so 5 pictures give rows of 3 and 2. The first
			// row has no top margin.
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rowParams.topMargin = i == 0 ? 0 : gap;
				addView(row, rowParams);
			}
			// Copied to a final local so each click listener keeps its own index.
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LayoutParams params = new LayoutParams(size, size);
			// The first picture in a row has no left margin; the others have 4 dp.
			params.leftMargin = i % COLUMNS == 0 ? 0 : gap;
			row.addView(imageView, params);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onImageItemClickListener != null) {
						onImageItemClickListener.onImageItemClick(list, position);
					}
				}
			});
			ImageLoader.getInstance().displayImage(list.get(i), imageView, new ImageLoadingListenerAdapter() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (imageLoadListener != null) {
						imageLoadListener.onImageLoaded();
					}
				}
			});
		}
	}
}

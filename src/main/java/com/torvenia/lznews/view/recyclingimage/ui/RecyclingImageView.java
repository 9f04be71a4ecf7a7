/*
 * A plain ImageView with the code and XML constructors; RecyclingRoundImageView builds on it to
 * round the corners.
 */
package com.torvenia.lznews.view.recyclingimage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView the app's lists and pictures use.
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
